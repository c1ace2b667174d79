package net.sf.daldemex.gui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Class providing the handling of the configuration and corresponding results
 * of classification.
 * 
 */
public class Configuration implements Comparable<Configuration> {
	private String name;
	private Map<String, Observation> observations;
	/**
	 * Sum of this configuration's per-dataset ranks over the datasets raced so far, set by
	 * FRace.race.
	 */
	private double rank;

	/**
	 * Initializes an instance of Configuration.
	 * 
	 * @param name
	 *            the name of the configuration
	 */
	public Configuration(String name) {
		this.observations = new HashMap<String, Observation>();
		this.name = name;
	}

	/**
	 * Returns the name of the configuration.
	 * 
	 * @return name of the configuration
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Adds the results of classifying the dataset according to the
	 * configuration.
	 * 
	 * @param name
	 *            the name of the dataset
	 * @param observation
	 *            the result of classification
	 */
	public void add(String name, Observation observation) {
		// A second result for the same dataset name replaces the first; getObservation returns
		// null for a name never added.
		this.observations.put(name, observation);
	}

	/**
	 * Returns the result of the classification for given dataset.
	 * 
	 * @param name
	 *            the name of the dataset
	 * @return result of classification (see Observation).
	 */
	public Observation getObservation(String name) {
		return this.observations.get(name);
	}

	/**
	 * Returns the rank of the configuration.
	 * 
	 * @return the rank of the configuration
	 */
	public double getRank() {
		return this.rank;
	}

	/**
	 * Sets the rank of the configuration.
	 * 
	 * @param rank
	 *            the new rank
	 */
	public void setRank(double rank) {
		this.rank = rank;
	}

	/**
	 * {@inheritDoc}
	 */
	public int compareTo(Configuration o) {
		// Ascending by rank sum, so the configuration with the smallest sum sorts first; equal
		// sums compare as equal.
		return Double.compare(this.rank, o.rank);
	}

}
