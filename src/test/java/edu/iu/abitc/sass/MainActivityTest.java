/*
 * Starts MainActivity in the default, lab and test builds, and checks what it shows and which
 * screen each button or menu item opens. In the lab build, the five gated screens are refused with
 * a "No Subject ID" dialog until a subject ID is stored, and they open once one is.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestSupport {

	/**
	 * The two arrays pair by index: each button text must open the screen at the same position in
	 * GATED_SCREENS.
	 */
	private static final String[] GATED_BUTTONS = { "Enter Ratings", "View Ratings", "Configure", "Send Ratings",
			"Export Ratings" };
	private static final Class<?>[] GATED_SCREENS = { EnterRatingsActivity.class, ViewRatingsActivity.class,
			ConfigureActivity.class, SubmitRatingsActivity.class, ExportRatingsActivity.class };

	@Test
	public void defaultBuildShowsDescriptionAndHidesSetSubjectId() {
		MainActivity activity = start(MainActivity.class);

		TextView description = (TextView) activity.findViewById(R.id.descriptionTextView);
		// In the default build the description holds the app's help text; the lab build replaces
		// it with the current subject ID.
		assertTrue(description.getText().toString().startsWith("The SASS app allows you to enter"));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.setSubjectIdButton).getVisibility());
		tap(activity, "Configure");
		assertStarted(ConfigureActivity.class);
	}

	@Test
	public void labBuildShowsSubjectIdAndLabLabel() {
		labBuild("S7");
		MainActivity activity = start(MainActivity.class);

		assertEquals("Current Subject ID: S7",
				((TextView) activity.findViewById(R.id.descriptionTextView)).getText().toString());
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.mainLinearLayout);
		// In the lab build, the second child of the main layout carries the build's label.
		assertEquals("Lab Version", ((TextView) layout.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.setSubjectIdButton).getVisibility());
		tap(activity, "Set Subject ID");
		assertStarted(SubjectIdEntryActivity.class);
	}

	@Test
	public void testBuildAddsButtonThatOpensChart() {
		// The static field is set directly; resetBuild in AppTestSupport restores it after the
		// test.
		Configuration.testVersion = true;
		MainActivity activity = start(MainActivity.class);

		tap(activity, "Test");
		assertStarted(ViewRatingsActivity.class);
	}

	@Test
	public void menuOpensScreensAndAboutShowsBuildAndVersion() {
		MainActivity activity = start(MainActivity.class);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_enter_ratings));
		assertStarted(EnterRatingsActivity.class);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_view_ratings));
		assertStarted(ViewRatingsActivity.class);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
		// The About text names the build, INDIVIDUAL here, followed by the app's version.
		assertEquals("Simplified Affective State Scale (SASS) Android app INDIVIDUAL version 1.0 (1).",
				shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void labBuildGatesEachScreenUntilSubjectIdIsSet() {
		// A subject ID made only of spaces counts as unset, so every gated button shows the
		// dialog.
		labBuild("  ");
		MainActivity activity = start(MainActivity.class);
		for (String button : GATED_BUTTONS) {
			// Clearing the recorded dialogs keeps a dialog from an earlier button from passing the
			// title check for this one.
			ShadowDialog.reset();
			tap(activity, button);
			assertEquals(button, "No Subject ID", latestDialogTitle());
			// The started-intent queue must be empty, meaning the button opened nothing.
			assertNull(button, shadowOf(app).getNextStartedActivity());
		}

		// The same MainActivity is tapped after a real ID is stored, so the gate has to read the
		// stored subject ID at each tap, not only when the screen starts.
		labBuild("S7");
		for (int i = 0; i < GATED_BUTTONS.length; i++) {
			tap(activity, GATED_BUTTONS[i]);
			// asSubclass turns the Class<?> into the type that assertStarted accepts.
			assertStarted(GATED_SCREENS[i].asSubclass(Activity.class));
		}
	}
}
