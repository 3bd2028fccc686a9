/*
 * Known and negative sites read from the bundled human site file, and parse2's joining of
 * predicted .gps results with the known sites.
 */
package service.lysine;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import struts.MethylatedSite;
import struts.MotifLength;

/**
 * Checks ParseSites on the bundled human site file and on small temporary files. It covers which
 * residues become positives and negatives for one type, and how the window is padded. It also
 * covers how parse2 merges predicted .gps rows into the known records, which it keys by protein
 * and then by position. Each test builds its own ParseSites, so no state carries from one test to
 * the next.
 */
public class ParseSitesTest {
	private static final String H33 = "MARTKQTARKSTGGKAPRKQLATKAARKSAPSTGGVKKPHRYRPGTVALREIRRYQKSTELLIRKLPFQRLVREIAQDFKTDLRFQSAAIGALQEASEAYLVGLFEDTNLCAIHAKRVTIMPKDIQLARRIRGERA";

	private static String humanSites() throws Exception {
		return new File(ParseSitesTest.class.getResource("/resource/sites/1").toURI()).getPath();
	}

	@Test
	public void readsPositivesOfTheTypeAndTheOtherResiduesAsNegatives() throws Exception {
		// With 30 residues on each side the window is 61 long and the site residue sits at index
		// 30. Type 2 with code R selects only the R records of that type.
		ParseSites parseSites = new ParseSites(new MotifLength(30, 30), 2, humanSites(), "R");
		ArrayList<MethylatedSite> positives = parseSites.getPeptide();
		assertEquals(3, positives.size());
		for (MethylatedSite site : positives) {
			assertEquals(61, site.getPeptide().length());
			assertEquals('R', site.getPeptide().charAt(30));
		}
		// A site near the N-terminus has fewer than 30 residues before it, so the missing upstream
		// positions are filled with X.
		assertTrue(positives.get(0).getPeptide().startsWith("XXXXXXXXXXXXXXXXXXXXXXXXXXXXMAR"));
		ArrayList<MethylatedSite> negatives = parseSites.getNegativeSites().get("P84243");
		// Negatives are the other R residues of the same protein: every R of P84243 except the two
		// positives on it, at sites 3 and 9. Sites are 1-based, hence charAt(site - 1).
		assertEquals(H33.replaceAll("[^R]", "").length() - 2, negatives.size());
		for (MethylatedSite site : negatives) {
			assertEquals('R', H33.charAt(site.getSite() - 1));
			assertTrue(site.getSite() != 3 && site.getSite() != 9);
		}
	}

	@Test
	public void sevenCharacterNamesKeepTheirPositives() throws Exception {
		File file = File.createTempFile("sites", "");
		// One record of name, sequence, position 3, residue R, source and type 2. The R at
		// position 6 is the only other R, so it must be the single negative, and a name exactly
		// seven characters long must still be read.
		Files.write(file.toPath(), List.of("ABCDEFG\tMARTKRA\t3\tR\tref\t2"));
		ArrayList<MethylatedSite> negatives = new ParseSites(new MotifLength(7, 7), 2, file.getPath(), "R")
				.getNegativeSites().get("ABCDEFG");
		assertEquals(1, negatives.size());
		assertEquals(6, negatives.get(0).getSite());
	}

	@Test
	public void parse2MarksPredictedSites() throws Exception {
		File dir = Files.createTempDirectory("gps").toFile();
		// A .gps file named protein_position, with a header and one predicted row at position 3.
		Files.write(new File(dir, "P84243_3.gps").toPath(),
				List.of("Position\tCode\tType\tPeptide", "3\tR\tR.mono\tXXXXXXXMARTKQTAR"));
		String site = new ParseSites().parse2(humanSites(), dir.getPath()).get("P84243").get("3");
		// The record for position 3 gains the predicted type, marked (Predicted), after its known
		// fields, and keeps the residue as its last field.
		assertTrue(site, site.startsWith("1;2;3;4;5;R.mono(Predicted):UniProt:"));
		assertTrue(site.endsWith(":R"));
		String plain = new ParseSites().parse2(humanSites(), dir.getPath()).get("P84243").get("5");
		// Position 5 has no predicted row, so its record keeps only the known fields.
		assertTrue(plain, plain.startsWith("1;2;3;4:UniProt:"));
	}
}
