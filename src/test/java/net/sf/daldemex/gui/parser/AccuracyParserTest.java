/*
 * Gives AccuracyParser the output of a classifier with two evaluations and checks that it returns
 * one line per Correctly Classified Instances summary, percentage before count, in text order.
 */
package net.sf.daldemex.gui.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Test of reading the accuracies from a classifier's output.
 * 
 */
public class AccuracyParserTest {
	@Test
	public void returnsEachEvaluationInOrder() {
		String text = "=== Error on training data ===\n\n"
				+ "Correctly Classified Instances          51               85      %\n"
				+ "Incorrectly Classified Instances         9               15      %\n"
				+ "Kappa statistic                          0.7\n\n"
				+ "=== Stratified cross-validation ===\n\n"
				+ "Correctly Classified Instances         145               96.6667 %\n"
				+ "Incorrectly Classified Instances         5                3.3333 %\n";
		// The Incorrectly Classified and Kappa lines must not match.
		assertEquals("85 51\n96.6667 145\n", new AccuracyParser().parse(text));
	}
}
