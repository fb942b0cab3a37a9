/*
 * Lets the user save the stored rating submission to a file in the app's external files directory.
 * In the INDIVIDUAL version the file is plain CSV; in any other version it is encrypted text.
 * onCreate shows that directory, and onResume/onPause open and close the DataSource so both export
 * paths read from an open source while the screen is in the foreground. exportRatings(View) checks
 * the typed file name and passes it to one of the two writers. Each writer checks the file
 * extension, builds the data, writes it with a PrintWriter, and returns to MainActivity on
 * success; failures are shown in alert dialogs.
 */
package edu.iu.abitc.sass;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.RatingSubmission;
import edu.iu.abitc.sass.util.Encrypt;
import edu.iu.abitc.sass.util.RSAKeys;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.PublicKey;

public class ExportRatingsActivity extends Activity {

	/**
	 * Created in onCreate, then opened in onResume and closed in onPause; both writers call
	 * getRatingSubmission on it, so they depend on the activity being resumed.
	 */
	private DataSource dataSource;
	/**
	 * Refers to this activity, so the anonymous overwrite-confirmation listener can build its
	 * Intent without naming the outer class.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_ratings);
		context = this;
		dataSource = new DataSource(this);
		setupActionBar();
		
		// Both writers create their files in this same directory, so the text view tells the user
		// where the export will land.
		String exportDir = this.getExternalFilesDir(null).getAbsolutePath();
		TextView exportDirTextView = (TextView) findViewById(R.id.exportDirTextView);
		exportDirTextView.setText(exportDir);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// The action bar exists only from Honeycomb on. The runtime check keeps older devices from
		// calling getActionBar, and the @TargetApi annotation covers the guarded call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.export_ratings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
				
		// menu_home returns to MainActivity and reports the item as handled; any other item is
		// passed to the superclass, and its result is returned.
		switch (item.getItemId()) {
		case R.id.menu_home:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

    @Override
    protected void onResume() {
      super.onResume();
      // Paired with the close in onPause, so the database is held open only between these two
      // callbacks, which is when the export buttons can be pressed.
      dataSource.open();
    }

    @Override
    protected void onPause() {
      super.onPause();
      dataSource.close();
    }
	
    /**
     * Reads the name from fileNameEditText and trims it; an empty result shows a dialog and writes
     * nothing. Otherwise the configured version picks the writer, and each writer enforces its own
     * extension. For example, "  ratings.csv " becomes "ratings.csv" and goes to the CSV writer in
     * the INDIVIDUAL version.
     */
    public void exportRatings (View view) {

		EditText editText = (EditText) findViewById(R.id.fileNameEditText);
		
		String fileName = editText.getEditableText().toString();
		// Trimming first means a name made only of spaces becomes "" and is caught by the empty
		// check below.
		if (fileName != null) fileName = fileName.trim();
		
		if (fileName == null || fileName.equals("")) {
			
            AlertDialog.Builder alertDialogNoFileName = new AlertDialog.Builder(this);
            alertDialogNoFileName.setTitle("No File Name Specified");
            alertDialogNoFileName.setMessage("No file name was specified. A file name needs to be specified for use as the location to store the exported ratings.");
            alertDialogNoFileName.setNeutralButton("OK", new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogNoFileName.show();
            
		} else {
			// export ratings to a file
			if (Configuration.getVersion() == AppVersion.INDIVIDUAL) {
				exportRatingsAsCSV(fileName);			
			} else {
				exportEncryptedRatings(fileName);
			}
		}
    }
    
    /**
     * Serializes the submission with toString, encrypts it with the RSA public key read from the
     * "public-key" asset, and writes it to a new file. This path never overwrites: if the file
     * exists, the user is told and nothing is written. A missing asset, an encryption failure or
     * an I/O error all end in the catch and are shown with their message.
     */
    private void exportEncryptedRatings(String fileName) {
    	
		// endsWith is case-sensitive, so "data.TXT" is rejected here.
		if (!fileName.endsWith(".txt")) {
			
            AlertDialog.Builder alertDialogIllegalFileExtension = new AlertDialog.Builder(this);
            alertDialogIllegalFileExtension.setTitle("Illegal File Extension");
            alertDialogIllegalFileExtension.setMessage("The file name needs to end in .txt");
            alertDialogIllegalFileExtension.setNeutralButton("OK", new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogIllegalFileExtension.show();

		} else {			
			
	        RatingSubmission rs = dataSource.getRatingSubmission();
	    	try {
				String data = rs.toString();
	    		
	    		// The key is loaded from the asset again on every export; nothing is cached
	    		// between calls.
	    		PublicKey publicKey = RSAKeys.loadPublicKey(getAssets().open("public-key"));
	    		data = Encrypt.encode(data, publicKey);
	    		
				// write the data
				File file = new File(this.getExternalFilesDir(null), fileName);
				Log.i(this.getClass().getName(), "File: " + file.getAbsolutePath());
				// The existence test must come before the FileWriter is opened, because opening it
				// creates the file or truncates an existing one.
				if (file.exists()) {

					// the file already exists
		    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		    		alertDialog.setTitle("Export File Already Exists");
		    		alertDialog.setMessage("The data cannot be exported, because the export file already exists.");
		    		alertDialog.setNeutralButton("OK", new OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				// do nothing
		    			}		
		    		});
		    		alertDialog.show();

				} else {
					// Constructing the FileWriter has already created the file, so the canWrite
					// test below checks the file that was just created.
					PrintWriter pw = new PrintWriter(new FileWriter(file));				
					if (file.canWrite() == false) {
						// no write privileges
						
			    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			    		alertDialog.setTitle("Cannot Write to File");
			    		alertDialog.setMessage("The specified file cannot be written to.");
			    		alertDialog.setNeutralButton("OK", new OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				// do nothing
			    			}		
			    		});
			    		alertDialog.show();
						
					} 
					
					pw.print(data);	
					
					// PrintWriter does not throw on write errors. They are visible only through
					// checkError(), which sends them to the catch below.
					pw.close();
					if (pw.checkError()) {
						throw new IOException("The file could not be written.");
					}
										
					// On success the toast names only the file, not the directory, and the user is
					// sent back to MainActivity.
					Toast.makeText(getApplicationContext(), "Data exported to file " + fileName + ".", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    		alertDialog.setTitle("Export Error");
	    		alertDialog.setMessage("Unable to export data. The following error occurred: " + e.getMessage());
	    		alertDialog.setNeutralButton("OK", new OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// do nothing
	    			}		
	    		});
	    		alertDialog.show();
			}
		}    	
    }
    
    /**
     * The CSV writer requires a ".csv" name and builds the CSV text once, before any branching. It
     * then checks that the directory is writable, then whether the file exists. A new file is
     * written at once. An existing file brings up a Yes/No dialog, and only Yes overwrites it.
     */
    private void exportRatingsAsCSV (String fileName) {

		if (!fileName.endsWith(".csv")) {
			
            AlertDialog.Builder alertDialogIllegalFileExtension = new AlertDialog.Builder(this);
            alertDialogIllegalFileExtension.setTitle("Illegal File Extension");
            alertDialogIllegalFileExtension.setMessage("The file name needs to end in .csv");
            alertDialogIllegalFileExtension.setNeutralButton("OK", new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogIllegalFileExtension.show();

		} else {			
			RatingSubmission ratingSubmission = dataSource.getRatingSubmission();
			// Final so the anonymous Yes listener can capture it; the confirmed overwrite
			// therefore writes the same snapshot that was read here.
			final String data = ratingSubmission.toCsvString();
			
	    	try {
	    		
	    		File dir = new File(this.getExternalFilesDir(null).getAbsolutePath());
				final File file = new File(this.getExternalFilesDir(null), fileName);
				
				Log.i(this.getClass().getName(), "File: " + file.getAbsolutePath());

				// This check comes before the existence test, so an unwritable directory is
				// reported even when the file already exists.
				if (dir.canWrite() == false) {
					// no write privileges
		    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		    		alertDialog.setTitle("Cannot Write to File");
		    		alertDialog.setMessage("The specified file cannot be written to.");
		    		alertDialog.setNeutralButton("OK", new OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				// do nothing
		    			}		
		    		});
		    		alertDialog.show();
				}
				else if ( file.exists() == true ) {
					// the file already exists
		    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		    		alertDialog.setTitle("File Already Exists");
		    		alertDialog.setMessage("The file specified already exists. Overwrite file \"" + file.getName() + "\"?");
		    		alertDialog.setNegativeButton("No", new OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				Toast.makeText(getApplicationContext(), "File not exported", Toast.LENGTH_SHORT).show();
							dialog.cancel();
		    			}		
		    		});
		    		alertDialog.setPositiveButton("Yes", new OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    	    		// This runs after exportRatingsAsCSV has returned, so the outer catch
		    	    		// no longer applies and errors must be caught here. The FileWriter
		    	    		// truncates the existing file before writing.
		    	    		try {
		    					PrintWriter pw = new PrintWriter(new FileWriter(file));
		    					
			    				pw.print(data);
			    				
			    				pw.close();
			    				if (pw.checkError()) {
			    					throw new IOException("The file could not be written.");
			    				}
			    				
			    				// getCanonicalPath can throw IOException; it is caught below like
			    				// any write failure.
			    				Toast.makeText(getApplicationContext(), "Data exported to file " + file.getCanonicalPath() + ".", Toast.LENGTH_SHORT).show();
			    				Intent intent = new Intent(context, MainActivity.class);
			    				startActivity(intent);
		    				} catch (Exception e) {
		    					// unable to write file
		    			    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExportRatingsActivity.this);
		    			    	alertDialog.setTitle("Export Error");
		    			    	alertDialog.setMessage("Unable to export data. The following error occurred: " + e.getMessage());
		    			    	alertDialog.setNeutralButton("OK", new OnClickListener() {
		    			    		@Override
		    			    		public void onClick(DialogInterface dialog, int which) {
		    			    			// do nothing
		    			    		}		
		    			    	});
		    			    	alertDialog.show();	
		    				}
		    			}		
		    		});
		    		alertDialog.show();
					
				} else {
					
		    		// This branch is reached only when the directory is writable and the file does
		    		// not exist yet, so the write happens at once.
		    		PrintWriter pw = new PrintWriter(new FileWriter(file));					
					
	    			pw.print(data);
	    			
	    			pw.close();
	    			if (pw.checkError()) {
	    				throw new IOException("The file could not be written.");
	    			}
	    			
					Toast.makeText(getApplicationContext(), "Data exported to file " + file.getCanonicalPath() + ".", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					
				}
			} catch (Exception e) {
		    	// Reports errors from the immediate write and from the directory and file checks.
		    	// Errors from the deferred overwrite are handled inside the Yes listener instead.
		    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		    	alertDialog.setTitle("Export Error");
		    	alertDialog.setMessage("Unable to export data. The following error occurred: " + e.getMessage());
		    	alertDialog.setNeutralButton("OK", new OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			// do nothing
		    		}		
		    	});
		    	alertDialog.show();	
			}

		}
    }


   	/**
   	 * Does no file work: it shows a toast and starts MainActivity.
   	 */
   	public void cancel (View v) {
   		Toast.makeText(getApplicationContext(), "Ratings export canceled.", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
   	}



    
}
