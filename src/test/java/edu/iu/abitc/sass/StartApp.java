package edu.iu.abitc.sass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device's launcher does, with Robolectric as its host, and prints what the
 * screen shows. Not a test (surefire's default includes leave it out):
 * mvn -q test -Dtest=StartApp [-Dsass.version=MULTIPLE]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Configuration.version = AppVersion.valueOf(System.getProperty("sass.version", "INDIVIDUAL"));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		View root = Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView();
		System.out.println("Started " + activity.getSimpleName() + " (" + Configuration.getVersion() + " build):");
		print(root);
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String kind = view instanceof android.widget.Button ? "[button] " : "";
			System.out.println("  " + kind + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
