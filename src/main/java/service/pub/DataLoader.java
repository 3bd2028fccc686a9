/*
 * Loads the bundled known methylation sites once, before any window opens. For each organism and
 * methylation type it keeps the known 61-residue peptides, the matrix they are scored with, and the
 * sorted scores of the other residues of the same proteins, from which Predict takes its cutoff.
 * Organism 0 (All) joins the site files of organisms 1 to 7. There is one group per type.
 */
package service.pub;

import java.io.File;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;

import service.lysine.ParseSites;
import struts.MethylatedSite;
import struts.MotifLength;
import struts.ScoreMatrix;

public class DataLoader {
	/**
	 * Known sites per organism and type; columns K.mono, K.di, K.tri, K.all, R.mono, R.s.di,
	 * R.a.di, R.all, R.di
	 */
	public static int[][] countMap = new int[8][9];
	public static ScoreMatrix blosum62;
	private static ScoreMatrix[][][] scoreMatrixs = new ScoreMatrix[8][9][];
	private static ArrayList<String>[][][] peptides = new ArrayList[8][9][];
	private static ArrayList<Double>[][][] scores = new ArrayList[8][9][];

	/**
	 * Loads the reference matrix and, for every organism and type, its known sites and scores
	 * @param initial
	 * @param ciphered
	 * @throws InvalidKeyException
	 * @throws Exception
	 */
	public void load(boolean initial, boolean ciphered) throws InvalidKeyException, Exception {
		blosum62 = new ScoreMatrix(initial);
		for (int os = 0; os < 8; os++) {
			for (int column = 0; column < 9; column++) {
				String code = column < 4 ? "K" : "R";
				int typeNumber = column < 4 ? column + 1 : column - 3;
				ScoreMatrix matrix = new ScoreMatrix(false);
				matrix.readMatrixFromCompleteTextFile(getClass().getResourceAsStream("/resource/BLOSUM62"), ciphered);
				ArrayList<String> known = new ArrayList<String>();
				ArrayList<String> others = new ArrayList<String>();
				for (int file = os == 0 ? 1 : os; file <= (os == 0 ? 7 : os); file++) {
					String path = new File(DataLoader.class.getResource("/resource/sites/" + file).toURI()).getPath();
					ParseSites parseSites = new ParseSites(new MotifLength(30, 30), typeNumber, path, code);
					for (MethylatedSite site : parseSites.getPeptide())
						known.add(site.getPeptide());
					for (ArrayList<MethylatedSite> sites : parseSites.getNegativeSites().values())
						for (MethylatedSite site : sites)
							others.add(site.getPeptide());
				}
				ArrayList<Double> scoreList = new ArrayList<Double>();
				if (!known.isEmpty())
					for (String peptide : others)
						scoreList.add(new SimilarityScore().getAverageSimilarity(peptide, known, matrix));
				Collections.sort(scoreList);
				countMap[os][column] = known.size();
				scoreMatrixs[os][column] = new ScoreMatrix[] { matrix };
				peptides[os][column] = new ArrayList[] { known };
				scores[os][column] = new ArrayList[] { scoreList };
			}
		}
	}

	/**
	 * Column of countMap for a type such as "K:1" or "R:5"
	 */
	private static int getColumn(String type) {
		String info[] = type.split(":");
		return (info[0].equals("K") ? 0 : 4) + Integer.parseInt(info[1]) - 1;
	}

	public static ScoreMatrix[] getScoreMatrixs(int os, String type) {
		return scoreMatrixs[os][getColumn(type)];
	}

	public static ArrayList<String>[] getPeptides(int os, String type) {
		return peptides[os][getColumn(type)];
	}

	public static ArrayList<Double>[] getScores(int os, String type) {
		return scores[os][getColumn(type)];
	}
}
