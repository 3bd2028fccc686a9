/*
 * Matrix text writing and reading, the bundled table, object reading and the ciphered path.
 */
package struts;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Exercises ScoreMatrix input and output: the table the constructor builds in, a text round trip
 * through outputTextFile and readMatrixFromCompleteTextFile, reading a serialized object, and a
 * ciphered read with no key. Each test writes to its own temporary file, so the tests share no
 * files.
 */
public class ScoreMatrixTest {

	@Test
	public void bundledTableParses() {
		ScoreMatrix blosum62 = new ScoreMatrix(true);
		double[][] distance = blosum62.getDistance();
		// The W row is found through the amino-acid index map, not by a fixed position.
		int w = blosum62.getAminoAcidIndex().get("W");
		assertEquals(11.0, distance[w][w], 0.0);
		assertEquals(-4.0, distance[23][0], 0.0);
		assertEquals(1.0, distance[23][23], 0.0);
		assertEquals(7, blosum62.getMotifLength().getUpStream());
		// Comparing against a zero array of length 15 checks two things at once: that there are 15
		// weights, and that each weight is exactly 1.
		assertArrayEquals(new double[15], subtractOne(blosum62.getWeight().getWeightArray()), 0.0);
	}

	/**
	 * Returns a new array, so the matrix's own weights are left unchanged.
	 */
	private static double[] subtractOne(double[] values) {
		double[] ret = new double[values.length];
		for (int i = 0; i < values.length; i++)
			ret[i] = values[i] - 1.0;
		return ret;
	}

	@Test
	public void textOutputReadsBack() throws Exception {
		ScoreMatrix matrix = new ScoreMatrix(true);
		matrix.setCode("K");
		matrix.setCluserId(2);
		matrix.setSn(0.5);
		// Only the centre weight is non-zero. A reader that shifted or dropped positions would
		// therefore fail the array comparison.
		double[] weights = new double[15];
		weights[7] = 2.5;
		matrix.setWeight(new Weight(weights));
		File file = File.createTempFile("matrix", ".txt");
		matrix.outputTextFile(file.getPath());
		ScoreMatrix read = new ScoreMatrix(false);
		// The argument false reads the file as plain text, so no key is needed.
		read.readMatrixFromCompleteTextFile(file.getPath(), false);
		assertEquals("K", read.getCode());
		assertEquals(2, read.getCluserId());
		assertEquals(0.5, read.getSn(), 0.0);
		assertArrayEquals(weights, read.getWeight().getWeightArray(), 0.0);
		// All 24 rows of the table must come back value for value.
		for (int i = 0; i < 24; i++)
			assertArrayEquals(matrix.getDistance()[i], read.getDistance()[i], 0.0);
	}

	@Test
	public void emptyCodeReadsBack() throws Exception {
		ScoreMatrix matrix = new ScoreMatrix(true);
		// Checks that an empty code survives the text round trip.
		matrix.setCode("");
		File file = File.createTempFile("matrix", ".txt");
		matrix.outputTextFile(file.getPath());
		ScoreMatrix read = new ScoreMatrix(false);
		read.readMatrixFromCompleteTextFile(file.getPath(), false);
		assertEquals("", read.getCode());
	}

	@Test
	public void objectReadingRefusesForeignClasses() throws Exception {
		File good = File.createTempFile("matrix", ".obj");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(good))) {
			out.writeObject(new ScoreMatrix(true));
		}
		// A serialized ScoreMatrix is accepted, and its table is read back with the values that
		// were written.
		assertEquals(11.0, new ScoreMatrix(false).readMatrixFromObject(good).getDistance()[17][17], 0.0);
		File foreign = File.createTempFile("foreign", ".obj");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
			out.writeObject(new ArrayList<String>());
		}
		// Reading a serialized ArrayList must be rejected with InvalidClassException. If the call
		// returns instead, fail() ends the test.
		try {
			new ScoreMatrix(false).readMatrixFromObject(foreign);
			fail();
		} catch (InvalidClassException expected) {
		}
	}

	/**
	 * KeyManager's key is static and no test here sets it. The ciphered read of the bundled matrix
	 * therefore has no key and must throw.
	 */
	@Test(expected = InvalidKeyException.class)
	public void cipheredReadWithoutKeyFails() throws Exception {
		new ScoreMatrix(false).readMatrixFromCompleteTextFile(getClass().getResourceAsStream("/resource/BLOSUM62"), true);
	}
}
