package com.belterio.witscale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.belterio.witscale.Activity.UserListActivity;
import com.belterio.witscale.Activity.UserProfileActivity;
import com.belterio.witscale.Activity.UserRecordActivity;
import com.belterio.witscale.Date.SelectBirthday;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.util.ImageTools;
import com.belterio.witscale.weightView.SelectWeight;
import com.example.bluetooth.le.DeviceListActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Locale;

/** What the tests share: a fresh app state, the phone's Bluetooth LE (present and on), mounted storage and US locale, a stored user, the dialog shown. */
public class AppTestSupport {

	/** The app keeps its state in static fields, which outlive a test in Robolectric's sandbox. */
	public static void freshApp() {
		DeviceListActivity.ID = null;
		DeviceListActivity.NEWDEVICE = null;
		DeviceListActivity.mayAskApproval = true;
		DeviceListActivity.WEIGHTDATA = 0;
		DeviceListActivity.FATDATA = 0;
		DeviceListActivity.userInfoHasChanged = false;
		UserListActivity.UserId = null;
		UserProfileActivity.isCentimeter = false;
		UserRecordActivity.isUpdate = false;
		UserRecordActivity.weightUnit = 1;
		ImageTools.PHOTO_NAME = "";
		SelectBirthday.DATETIME = null;
		SelectWeight.heightData = null;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Locale.setDefault lasts for the JVM, so tests that switch to GERMANY rely on this to get
		// the decimal point back.
		Locale.setDefault(Locale.US);
	}

	/** Stores a user as the profile screen does (weight 00.00 until weighed) and returns its id. */
	public static String addUser(String name, String sex, String birthDate, String heightCm, String unit) {
		OperateData data = new OperateData();
		// Weight and fat start as 00.00, which the record screen treats as not yet weighed.
		data.Insert(name, "", sex, birthDate, heightCm, unit, "00.00", "00.00", "0", "0", "22");
		// The new id is read back as the largest in UserTable, so no other insert may come in
		// between.
		return data.SelectMax("UserTable");
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * With no dialog shown, or an id not in it, this ends in a NullPointerException.
	 */
	public static void clickInDialog(int id) {
		View button = latestDialog().findViewById(id);
		button.performClick();
	}
}
