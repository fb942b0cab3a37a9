/*
 * Sends ratings through SubmitRatingsActivity and inspects the mail intent handed to the device,
 * in place of any mail app. The default build must put the CSV in the body and remember the
 * address. The lab build is followed end to end: ratings are entered on screen, the encrypted body
 * is saved as a mail file, then read back with ExcelUtil, decrypted, parsed and written to a
 * workbook. A TemporaryFolder holds those files and is removed after each test.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.Rating;
import edu.iu.abitc.sass.model.RatingSubmission;
import edu.iu.abitc.sass.util.Encrypt;
import edu.iu.abitc.sass.util.ExcelUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

public class SubmitRatingsActivityTest extends AppTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static EditText emailField(SubmitRatingsActivity activity) {
		return (EditText) activity.findViewById(R.id.emailEditText);
	}

	/** Sends to the address and returns the mail intent handed to the device. */
	private Intent send(String address) {
		SubmitRatingsActivity activity = start(SubmitRatingsActivity.class);
		emailField(activity).setText(address);
		tap(activity, "Send");
		// Returns null when the tap started nothing, as happens with a blank address.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void defaultBuildMailsCsvAndRemembersTheAddress() {
		addRating("2013-01-01 10:00:00", null, "fine", 10, 20);
		Intent mail = send("first@example.org");

		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "first@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		DataSource dataSource = dataSource();
		assertEquals(dataSource.getRatingSubmission().toCsvString(), mail.getStringExtra(Intent.EXTRA_TEXT));
		dataSource.close();
		// A new screen shows the last address used as its default.
		assertEquals("first@example.org", emailField(start(SubmitRatingsActivity.class)).getText().toString());

		// Sending to the second address and then to the first again leaves the first as the
		// default, so the latest address wins.
		send("second@example.org");
		send("first@example.org");
		assertEquals("first@example.org", emailField(start(SubmitRatingsActivity.class)).getText().toString());
	}

	@Test
	public void labBuildMailGoesThroughTheResearchersPath() throws Exception {
		labBuild("S1");
		// Two ratings are entered through the real screen, so the submission carries what a person
		// would store: mood 30 and mood 70, with every other item -1.
		for (int value : new int[] { 30, 70 }) {
			EnterRatingsActivity enter = start(EnterRatingsActivity.class);
			((SeekBar) enter.findViewById(R.id.moodSeekBar)).setProgress(value);
			((EditText) enter.findViewById(R.id.commentsEditText)).setText("entry " + value);
			tap(enter, "Save");
		}
		String body = send("lab@example.org").getStringExtra(Intent.EXTRA_TEXT);
		File mail = folder.newFile("mail.txt");
		// The body is written after mail-style header lines and a blank line, and this is the form
		// that ExcelUtil.readData is given.
		Files.write(mail.toPath(), ("From: phone\nSent: today\nTo: lab@example.org\nSubject: SASS Ratings\n\n" + body
				+ "\n").getBytes(StandardCharsets.UTF_8));

		// Reading, decrypting and parsing run in that order, and parse gets back the plain
		// toString text that was encrypted.
		RatingSubmission submission = RatingSubmission.parse(Encrypt.decode(ExcelUtil.readData(mail.getPath())));
		assertEquals("MULTIPLE", submission.getAppVersion());
		assertEquals(2, submission.getRatings().size());
		Rating second = submission.getRatings().get(1);
		assertEquals(Integer.valueOf(70), second.getMood());
		// Anger was never moved, so it comes back as -1.
		assertEquals(Integer.valueOf(-1), second.getAnger());
		assertEquals("entry 70", second.getComments());
		assertEquals("S1", second.getSubjectId());

		String workbook = new File(folder.getRoot(), "ratings.xls").getPath();
		ExcelUtil.dumpData(submission, workbook, "SASS", null, false);
		Workbook written = ExcelUtil.readExistingData(workbook);
		// jxl takes the column first, then the row. The application ID is expected at column 1 of
		// row 1, and the second rating's comment at column 17 of row 2.
		assertEquals(submission.getApplicationId(), written.getSheet(0).getCell(1, 1).getContents());
		assertEquals("entry 70", written.getSheet(0).getCell(17, 2).getContents());
	}

	@Test
	public void blankAddressSendsNothing() {
		addRating("2013-01-01 10:00:00", null, "", 10);
		// A single space is trimmed to blank, so no mail intent is started.
		assertNull(send(" "));
		assertEquals("No E-mail Address Specified", latestDialogTitle());
		DataSource dataSource = dataSource();
		// A blank address is not remembered, so there is still no default.
		assertNull(dataSource.getDefaultEmailAddress());
		dataSource.close();
	}

	@Test
	public void cancelReturnsHome() {
		tap(start(SubmitRatingsActivity.class), "Cancel");
		assertEquals("Ratings not sent.", ShadowToast.getTextOfLatestToast());
		assertStarted(MainActivity.class);
	}
}
