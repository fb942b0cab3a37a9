/*
 * Checks that the subject ID screen lists the IDs already used in stored ratings, stores a picked
 * or typed ID through DataSource, and returns to MainActivity. Cancel leaves the stored ID
 * unchanged.
 */
package edu.iu.abitc.sass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import edu.iu.abitc.sass.db.DataSource;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class SubjectIdEntryActivityTest extends AppTestSupport {

	private String storedSubjectId() {
		DataSource dataSource = dataSource();
		String subjectId = dataSource.getSubjectId();
		dataSource.close();
		return subjectId;
	}

	@Test
	public void pickingAUsedSubjectIdSetsIt() {
		labBuild("S1");
		addRating("2013-01-01 10:00:00", "S2", "", 10);
		addRating("2013-01-02 10:00:00", "S1", "", 20);
		SubjectIdEntryActivity activity = start(SubjectIdEntryActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.SubjectIdlistView);

		// Two distinct subject IDs give two list entries. The test expects S2 at position 1, even
		// though its rating was stored first.
		assertEquals(2, list.getCount());
		assertEquals("S2", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);

		assertEquals("S2", storedSubjectId());
		assertStarted(MainActivity.class);
	}

	@Test
	public void setStoresTheTypedIdAndCancelKeepsTheOldOne() {
		labBuild("S1");
		SubjectIdEntryActivity activity = start(SubjectIdEntryActivity.class);
		EditText editText = (EditText) activity.findViewById(R.id.subjectIdEditText);

		editText.setText("S9");
		tap(activity, "Cancel");
		assertEquals("S1", storedSubjectId());
		assertStarted(MainActivity.class);

		// The text S9, typed before Cancel, is still in the field, so Set stores it.
		tap(activity, "Set");
		assertEquals("S9", storedSubjectId());
		assertStarted(MainActivity.class);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
		assertStarted(MainActivity.class);
	}
}
