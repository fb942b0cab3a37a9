/*
 * Drives the ratings chart screen through Robolectric: each test stores ratings, starts the
 * activity, then taps the chart at the screen spot where a given date and average would be drawn.
 * A tap near a point should toast its series, date and average and open that rating's detail
 * screen. A tap elsewhere should do neither. Zoom, subject filtering and the Home and Info actions
 * are checked the same way.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ViewRatingsActivityTest extends AppTestSupport {

	/**
	 * Three evenly spaced days, so with all three shown DAY2 sits at fraction 0.5 of the x range
	 * and DAY3 at 1.
	 */
	private static final String DAY1 = "2013-01-01 10:00:00";
	private static final String DAY2 = "2013-01-02 10:00:00";
	private static final String DAY3 = "2013-01-03 10:00:00";

	/**
	 * Taps the chart where a point lies: xFraction of the way across the shown dates and at the
	 * given average, inside the margins that the activity sets (24, 30, 34 and 0 sp).
	 */
	private static void tapChart(ViewRatingsActivity activity, double xFraction, double average) {
		// The chart view is the container's first child, so this needs a started activity whose
		// chart has been laid out.
		View chart = ((LinearLayout) activity.findViewById(R.id.chart_container)).getChildAt(0);
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
		int top = (int) (24 * sp), left = (int) (30 * sp), bottom = (int) (34 * sp);
		// The right margin is zero, so fraction 1 lands on the chart's right edge. The y formula
		// assumes the y axis runs from 0 at the bottom to 100 at the top.
		float x = (float) (left + xFraction * (chart.getWidth() - left));
		float y = (float) (top + (100 - average) / 100 * (chart.getHeight() - top - bottom));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// The view posts its click on the up event; idling runs it before the caller asserts on
		// the toast and started activity.
		idle();
	}

	/**
	 * The -1 default makes a missing ratingId extra fail the check.
	 */
	private void assertOpened(long ratingId, String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		Intent intent = assertStarted(ViewRatingDetailActivity.class);
		assertEquals(ratingId, intent.getLongExtra("ratingId", -1));
	}

	private void assertNothingOpened() {
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tapOnPointToastsItsValueAndOpensThatRating() {
		// The last argument here is the anxiety score, so each day gets a mood point and an
		// anxiety point. The -1 arguments are scores left unset.
		addRating(DAY1, null, "", 20, -1, -1, -1, -1, -1, -1, 60);
		long second = addRating(DAY2, null, "", 50, -1, -1, -1, -1, -1, -1, 30);
		long third = addRating(DAY3, null, "", 80, -1, -1, -1, -1, -1, -1, 10);
		ViewRatingsActivity activity = start(ViewRatingsActivity.class);

		tapChart(activity, 0.5, 50);
		assertOpened(second, "Average Mood on " + DAY2 + ": 50.0");
		// At DAY3 the mood point sits at 80 and the anxiety point at 10, so tapping at height 10
		// picks the anxiety series.
		tapChart(activity, 1, 10);
		assertOpened(third, "Average Anxiety on " + DAY3 + ": 10.0");

		// The toast from the earlier taps is cleared, so the null check below shows that the
		// missed tap made no toast of its own.
		ShadowToast.reset();
		// No point lies near a height of 95 at a quarter of the way across, so the tap selects
		// nothing.
		tapChart(activity, 0.25, 95);
		assertNothingOpened();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomNarrowsAndWidensTheShownDatesAboutTheCentre() {
		addRating(DAY1, null, "", 20);
		long second = addRating(DAY2, null, "", 50);
		long third = addRating(DAY3, null, "", 80);
		ViewRatingsActivity activity = start(ViewRatingsActivity.class);

		// Zooming in halves the two-day range about DAY2, showing DAY1 12:00 to DAY2 22:00. DAY2
		// stays in the middle, and the right edge is now half a day short of DAY3.
		tap(activity, "Zoom In");
		tapChart(activity, 0.5, 50);
		assertOpened(second, "Average Mood on " + DAY2 + ": 50.0");
		tapChart(activity, 1, 80);
		assertNothingOpened();

		tap(activity, "Reset");
		// Zooming out from the full range doubles it about DAY2, to a span from the day before
		// DAY1 to the day after DAY3. DAY3 then falls three quarters of the way across.
		tap(activity, "Zoom Out");
		tapChart(activity, 0.75, 80);
		assertOpened(third, "Average Mood on " + DAY3 + ": 80.0");

		// After a reset the range again runs from DAY1 to DAY3, so DAY3 is back at the right edge.
		tap(activity, "Reset");
		tapChart(activity, 1, 80);
		assertOpened(third, "Average Mood on " + DAY3 + ": 80.0");
	}

	@Test
	public void labBuildChartsTheCurrentSubjectOnly() {
		// With S1 as the current subject, only the DAY1 and DAY3 ratings are charted. The S2
		// rating at DAY2 leaves nothing at the middle of the range.
		labBuild("S1");
		addRating(DAY1, "S1", "", 20);
		addRating(DAY2, "S2", "", 50);
		long third = addRating(DAY3, "S1", "", 80);
		ViewRatingsActivity activity = start(ViewRatingsActivity.class);

		tapChart(activity, 0.5, 50);
		assertNothingOpened();
		tapChart(activity, 1, 80);
		assertOpened(third, "Average Mood on " + DAY3 + ": 80.0");
	}

	@Test
	public void homeInfoAndMenu() {
		ViewRatingsActivity activity = start(ViewRatingsActivity.class);

		tap(activity, "Home");
		// The check compares the whole flag set, so any flag other than FLAG_ACTIVITY_CLEAR_TOP
		// would fail it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, assertStarted(MainActivity.class).getFlags());
		tap(activity, "Info");
		assertEquals("Info", latestDialogTitle());
		// The options menu's home item takes the same route as the Home action.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
		assertStarted(MainActivity.class);
	}
}
