package net.sf.daldemex.gui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.daldemex.gui.parser.AccuracyParser;

/**
 * Class for selecting the most promising configurations based on the results
 * of runs on a set of datasets using various configuration parameters. The
 * results are taken from all observations in the passed folder. The selection
 * is based on the Friedman test followed by pairwise comparisons against the
 * best configuration.
 * 
 */
public class FRace {
	/**
	 * Upper 5% critical values, entry i for i + 1 degrees of freedom, read for n - 1, so the
	 * number of configurations may not exceed the table length plus one.
	 */
	private static final double[] CHI_SQUARE = new double[] { 3.841, 5.991,
			7.815, 9.488, 11.070, 12.592, 14.067, 15.507, 16.919, 18.307,
			19.675, 21.026, 22.362, 23.685, 24.996, 26.296, 27.587, 28.869,
			30.144, 31.410, 32.671, 33.924, 35.172, 36.415, 37.652, 38.885,
			40.113, 41.337, 42.557, 43.773, 44.985, 46.194, 47.400, 48.602,
			49.802, 50.998, 52.192, 53.384, 54.572, 55.758, 56.942, 58.124,
			59.304, 60.481, 61.656, 62.830, 64.001, 65.171, 66.339, 67.505,
			68.669, 69.832, 70.993, 72.153, 73.311, 74.468, 75.624, 76.778,
			77.931, 79.082, 80.232, 81.381, 82.529, 83.675, 84.821, 85.965,
			87.108, 88.250, 89.391, 90.531, 91.670, 92.808, 93.945, 95.081,
			96.217 };
	/**
	 * Two-sided 5% critical values, entry i for i + 1 degrees of freedom, read for (k - 1)(n - 1);
	 * the last entry serves for more.
	 */
	private static final double[] STUDENT_T = new double[] { 12.71, 4.303,
			3.182, 2.776, 2.571, 2.447, 2.365, 2.306, 2.262, 2.228, 2.201,
			2.179, 2.160, 2.145, 2.131, 2.120, 2.110, 2.101, 2.093, 2.086,
			2.080, 2.074, 2.069, 2.064, 2.060, 2.056, 2.052, 2.048, 2.045,
			2.042, 2.040, 2.037, 2.035, 2.032, 2.030, 2.028, 2.026, 2.024,
			2.023, 2.021, 2.020, 2.018, 2.017, 2.015, 2.014, 2.013, 2.012,
			2.011, 2.010, 2.009, 2.008, 2.007, 2.006, 2.005, 2.004, 2.003,
			2.002, 2.002, 2.001, 2.000, 2.000, 1.999, 1.998, 1.998, 1.997,
			1.997, 1.996, 1.995, 1.995, 1.994, 1.994, 1.993, 1.993, 1.993,
			1.992 };

	/**
	 * Main method parsing the command line arguments. The folder on the
	 * command line should contain the <code>.out</code> files of the runs;
	 * the accuracy of each run is read with
	 * {@link net.sf.daldemex.gui.parser.AccuracyParser AccuracyParser}.
	 * 
	 * @param args
	 *            arguments of the program: folder
	 * @throws Exception
	 *             when something goes wrong
	 */
	public static void main(String[] args) throws Exception {
		File directory = new File(args[0]);
		AccuracyParser parser = new AccuracyParser();
		TreeSet<String> instances = new TreeSet<String>();
		Set<String> stems = new TreeSet<String>();
		Map<String, Configuration> configurations = new HashMap<String, Configuration>();
		for (String file : directory.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".out");
			}
		})) {
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = new BufferedReader(new FileReader(new File(
					directory, file)));
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
			}
			reader.close();
			reader = new BufferedReader(new StringReader(parser.parse(buffer
					.toString())));
			line = null;
			String last = null;
			while ((line = reader.readLine()) != null) {
				last = line;
			}
			// The parser output must have at least one line, and the accuracy is the text before
			// the first space of the last line.
			Double v = new Double(last.substring(0, last.indexOf(' ')));
			// For "iris-3-c2.out" the instance is "iris-3", the stem is "iris" and the
			// configuration is "c2".
			String[] slices = file.split("-c\\d");
			String instance = slices[0];
			instances.add(instance);
			stems.add(instance.substring(0, instance.lastIndexOf('-')));
			slices = file.split("-\\d+-(?=c\\d)");
			String current = slices[1].substring(0,
					slices[1].lastIndexOf('.'));
			Configuration config = configurations.get(current);
			if (config == null) {
				config = new Configuration(current);
				configurations.put(current, config);
			}
			config.add(instance, new Observation(v));
		}
		System.out.println("Starting the F-Race...");
		// Never cleared, so each pass races on the instances of this pattern and of every earlier
		// one.
		TreeSet<String> available = new TreeSet<String>();
		List<String> patterns = new ArrayList<String>(stems);
		Collections.sort(patterns);
		for (String pattern : patterns) {
			for (String t : instances) {
				if (t.startsWith(pattern)) {
					available.add(t);
				}
			}
			System.out.println("processing pattern: " + pattern + " ("
					+ available.size() + " instances, " + configurations.size()
					+ " configurations)");
			// Ranks are recomputed every pass because removed configurations change the ranking;
			// every remaining configuration needs an observation for each instance.
			for (String instance : available) {
				ArrayList<Observation> observations = new ArrayList<Observation>();
				for (Configuration config : configurations.values()) {
					observations.add(config.getObservation(instance));
				}
				computeRanks(observations);
			}
			race(configurations, available);
			if (configurations.size() == 1)
				break;
		}
		System.out.println("\nNon-dominated configurations ("
				+ configurations.size() + "):");
		ArrayList<Configuration> candidates = new ArrayList<Configuration>(
				configurations.values());
		Collections.sort(candidates);
		// Dividing the rank sum by the instance count prints the mean rank.
		for (Configuration c : candidates)
			System.out.println(c.getRank() / available.size() + ": "
					+ c.getName());
	}

	/**
	 * Computes ranks for given results of all configurations for the dataset
	 * under investigation. The ties receive the average rank. The ranks are
	 * stored in the passed observations.
	 * 
	 * @param observations
	 *            the set of results for the dataset
	 */
	private static void computeRanks(ArrayList<Observation> observations) {
		Collections.sort(observations);
		double rank = 1D;
		int previous = -1;
		for (int i = 0; i < observations.size(); i++) {
			Observation o1 = observations.get(i);
			if (i + 1 < observations.size()) {
				Observation o2 = observations.get(i + 1);
				// Assumes the sort leaves values in non-increasing order, so rank 1 goes to the
				// highest value and an equal neighbour starts or extends a tie.
				if (o1.getValue() > o2.getValue()) {
					if (previous == -1) {
						o1.setRank(rank);
					} else {
						int size = i - previous + 1;
						for (int j = 0; j < size; j++) {
							observations.get(previous + j)
									.setRank(rank / size);
						}
						previous = -1;
					}
				} else {
					if (previous == -1) {
						previous = i;
					}
				}
			} else {
				// end of list reached
				if (previous == -1) {
					// not a tie
					o1.setRank(rank);
				} else {
					// tie for the last rank
					int size = i - previous + 1;
					for (int j = 0; j < size; j++) {
						observations.get(previous + j)
								.setRank(rank / size);
					}
					previous = -1;
				}
			}
			// Outside a tie, rank becomes the next 1-based position; inside one it sums the
			// positions. For 0.9, 0.8, 0.8, 0.7 the ranks are 1, 2.5, 2.5 and 4.
			if (previous == -1) {
				rank = i + 2;
			} else {
				rank += i + 2;
			}
		}
	}
	
	/**
	 * Method performs the F-Race comparison of results produced by dominant(non-dominated)
	 * configurations during the previous pass. The input is modified so that the <b>removed</b>
	 * configurations are <b>deleted</b> from the input set. This set contains <b>only</b> non-dominated
	 * configurations after calling this method. 
	 * 
	 * @param configurations set of configurations under investigation: it will be modified,
	 * that is dominated elements will be removed.
	 * @param available names of the dataset currently under characterisation
	 */
	private static void race(Map<String, Configuration> configurations, Set<String> available) {
		double n = configurations.size();
		double k = available.size();
		int df = (int) n - 1;
		double numerator = 0D;
		for (Configuration config : configurations.values()) {
			double rank = 0D;
			for (String instance : available) {
				rank += config.getObservation(instance).getRank();
			}
			config.setRank(rank);
			rank = rank - (k * (n + 1D) / 2D);
			numerator += (rank * rank);
		}
		numerator = (n - 1D) * numerator;
		double denominator = 0D;
		double constant = k * n * ((n + 1D) * (n + 1D)) / 4D;
		for (String instance : available) {
			for (Configuration config : configurations.values()) {
				double rank = config.getObservation(instance).getRank();
				denominator += (rank * rank);
			}
		}
		// Friedman statistic with tie correction. If every instance ties all configurations (as
		// a single one always does, read against the first entry), numerator and denominator are
		// both zero, the NaN fails the test below, and nothing is removed.
		double friedman = numerator / (denominator - constant);
		if (friedman > CHI_SQUARE[Math.max(df, 1) - 1]) {
			ArrayList<Configuration> candidates = new ArrayList<Configuration>(configurations.values());
			Collections.sort(candidates);
			// Smallest rank sum, which holds the highest values.
			Configuration best = candidates.get(0);
			double m1 = 2d * k * (1d - (friedman / (k * (n - 1d))));
			double t = m1 * (denominator - constant) / ((k - 1d) * (n - 1d));
			for (int i = 1; i < candidates.size(); i++) {
				Configuration other = candidates.get(i);
				// Each configuration is tested only against the best. Removal happens on the map,
				// while the loop walks a separate list, so iteration is unaffected.
				double pairwise = Math.abs(best.getRank() - other.getRank()) / Math.sqrt(t);
				if (pairwise > STUDENT_T[Math.min((int) ((k - 1d) * (n - 1d)),
						STUDENT_T.length) - 1]) {
					configurations.remove(other.getName());
				}
			}
		}
	}
}
