/*
 * Stand-in for the chart library org.achartengine, which no registry here serves: only the
 * members that ViewRatingsActivity calls. See stubs/ in the README.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A plain line chart: the background, the two axes, and each series as lines and points in its
 * renderer's colour. Inside the renderer's margins, x runs from the earliest to the latest point
 * (or the zoomed range) and y from the renderer's y-axis min to max. The view records the last
 * touch, and still clicks as a View does.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double minX;
	private double maxX;
	private float touchX = -1;
	private float touchY = -1;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		zoomReset();
	}

	/** Halves the shown x range about its centre. */
	public void zoomIn() {
		zoom(0.5);
	}

	/** Doubles the shown x range about its centre. */
	public void zoomOut() {
		zoom(2);
	}

	private void zoom(double factor) {
		double centre = (minX + maxX) / 2;
		double half = (maxX - minX) / 2 * factor;
		minX = centre - half;
		maxX = centre + half;
		invalidate();
	}

	/** Shows every point again. */
	public void zoomReset() {
		minX = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
			}
		}
		invalidate();
	}

	private float screenX(double x) {
		int[] margins = renderer.getMargins();
		double span = maxX - minX;
		// A single point, or many at one time, sits in the middle.
		double fraction = span > 0 ? (x - minX) / span : 0.5;
		return (float) (margins[1] + fraction * (getWidth() - margins[1] - margins[3]));
	}

	private float screenY(double y) {
		int[] margins = renderer.getMargins();
		double fraction = (renderer.getYAxisMax() - y) / (renderer.getYAxisMax() - renderer.getYAxisMin());
		return (float) (margins[0] + fraction * (getHeight() - margins[0] - margins[2]));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] margins = renderer.getMargins();
		int left = margins[1];
		int top = margins[0];
		int right = getWidth() - margins[3];
		int bottom = getHeight() - margins[2];
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = screenX(series.getX(i));
				float y = screenY(series.getY(i));
				if (i > 0) {
					canvas.drawLine(screenX(series.getX(i - 1)), screenY(series.getY(i - 1)), x, y, paint);
				}
				canvas.drawCircle(x, y, renderer.getPointSize(), paint);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/**
	 * The point nearest the last touch, if clicks are enabled and it lies within the selectable
	 * buffer (in pixels) of the touch; else null.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!renderer.isClickEnabled() || touchX < 0) {
			return null;
		}
		SeriesSelection nearest = null;
		double nearestDistance = renderer.getSelectableBuffer();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double distance = Math.hypot(screenX(series.getX(i)) - touchX, screenY(series.getY(i)) - touchY);
				if (distance <= nearestDistance) {
					nearestDistance = distance;
					nearest = new SeriesSelection(s, series.getX(i), series.getY(i));
				}
			}
		}
		return nearest;
	}
}
