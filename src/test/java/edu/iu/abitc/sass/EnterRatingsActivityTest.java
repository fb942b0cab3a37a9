/*
 * Drives EnterRatingsActivity through its sliders, comment box and buttons, then reads back what
 * DataSource stored. The first test also opens the stored rating in ViewRatingDetailActivity, to
 * check how saved scores and unanswered items are shown.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.Rating;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EnterRatingsActivityTest extends AppTestSupport {

	private List<Rating> storedRatings() {
		DataSource dataSource = dataSource();
		List<Rating> ratings = dataSource.getAllRatings();
		dataSource.close();
		return ratings;
	}

	/**
	 * setProgress fires the slider's change listener, which marks the slider as moved, just as a
	 * drag would.
	 */
	private static void slide(EnterRatingsActivity activity, int seekBarId, int value) {
		((SeekBar) activity.findViewById(seekBarId)).setProgress(value);
	}

	@Test
	public void saveStoresMovedSlidersAsScoresAndTheRestAsUnanswered() {
		labBuild("S7");
		EnterRatingsActivity activity = start(EnterRatingsActivity.class);
		slide(activity, R.id.moodSeekBar, 40);
		slide(activity, R.id.motivationSeekBar, 30);
		// Motivation is moved and then set back to 0, so it is stored as 0, not -1, because the
		// moved mark stays once set.
		slide(activity, R.id.motivationSeekBar, 0);
		slide(activity, R.id.fearSeekBar, 70);
		((EditText) activity.findViewById(R.id.commentsEditText)).setText("  felt\n ok ");

		tap(activity, "Save");

		assertStarted(MainActivity.class);
		assertEquals("Ratings saved.", ShadowToast.getTextOfLatestToast());
		List<Rating> ratings = storedRatings();
		assertEquals(1, ratings.size());
		Rating rating = ratings.get(0);
		assertEquals(Integer.valueOf(40), rating.getMood());
		assertEquals(Integer.valueOf(0), rating.getMotivation());
		assertEquals(Integer.valueOf(-1), rating.getMovement());
		assertEquals(Integer.valueOf(70), rating.getFear());
		assertEquals(Integer.valueOf(-1), rating.getAnger());
		// The expected 20 is the mean of the two answered mood items, 40 and 0. The five untouched
		// mood items are -1 and do not pull the average down.
		assertEquals(20.0, rating.getAverageMood(), 0);
		// The comment was typed as "  felt\n ok " and is expected back as "felt ok", so its white
		// space is trimmed and collapsed before it is read back.
		assertEquals("felt ok", rating.getComments());
		assertEquals("S7", rating.getSubjectId());

		ViewRatingDetailActivity detail = start(ViewRatingDetailActivity.class,
				new Intent().putExtra("ratingId", rating.getRatingId()));
		assertEquals("0", ((TextView) detail.findViewById(R.id.motivationTextView)).getText().toString());
		// An unanswered item is shown as a dash, while a real 0 is shown as "0".
		assertEquals("-", ((TextView) detail.findViewById(R.id.movementTextView)).getText().toString());
		assertEquals("felt ok", ((TextView) detail.findViewById(R.id.commentsTextView)).getText().toString());
	}

	@Test
	public void saveWithNoSliderMovedStoresNothing() {
		// Only a comment is entered, which does not count as a rating, so Save shows the dialog
		// and stores no row.
		EnterRatingsActivity activity = start(EnterRatingsActivity.class);
		((EditText) activity.findViewById(R.id.commentsEditText)).setText("only a comment");

		tap(activity, "Save");

		assertEquals("No Ratings Entered", latestDialogTitle());
		assertEquals(0, storedRatings().size());
	}

	@Test
	public void cancelStoresNothing() {
		EnterRatingsActivity activity = start(EnterRatingsActivity.class);
		slide(activity, R.id.moodSeekBar, 40);

		// The mood slider was moved, yet Cancel stores nothing.
		tap(activity, "Cancel");

		assertStarted(MainActivity.class);
		assertEquals(0, storedRatings().size());
	}
}
