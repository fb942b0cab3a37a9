/*
 * Stand-in for the chart library org.achartengine, which no registry here serves: only the
 * members that ViewRatingsActivity calls. See stubs/ in the README.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A titled series of points whose x is a date, held as milliseconds. */
public class TimeSeries {

	private final List<double[]> points = new ArrayList<double[]>();

	public TimeSeries(String title) {
	}

	public void add(Date x, double y) {
		points.add(new double[] { x.getTime(), y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
