/*
 * Window scoring against known peptides with the bundled matrix.
 */
package service.pub;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import struts.ScoreMatrix;

public class SimilarityScoreTest {
	private static String window(String centre) {
		String flank = "XXXXXXXXXXXXXXXXXXXXXXX";
		return flank + centre + flank.substring(0, 22);
	}

	@Test
	public void averagesWeightedWindowScoresAndClampsAtZero() {
		ScoreMatrix matrix = new ScoreMatrix(true);
		SimilarityScore similarityScore = new SimilarityScore();
		String site = window("ARTKQTARKSTGGKA");
		// A K against K gives 5, the X flanks score -1 and lie outside the 15-residue window.
		assertEquals(5.0, similarityScore.getScore("K", "K", matrix), 0.0);
		double self = similarityScore.getAverageSimilarity(site, new ArrayList<String>(List.of(site)), matrix);
		assertEquals(similarityScore.getScore("ARTKQTARKSTGGKA", "ARTKQTARKSTGGKA", matrix), self, 0.0);
		String unlike = window("WWWWWWWKWWWWWWW");
		double mixed = similarityScore.getAverageSimilarity(site, new ArrayList<String>(List.of(site, unlike)), matrix);
		assertEquals(self / 2, mixed, 0.0);
		assertEquals(0.0, similarityScore.getScore("ARTKQTARKSTGGKA", "WWWWWWWWWWWWWWW", matrix), 0.0);
	}
}
