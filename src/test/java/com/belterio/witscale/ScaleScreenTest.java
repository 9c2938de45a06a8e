/*
 * Drives the scale screen DeviceListActivity through Robolectric's Bluetooth shadows. advert
 * builds advertisements in the scale's encoded layout, and scaleSends feeds them to the LE scan
 * callback the screen registered. The tests then wait out the screen's refresh timer and read its
 * views, DeviceListActivity's static fields and the database. open must run before any scaleSends,
 * because it captures the callback. tearDown destroys the screen so its timer stops before the
 * next test.
 */
package com.belterio.witscale;

import static com.belterio.witscale.AppTestSupport.addUser;
import static com.belterio.witscale.AppTestSupport.clickInDialog;
import static com.belterio.witscale.AppTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.witscale.Activity.ShareActivity;
import com.belterio.witscale.Activity.UserListActivity;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.Sqlite.Statistics;
import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScaleScreenTest {
	private static final String SCALE = "00:11:22:33:44:55";
	/**
	 * Bits of the status byte. FINISHED makes decodeData return true, LB gives unit 1 and ST gives
	 * unit 2; with neither unit bit the unit is 0, shown as KG.
	 */
	private static final int FINISHED = 0x01, LB = 0x02, ST = 0x04;

	private ActivityController<DeviceListActivity> controller;
	private DeviceListActivity screen;
	private BluetoothAdapter adapter;
	private BluetoothAdapter.LeScanCallback callback;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	@After
	public void tearDown() {
		// Destroying the screen stops its timer, and the null check covers tests that never opened
		// one.
		if (controller != null) controller.pause().stop().destroy();
	}

	private void open() {
		// Reopening first destroys any screen already open, so two screens and two timers never
		// run at once.
		tearDown();
		controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		screen = controller.get();
		// two rounds of the scan timer start a new measurement; the scan is on again after 2 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The first callback registered with the adapter is taken. If the scan is not running, the
		// iterator throws and the test fails here.
		callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** An advertisement as the scale sends it: bytes 15-21 XOR the sum of bytes 9-14. */
	static byte[] advert(int status, int weightHigh, int weightLow, boolean fatScale, int fatHigh, int fatLow) {
		// The decoder ignores a 21-byte advertisement, as the last test shows, so advertisements
		// here are 22 bytes long.
		byte[] data = new byte[22];
		data[7] = (byte) (fatScale ? 0x0e : 0x0d);
		// The key is the byte-wrapped sum of bytes 9 to 14, so any filler values there work as
		// long as the decoder gets the same sum.
		byte key = 0;
		for (int i = 9; i < 15; i++) {
			data[i] = (byte) (0x21 * i);
			key += data[i];
		}
		// Status and the weight and fat digit pairs sit at bytes 17 to 21. With 0x12 and 0x34,
		// decodeData reads 123.4.
		int[] plain = { 0x30, 0x31, status, weightHigh, weightLow, fatHigh, fatLow };
		for (int i = 0; i < plain.length; i++) {
			data[15 + i] = (byte) (plain[i] ^ key);
		}
		return data;
	}

	private void scaleSends(String name, byte[] advertisement) throws InterruptedException {
		BluetoothDevice device = adapter.getRemoteDevice(SCALE);
		shadowOf(device).setName(name);
		// The signal strength -50 is passed along with the device and the bytes. The device's name
		// is set just before, because a scale with another name is ignored.
		callback.onLeScan(device, -50, advertisement);
		Thread.sleep(450); // the screen's timer refreshes the reading every 200 ms
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void weighApprovedScale() throws InterruptedException {
		// The weight bytes 0x07 and 0x05 read as 70.5 kg, and fat bytes are included.
		weighApprovedScale(0, 0x07, 0x05);
	}

	/** The scale's first reading asks to approve it; the reading is sent again and then finished. */
	private void weighApprovedScale(int unit, int weightHigh, int weightLow) throws InterruptedException {
		scaleSends("WiTscale", advert(unit, weightHigh, weightLow, true, 0x04, 0x56));
		assertEquals("Approve new Device", ((TextView) latestDialog().findViewById(R.id.dialog_message)).getText());
		// Only after ok does the scale become the approved device whose next readings are shown.
		clickInDialog(R.id.ok);
		scaleSends("WiTscale", advert(unit, weightHigh, weightLow, true, 0x04, 0x56));
		scaleSends("WiTscale", advert(FINISHED | unit, weightHigh, weightLow, true, 0x04, 0x56));
	}

	@Test
	public void opensWithTheNewestUserOrTheAddProfileHint() {
		open();
		// With no user stored, the screen shows the add-profile hint.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewAddProfile).getVisibility());

		addUser("Anna", "2", "1990-01-01", "170", "1");
		String id = addUser("Ben", "1", "1990-01-01", "175", "1");
		new OperateData().update(id, "70", "20", "55", "3");
		// Reopening picks the newest user, Ben, and shows 70 kg with BMI 70 / 1.75² = 22.86, shown
		// as 22.9. It also sets DeviceListActivity.ID to his id.
		open();
		assertEquals("Ben", text(R.id.userNameText));
		assertEquals("70", text(R.id.UserweightText));
		assertEquals("KG", text(R.id.TextWeightView));
		assertEquals("22.9", text(R.id.TextViewWeightUnit));
		assertEquals("20%", text(R.id.TextFatView));
		assertEquals(id, DeviceListActivity.ID);

		// At 85 kg the BMI is 85 / 3.0625 = 27.76, which gets the obese icon.
		new OperateData().update(id, "85", "20", "55", "3");
		open();
		assertEquals(R.drawable.bmi_folder_obese, shadowOf(((ImageView) screen.findViewById(R.id.StateView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aUserWhoseHeightWasTypedInFeetOpensWithTheBmiOfTheStoredCentimetres() {
		OperateData data = new OperateData();
		// This row has weight 70 and fat 20, and a "1" where addUser passes "0", the case the
		// test's name ties to feet. The BMI still comes from the stored 175 cm: 22.9.
		data.Insert("Ben", "", "1", "1990-01-01", "175", "1", "70", "20", "1", "0", "22");
		open();
		assertEquals("22.9", text(R.id.TextViewWeightUnit));
	}

	@Test
	public void weighingApprovesTheScaleAndShowsWeightBmiAndFat() throws InterruptedException {
		String id = addUser("Ben", "1", "1990-01-01", "175", "1");
		open();
		weighApprovedScale();

		// the scale is stored under its BluetoothDevice's text, the address (masked by this Android version)
		String scale = String.valueOf(DeviceListActivity.NEWDEVICE);
		assertTrue(scale.endsWith(":44:55"));
		// queryDevice answers false once the scale is stored, and the "device" preferences map the
		// scale's text to itself.
		assertFalse(new OperateData().queryDevice(scale));
		assertEquals(scale, screen.getSharedPreferences("device", Context.MODE_PRIVATE).getString(scale, null));
		assertEquals("70.5", text(R.id.ViewWeight));
		assertEquals("KG", text(R.id.TextViewHeight));
		// 70.5 / 1.75² = 23.02, shown rounded as 23.
		assertEquals("BMI: 23", text(R.id.ViewBMIText));
		// fat = 1.5 BMI + 0.23 age - 10.8 (man) - 5.4 - 0.15 height^2 / 0x456
		double age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990 + 1;
		double fat = 1.5 * (70.5 / 1.75 / 1.75) + 0.23 * age - 10.8 - 5.4 - 0.15 * 175 * 175 / 0x456;
		assertEquals(fat, DeviceListActivity.FATDATA, 0.01);
		assertEquals("FAT:" + Math.round(fat) + "%", text(R.id.ViewFAT));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ViewWater).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ViewBone).getVisibility());
		assertEquals("+70kg", text(R.id.noticeTextView));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.saveView).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shareView).getVisibility());
		assertEquals(id, DeviceListActivity.ID);
	}

	@Test
	public void saveStoresTheWeightAndARecord() throws InterruptedException {
		String id = addUser("Ben", "1", "1990-01-01", "175", "1");
		open();
		weighApprovedScale();
		View save = screen.findViewById(R.id.saveView);
		// Saving reacts to a touch down, so an ACTION_DOWN event is sent rather than a click.
		save.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		clickInDialog(R.id.ok);

		CityBean user = new OperateData().query(id).get(0);
		assertEquals("70.5", user.getWeight());
		assertEquals(DeviceListActivity.FATDATA, Float.parseFloat(user.getFat()), 0.001);
		List<Statistics> records = new OperateData().query(id, null);
		assertEquals(1, records.size());
		assertEquals("70.5", records.get(0).getUserWeight());
		// The record keeps the BMI text as the screen formatted it, leading space included.
		assertEquals(" 23", records.get(0).getUserBmi());
	}

	@Test
	public void shareMailsTheResultWithTheIcon() throws InterruptedException {
		addUser("Ben", "1", "1990-01-01", "175", "1");
		open();
		weighApprovedScale();
		screen.findViewById(R.id.shareView).performClick();
		Intent shareIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		share.findViewById(R.id.email).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Mail goes through a chooser whose inner ACTION_SEND carries the result text and the app
		// icon, written to a temp icon.png file.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Weight is 70.5 KG, BMI-23"));
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().endsWith("/temp/icon.png"));
		assertTrue(new File(stream.getPath()).length() > 0);
		assertTrue(share.isFinishing());
		// The icon's resource bitmap must still be usable after sharing, because the resources
		// hand out that same drawable again.
		assertFalse(((BitmapDrawable) share.getResources().getDrawable(R.drawable.icon)).getBitmap().isRecycled());

		// Each share option gets its own ShareActivity, because the one before finished after it
		// started something.
		share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		share.findViewById(R.id.facebook).performClick();
		Intent facebook = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertTrue(facebook.getData().toString().startsWith("http://facebook.com/share.php"));

		share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		share.findViewById(R.id.cancelButton).performClick();
		assertTrue(share.isFinishing());
		// Cancel only finishes the screen and starts nothing.
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void decodeDataReadsKeyBcdWeightUnitFinishedBitAndFat() {
		addUser("Ben", "1", "1990-01-01", "175", "1");
		open();
		// Without the FINISHED bit, decodeData returns false. The weight digit pairs 0x12 and 0x34
		// give 123.4 in unit 0, and a scale without fat reports FATDATA -1.
		assertFalse(screen.decodeData(advert(0, 0x12, 0x34, false, 0, 0)));
		assertEquals(123.4, DeviceListActivity.WEIGHTDATA, 0.001);
		assertEquals(0, screen.unit);
		assertEquals(-1, DeviceListActivity.FATDATA, 0);

		// With FINISHED and LB, the weight bytes 0x15 and 0x50 give 155.0 in unit 1, and the fat
		// bytes give a positive fat value.
		assertTrue(screen.decodeData(advert(FINISHED | LB, 0x15, 0x50, true, 0x04, 0x56)));
		assertEquals(155.0, DeviceListActivity.WEIGHTDATA, 0.001);
		assertEquals(1, screen.unit);
		assertTrue(DeviceListActivity.FATDATA > 0);

		assertTrue(screen.decodeData(advert(FINISHED | 0x04, 0x11, 0x04, true, 0x04, 0x56)));
		assertEquals(2, screen.unit);
		// The unit label is posted to the main looper, so it only shows after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ST", text(R.id.TextViewHeight));
	}

	@Test
	public void aReadingInPoundsShowsLbAndTheBmiInKilograms() throws InterruptedException {
		addUser("Ben", "1", "1990-01-01", "175", "1");
		open();
		// 155 lb is about 70.3 kg, and 70.3 / 3.0625 = 22.96. The BMI is worked out in kilograms
		// and shown as 23, while the weight stays in pounds.
		scaleSends("WiTscale", advert(LB, 0x15, 0x50, true, 0x04, 0x56));
		clickInDialog(R.id.ok);
		scaleSends("WiTscale", advert(LB, 0x15, 0x50, true, 0x04, 0x56));
		assertEquals("155.0", text(R.id.ViewWeight));
		assertEquals("LB", text(R.id.TextViewHeight));
		assertEquals("BMI: 23", text(R.id.ViewBMIText));
	}

	@Test
	public void aPoundsUserIsSavedInKilogramsAndListedInPounds() throws InterruptedException {
		addUser("Dmitri", "1", "1969-03-30", "183", "2");
		open();
		weighApprovedScale(LB, 0x20, 0x13);
		String water = text(R.id.ViewWater);
		// Only the digits of the water text are parsed, and they must stay below 100.
		assertTrue(water, Integer.parseInt(water.replaceAll("\\D", "")) < 100);
		View save = screen.findViewById(R.id.saveView);
		save.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		clickInDialog(R.id.ok);

		UserListActivity users = Robolectric.buildActivity(UserListActivity.class).setup().get();
		View row = ((ListView) users.findViewById(R.id.Userlist)).getChildAt(0);
		// The weight is saved in kilograms and the list shows it converted back to about 201.3 lb.
		// The BMI is 91.3 / 1.83² = 27.26, shown as 27.3.
		assertEquals(201.3, Double.parseDouble(((TextView) row.findViewById(R.id.UserWeight)).getText().toString()), 0.05);
		assertEquals("27.3", ((TextView) row.findViewById(R.id.TextBMI)).getText());
	}

	@Test
	public void aStoneReadingUnderADecimalCommaGivesFatWaterAndBone() throws InterruptedException {
		// Under the German locale the height is stored with a decimal comma, and fat and water
		// must still come out.
		Locale.setDefault(Locale.GERMANY);
		addUser("Ben", "1", "1990-01-01", "175,5", "1");
		open();
		weighApprovedScale(ST, 0x11, 0x04);
		assertTrue(DeviceListActivity.FATDATA > 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ViewWater).getVisibility());
	}

	@Test
	public void closingTheScreenStopsItsTimer() throws InterruptedException {
		open();
		tearDown();
		controller = null;
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(450);
		// Once the screen is destroyed, waiting past two timer periods leaves the main looper with
		// nothing queued.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void anUnknownScaleOrAShortAdvertisementIsIgnored() throws InterruptedException {
		addUser("Ben", "1", "1990-01-01", "175", "1");
		open();
		// A scale with another name and a 21-byte advertisement both leave no device, no approval
		// dialog and a weight of 0.
		scaleSends("OtherScale", advert(0, 0x07, 0x05, true, 0x04, 0x56));
		scaleSends("WiTscale", new byte[21]);
		assertNull(DeviceListActivity.NEWDEVICE);
		assertNull(latestDialog());
		assertEquals(0, DeviceListActivity.WEIGHTDATA, 0);
	}
}
