/*
 * The batch job as the dialog runs it: input file and output folder given, K.mono ticked, Submit
 * pressed, one .gps file per record written.
 */
package ui;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import service.pub.DataLoader;

/**
 * Drives the BatchPredictor dialog through its own widgets. Private fields are reached by
 * reflection, and the submit button is found by its text and fired directly. The test then pumps
 * the display's event loop until the job's effects appear. One test checks the .gps files written
 * for a two-record input; the other checks that an unreadable input ends the job with the button
 * enabled again and nothing written. Methylation.isBatchPredict is set before each run and cleared
 * after it.
 */
public class BatchPredictorTest {

	private static Object field(Object owner, String name) throws Exception {
		// The lookup is on BatchPredictor itself, so only fields declared there can be read, not
		// inherited ones.
		Field field = BatchPredictor.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Button findButton(Composite parent, String text) {
		// Searches depth-first, going into nested composites in child order. It returns the first
		// Button whose text matches exactly, or null when none does.
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && ((Button) control).getText().equals(text))
				return (Button) control;
			if (control instanceof Composite) {
				Button found = findButton((Composite) control, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs the display's events until done holds or a minute has passed.
	 */
	static void dispatchUntil(BooleanSupplier done) throws InterruptedException {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 60000;
		// readAndDispatch returns false when no event is queued, and the 10 ms sleep keeps the
		// loop from spinning. The deadline only ends the wait, so a timeout shows up as a later
		// failed assertion.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(10);
	}

	/**
	 * Builds the dialog, gives it the input file and the output folder, ticks K.mono and presses
	 * Submit; returns the Submit button.
	 */
	private static Button submit(File input, File dir) throws Exception {
		// Matrices and known sites must be loaded before a job can score anything. The argument
		// false reads the matrix unciphered, so no key is needed.
		new DataLoader().load(true, false);
		BatchPredictor batchPredictor = new BatchPredictor(new Shell(Display.getDefault()), SWT.NONE);
		Method createContents = BatchPredictor.class.getDeclaredMethod("createContents");
		createContents.setAccessible(true);
		// createContents is private and builds the widgets that the fields below refer to, so it
		// must run before any of them is read.
		createContents.invoke(batchPredictor);
		((org.eclipse.swt.widgets.List) field(batchPredictor, "list")).add(input.getPath());
		((Text) field(batchPredictor, "text")).setText(dir.getPath());
		((TreeItem) field(batchPredictor, "trtmLysineMono")).setChecked(true);
		Button submit = findButton((Shell) field(batchPredictor, "shell"), "submit");
		// notifyListeners runs the Selection listeners at once, without a real click.
		submit.notifyListeners(SWT.Selection, null);
		return submit;
	}

	@Test
	public void writesOneResultFilePerRecord() throws Exception {
		File dir = Files.createTempDirectory("batch").toFile();
		File input = new File(dir, "in.fasta");
		// The input holds two FASTA records, and the first header is renamed so that its output
		// file is H33.gps.
		Files.write(input.toPath(), List.of(PredictionTest.EXAMPLE.replace("Example", "H33"),
				">|H4|\nMSGRGKGGKGLGKGGAKRHRKVLRDNIQGITKPAIRRLARRGGVKRISGLIYEETRGVLKVFLENVIRDAV"));
		Methylation.isBatchPredict = true;
		// Right after Submit the button is disabled while the job runs.
		assertFalse(submit(input, dir).getEnabled());
		File h33 = new File(dir, "H33.gps"), h4 = new File(dir, "H4.gps");
		// Each result file is named after its record's name, with .gps added.
		dispatchUntil(() -> h33.exists() && h4.exists());
		Methylation.isBatchPredict = false;
		List<String> lines = Files.readAllLines(h33.toPath());
		// A result file starts with this header row, followed by one row per predicted site.
		assertEquals("Position\tCode\tType\tPeptide\tScore\tCutoff\tCluster\tSp", lines.get(0));
		assertTrue(lines.size() > 1);
		assertTrue(lines.get(1).contains("\tK\tK.mono\t"));
		assertTrue(h4.exists());
	}

	@Test
	public void unreadableFilesEndTheBatch() throws Exception {
		File dir = Files.createTempDirectory("batch").toFile();
		Methylation.isBatchPredict = true;
		Button submit = submit(new File(dir, "missing.fasta"), dir);
		dispatchUntil(submit::getEnabled);
		Methylation.isBatchPredict = false;
		assertTrue(submit.getEnabled());
		// The folder started empty and the missing input is never created. An empty folder
		// therefore means that no output was written.
		assertEquals(0, dir.list().length);
	}
}
