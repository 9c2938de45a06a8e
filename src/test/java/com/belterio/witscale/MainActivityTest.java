/*
 * Starts the MainActivity tab host and checks that it opens on the user list and that the radio
 * buttons btn02 and btn03 switch the tab's current activity to the scale screen and to settings.
 */
package com.belterio.witscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belterio.witscale.Activity.MainActivity;
import com.belterio.witscale.Activity.SettingActivity;
import com.belterio.witscale.Activity.UserListActivity;
import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheUserListAndTheRadioButtonsSwitchTabs() {
		// Without freshApp, the static user and device fields left by another test would change
		// what the tabs show.
		AppTestSupport.freshApp();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UserListActivity);

		main.findViewById(R.id.btn02).performClick();
		// "iNews" is the tag of the scale tab, as the current DeviceListActivity confirms.
		assertEquals("iNews", MainActivity.tabhost.getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DeviceListActivity);

		main.findViewById(R.id.btn03).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);
		controller.pause().stop().destroy(); // the scale tab's timer stops with it
	}
}
