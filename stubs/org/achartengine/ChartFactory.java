/*
 * Stand-in for the chart library org.achartengine, which no registry here serves: only the
 * members that ViewRatingsActivity calls. See stubs/ in the README.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/**
	 * A view that draws the dataset over time. The plain view draws no axis labels, so the date
	 * format is not used.
	 */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, dataset, renderer);
	}
}
