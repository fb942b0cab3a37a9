package edu.iu.abitc.sass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.Rating;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Display a chart of the user's average mood and anxiety ratings over time.
 *
 * Each point can be selected to display the details of the matching rating.
 */

public class ViewRatingsActivity extends Activity {
	private Context context;
	private DataSource dataSource;
	// Chart reference.
	private GraphicalView mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_ratings);

		context = this;
		dataSource = new DataSource(this);
		dataSource.open();

		List<Rating> ratings = new ArrayList<Rating>();
		// check the version
		if(Configuration.getVersion() == AppVersion.MULTIPLE) {
			// In the multiple-subject build only the current subject's ratings are charted.
			ratings = dataSource.getAllRatingsForCurrentSubjectId();
		} else {
			ratings = dataSource.getAllRatings();
		}
		
		// The same list is captured by the chart's click listener, which matches points to ratings
		// without querying the database.
		openChart(ratings);

		// Closed once the list is loaded; onResume reopens it.
		dataSource.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_ratings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_home:
				Intent i = new Intent(this,MainActivity.class);
				startActivity(i);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void home(View view) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public void info(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Info");
		String message = "The chart displays your average mood and anxiety ratings. Click on a point to see the individual ratings for that time.";
		alertDialog.setMessage(message);

		alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// show it
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dataSource.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dataSource.close();
	}
	
	/**
	 * Display the chart. Create the graph series of data and renderer that formats it and attach
	 * to chart.
	 */
	private void openChart(List<Rating> ratings) {
		// set up text sizes in scaled pixels based on current device
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float TINY_TEXT_SIZE = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
		float MICRO_TEXT_SIZE = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics);
		float SMALL_TEXT_SIZE = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics);
		float NORMAL_TEXT_SIZE = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, displayMetrics);
		float MEDIUM_TEXT_SIZE = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 22, displayMetrics);
		// This is 1sp in pixels and is only used as a multiplier for the margins below. With a
		// scale of 2, the top margin is 24 * 2 = 48 px.
		float SCALED_PIXEL = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 1, displayMetrics);
		// This is 1dp in pixels and is used to scale line width (4dp), point size (5dp) and the
		// tap buffer (20dp).
		float DENSITY = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

		// Create the graph series of data - in this case a TimeSeries. Give each series a label.
		TimeSeries moodSeries = new TimeSeries("Mood");
		TimeSeries anxietySeries = new TimeSeries("Anxiety");

		for (Rating rating : ratings) {
			Date date = rating.getDate();
			Double mood = rating.getAverageMood();
			Double anxiety = rating.getAverageAnxiety();
			// skip null averages
			if (mood != null) {
				moodSeries.add(date, mood);
			}
			if (anxiety != null) {
				anxietySeries.add(date, anxiety);
			}
		}

		// Create a dataset and add the series to it
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Mood is added first, so it is series index 0. The click handler names the series by this
		// index, and the renderers must be added in the same order.
		dataset.addSeries(moodSeries);
		dataset.addSeries(anxietySeries);

		// Create a renderer for the series to set its color, etc.
		XYSeriesRenderer moodRenderer = new XYSeriesRenderer();
		moodRenderer.setColor(Color.rgb(0, 153, 204));
		moodRenderer.setPointStyle(PointStyle.CIRCLE);
		moodRenderer.setFillPoints(true);
		moodRenderer.setLineWidth(4 * DENSITY);

		XYSeriesRenderer anxietyRenderer = new XYSeriesRenderer();
		anxietyRenderer.setColor(Color.RED);
		anxietyRenderer.setPointStyle(PointStyle.CIRCLE);
		anxietyRenderer.setFillPoints(true);
		anxietyRenderer.setLineWidth(4 * DENSITY);

		// Create a renderer for the overall graph
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

		// Set chart and axis titles
		multiRenderer.setChartTitle("Average Mood and Anxiety");
		multiRenderer.setXTitle("Date");
		multiRenderer.setYTitle("Average Rating");

		// Set the font sizes.
		multiRenderer.setZoomButtonsVisible(true);
		multiRenderer.setLabelsTextSize(TINY_TEXT_SIZE);
		multiRenderer.setLegendTextSize(NORMAL_TEXT_SIZE);
		multiRenderer.setAxisTitleTextSize(NORMAL_TEXT_SIZE);
		multiRenderer.setChartTitleTextSize(SMALL_TEXT_SIZE);

		// set size of data points
		multiRenderer.setPointSize(5 * DENSITY);

		// Set margins (top,left,bottom,right) and background color to match our text labels
		multiRenderer.setMargins(new int[] { (int) (24 * SCALED_PIXEL),
				(int) (30 * SCALED_PIXEL), (int) (34 * SCALED_PIXEL), 0 });
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBackgroundColor(Color.WHITE);
		multiRenderer.setMarginsColor(Color.WHITE);
		// Set axes color to black
		multiRenderer.setAxesColor(Color.BLACK);
		// Set label colors to black
		multiRenderer.setLabelsColor(Color.BLACK);
		multiRenderer.setXLabelsColor(Color.BLACK);
		multiRenderer.setYLabelsColor(0, Color.BLACK);
		// Set grid color to black
		multiRenderer.setGridColor(Color.BLACK);
		// Hide actual zoom buttons since we have our own +/- zoom
		multiRenderer.setZoomButtonsVisible(false);
		// Zooming is driven by zoomIn, zoomOut and zoomReset below instead of the chart's own
		// buttons.
		multiRenderer.setExternalZoomEnabled(true);
		multiRenderer.setShowGrid(true);
		// Set min and max for y axis
		multiRenderer.setYAxisMin(0.0);
		multiRenderer.setYAxisMax(100.0);
		// Add series renderers to chart
		multiRenderer.addSeriesRenderer(moodRenderer);
		multiRenderer.addSeriesRenderer(anxietyRenderer);

		// attach to screen
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart_container);
		// The x-axis labels use month/day/two-digit year.
		mChart = ChartFactory.getTimeChartView(getBaseContext(), dataset,
				multiRenderer, "M/d/yy");

		// Make it so clicking on the points on the graph works
		multiRenderer.setClickEnabled(true);
		// A tap within 20dp of a point selects it; at a density of 2 that is 40 px.
		multiRenderer.setSelectableBuffer((int) (20 * DENSITY));
		mChart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This must be the same pattern as the stored creation time, because ratings are
				// matched by exact string equality. Locale.US keeps the digits ASCII.
				Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				// Get the point selected
				SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
				if (seriesSelection != null) {
					int seriesIndex = seriesSelection.getSeriesIndex();
					String seriesName = "Average Mood";
					// Any index other than 0 is anxiety, following the order of the addSeries
					// calls.
					if (seriesIndex != 0) seriesName = "Average Anxiety";
					// x value is in milliseconds
					long dateMillis = (long)seriesSelection.getXValue();
					Date clickedDate = new Date(dateMillis);
					String strDate = formatter.format(clickedDate);
					double value = seriesSelection.getValue();

					// match the clicked date to a ratingId; falls back to the last rating
					long ratingId = 0;
					for (Rating rating : ratings) {
						String ratingCreationTime = rating.getCreationTime();
						if (ratingCreationTime.equals(strDate)) {
							ratingId = rating.getRatingId();
							break;
						}
						// Overwritten on every miss, so after a full pass it holds the last
						// rating's id.
						ratingId = rating.getRatingId();
					}

					Toast.makeText(getBaseContext(), seriesName + " on " + strDate + ": " + value, Toast.LENGTH_SHORT).show();
					// Load and display the rating details for the selected rating
					Intent intent = new Intent(context, ViewRatingDetailActivity.class);
					// If a detail screen is already in the stack, it is cleared and replaced
					// rather than another being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ratingId", ratingId);
					context.startActivity(intent);
				}
			}
		});
		chartContainer.addView(mChart);
	}

	// Zoom in
	public void zoomIn(View view) {
		// mChart is set in openChart during onCreate, so the zoom calls depend on that having run.
		mChart.zoomIn();
	}

	// Reset zoom to original view
	public void zoomReset(View view) {
		mChart.zoomReset();
	}

	// Zoom out
	public void zoomOut(View v) {
		mChart.zoomOut();
	}

}
