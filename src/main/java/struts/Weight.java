/*
 * Holds the position weights of a motif window, one per residue from upstream to downstream.
 * ScoreMatrix keeps one and SimilarityScore multiplies each position's score by its weight.
 */
package struts;

import java.io.Serializable;

public class Weight implements Serializable {
	private static final long serialVersionUID = 3216604838512709341L;
	private double weightArray[] = new double[0];
	public double[] getWeightArray() {
		return weightArray;
	}
	public void setWeightArray(double[] weightArray) {
		this.weightArray = weightArray;
	}
	public Weight(double[] weightArray) {
		this.weightArray = weightArray;
	}
	public Weight() {
	}
}
