/*
 * Shows the configure layout and adds no state or behaviour of its own beyond that.
 */
package edu.iu.abitc.sass;

import android.app.Activity;
import android.os.Bundle;

/**
 * The configure screen, opened from MainActivity.
 */
public class ConfigureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure);
	}
}
