/*
 * Writes run outputs into a temporary folder as files named dataset-instance-configuration.out,
 * runs FRace.main on that folder with standard output captured, and compares the printed list of
 * surviving configurations and their mean ranks. Every file has the same training line before its
 * cross-validation line, so the expected survivors depend on the second accuracy alone.
 */
package net.sf.daldemex.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the F-Race, run through FRace.main on a folder of run outputs.
 * 
 */
public class FRaceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the output of one run: the error on the training data, then the
	 * cross-validation with the given accuracy.
	 */
	private void write(String name, int accuracy) throws Exception {
		FileWriter writer = new FileWriter(new File(folder.getRoot(), name));
		writer.write("Correctly Classified Instances          50               100      %\n"
				+ "Correctly Classified Instances          " + accuracy + "               "
				+ accuracy + "      %\n");
		writer.close();
	}

	/**
	 * Runs FRace.main on the folder and returns what it prints after the
	 * heading of the non-dominated configurations.
	 */
	private String race() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			FRace.main(new String[] { folder.getRoot().getPath() });
		} finally {
			// Restored in finally, so a failing race does not leave later tests printing into this
			// buffer.
			System.setOut(out);
		}
		String text = buffer.toString();
		// A missing heading makes indexOf return -1, and substring then throws, failing the test.
		return text.substring(text.indexOf("Non-dominated"));
	}

	@Test
	public void keepsOnlyTheBestConfiguration() throws Exception {
		for (int i = 1; i <= 4; i++) {
			write("iris-" + i + "-c1.out", 90);
			write("iris-" + i + "-c2.out", 80);
			write("iris-" + i + "-c3.out", 70);
		}
		// Each instance ranks c1, c2 and c3 as 1, 2 and 3, so only c1 is expected to remain, with
		// mean rank 1.0.
		assertEquals("Non-dominated configurations (1):\n1.0: c1\n", race());
	}

	@Test
	public void keepsEveryConfigurationWhenAllTie() throws Exception {
		for (int i = 1; i <= 4; i++) {
			for (int c = 1; c <= 3; c++) {
				write("iris-" + i + "-c" + c + ".out", 80);
			}
		}
		String result = race();
		assertTrue(result, result.startsWith("Non-dominated configurations (3):\n"));
		for (int c = 1; c <= 3; c++) {
			// Three tied configurations share ranks 1, 2 and 3 as their average, 2.0.
			assertTrue(result, result.contains("2.0: c" + c + "\n"));
		}
	}

	@Test
	public void friedmanTestRemovesNothingUntilSignificant() throws Exception {
		write("iris-1-c1.out", 90);
		assertEquals("Non-dominated configurations (1):\n1.0: c1\n", race());
		for (int i = 1; i <= 4; i++) {
			write("iris-" + i + "-c1.out", 90);
			write("iris-" + i + "-c2.out", 80);
			if (i == 2) {
				// Two wins out of two are below the critical value of one degree.
				assertEquals("Non-dominated configurations (2):\n1.0: c1\n2.0: c2\n",
						race());
			}
		}
		// Four wins out of four are expected to drop c2.
		assertEquals("Non-dominated configurations (1):\n1.0: c1\n", race());
	}

	@Test
	public void pairwiseComparisonKeepsConfigurationWithinCriticalValue()
			throws Exception {
		int[][] accuracies = { { 70, 70, 70 }, { 70, 70, 70 }, { 70, 70, 70 },
				{ 70, 70, 70 }, { 70, 70, 80 }, { 70, 70, 80 }, { 70, 80, 80 },
				{ 70, 80, 90 } };
		for (int i = 0; i < accuracies.length; i++) {
			for (int c = 0; c < 3; c++) {
				write("iris-" + (i + 1) + "-c" + (c + 1) + ".out", accuracies[i][c]);
			}
		}
		// Ties share averaged ranks: c3 scores 2 on rows one to four, then 1, 1, 1.5 and 1, giving
		// 12.5/8 = 1.5625; c2 scores 8, then 2.5, 2.5, 1.5 and 2, giving 16.5/8 = 2.0625; c1
		// reaches 19/8 and is expected to drop.
		assertEquals("Non-dominated configurations (2):\n1.5625: c3\n2.0625: c2\n",
				race());
	}

	@Test
	public void readsInstanceNumbersAfterDatasetNamesEndingInNumbers()
			throws Exception {
		// The ranks 1.0 and 2.0 expect both files to be ranked against each other as one instance
		// of dataset monks-1.
		write("monks-1-10-c1.out", 90);
		write("monks-1-10-c2.out", 80);
		assertEquals("Non-dominated configurations (2):\n1.0: c1\n2.0: c2\n",
				race());
	}
}
