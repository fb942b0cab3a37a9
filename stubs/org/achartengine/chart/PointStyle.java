/*
 * Stand-in for the chart library org.achartengine, which no registry here serves: only the
 * members that ViewRatingsActivity calls. See stubs/ in the README.
 */
package org.achartengine.chart;

/** How a point is drawn; the stand-in draws every point as a filled circle. */
public enum PointStyle {
	CIRCLE
}
