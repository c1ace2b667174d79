package net.sf.daldemex.gui.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class reading the accuracies from the text that a Weka classifier prints
 * for one run.
 * 
 */
public class AccuracyParser {
	/**
	 * Summary line of one evaluation: the count of correctly classified
	 * instances, then their percentage.
	 */
	private static final Pattern CORRECT = Pattern.compile(
			"^\\s*Correctly Classified Instances\\s+(\\S+)\\s+(\\S+)\\s*%",
			Pattern.MULTILINE);

	/**
	 * Returns one line for each evaluation in the text, in the order found:
	 * the percentage of correctly classified instances, a space, and their
	 * count.
	 * 
	 * @param text
	 *            the output of the run
	 * @return the lines, each ending with a newline; empty when the text holds
	 *         no evaluation
	 */
	public String parse(String text) {
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = CORRECT.matcher(text);
		while (matcher.find()) {
			buffer.append(matcher.group(2));
			buffer.append(" ");
			buffer.append(matcher.group(1));
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
