/*
 * Opens ViewRatingDetailActivity with a "ratingId" extra, then checks the time, scores and comment
 * it shows, and where Previous, Next, Graph and the menu lead. Ratings get fixed creation times
 * through addRating, so their order is known.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ViewRatingDetailActivityTest extends AppTestSupport {

	private ViewRatingDetailActivity open(long ratingId) {
		return start(ViewRatingDetailActivity.class, new Intent().putExtra("ratingId", ratingId));
	}

	private static String text(ViewRatingDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTimeScoresAndComments() {
		// The scores are mood 40, the next six items -1, anxiety 0, uncertainty and fear -1, and
		// anger 100. A -1 is shown as a dash and 0 as "0".
		long id = addRating("2013-01-02 15:04:05", null, "slept badly", 40, -1, -1, -1, -1, -1, -1, 0, -1, -1, 100);
		ViewRatingDetailActivity activity = open(id);

		// The stored time 2013-01-02 15:04:05 is shown with the weekday, month/day/year and a
		// 12-hour clock, with the seconds dropped.
		assertEquals("Wednesday, 1/2/2013 3:04 PM", text(activity, R.id.timeTextView));
		assertEquals("40", text(activity, R.id.moodTextView));
		assertEquals("-", text(activity, R.id.motivationTextView));
		assertEquals("0", text(activity, R.id.anxietyTextView));
		assertEquals("100", text(activity, R.id.angerTextView));
		assertEquals("slept badly", text(activity, R.id.commentsTextView));
	}

	@Test
	public void previousAndNextStepThroughRatingsAndStopAtEitherEnd() {
		long first = addRating("2013-01-01 10:00:00", null, "", 10);
		long second = addRating("2013-01-02 10:00:00", null, "", 20);
		long third = addRating("2013-01-03 10:00:00", null, "", 30);

		ViewRatingDetailActivity activity = open(second);
		// Previous and Next start a new detail screen for the neighbouring rating and leave this
		// one in place, so the same activity can be tapped again.
		tap(activity, "Previous");
		assertEquals(first, assertStarted(ViewRatingDetailActivity.class).getLongExtra("ratingId", -1));
		tap(activity, "Next");
		assertEquals(third, assertStarted(ViewRatingDetailActivity.class).getLongExtra("ratingId", -1));

		activity = open(first);
		// On the first rating the Previous button is hidden. previous is then called directly and
		// only shows a toast.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.previousButton).getVisibility());
		activity.previous(null);
		assertEquals("At first rating", ShadowToast.getTextOfLatestToast());

		activity = open(third);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.nextButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.previousButton).getVisibility());
		activity.next(null);
		assertEquals("At last rating", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void labBuildStepsThroughTheSameSubjectsRatings() {
		labBuild("S1");
		// The lab build steps only through ratings of the current subject S1, so Next from the
		// first rating skips the rating for S2.
		long first = addRating("2013-01-01 10:00:00", "S1", "", 10);
		addRating("2013-01-02 10:00:00", "S2", "", 20);
		long third = addRating("2013-01-03 10:00:00", "S1", "", 30);

		tap(open(first), "Next");
		assertEquals(third, assertStarted(ViewRatingDetailActivity.class).getLongExtra("ratingId", -1));
	}

	@Test
	public void graphAndMenu() {
		ViewRatingDetailActivity activity = open(addRating("2013-01-01 10:00:00", null, "", 10));

		tap(activity, "Graph");
		assertStarted(ViewRatingsActivity.class);
		// Menu items are sent directly with fake items, and each one must start its screen.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
		assertStarted(MainActivity.class);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_view_ratings));
		assertStarted(ViewRatingsActivity.class);
	}
}
