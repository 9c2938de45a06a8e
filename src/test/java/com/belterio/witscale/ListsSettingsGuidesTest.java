/*
 * Checks the list, settings, about and guide screens through Robolectric. Each test seeds users,
 * records or scales through OperateData and AppTestSupport.addUser. It then clicks, long-presses
 * or touches views and reads back the database, the static ids, the shared preferences and the
 * intents the screen started. setUp calls freshApp first, because the app's static fields
 * otherwise carry one test's user, tab or device state into the next.
 */
package com.belterio.witscale;

import static com.belterio.witscale.AppTestSupport.addUser;
import static com.belterio.witscale.AppTestSupport.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.witscale.Activity.AboutActivity;
import com.belterio.witscale.Activity.MainActivity;
import com.belterio.witscale.Activity.SettingActivity;
import com.belterio.witscale.Activity.UserDeviceActivity;
import com.belterio.witscale.Activity.UserListActivity;
import com.belterio.witscale.Activity.UserListTwoActivity;
import com.belterio.witscale.Activity.UserProfileActivity;
import com.belterio.witscale.Activity.UserRecordActivity;
import com.belterio.witscale.Guide.ScrollLayoutActivity;
import com.belterio.witscale.Guide.util.GuideBMIActivity;
import com.belterio.witscale.Guide.util.GuideBodyfatActivity;
import com.belterio.witscale.Guide.util.GuideTroubleshootActivity;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.Sqlite.SQLiteHelper;
import com.belterio.witscale.util.ContextUtil;
import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListsSettingsGuidesTest {

	/**
	 * A direct handle on the same database the screens use, for seeding rows and checking what a
	 * screen changed.
	 */
	private final OperateData data = new OperateData();

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	/**
	 * The id is looked up on the given activity, so for a tab the caller first takes the tab's
	 * current activity, not the MainActivity.
	 */
	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see the screen's
	 * starts one by one, in order.
	 */
	private static String startedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aTapInTheUserListShowsThatUserOnTheScaleTab() {
		// Anna is inserted first, so she is row 0 of the list and her id is the one a tap on that
		// row must select.
		String anna = addUser("Anna", "2", "1990-05-17", "168", "1");
		addUser("Ben", "1", "1985-01-01", "175", "1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Activity users = main.getLocalActivityManager().getCurrentActivity();
		ListView list = list(users, R.id.Userlist);
		assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.UserNameText)).getText());
		// A tap sets the selected user, switches the tab host to the scale tab "iNews", checks its
		// radio button and fills the scale screen with that user.
		list.performItemClick(list.getChildAt(0), 0, 0);

		assertEquals(anna, UserListActivity.UserId);
		assertEquals("iNews", MainActivity.tabhost.getCurrentTabTag());
		assertTrue(MainActivity.btn02.isChecked());
		Activity scale = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("Anna", ((TextView) scale.findViewById(R.id.userNameText)).getText());
		assertEquals(anna, DeviceListActivity.ID);
		// Destroying the MainActivity also stops the scale tab's timer, so it does not keep
		// posting into later tests.
		controller.pause().stop().destroy();
	}

	@Test
	public void aLongPressDeletesTheUserAndTheRecords() {
		// Both users get a record, so the test can check that deleting Anna removes only her row
		// and her records while Ben's stay.
		String anna = addUser("Anna", "2", "1990-05-17", "168", "1");
		String ben = addUser("Ben", "1", "1985-01-01", "175", "1");
		data.InsertData(anna, "2026-01-05 08:00:00", "60", "21.3", "1", "25", "50", "3");
		data.InsertData(ben, "2026-01-05 08:00:00", "70", "22.9", "1", "20", "55", "3");
		UserListActivity users = Robolectric.buildActivity(UserListActivity.class).setup().get();
		ListView list = list(users, R.id.Userlist);
		// the long press is consumed: no tap selects the user as well
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		// The delete only happens on the dialog's ok button; the long press alone just opens the
		// dialog.
		clickInDialog(R.id.ok);

		assertEquals(1, data.count());
		assertEquals("Ben", data.queryAll().get(0).getName());
		assertTrue(data.query(anna, null).isEmpty());
		assertEquals(1, data.query(ben, null).size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void settingsOpensConfigureUsersPairedScalesAndAbout() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = list(settings, android.R.id.list);
		// Item 0 opens the user configuration and item 1 opens the paired scales. Each
		// startedClass call consumes the matching intent.
		shadowOf(list).performItemClick(0);
		assertEquals(UserListTwoActivity.class.getName(), startedClass(settings));
		shadowOf(list).performItemClick(1);
		assertEquals(UserDeviceActivity.class.getName(), startedClass(settings));
		View about = settings.findViewById(R.id.aboutView);
		long t = SystemClock.uptimeMillis();
		// The about view reacts to a touch down rather than a click, so the test dispatches an
		// ACTION_DOWN event instead of calling performClick.
		about.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(AboutActivity.class.getName(), startedClass(settings));
	}

	@Test
	public void configureUsersOpensTheProfileToEditOrToAdd() {
		// Anna's unit is "2" and Ben's is "1". Only Ben is weighed, so row 1 shows his BMI: 70 kg
		// over 1.75 m squared is 22.86, shown as 22.9.
		addUser("Anna", "2", "1990-05-17", "168", "2");
		String ben = addUser("Ben", "1", "1985-01-01", "175", "1");
		data.update(ben, "70");
		UserListTwoActivity users = Robolectric.buildActivity(UserListTwoActivity.class).setup().get();
		ListView list = list(users, R.id.Userlist);
		assertEquals("22.9", ((TextView) list.getChildAt(1).findViewById(R.id.TextBMI)).getText());
		// Tapping Ben's row stores his id in DeviceListActivity.ID before the profile starts. The
		// profile is then built from that started intent and shows his name.
		list.performItemClick(list.getChildAt(1), 1, 1);

		Intent edit = shadowOf(users).getNextStartedActivity();
		assertEquals(ben, DeviceListActivity.ID);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, edit).setup().get();
		assertEquals("Ben", ((EditText) profile.findViewById(R.id.editName)).getText().toString());

		// The chart icon opens the same profile screen empty for a new user. isUpdate staying
		// false marks that this is an add and not an edit.
		users.findViewById(R.id.UserChartView).performClick();
		assertEquals(UserProfileActivity.class.getName(), startedClass(users));
		assertFalse(UserRecordActivity.isUpdate);
	}

	@Test
	public void aPairedScaleIsSwitchedAndDeleted() {
		// The scale is stored with switch "1", so the first tap turns it off.
		data.InsertDevice("AA:BB:CC:DD:EE:FF", "1");
		UserDeviceActivity devices = Robolectric.buildActivity(UserDeviceActivity.class).setup().get();
		ListView list = list(devices, R.id.Userdevicelist);
		View slip = list.getChildAt(0).findViewById(R.id.switch1);
		// Turning the switch off writes "0" to SWITCHDEVICE and removes the address from the
		// "device" preferences. Turning it back on writes "1" and stores the address under itself.
		slip.performClick();
		assertEquals("0", switchState());
		assertNull(devices.getSharedPreferences("device", Context.MODE_PRIVATE).getString("AA:BB:CC:DD:EE:FF", null));
		slip.performClick();
		assertEquals("1", switchState());
		assertEquals("AA:BB:CC:DD:EE:FF",
				devices.getSharedPreferences("device", Context.MODE_PRIVATE).getString("AA:BB:CC:DD:EE:FF", null));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		clickInDialog(R.id.ok);
		// queryDevice answers true when the address is absent, so true here shows the row is gone.
		// The preference entry and the list row go with it.
		assertTrue(data.queryDevice("AA:BB:CC:DD:EE:FF"));
		assertNull(devices.getSharedPreferences("device", Context.MODE_PRIVATE).getString("AA:BB:CC:DD:EE:FF", null));
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Reads the switch column straight from the table with a new helper on the same name and
	 * version. With one stored scale, the first row is that scale.
	 */
	private String switchState() {
		Cursor c = new SQLiteHelper(ContextUtil.getInstance(), OperateData.DB_NAME, null, OperateData.DB_VERSION)
				.getReadableDatabase().rawQuery("select SWITCHDEVICE from DeviceList", null);
		c.moveToFirst();
		return c.getString(0);
	}

	@Test
	public void aboutStartsTheSiteTheAppGuideAndTheThreeGuides() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.About), ((TextView) about.findViewById(R.id.AboutTextView)).getText());
		ListView list = list(about, android.R.id.list);
		// Item 0 opens the site in a browser. Items 1 to 4 open the app guide and then the three
		// text guides, in the order of the guides array.
		shadowOf(list).performItemClick(0);
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse("http://scale-maker.example/"), site.getData());
		Class<?>[] guides = { ScrollLayoutActivity.class, GuideBMIActivity.class, GuideBodyfatActivity.class,
				GuideTroubleshootActivity.class };
		for (int i = 0; i < guides.length; i++) {
			shadowOf(list).performItemClick(i + 1);
			assertEquals(guides[i].getName(), startedClass(about));
		}
	}

	@Test
	public void pagingTheAppGuideReportsThePageShown() {
		ScrollLayoutActivity guide = Robolectric.buildActivity(ScrollLayoutActivity.class).setup().get();
		View pages = guide.findViewById(R.id.ScrollLayout);
		ViewGroup points = (ViewGroup) guide.findViewById(R.id.llayout);
		// A disabled point marks the page being shown, so at start point 0 is disabled.
		assertFalse(points.getChildAt(0).isEnabled());

		long t = SystemClock.uptimeMillis();
		// The swipe runs from 90% to 20% of the width, right to left. It ends one page further,
		// with scrollX equal to one width, so point 1 becomes the disabled one.
		float from = pages.getWidth() * 0.9f, to = pages.getWidth() * 0.2f;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertTrue(points.getChildAt(0).isEnabled());
		assertFalse(points.getChildAt(1).isEnabled());

		// Clicking point 2 jumps straight to the third page, 2 × width. Point 2 is now disabled
		// and point 1 is enabled again.
		points.getChildAt(2).performClick();
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		assertFalse(points.getChildAt(2).isEnabled());
		assertTrue(points.getChildAt(1).isEnabled());
	}

	@Test
	public void eachGuideShowsItsText() {
		Class<?>[] guides = { GuideBMIActivity.class, GuideBodyfatActivity.class, GuideTroubleshootActivity.class };
		int[] texts = { R.string.guide_bmi, R.string.guide_bodyfat, R.string.guide_troubleshoot };
		for (int i = 0; i < guides.length; i++) {
			// The array holds Class<?>, so the cast to Class<Activity> is unchecked. Every class
			// in it extends Activity.
			@SuppressWarnings("unchecked")
			Activity guide = Robolectric.buildActivity((Class<Activity>) guides[i]).setup().get();
			assertEquals(guide.getString(texts[i]), ((TextView) guide.findViewById(R.id.guideText)).getText().toString());
		}
	}
}
