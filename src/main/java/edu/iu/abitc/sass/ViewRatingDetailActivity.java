/*
 * Shows one stored rating, chosen by the "ratingId" extra, and lets the user step to the ratings
 * before and after it. onCreate opens the DataSource, loads the rating and its neighbour ids,
 * fills the text views and closes the source again. onResume reopens it and onPause closes it, so
 * the previous and next handlers can query it while the screen is visible. When a neighbour id
 * equals the current id, there is no rating in that direction.
 */
package edu.iu.abitc.sass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.Rating;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View rating detail for a single rating, with buttons to move to the previous and next rating.
 */

public class ViewRatingDetailActivity extends Activity {

	/**
	 * Opened and closed several times over the lifecycle, so its queries only work between an
	 * open() call and the next close().
	 */
	private DataSource dataSource;
	/**
	 * Stays 0 when the launching intent carries no extras.
	 */
	private long ratingId;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_rating_detail);
		
		context = this;
		dataSource = new DataSource(this);
		
		// get the ratingId from the selection in the previous activity
		Bundle extras = getIntent().getExtras();
		ratingId = 0;
		if(extras != null) {
			ratingId = extras.getLong("ratingId");
		}
		
		dataSource.open();
		Rating rating = dataSource.getRating(ratingId);

		// Check for previous and next and hide buttons if needed
		Long previousRatingId = dataSource.getPreviousRatingId(ratingId);
		// The Long is unboxed for this numeric compare. The same id coming back means there is no
		// earlier rating, which previous() also reports with "At first rating".
		if (ratingId == previousRatingId) {
			Button previousButton = (Button)findViewById(R.id.previousButton);
			previousButton.setVisibility(View.INVISIBLE);
		}
		Long nextRatingId = dataSource.getNextRatingId(ratingId);
		if (ratingId == nextRatingId) {
			Button nextButton = (Button)findViewById(R.id.nextButton);
			nextButton.setVisibility(View.INVISIBLE);
		}
		
		TextView timeTextView = (TextView) findViewById(R.id.timeTextView);
		String timeStamp = rating.getCreationTime();
		try {
			// Turns the stored "yyyy-MM-dd HH:mm:ss" text into a weekday, a month/day/year and a
			// 12-hour time, so 14:07:00 shows as 2:07 PM.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp);
			DateFormat df = new SimpleDateFormat("EEEE, M/d/yyyy h:mm a");
			timeStamp = df.format(date);
		} catch(ParseException ex) {
			// leave time stamp in original format if error in formatting
		}
		// If parsing failed, the raw stored text is shown unchanged.
		timeTextView.setText(timeStamp);
		
		// Display each rating value
		TextView moodTextView = (TextView) findViewById(R.id.moodTextView);
		moodTextView.setText(displayRating(rating.getMood()));

		TextView motivationTextView = (TextView) findViewById(R.id.motivationTextView);
		motivationTextView.setText(displayRating(rating.getMotivation()));

		TextView movementTextView = (TextView) findViewById(R.id.movementTextView);
		movementTextView.setText(displayRating(rating.getMovement()));

		TextView thinkingTextView = (TextView) findViewById(R.id.thinkingTextView);
		thinkingTextView.setText(displayRating(rating.getThinking()));

		TextView selfesteemTextView = (TextView) findViewById(R.id.selfesteemTextView);
		selfesteemTextView.setText(displayRating(rating.getSelfEsteem()));

		TextView interestTextView = (TextView) findViewById(R.id.interestTextView);
		interestTextView.setText(displayRating(rating.getInterest()));

		TextView appetiteTextView = (TextView) findViewById(R.id.appetiteTextView);
		appetiteTextView.setText(displayRating(rating.getAppetite()));

		TextView anxietyTextView = (TextView) findViewById(R.id.anxietyTextView);
		anxietyTextView.setText(displayRating(rating.getAnxiety()));

		TextView uncertaintyTextView = (TextView) findViewById(R.id.uncertaintyTextView);
		uncertaintyTextView.setText(displayRating(rating.getUncertainty()));

		TextView fearTextView = (TextView) findViewById(R.id.fearTextView);
		fearTextView.setText(displayRating(rating.getFear()));

		TextView angerTextView = (TextView) findViewById(R.id.angerTextView);
		angerTextView.setText(displayRating(rating.getAnger()));

		TextView commentsTextView = (TextView) findViewById(R.id.commentsTextView);
		String comments = rating.getComments();
		// A rating saved without comments displays as an empty field.
		if (comments == null) {
			comments = "";
		}
		commentsTextView.setText(comments);

		// Closed here because onResume runs after onCreate and opens the source again.
		dataSource.close();
	}

	// get a string representation of a Integer rating value, or "-" if it is negative (not set)
	private String displayRating(Integer rating) {
		// A rating of 42 gives "42", while -1 or any other negative value gives "-".
		String label = "" + rating;
		if (rating < 0) {
			label = "-";
		}
		return label;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_rating_detail, menu);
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
			case R.id.menu_view_ratings:
				Intent j = new Intent(this,ViewRatingsActivity.class);
				startActivity(j);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/*
	 * Display previous rating
	 */
	public void previous(View view) {
		// Looked up again on each press rather than reusing the value from onCreate, so this
		// depends on onResume having opened the source.
		Long previousRatingId = dataSource.getPreviousRatingId(ratingId);
		if (previousRatingId.equals(ratingId)) {
			Toast.makeText(getBaseContext(), "At first rating", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, ViewRatingDetailActivity.class);
			// CLEAR_TOP finishes this activity instance and starts a fresh one with the new id, so
			// stepping through many ratings replaces the screen instead of stacking copies.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ratingId", previousRatingId);
			context.startActivity(intent);
			// Left-to-right slide for moving back; next() uses the opposite direction.
			overridePendingTransition(R.anim.animation_left_to_right_enter, R.anim.animation_left_to_right_leave);
		}
	}

	/*
	 * Display next rating
	 */
	public void next(View view) {
		Long nextRatingId = dataSource.getNextRatingId(ratingId);
		if (nextRatingId.equals(ratingId)) {
			Toast.makeText(getBaseContext(), "At last rating", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, ViewRatingDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ratingId", nextRatingId);
			context.startActivity(intent);
			overridePendingTransition(R.anim.animation_right_to_left_enter, R.anim.animation_right_to_left_leave);
		}
	}

	/*
	 * Return to graph displays with no animation
	 */
	public void graph(View view) {
		Intent intent = new Intent(context, ViewRatingsActivity.class);
		// If the chart screen is already in the back stack, CLEAR_TOP finishes the activities
		// above it, including this one, instead of adding a second chart.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the close in onPause and in onCreate.
		dataSource.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dataSource.close();
	}

}
