package com.belterio.witscale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belterio.witscale.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): plays the phone's part (Bluetooth LE present and on, the real tabs),
 * starts the launcher MainActivity as a phone does and prints the texts its screen shows.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		// Set before setup(), which runs onCreate to onResume, so the tabs are created on this
		// phone state.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Names the activity of the tab shown first.
		System.out.println("WiTscale: " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		print(main.getWindow().getDecorView());
	}

	/**
	 * Depth first; a view that is not VISIBLE is skipped with its whole subtree, and empty texts
	 * are not printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
