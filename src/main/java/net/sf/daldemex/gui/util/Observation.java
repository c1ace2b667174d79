package net.sf.daldemex.gui.util;

/**
 * Class holding the result (accuracy) of one configuration on one dataset
 * instance, and its rank among the results of all configurations on that
 * instance.
 * 
 */
public class Observation implements Comparable<Observation> {
	private double value;
	private double rank;

	/**
	 * Initializes an instance of Observation.
	 * 
	 * @param value
	 *            the result of classification
	 */
	public Observation(double value) {
		this.value = value;
	}

	/**
	 * Returns the result of classification.
	 * 
	 * @return the result of classification
	 */
	public double getValue() {
		return this.value;
	}

	/**
	 * Returns the rank of the observation.
	 * 
	 * @return the rank of the observation
	 */
	public double getRank() {
		return this.rank;
	}

	/**
	 * Sets the rank of the observation.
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
	public int compareTo(Observation o) {
		// Descending by value, so the highest result sorts first and gets rank 1.
		return Double.compare(o.value, this.value);
	}

}
