/*
 * Drives ExportRatingsActivity by typing a file name and tapping Export, then reads the written
 * file from the app's external files directory. The default build must write the submission's CSV
 * and ask before replacing an existing file. The lab build must write the submission encrypted and
 * refuse to replace a file. The file name is checked for being blank and for having the extension
 * that the build writes.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.RatingSubmission;
import edu.iu.abitc.sass.util.Encrypt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ExportRatingsActivityTest extends AppTestSupport {

	/**
	 * Builds the submission from the same stored ratings the screen exports, so the expected file
	 * contents match what was exported.
	 */
	private RatingSubmission submission() {
		DataSource dataSource = dataSource();
		RatingSubmission submission = dataSource.getRatingSubmission();
		dataSource.close();
		return submission;
	}

	private void export(ExportRatingsActivity activity, String fileName) {
		((EditText) activity.findViewById(R.id.fileNameEditText)).setText(fileName);
		tap(activity, "Export");
	}

	private File exported(String fileName) {
		return new File(app.getExternalFilesDir(null), fileName);
	}

	private String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(exported(fileName).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void defaultBuildWritesCsvAndAsksBeforeOverwriting() throws Exception {
		// The comment contains double quotes, so the written CSV has to match toCsvString's
		// quoting exactly.
		addRating("2013-01-01 10:00:00", null, "said \"hi\"", 10, 20);
		ExportRatingsActivity activity = start(ExportRatingsActivity.class);
		assertEquals(app.getExternalFilesDir(null).getAbsolutePath(),
				((TextView) activity.findViewById(R.id.exportDirTextView)).getText().toString());

		// The spaces around the name are trimmed, so the file is written as ratings.csv.
		export(activity, " ratings.csv ");
		assertEquals(submission().toCsvString(), read("ratings.csv"));
		assertStarted(MainActivity.class);

		// The file is replaced with known text, so the test can tell whether the next export
		// overwrote it.
		Files.write(exported("ratings.csv").toPath(), "old".getBytes(StandardCharsets.UTF_8));
		export(activity, "ratings.csv");
		assertEquals("File Already Exists", latestDialogTitle());
		// The negative button keeps the old file. Its content stays "old" and a toast reports that
		// nothing was exported.
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("File not exported", ShadowToast.getTextOfLatestToast());
		assertEquals("old", read("ratings.csv"));
		export(activity, "ratings.csv");
		// The positive button replaces the file with the current CSV.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(submission().toCsvString(), read("ratings.csv"));
	}

	@Test
	public void labBuildWritesTheEncryptedSubmissionAndNeverOverwrites() throws Exception {
		labBuild("S1");
		addRating("2013-01-01 10:00:00", "S1", "fine", 10, 20);
		ExportRatingsActivity activity = start(ExportRatingsActivity.class);

		export(activity, "ratings.txt");
		String encrypted = read("ratings.txt");
		// Decrypting the file gives back the submission's toString text, the same form that
		// SubmitRatingsActivity encrypts.
		assertEquals(submission().toString(), Encrypt.decode(encrypted));
		assertStarted(MainActivity.class);

		// A second export to the same name only shows a dialog, and the file keeps the bytes of
		// the first export.
		export(activity, "ratings.txt");
		assertEquals("Export File Already Exists", latestDialogTitle());
		assertEquals(encrypted, read("ratings.txt"));
	}

	@Test
	public void nameMustBeGivenAndEndAsTheBuildWrites() {
		ExportRatingsActivity activity = start(ExportRatingsActivity.class);
		export(activity, "  ");
		assertEquals("No File Name Specified", latestDialogTitle());
		// The default build accepts .csv names, so .txt is refused and no file is written.
		export(activity, "ratings.txt");
		assertEquals("Illegal File Extension", latestDialogTitle());
		assertFalse(exported("ratings.txt").exists());

		// After switching to the lab build a new screen is started, and the rule flips: .csv is
		// now refused with a message asking for .txt.
		labBuild("S1");
		activity = start(ExportRatingsActivity.class);
		export(activity, "ratings.csv");
		assertEquals("The file name needs to end in .txt", shadowOf(latestDialog()).getMessage().toString());
		assertFalse(exported("ratings.csv").exists());
	}

	@Test
	public void cancelAndMenuReturnHome() {
		ExportRatingsActivity activity = start(ExportRatingsActivity.class);
		tap(activity, "Cancel");
		assertEquals("Ratings export canceled.", ShadowToast.getTextOfLatestToast());
		assertStarted(MainActivity.class);
		// onOptionsItemSelected is called directly with a fake menu item, so no menu has to be
		// shown.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home)));
		assertStarted(MainActivity.class);
	}
}
