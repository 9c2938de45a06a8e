/*
 * Robolectric tests that drive the user profile screen through its views and check what it stores
 * through OperateData. Each test opens the activity, fills the name, birthday and height, taps
 * save and then reads the stored CityBean rows. The birthday is set through a popup of wheels, and
 * the height either by typing or through the separate SelectWeight activity. Static fields on
 * other activities (DeviceListActivity.ID, UserRecordActivity.isUpdate, UserListActivity.UserId,
 * the SelectWeight wheels) carry state between screens, so tests set them before open() and read
 * them after save().
 */
package com.belterio.witscale;

import static com.belterio.witscale.AppTestSupport.addUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.belterio.witscale.Activity.UserListActivity;
import com.belterio.witscale.Activity.UserProfileActivity;
import com.belterio.witscale.Activity.UserRecordActivity;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.weightView.SelectWeight;
import com.belterio.witscale.weightView.WheelView;
import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	/**
	 * Replaced by each open(), so helpers always act on the latest profile screen.
	 */
	private UserProfileActivity profile;

	@Before
	public void setUp() {
		// Runs before every test, so rows and static state from one test do not leak into the
		// next.
		AppTestSupport.freshApp();
	}

	private void open() {
		// setup() runs the activity through its create, start and resume steps, so anything it
		// reads at start, like the edit flags, must be set before this call.
		profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((TextView) profile.findViewById(id)).setText(text);
	}

	/**
	 * Wheel items start at zero, so a date maps to item indexes: 1990-02-31 gives year item 90,
	 * month item 1 and day item 30.
	 */
	private void pickBirthday(int year, int month, int day) {
		profile.findViewById(R.id.EditDate).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wheels = popup.getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(day - 1);
		wheels.findViewById(R.id.btn_ok).performClick();
		// Runs the work the OK click posted to the main looper, so the date field is filled before
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save() {
		profile.findViewById(R.id.SaveView).performClick();
		// Drains the main looper so toasts, the database write and finish() have happened before
		// the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<CityBean> users() {
		return new OperateData().queryAll();
	}

	@Test
	public void addAUserWithABirthdayPickedInThePopup() {
		open();
		type(R.id.editName, "Anna");
		// February has no 31st, and the next assert expects the popup to clamp the day to 28.
		pickBirthday(1990, 2, 31);
		assertEquals("1990-02-28", ((TextView) profile.findViewById(R.id.EditDate)).getText().toString());
		profile.findViewById(R.id.Radio_Female).performClick();
		profile.findViewById(R.id.RadioLB).performClick();
		type(R.id.EditHeigth, "168");
		save();

		CityBean anna = users().get(0);
		assertEquals("Anna", anna.getName());
		assertEquals("1990-02-28", anna.getDate());
		assertEquals("2", anna.getSex());
		assertEquals("2", anna.getUnit());
		assertEquals("168", anna.getHeight());
		// Saving a new profile also makes it the current user.
		assertEquals(anna.getId(), UserListActivity.UserId);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void anEmptyBirthDateOrAHeightOutOfRangeIsRefused() {
		open();
		type(R.id.editName, "Anna");
		type(R.id.EditHeigth, "168");
		// No birthday was picked, so this save is expected to stop at the birth date check.
		save();
		assertEquals(profile.getString(R.string.error_birth), ShadowToast.getTextOfLatestToast());

		pickBirthday(1990, 5, 17);
		type(R.id.EditHeigth, "300");
		save();
		assertEquals(profile.getString(R.string.error_height), ShadowToast.getTextOfLatestToast());
		// Neither refused save may write a row or close the screen.
		assertTrue(users().isEmpty());
		assertFalse(profile.isFinishing());
	}

	/** Ben on a new profile, the height typed and then the unit spinner switched to feet. */
	private void benWithTheHeightSwitchedToFeet(String height) {
		open();
		type(R.id.editName, "Ben");
		pickBirthday(1985, 1, 1);
		type(R.id.EditHeigth, height);
		((Spinner) profile.findViewById(R.id.heightSpinner)).setSelection(1);
		// Idling lets the spinner's selection listener run, and that listener rewrites the typed
		// height in the new unit.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aHeightInFeetIsStoredInCentimetres() {
		benWithTheHeightSwitchedToFeet("5.8");
		save();

		CityBean ben = new OperateData().query(users().get(0).getId()).get(0);
		// 5.8 feet is typed, but the row keeps centimetres, with height unit "1" for the feet
		// choice.
		assertEquals("176", ben.getHeight());
		assertEquals("1", ben.getHeightUnit());
	}

	@Test
	public void aHeightConvertedUnderADecimalCommaIsSaved() {
		// Under a German default locale the converted height is written with a decimal comma, and
		// saving has to parse it back.
		Locale.setDefault(Locale.GERMANY);
		benWithTheHeightSwitchedToFeet("175");
		assertEquals("5,74", ((EditText) profile.findViewById(R.id.EditHeigth)).getText().toString());
		save();
		// The round trip is lossy: 175 cm becomes 5,74 ft and is saved as 174.
		assertEquals("174", users().get(0).getHeight());
	}

	@Test
	public void editingOpensTheProfileFilledInAndSaveUpdatesIt() {
		String id = addUser("Anna", "2", "1990-05-17", "168", "1");
		// Both static fields must be set before open(), since the screen reads them when it is
		// created to load the existing row for editing.
		DeviceListActivity.ID = id;
		UserRecordActivity.isUpdate = true;
		open();
		assertEquals("Anna", ((EditText) profile.findViewById(R.id.editName)).getText().toString());
		assertEquals("1990-05-17", ((TextView) profile.findViewById(R.id.EditDate)).getText().toString());
		assertEquals("168", ((EditText) profile.findViewById(R.id.EditHeigth)).getText().toString());

		type(R.id.editName, "Anna B");
		type(R.id.EditHeigth, "170");
		save();
		CityBean anna = new OperateData().query(id).get(0);
		assertEquals("Anna B", anna.getName());
		assertEquals("170", anna.getHeight());
		// Saving in edit mode updates the row in place instead of adding a second user.
		assertEquals(1, users().size());
	}

	@Test
	public void aCroppedPhotoIsSavedAsPngAndKeptWithItsProfileOnly() {
		open();
		profile.findViewById(R.id.UserphotoView).performClick();
		// The photo tap opens a dialog, and the gallery entry in it starts a content picker for a
		// result.
		AppTestSupport.clickInDialog(R.id.PhotoLibraryView);
		IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		type(R.id.editName, "Anna");
		pickBirthday(1990, 5, 17);
		type(R.id.EditHeigth, "168");
		save();
		String photo = users().get(0).getPhoto();
		assertTrue(photo.length() > 0);
		// The stored photo value is the base name of a PNG kept in the WiTscale folder of external
		// storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "WiTscale/" + photo + ".png").isFile());

		// the next profile, added without a photo, does not borrow Anna's
		open();
		type(R.id.editName, "Ben");
		pickBirthday(1985, 1, 1);
		type(R.id.EditHeigth, "175");
		save();
		assertEquals("", users().get(1).getPhoto());
	}

	/** Opens the height wheels from the profile, as a tap on the height label does. */
	private SelectWeight openWheels() {
		profile.findViewById(R.id.textViewHeight).performClick();
		Intent wheels = shadowOf(profile).getNextStartedActivity();
		// The height label starts SelectWeight with an intent, and building it from that intent
		// lets its wheels be driven directly.
		return Robolectric.buildActivity(SelectWeight.class, wheels).setup().get();
	}

	/** Opens the height wheels and drags the unit wheel down by dy; each touch sets the number wheels for the unit shown. */
	private SelectWeight heightWheels(int dy) {
		SelectWeight select = openWheels();
		View unit = select.findViewById(R.id.mins);
		long t = SystemClock.uptimeMillis();
		// A down, move and up sequence at one point in time acts as a vertical drag of dy pixels
		// on the unit wheel.
		unit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		unit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		unit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
		return select;
	}

	/** OK on the wheels: the profile shows the height handed; returns the height stored when Ben is saved with it. */
	private String okAndSave(SelectWeight select, String shown) {
		select.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ((EditText) profile.findViewById(R.id.EditHeigth)).getText().toString());
		type(R.id.editName, "Ben");
		pickBirthday(1985, 1, 1);
		save();
		return users().get(0).getHeight();
	}

	@Test
	public void aHeightPickedOnTheWheelsIsSaved() {
		open();
		// drag the unit wheel from feet to cm: the number wheels switch to centimetres
		SelectWeight select = heightWheels(190);
		// A 190 px drag moves the unit wheel from item 1 (feet) to item 0 (cm).
		assertEquals(0, SelectWeight.unitWheel.getCurrentItem());
		SelectWeight.firstWheel.setCurrentItem(1);
		SelectWeight.secondWheel.setCurrentItem(7);
		SelectWeight.thirdWheel.setCurrentItem(5);
		// In cm the three number wheels give one digit each, so items 1, 7 and 5 read as 175.
		assertEquals("175", okAndSave(select, "175"));
	}

	@Test
	public void theFeetWheelsOfferInchesUpToEleven() {
		open();
		openWheels();
		// Twelve items cover the inch values 0 through 11.
		assertEquals(12, SelectWeight.thirdWheel.getAdapter().getItemsCount());
	}

	@Test
	public void aHeightPickedInFeetAndInchesIsSavedInCentimetres() {
		open();
		SelectWeight select = heightWheels(0);
		// With no drag the wheel stays on item 1, so the wheels open in feet.
		assertEquals(1, SelectWeight.unitWheel.getCurrentItem());
		SelectWeight.firstWheel.setCurrentItem(5);
		SelectWeight.thirdWheel.setCurrentItem(11);
		// 5 ft 11 in is 71 inches, shown as 5.92 feet, and the test expects it to be stored as 180
		// cm.
		assertEquals("180", okAndSave(select, "5.92"));
	}
}
