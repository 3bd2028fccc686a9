/*
 * The prediction job as the main window joins it: DataLoader.load, then Predict.predict on the
 * window's example sequence, with the main window's progress widgets built.
 */
package ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Test;

import predict.Predict;
import service.pub.DataLoader;
import struts.MethylatedSite;

/**
 * Runs Predict against the data DataLoader loads, with the main Methylation window built once for
 * all tests. It checks which sites are kept for lysine types, and that several FASTA records split
 * however their lines end. It also checks that Submit runs one job and fills the results table,
 * how the threshold picks the cutoff from the sorted scores, and what countMap holds for the
 * bundled organisms.
 */
public class PredictionTest {
	/**
	 * The protein name is the text between the first two bars, as the results later show. The
	 * sequence spans several lines.
	 */
	static final String EXAMPLE = ">|Example|(HUMAN Histone H3.3, P84243)\n"
			+ "MARTKQTARKSTGGKAPRKQLATKAARKSAPSTGGVKKPHRYRPGTVALREIRRYQKSTE\n"
			+ "LLIRKLPFQRLVREIAQDFKTDLRFQSAAIGALQEASEAYLVGLFEDTNLCAIHAKRVTI\n"
			+ "MPKDIQLARRIRGERA";

	@BeforeClass
	public static void loadAndBuildWindow() throws Exception {
		// The Display is created on this thread before any widget is made.
		Display.getDefault();
		new DataLoader().load(true, false);
		new Methylation().createContents();
	}

	@Test
	public void examplePredictsLysineSites() throws Exception {
		// Types are joined by ';', each written as code:number. The last argument picks the
		// organism row of DataLoader's tables, and 0 joins all organisms.
		MethylatedSite[] sites = new Predict().predict(EXAMPLE, "K:1;K:2;K:3", 0.5, 0);
		assertTrue(sites.length > 0);
		for (MethylatedSite site : sites) {
			assertEquals("K", site.getAminoAcid());
			assertTrue(site.getScore() >= site.getCutoff());
		}
		MethylatedSite[] other = new Predict().predict(">|Other|\nMSGRGKGGKGLGKGGAKRHRKVLRDNIQGITKPAIRR", "K:1", 0.5, 0);
		assertNotEquals(sites.length, other.length);
	}

	@Test
	public void severalProteinsSplitOnAnyLineBreak() throws Exception {
		String separator = System.getProperty("line.separator");
		// The input uses \n while the system separator is set to \r\n, so splitting must not rely
		// on line.separator. The property is JVM-wide, which is why the finally block restores it.
		System.setProperty("line.separator", "\r\n");
		try {
			MethylatedSite[] sites = new Predict().predict(EXAMPLE + "\n>|H4|\nMSGRGKGGKGLGKGGAKRHRKVLRDNIQGITKPAIRR", "K:1", 0.5, 0);
			assertEquals("Example", sites[0].getProtein());
			assertEquals("H4", sites[sites.length - 1].getProtein());
		} finally {
			System.setProperty("line.separator", separator);
		}
	}

	@Test
	public void submitRunsOneJobAtATime() throws Exception {
		Button example = BatchPredictorTest.findButton(Methylation.shlMethylation, "Example");
		Button submit = BatchPredictorTest.findButton(Methylation.shlMethylation, "Submit");
		example.notifyListeners(SWT.Selection, null);
		submit.notifyListeners(SWT.Selection, null);
		// The button stays disabled until the job ends, so a second press cannot start another
		// job.
		assertFalse(submit.getEnabled());
		BatchPredictorTest.dispatchUntil(submit::getEnabled);
		java.lang.reflect.Field table = Methylation.class.getDeclaredField("table");
		table.setAccessible(true);
		// table is a static field, hence get(null).
		assertTrue(((Table) table.get(null)).getItemCount() > 0);
	}

	@Test
	public void thresholdOneKeepsOnlyTheTopCutoff() throws Exception {
		MethylatedSite[] loose = new Predict().predict(EXAMPLE, "K:1", 0.5, 1);
		MethylatedSite[] strict = new Predict().predict(EXAMPLE, "K:1", 1.0, 1);
		assertTrue(strict.length < loose.length);
		// Cutoffs come from organism 1's sorted K.mono scores. Threshold 1.0 takes the last,
		// highest score, and 0.5 takes the element at size / 2; for example, with 100 scores that
		// is index 50.
		java.util.ArrayList<Double> scores = DataLoader.getScores(1, "K:1")[0];
		for (MethylatedSite site : strict)
			assertEquals(scores.get(scores.size() - 1), site.getCutoff(), 0.0);
		for (MethylatedSite site : loose)
			assertEquals(scores.get(scores.size() / 2), site.getCutoff(), 0.0);
	}

	@Test
	public void organismsWithoutSitesHaveNoTypes() {
		// Organism 5 has no known site of any type. With no known peptides DataLoader scores
		// nothing, so its score list is empty.
		assertArrayEquals(new int[9], DataLoader.countMap[5]);
		assertEquals(2, DataLoader.countMap[1][4]);
		// Organism 0 joins the site files of organisms 1 to 7, and this expected total holds for
		// the bundled files.
		assertEquals(DataLoader.countMap[1][0] * 3 + DataLoader.countMap[3][0], DataLoader.countMap[0][0]);
		assertTrue(DataLoader.getScores(5, "K:1")[0].isEmpty());
	}
}
