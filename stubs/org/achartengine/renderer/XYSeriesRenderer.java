/*
 * Stand-in for the chart library org.achartengine, which no registry here serves: only the
 * members that ViewRatingsActivity calls. See stubs/ in the README.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** The colour and line width of one series. Point style and fill are kept by no one. */
public class XYSeriesRenderer {

	private int color;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setPointStyle(PointStyle pointStyle) {
	}

	public void setFillPoints(boolean fillPoints) {
	}
}
