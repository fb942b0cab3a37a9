/*
 * Home screen of the app. onCreate opens the DataSource briefly to read the last rating time and
 * the subject ID, reformats the time, and adapts the layout to the configured version: a Test
 * button, a "Lab Version" label, or a hidden set-subject-ID button. The button handlers start the
 * enter, view, configure, submit and export activities. In the MULTIPLE version each handler first
 * requires a non-blank subject ID from the DataSource. onResume and onPause reopen and close that
 * source so the handlers read from an open connection.
 */
package edu.iu.abitc.sass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.iu.abitc.sass.db.DataSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity {
	
    /**
     * Handled exactly like menu_enter_ratings in onOptionsItemSelected; the menu inflated in
     * onCreateOptionsMenu here adds no item with this id.
     */
    private static final int NEW_MENU_ID = Menu.FIRST + 1;
	DataSource dataSource;
	/**
	 * Set from the DataSource in onCreate, then replaced with a friendlier format when it parses.
	 */
	String lastRatingTime;
	int numberOfRatings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		dataSource = new DataSource(this);
		// Opened explicitly because onResume has not run yet during onCreate; it is closed again
		// once the reads are done.
		dataSource.open();
		
		numberOfRatings = dataSource.getNumberOfRatings();
		lastRatingTime = dataSource.getLastRatingTime();
		
		// The layout the stored time is expected to use; text in any other shape fails to parse.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		
		// A null or blank value is left unchanged. A parseable one is rewritten, so a stored time
		// of 14:07:00 becomes "2:07 PM" followed by the date in MM/dd/yyyy.
		if (lastRatingTime != null) {
			lastRatingTime = lastRatingTime.trim();
			if (! lastRatingTime.equals("") ) {
				try {
					// If parsing throws ParseException, the catch below leaves the trimmed
					// original string in place.
					Date date = dateFormat.parse(lastRatingTime);
					SimpleDateFormat newTimeFormat = new SimpleDateFormat("h:mm a, MM/dd/yyyy", Locale.US);
					lastRatingTime = newTimeFormat.format(date);
				} catch (ParseException e) {
					// error parsing time
				}
			}
		}
		
		Log.i(this.getClass().getName(), "last time: " + lastRatingTime);
		
		TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		
		// INDIVIDUAL shows a fixed description and MULTIPLE shows the subject ID, read while the
		// source is still open. Any other version leaves the layout's own text.
		if (Configuration.getVersion() == AppVersion.INDIVIDUAL){

			descriptionTextView.setText("The SASS app allows you to enter your mood and anxiety ratings over time, and to view, send and export the ratings you have entered.");
			
		} else if (Configuration.getVersion() == AppVersion.MULTIPLE) {
			
			String description = "Current Subject ID: " + dataSource.getSubjectId();
			descriptionTextView.setText(description);
		}

		// Closed here so the later onResume can open it again and keep the open/close calls
		// paired.
		dataSource.close();
	    
		// Test builds append a button to the end of the layout that opens ViewRatingsActivity
		// directly, without the subject-ID check that viewRatings applies.
		if(Configuration.isTestVersion()) {
			LinearLayout l_layout = (LinearLayout) findViewById(R.id.mainLinearLayout);
					
			Button testButton = new Button (this);
			testButton.setText("Test");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0,44,0,0);
			testButton.setLayoutParams(params1);
			testButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ViewRatingsActivity.class);
					   startActivity(intent);
				}
			});
			l_layout.addView(testButton);
			
		}
		
		
		if (Configuration.getVersion() == AppVersion.MULTIPLE) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
			TextView versionTextView = new TextView(this);
			versionTextView.setText("Lab Version");
			// A fixed view id for the label.
			versionTextView.setId(102);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 10, 0, 0);
			versionTextView.setLayoutParams(params);
			
			// Index 1 makes the label the second child of the layout rather than the last.
			linearLayout.addView(versionTextView, 1);			
		}
		
		if (Configuration.getVersion() != AppVersion.MULTIPLE) {
			Button setSubjectIdButton = (Button) findViewById(R.id.setSubjectIdButton);
			// INVISIBLE hides the button but still reserves its space in the layout, unlike GONE.
			setSubjectIdButton.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every case this switch handles; only the default case takes the
		// superclass result.
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_enter_ratings:
			Intent intent = new Intent(this, EnterRatingsActivity.class);
			startActivity(intent);
			break;
		case NEW_MENU_ID:
			Intent intent2 = new Intent(this, EnterRatingsActivity.class);
			startActivity(intent2);
			break;
		case R.id.menu_view_ratings:
			Intent intent3 = new Intent(this, ViewRatingsActivity.class);
			startActivity(intent3);
			break;
		case R.id.menu_about:


				AlertDialog.Builder alertDialogAbout = new AlertDialog.Builder(this);
				alertDialogAbout.setTitle("About");
				// These defaults appear in the About text if the package lookup throws
				// NameNotFoundException.
				int versionCode = 0;
				String versionName = "unknown";
				try {
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					versionCode = pInfo.versionCode;
					versionName = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// do nothing
				}
				// The configured version enum is joined into the message through string
				// conversion, followed by the package version name and code.
				alertDialogAbout.setMessage("Simplified Affective State Scale (SASS) Android app " + Configuration.getVersion() + " version " + versionName + " (" + versionCode + ").");
				alertDialogAbout.setNeutralButton("OK", new OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialogAbout.show();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;

	}

	/**
	 * In the MULTIPLE version, a null subject ID or one that trims to "" shows a dialog and does
	 * not start the activity; " " therefore counts as missing. Other versions go straight to
	 * EnterRatingsActivity. The read depends on the source opened in onResume.
	 */
	public void enterRatings(View view) {
		if (Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	String subjectId = dataSource.getSubjectId();
	    	
			if (subjectId == null || subjectId.trim().equals("")) {
	    		
                AlertDialog.Builder alertDialogNoSubbjectId = new AlertDialog.Builder(this);
                alertDialogNoSubbjectId.setTitle("No Subject ID");
	            alertDialogNoSubbjectId.setMessage("No Subject ID has been set. The Subject ID needs to be set before ratings can be entered.");
	            alertDialogNoSubbjectId.setNeutralButton("OK", new OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            alertDialogNoSubbjectId.show();
	    		
	    	} else {
	    		
				// a subject ID has been set, go to the next activity
				Intent intent = new Intent(this, EnterRatingsActivity.class);
				startActivity(intent);
	    	}
			
		} else {

			Intent intent = new Intent(this, EnterRatingsActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Same subject-ID gate as enterRatings, leading to ViewRatingsActivity.
	 */
	public void viewRatings(View view) {
		if (Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	String subjectId = dataSource.getSubjectId();
	    	
			if (subjectId == null || subjectId.trim().equals("")) {
				
                AlertDialog.Builder alertDialogNoSubbjectId = new AlertDialog.Builder(this);
                alertDialogNoSubbjectId.setTitle("No Subject ID");
	            alertDialogNoSubbjectId.setMessage("No Subject ID has been set. The Subject ID needs to be set before ratings can be viewed.");
	            alertDialogNoSubbjectId.setNeutralButton("OK", new OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            alertDialogNoSubbjectId.show();
	    		
	    	} else {
	    		
				// a subject ID has been set, go to the next activity
				Intent intent = new Intent(this, ViewRatingsActivity.class);
				startActivity(intent);
	    	}
			
		} else {

			Intent intent = new Intent(this, ViewRatingsActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Same subject-ID gate, leading to ConfigureActivity.
	 */
	public void configure(View view) {
		if (Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	String subjectId = dataSource.getSubjectId();
	    	
			if (subjectId == null || subjectId.trim().equals("")) {
				
                AlertDialog.Builder alertDialogNoSubbjectId = new AlertDialog.Builder(this);
                alertDialogNoSubbjectId.setTitle("No Subject ID");
	            alertDialogNoSubbjectId.setMessage("No Subject ID has been set. The Subject ID needs to be set before ratings can be configured.");
	            alertDialogNoSubbjectId.setNeutralButton("OK", new OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            alertDialogNoSubbjectId.show();
	    		
	    	} else {
	    		
				// a subject ID has been set, go to the next activity
				Intent intent = new Intent(this, ConfigureActivity.class);
				startActivity(intent);
	    	}
			
		} else {

			Intent intent = new Intent(this, ConfigureActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same subject-ID gate, leading to SubmitRatingsActivity.
	 */
	public void submitRatings(View view) {

		if (Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	String subjectId = dataSource.getSubjectId();
	    	
			if (subjectId == null || subjectId.trim().equals("")) {
				
				
                AlertDialog.Builder alertDialogNoSubbjectId = new AlertDialog.Builder(this);
                alertDialogNoSubbjectId.setTitle("No Subject ID");
	            alertDialogNoSubbjectId.setMessage("No Subject ID has been set. The Subject ID needs to be set before ratings can be sent.");
	            alertDialogNoSubbjectId.setNeutralButton("OK", new OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            alertDialogNoSubbjectId.show();
	    		
	    		
	    	} else {
	    		
				// a subject ID has been set, go to the next activity
				Intent intent = new Intent(this, SubmitRatingsActivity.class);
				startActivity(intent);
	    	}
			
		} else {

			Intent intent = new Intent(this, SubmitRatingsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same subject-ID gate, leading to ExportRatingsActivity, which then picks its file format
	 * from the configured version.
	 */
	public void exportRatings(View view) {
		if (Configuration.getVersion() == AppVersion.MULTIPLE) {
	    	String subjectId = dataSource.getSubjectId();
	    	
			if (subjectId == null || subjectId.trim().equals("")) {
	    		
                AlertDialog.Builder alertDialogNoSubbjectId = new AlertDialog.Builder(this);
                alertDialogNoSubbjectId.setTitle("No Subject ID");
	            alertDialogNoSubbjectId.setMessage("No Subject ID has been set. The Subject ID needs to be set before ratings can be exported.");
	            alertDialogNoSubbjectId.setNeutralButton("OK", new OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            alertDialogNoSubbjectId.show();
	    		
	    	} else {
	    		
				// a subject ID has been set, go to the next activity
				Intent intent = new Intent(this, ExportRatingsActivity.class);
				startActivity(intent);
	    	}
			
		} else {

			Intent intent = new Intent(this, ExportRatingsActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * No version check is made here; outside MULTIPLE the button that calls it is made invisible
	 * in onCreate.
	 */
	public void setSubjectId(View view) {
		Intent intent = new Intent(this, SubjectIdEntryActivity.class);
		startActivity(intent);
	}

    @Override
    protected void onResume() {
      super.onResume();
      // Reopened each time the screen resumes, so the subject-ID checks in the handlers read from
      // an open source; onPause closes it again.
      dataSource.open();
    }

    @Override
    protected void onPause() {
      super.onPause();
      dataSource.close();
    }

	
}
