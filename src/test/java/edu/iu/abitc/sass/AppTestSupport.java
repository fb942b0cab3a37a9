/*
 * Base class for the Robolectric screen tests. Each test sets the build through Configuration's
 * static fields, seeds the app's database through DataSource and DatabaseHelper, starts activities
 * and taps buttons by their text. Configuration's fields are static and outlive a single test, so
 * resetBuild puts them back to the INDIVIDUAL, non-test build after every test. Ratings are
 * inserted through DataSource and then given a chosen creation time by a direct SQL update, so
 * tests can fix their order and the dates shown. Each tap is followed by a run of the main looper,
 * so dialogs, toasts and started intents are recorded before the assertions look at them.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.db.DatabaseHelper;
import edu.iu.abitc.sass.model.Rating;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests share: the build, stored ratings, and taps as a person makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected final Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetBuild() {
		// Without this reset, a test that switches to the lab or test build would carry that build
		// into the next test, since the fields are static.
		Configuration.version = AppVersion.INDIVIDUAL;
		Configuration.testVersion = false;
	}

	/** An open DataSource; the caller closes it. */
	protected DataSource dataSource() {
		DataSource dataSource = new DataSource(app);
		dataSource.open();
		return dataSource;
	}

	protected void labBuild(String subjectId) {
		Configuration.version = AppVersion.MULTIPLE;
		DataSource dataSource = dataSource();
		dataSource.setSubjectId(subjectId);
		dataSource.close();
	}

	/** Stores a rating made at the given time ("yyyy-MM-dd HH:mm:ss"); missing scores are -1. */
	protected long addRating(String time, String subjectId, String comments, int... scores) {
		// Scores fill the eleven Rating items in field order from mood to anger. For example,
		// addRating(t, null, "", 10, 20) gives mood 10, motivation 20 and -1 for the other nine.
		// Scores past the eleventh are ignored.
		int[] s = new int[11];
		for (int i = 0; i < s.length; i++) {
			s[i] = i < scores.length ? scores[i] : -1;
		}
		Rating rating = new Rating();
		rating.setMood(s[0]);
		rating.setMotivation(s[1]);
		rating.setMovement(s[2]);
		rating.setThinking(s[3]);
		rating.setSelfEsteem(s[4]);
		rating.setInterest(s[5]);
		rating.setAppetite(s[6]);
		rating.setAnxiety(s[7]);
		rating.setUncertainty(s[8]);
		rating.setFear(s[9]);
		rating.setAnger(s[10]);
		rating.setSubjectId(subjectId);
		rating.setComments(comments);
		DataSource dataSource = dataSource();
		// The row id is kept so that the update below can find this row and overwrite the creation
		// time DataSource stored for it.
		long id = dataSource.addRating(rating).getRatingId();
		dataSource.close();
		DatabaseHelper helper = new DatabaseHelper(app);
		SQLiteDatabase database = helper.getWritableDatabase();
		// The time string is written straight into the ratings table, so the order and the
		// displayed dates in the tests rest on the given value.
		database.execSQL("UPDATE " + DatabaseHelper.TABLE_RATINGS + " SET " + DatabaseHelper.COLUMN_RATINGS_CREATION_TIME
				+ " = ? WHERE " + DatabaseHelper.COLUMN_RATINGS_RATINGS_ID + " = ?", new Object[] { time, id });
		helper.close();
		return id;
	}

	protected <T extends Activity> T start(Class<T> activityClass) {
		return Robolectric.buildActivity(activityClass).setup().get();
	}

	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Taps the button that shows the given text. */
	protected void tap(Activity activity, String text) {
		// The search covers the whole window. The first button in tree order whose text matches
		// exactly is used, whether or not it is visible.
		Button button = findButton(activity.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, button);
		button.performClick();
		idle();
	}

	/**
	 * Depth-first search that returns null when no button in the subtree has the text.
	 */
	private static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button button = findButton(((ViewGroup) view).getChildAt(i), text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the queued main-thread work, such as showing a dialog or starting an activity, so the
	 * caller sees its effect.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity started, which must be the given one. */
	protected Intent assertStarted(Class<? extends Activity> activityClass) {
		// Robolectric removes the intent it returns from its queue. Each call therefore checks the
		// next start in order, and a start that was already checked is not seen again.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String latestDialogTitle() {
		return shadowOf(latestDialog()).getTitle().toString();
	}
}
