package edu.iu.abitc.sass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.Rating;

/**
 * Screen with a 0-100 slider for each rating item and a comment. A slider the person never moved
 * is stored as -1, which Rating treats as unanswered.
 */
public class EnterRatingsActivity extends Activity {

	/**
	 * The sliders in the order of the Rating fields: seven mood items, then four anxiety items.
	 */
	private static final int[] SEEK_BAR_IDS = { R.id.moodSeekBar, R.id.motivationSeekBar,
			R.id.movementSeekBar, R.id.thinkingSeekBar, R.id.selfesteemSeekBar, R.id.interestSeekBar,
			R.id.appetiteSeekBar, R.id.anxietySeekBar, R.id.uncertaintySeekBar, R.id.fearSeekBar,
			R.id.angerSeekBar };

	private DataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_ratings);
		dataSource = new DataSource(this);

		// A slider is marked as moved through its tag once the person touches or changes it.
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekBar.setTag(Boolean.TRUE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekBar.setTag(Boolean.TRUE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (int id : SEEK_BAR_IDS) {
			((SeekBar) findViewById(id)).setOnSeekBarChangeListener(listener);
		}
	}

	/**
	 * The slider's value, or -1 if it was never moved.
	 */
	private Integer score(int index) {
		SeekBar seekBar = (SeekBar) findViewById(SEEK_BAR_IDS[index]);
		return seekBar.getTag() == null ? -1 : seekBar.getProgress();
	}

	/**
	 * Layout click handler. A rating with no slider moved is not stored.
	 */
	public void save(View view) {
		Rating rating = new Rating();
		rating.setMood(score(0));
		rating.setMotivation(score(1));
		rating.setMovement(score(2));
		rating.setThinking(score(3));
		rating.setSelfEsteem(score(4));
		rating.setInterest(score(5));
		rating.setAppetite(score(6));
		rating.setAnxiety(score(7));
		rating.setUncertainty(score(8));
		rating.setFear(score(9));
		rating.setAnger(score(10));
		EditText commentsEditText = (EditText) findViewById(R.id.commentsEditText);
		rating.setComments(commentsEditText.getEditableText().toString());

		if (rating.isEmpty()) {
			AlertDialog.Builder alertDialogNoRatings = new AlertDialog.Builder(this);
			alertDialogNoRatings.setTitle("No Ratings Entered");
			alertDialogNoRatings.setMessage("No ratings were entered. Move at least one slider before saving.");
			alertDialogNoRatings.setNeutralButton("OK", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialogNoRatings.show();
		} else {
			rating.setSubjectId(dataSource.getSubjectId());
			dataSource.addRating(rating);
			Toast.makeText(getApplicationContext(), "Ratings saved.", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Layout click handler. It stores nothing and starts a new MainActivity.
	 */
	public void cancel(View view) {
		Toast.makeText(getApplicationContext(), "Ratings not saved.", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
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
}
