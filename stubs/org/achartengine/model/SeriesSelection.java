/*
 * Stand-in for the chart library org.achartengine, which no registry here serves: only the
 * members that ViewRatingsActivity calls. See stubs/ in the README.
 */
package org.achartengine.model;

/** A point that a touch selected: its series index, its x value and its y value. */
public class SeriesSelection {

	private final int seriesIndex;
	private final double xValue;
	private final double value;

	public SeriesSelection(int seriesIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public double getXValue() {
		return xValue;
	}

	public double getValue() {
		return value;
	}
}
