package edu.iu.abitc.sass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import edu.iu.abitc.sass.db.DataSource;
import edu.iu.abitc.sass.model.RatingSubmission;
import edu.iu.abitc.sass.util.Encrypt;
import edu.iu.abitc.sass.util.RSAKeys;

/**
 * Screen that e-mails the current rating submission through the device's mail app: plain CSV in
 * the INDIVIDUAL version, encrypted text in every other version, as ExportRatingsActivity writes
 * them. The address is remembered as the default for the next visit.
 */
public class SubmitRatingsActivity extends Activity {

	private DataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_ratings);
		dataSource = new DataSource(this);

		// Read once and closed again; onResume reopens it for the click handlers.
		dataSource.open();
		String defaultEmailAddress = dataSource.getDefaultEmailAddress();
		dataSource.close();
		if (defaultEmailAddress != null) {
			EditText editText = (EditText) findViewById(R.id.emailEditText);
			editText.setText(defaultEmailAddress);
		}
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

	/**
	 * Layout click handler. A blank address shows a dialog and sends nothing.
	 */
	public void send(View view) {
		EditText editText = (EditText) findViewById(R.id.emailEditText);
		String emailAddress = editText.getEditableText().toString().trim();

		if (emailAddress.equals("")) {
			AlertDialog.Builder alertDialogNoAddress = new AlertDialog.Builder(this);
			alertDialogNoAddress.setTitle("No E-mail Address Specified");
			alertDialogNoAddress.setMessage("No e-mail address was specified. An e-mail address needs to be specified to send the ratings to.");
			alertDialogNoAddress.setNeutralButton("OK", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialogNoAddress.show();
		} else {
			RatingSubmission rs = dataSource.getRatingSubmission();
			try {
				String data;
				if (Configuration.getVersion() == AppVersion.INDIVIDUAL) {
					data = rs.toCsvString();
				} else {
					data = Encrypt.encode(rs.toString(), RSAKeys.loadPublicKey(getAssets().open("public-key")));
				}
				dataSource.addEmailAddress(emailAddress);

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
				intent.putExtra(Intent.EXTRA_SUBJECT, "SASS Ratings");
				intent.putExtra(Intent.EXTRA_TEXT, data);
				startActivity(intent);
			} catch (Exception e) {
				// Loading the key, encrypting, or finding no mail app ends here.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Send Error");
				alertDialog.setMessage("Unable to send data. The following error occurred: " + e.getMessage());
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
	 * Layout click handler. It sends nothing and starts a new MainActivity.
	 */
	public void cancel(View view) {
		Toast.makeText(getApplicationContext(), "Ratings not sent.", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
}
