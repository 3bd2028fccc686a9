/*
 * Predicts methylated lysine and arginine sites in FASTA text. predict splits the input into named
 * proteins with getProtein, then predictAProtein scans each R and K residue once per requested
 * type. predictAPeptide scores a 61-residue window around each residue against stored known
 * peptides and keeps the site if the score reaches a cutoff taken from a stored score list.
 * Progress is reported to BatchPredictor or to Methylation depending on
 * Methylation.isBatchPredict, and a final call passes true once every protein is done. The
 * progress counter and current protein name are static, so all Predict instances share them.
 */
package predict;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;

import service.pub.DataLoader;
import service.pub.SimilarityScore;

import struts.MethylatedSite;
import struts.MotifLength;
import struts.ScoreMatrix;

import ui.BatchPredictor;
import ui.Methylation;

public class Predict {
	/**
	 * Reset to zero for each protein, then raised once per candidate and type, so a full scan of
	 * one protein sums to just under 10000.
	 */
	private static int currentProgress = 0;
	private static String currentProtein = "";
	/**
	 * Set by every predict call and used by each DataLoader lookup, so predictAProtein and
	 * predictAPeptide depend on predict having run first.
	 */
	private int osIndex;

	public MethylatedSite[] predict(String fastaSeq, String metType,
			double threshold, int osIndex) throws InvalidKeyException,
			Exception {
		this.osIndex = osIndex;

		currentProgress = 0;
		if (Methylation.isBatchPredict) {
			BatchPredictor.upDateProgress(0, "", false);
		} else {
			Methylation.upDateProgress(0, "", false);
		}

		ArrayList<MethylatedSite> predictedSitesList = new ArrayList<MethylatedSite>();
		String[] proteinSegment = fastaSeq.split("\r\n|\r|\n");
		String[][] proteins;

		// Headers are counted on lines split at any line break, as getProtein splits them. Input
		// whose first line is not a '>' header is treated as one unnamed protein.
		if (proteinSegment[0].startsWith(">")) {
			int proteinNum = 0;
			for (int i = 0; i < proteinSegment.length; i++) {
				if (proteinSegment[i].startsWith(">")) {
					proteinNum++;
				}
			}
			proteins = getProtein(fastaSeq, proteinNum);
		} else {
			proteins = getProtein(fastaSeq, 1);
		}

		for (int i = 0; i < proteins.length; i++) {
			currentProtein = proteins[i][0];
			if (Methylation.isBatchPredict) {
				BatchPredictor.upDateProgress(currentProgress,
						currentProtein, false);
			} else {
				Methylation.upDateProgress(currentProgress,
						currentProtein, false);
			}
			// Line breaks are stripped here because a NOT_GIVEN sequence still carries the '\n'
			// characters that getProtein left in it.
			predictedSitesList.addAll(predictAProtein(proteins[i][0],
					proteins[i][1].replaceAll("\n", "").replaceAll("\r", ""),
					metType, threshold));
		}

		MethylatedSite[] ret = new MethylatedSite[predictedSitesList.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = predictedSitesList.get(i);
		}
		if (Methylation.isBatchPredict) {
			BatchPredictor.upDateProgress(0, "", true);
		} else {
			Methylation.upDateProgress(0, "", true);
		}
		return ret;
	}

	/**
	 * Returns one row per protein: column 0 holds the cleaned name and column 1 the joined
	 * sequence lines. proteinNum must equal the header count, or the header index would run past
	 * the array.
	 */
	private String[][] getProtein(String fastaSeq, int proteinNum) {
		String[][] ret = new String[proteinNum][2];
		for (int i = 0; i < proteinNum; i++) {
			ret[i][0] = "";
			ret[i][1] = "";
		}
		// Every '\r' becomes '\n' and runs of '\n' collapse, so CRLF input and blank lines yield
		// no empty segments.
		fastaSeq = fastaSeq.replaceAll("\r", "\n");
		fastaSeq = fastaSeq.replaceAll("\n+", "\n");
		String[] proteinSegment = fastaSeq.split("\n");
		if (!proteinSegment[0].startsWith(">")) {
			ret[0][0] = "NOT_GIVEN";
			ret[0][1] = fastaSeq;
		} else {
			int currentProtein = -1;
			for (int i = 0; i < proteinSegment.length; i++) {
				if (proteinSegment[i].startsWith(">")) {
					currentProtein++;
					if (proteinSegment[i].contains("|")) {
						// A header such as ">sp|P12345|ABC" keeps only its second pipe field,
						// "P12345". A header without a pipe keeps its whole line.
						ret[currentProtein][0] = proteinSegment[i].split("\\|")[1];
					} else {
						ret[currentProtein][0] = proteinSegment[i];
					}
					// These characters are removed from names, so ">a/b:c" becomes "abc".
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("\\>", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("\\\\", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("/", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll(":", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("\\?", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("\\*", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("\\<", "");
					ret[currentProtein][0] = ret[currentProtein][0].replaceAll("\\|", "");
				} else {
					// Sequence lines are appended to the latest header. The first segment is
					// always a header on this branch, so the index is never -1 here.
					ret[currentProtein][1] += proteinSegment[i];
				}
			}
		}

		return ret;
	}

	/**
	 * Reads the digit after ':' in a type such as "K:2". A type containing "K" or "lysine" uses
	 * the lysine labels 1 to 4, and any other type uses the arginine labels 1 to 5. An unlisted
	 * number returns "", and a type without ':' throws.
	 */
	private String getNormalMethylType(String metType) {
		String ret = "";
		if (metType.contains("K") || metType.contains("lysine")) {
			switch (Integer.parseInt(metType.split(":")[1])) {
			case 1:
				ret = "Mono-methylation";
				break;
			case 2:
				ret = "Di-methylation";
				break;
			case 3:
				ret = "Tri-methylation";
				break;
			case 4:
				ret = "Methylated lysine";
				break;
			}
		} else {
			switch (Integer.parseInt(metType.split(":")[1])) {
			case 1:
				ret = "Mono-methylation";
				break;
			case 2:
				ret = "Symmetry-di-methylation";
				break;
			case 3:
				ret = "Asymmetry-di-methylation";
				break;
			case 4:
				ret = "Methylated arginine";
				break;
			case 5:
				ret = "Di-methylation";
				break;
			}
		}
		return ret;
	}

	// Pads the sequence with '*' so the motif window around the site always fits.
	private static String getPeptide(int site, String sequence,
			MotifLength motifLength) throws IOException {
		String ret = "";

		// With an upstream length of 30 and site 5, 26 '*' are prepended and site becomes 31, so
		// the window starts at index 0.
		int addX = motifLength.getUpStream() - site + 1;
		for (int i = 0; i < addX; i++) {
			site = site + 1;
			sequence = "*" + sequence;
		}

		// The tail is padded 3 beyond what is needed. The substring then spans upstream +
		// downstream + 1 characters with the site at 0-based index upstream, which gives 61
		// characters for 30/30.
		addX = site + motifLength.getDownSream() - sequence.length() + 3;
		for (int i = 0; i < addX; i++) {
			sequence = sequence + "*";
		}
		ret = sequence.substring(site - motifLength.getUpStream() - 1, site
				+ motifLength.getDownSream());

		return ret;
	}

	private ArrayList<MethylatedSite> predictAProtein(String proteinName,
			String fastaSeq, String metType, double threshold)
			throws InvalidKeyException, Exception {
		Predict.currentProgress = 0;

		if (Methylation.isBatchPredict) {
			BatchPredictor.upDateProgress(currentProgress,
					currentProtein, false);
		} else {
			Methylation.upDateProgress(currentProgress,
					currentProtein, false);
		}
		fastaSeq = fastaSeq.toUpperCase();
		String[] type = metType.split(";");
		ArrayList<MethylatedSite> ret = new ArrayList<MethylatedSite>();
		// Candidate positions are 0-based indices of R or K in the upper-cased sequence, and they
		// are shared by every type.
		ArrayList<Integer> candidate = new ArrayList<Integer>();
		for (int i = 0; i < fastaSeq.length(); i++) {
			if (fastaSeq.charAt(i) == 'R'
					|| fastaSeq.charAt(i) == 'K') {
				candidate.add(i);
			}
		}
		for (String string : type) {
			ScoreMatrix[] scoreMatrix = DataLoader.getScoreMatrixs(
					this.osIndex, string);
			ArrayList<String>[] knownSites = DataLoader.getPeptides(
					this.osIndex, string);
			for (int j = 0; j < candidate.size(); j++) {
				// Integer division: 7 candidates and 2 types add 714 per step and reach 9996. With
				// more than 10000 steps the increment is 0. An empty candidate list never reaches
				// this division.
				Predict.currentProgress += 10000 / (candidate.size() * type.length);
				if (Methylation.isBatchPredict) {
					BatchPredictor.upDateProgress(currentProgress,
							currentProtein, false);
				} else {
					Methylation.upDateProgress(currentProgress,
							currentProtein, false);
				}
				// A type naming K skips R candidates, and a type naming R skips K candidates.
				if ((string.contains("K") && fastaSeq.charAt(candidate.get(j)) != 'K')
						|| (string.contains("R") && fastaSeq.charAt(candidate.get(j)) != 'R')) {
					continue;
				}

				// The 0-based index becomes the 1-based site that getPeptide and MethylatedSite
				// expect.
				String peptide = getPeptide(candidate.get(j) + 1, fastaSeq,
						new MotifLength(30, 30));
				MethylatedSite site = predictAPeptide(scoreMatrix, peptide,
						threshold, knownSites, string.split(":")[0],
						candidate.get(j) + 1, proteinName, string, fastaSeq);
				if (site != null) {
					ret.add(site);
				}
			}
		}
		MethylatedSite[] tempArr = new MethylatedSite[ret.size()];
		for (int i = 0; i < ret.size(); i++) {
			tempArr[i] = ret.get(i);
		}
		// The collected sites are reordered by MethylatedSite's natural ordering across all types
		// before being returned.
		Arrays.sort(tempArr);
		for (int i = 0; i < tempArr.length; i++) {
			ret.set(i, tempArr[i]);
		}
		return ret;
	}

	private MethylatedSite predictAPeptide(ScoreMatrix[] matrixes,
			String peptide, double threshold, ArrayList<String>[] knownSites,
			String code, int site, String protein, String methylateType,
			String sequence) throws IOException {
		MethylatedSite ret = null;
		double scores[] = new double[matrixes.length];
		// Each matrix index i is rated by the average BLOSUM62 similarity to the known peptides of
		// group i. The highest rating wins, with ties going to the lower index.
		for (int i = 0; i < scores.length; i++) {
			scores[i] = new SimilarityScore().getAverageSimilarity(peptide,
					knownSites[i], DataLoader.blosum62);
		}
		int maxIndex = 0;
		for (int i = 0; i < scores.length; i++) {
			if (scores[i] > scores[maxIndex]) {
				maxIndex = i;
			}
		}
		// Only the winning group is rescored with its own matrix, and that score decides the
		// result.
		double finalScore = new SimilarityScore().getAverageSimilarity(peptide,
				knownSites[maxIndex], matrixes[maxIndex]);
		ArrayList<Double> scoreList = DataLoader.getScores(this.osIndex,
				methylateType)[maxIndex];
		double sp = 0.0;
		// sp is (i + 1) / size for the first list entry above the score. For example, index 94 of
		// 100 gives 0.95. If no entry is above the score, sp stays 0.
		for (int i = 0; i < scoreList.size(); i++) {
			if (finalScore < scoreList.get(i)) {
				sp = (i + 1.0) / scoreList.size();
				break;
			}
		}

		double cutoff;
		// A threshold of 1.0 or more uses the last entry. Otherwise entry floor(size × threshold)
		// is used, so 0.9 of 200 entries selects index 180.
		if (threshold >= 1.0) {
			cutoff = scoreList.get(scoreList.size() - 1);
		} else {
			cutoff = scoreList.get((int) (scoreList.size() * threshold));
		}
		if (finalScore >= cutoff) {
			// The reported peptide is a 17-character window (8/8), while the position passed is
			// the winning matrix's upstream length plus one.
			ret = new MethylatedSite(code, site, protein, getPeptide(site,
					sequence, new MotifLength(8, 8)),
					getNormalMethylType(methylateType),
					matrixes[maxIndex].getMotifLength().getUpStream() + 1,
					"NO_REF", maxIndex, sp);
			ret.setCutoff(cutoff);
			ret.setScore(finalScore);
		}
		return ret;
	}
}
