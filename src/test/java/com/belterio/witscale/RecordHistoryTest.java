/*
 * Checks the record screen and the weighing history. A user is stored and set as
 * DeviceListActivity.ID, then the screens are built with Robolectric and driven by touches, clicks
 * and dialog buttons. The history is opened with the intent that the record screen's chart icon
 * starts. Results are read from the views, from the chart's dataset, from the database and from
 * the CSV file that export writes and import reads.
 */
package com.belterio.witscale;

import static com.belterio.witscale.AppTestSupport.addUser;
import static com.belterio.witscale.AppTestSupport.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belterio.witscale.Activity.AchartengineOKActivity;
import com.belterio.witscale.Activity.UserRecordActivity;
import com.belterio.witscale.Sqlite.OperateData;
import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordHistoryTest {

	private final OperateData data = new OperateData();
	private String id;
	private UserRecordActivity record;
	private AchartengineOKActivity history;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		id = addUser("Ben", "1", "1990-01-01", "175", "1");
		// The record and history screens read the user to show from DeviceListActivity.ID.
		DeviceListActivity.ID = id;
	}

	private void weighed(String weight) {
		// Sets the user's current weight with fat 20, water 55 and bone 3. Without a weight, the
		// chart icon asks to weigh first and starts nothing.
		data.update(id, weight, "20", "55", "3");
	}

	private static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		// Both down and up are sent, because the screens act on touch events and not on clicks.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private String text(android.app.Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	private void openRecord() {
		record = Robolectric.buildActivity(UserRecordActivity.class).setup().get();
	}

	/** The history as the record screen's chart icon opens it. */
	private void openHistory() {
		openRecord();
		touch(record.findViewById(R.id.UserChartView));
		Intent intent = shadowOf(record).getNextStartedActivity();
		history = Robolectric.buildActivity(AchartengineOKActivity.class, intent).setup().get();
	}

	private void openHistoryOfTwoRecords() {
		weighed("70");
		// Two dated records: January at 71.5 kg and February at 70 kg. The history lists the
		// newest first and charts the oldest first.
		data.InsertData(id, "2026-01-05 08:00:00", "71.5", "23.3", "1", "21", "55", "3");
		data.InsertData(id, "2026-02-05 08:00:00", "70", "22.9", "1", "20", "56", "3");
		openHistory();
	}

	private ListView list() {
		return (ListView) history.findViewById(R.id.UserRecordlistView);
	}

	private File csv() {
		// The same file export writes and import reads, under the external storage folder that
		// freshApp mounts.
		return new File(Environment.getExternalStorageDirectory(), "WiTscale/weightHistory.csv");
	}

	@Test
	public void theRecordScreenShowsTheUserAndStoresAChangedTarget() {
		weighed("70");
		openRecord();
		assertEquals("Ben", text(record, R.id.UsernameTextView));
		assertEquals("70", text(record, R.id.UserWeightView));
		assertEquals("KG", text(record, R.id.ViewUnit));
		assertEquals("22.9", text(record, R.id.BMIView));
		assertEquals("20%", text(record, R.id.UserFatView));
		// The target starts at the current weight, so the target BMI equals the current one: 70 /
		// 1.75² = 22.86, shown as 22.9.
		assertEquals("22.9", text(record, R.id.TargetBMI));

		// Each minus touch lowers the target by 0.1 kg, so 30 touches take 70 to 67. The
		// difference shown is -3, and the BMI is 67 / 3.0625 = 21.88, shown as 21.9.
		for (int i = 0; i < 30; i++) {
			touch(record.findViewById(R.id.minusView));
		}
		assertEquals("67", text(record, R.id.TargetWeightView));
		assertEquals("-3", text(record, R.id.WeightDataText));
		assertEquals("21.9", text(record, R.id.TargetBMI));
		touch(record.findViewById(R.id.Addview));
		assertEquals("67.1", text(record, R.id.TargetWeightView));

		touch(record.findViewById(R.id.SaveDataView));
		clickInDialog(R.id.ok);
		// The stored target is the difference from the current weight, 67.1 - 70 = -2.9, and
		// confirming closes the screen.
		assertEquals("-2.9", data.query(id).get(0).getTarget());
		assertTrue(record.isFinishing());
	}

	@Test
	public void aPoundsTargetMovesUnderADecimalComma() {
		// A German locale shows decimals with a comma. A pounds user at 91.3 kg sees the target
		// 201,3 lb, and one minus touch shows 201,08.
		Locale.setDefault(Locale.GERMANY);
		id = addUser("Dmitri", "1", "1969-03-30", "183", "2");
		DeviceListActivity.ID = id;
		weighed("91.3");
		openRecord();
		assertEquals("201,3", text(record, R.id.TargetWeightView));
		touch(record.findViewById(R.id.minusView));
		assertEquals("201,08", text(record, R.id.TargetWeightView));
	}

	@Test
	public void theChartIconAsksToWeighFirstWithoutAWeight() {
		openRecord();
		touch(record.findViewById(R.id.UserChartView));
		assertEquals(record.getString(R.string.weight_first_message),
				((TextView) AppTestSupport.latestDialog().findViewById(R.id.textView1)).getText().toString());
		assertEquals(null, shadowOf(record).getNextStartedActivity());
	}

	@Test
	public void theHistoryListsAndChartsTheRecords() throws Exception {
		openHistoryOfTwoRecords();
		assertEquals(2, list().getAdapter().getCount());
		// Row 0 is the February record, the newest, and row 1 is January's 71.5 kg.
		assertEquals("2026-02-05 08:00:00", ((TextView) list().getChildAt(0).findViewById(R.id.UserDataText)).getText());
		assertEquals("71.5", ((TextView) list().getChildAt(1).findViewById(R.id.UserWeightText)).getText());

		GraphicalView chart = (GraphicalView) ((ViewGroup) history.findViewById(R.id.body)).getChildAt(0);
		// The chart keeps its data in a private field, so it is read by reflection. The series
		// holds the records oldest first: 71.5 and then 70.
		Field field = GraphicalView.class.getDeclaredField("dataset");
		field.setAccessible(true);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field.get(chart);
		assertEquals(2, dataset.getSeriesAt(0).getItemCount());
		assertEquals(71.5, dataset.getSeriesAt(0).getY(0), 0);
		assertEquals(70, dataset.getSeriesAt(0).getY(1), 0);
	}

	@Test
	public void aRecordWithoutBmiIsListedAndOneFrom27IsObese() {
		weighed("85");
		// A record stored with a null BMI is still listed. The February record at 27.8 is row 0
		// and gets the obese icon.
		data.InsertData(id, "2026-01-05 08:00:00", "85", null, "1", "21", "55", "3");
		data.InsertData(id, "2026-02-05 08:00:00", "85", "27.8", "1", "21", "55", "3");
		openHistory();
		assertEquals(2, list().getAdapter().getCount());
		ImageView status = (ImageView) list().getChildAt(0).findViewById(R.id.StatusView);
		assertEquals(R.drawable.bmi_folder_obese, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aLongPressDeletesARecord() {
		openHistoryOfTwoRecords();
		// Row 0 is the newest record, 70 kg, so the January record at 71.5 kg is the one left.
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
		clickInDialog(R.id.ok);
		List<com.belterio.witscale.Sqlite.Statistics> left = data.query(id, null);
		assertEquals(1, left.size());
		assertEquals("71.5", left.get(0).getUserWeight());
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void exportWritesTheRecordsAndSendsTheFile() throws Exception {
		openHistoryOfTwoRecords();
		history.findViewById(R.id.btn_export).performClick();

		List<String> lines = Files.readAllLines(csv().toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		// Each line is an index counted from 0, then date, weight, BMI, fat, water and bone,
		// separated by ", " and ending in two spaces. Row 0 is the newest record.
		assertEquals("0, 2026-02-05 08:00:00, 70, 22.9, 20, 56, 3  ", lines.get(0));
		Intent send = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// After writing the file, export sends it with ACTION_SEND, with the file's Uri as the
		// stream.
		assertEquals(Uri.fromFile(csv()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void importAddsTheFilesRecordsAndRemovesIt() throws Exception {
		weighed("70");
		openHistory();
		csv().getParentFile().mkdirs();
		// Two lines in the same layout that export writes, imported into a user with no records.
		Files.write(csv().toPath(), ("0, 2026-02-05 08:00:00, 70, 22.9, 20, 56, 3  \n"
				+ "1, 2026-01-05 08:00:00, 71.5, 23.3, 21, 55, 3  \n").getBytes(StandardCharsets.UTF_8));
		history.findViewById(R.id.btn_import).performClick();
		// The import only runs after the confirm button. It then stores both records and deletes
		// the file. The body still holds a single view, so the chart is replaced rather than
		// added.
		clickInDialog(R.id.DialogBtnConfirm);

		assertEquals(2, data.query(id, null).size());
		assertFalse(csv().exists());
		assertEquals(2, list().getAdapter().getCount());
		assertEquals(1, ((ViewGroup) history.findViewById(R.id.body)).getChildCount());
	}

	@Test
	public void importWithoutTheFileSaysSo() {
		weighed("70");
		openHistory();
		history.findViewById(R.id.btn_import).performClick();
		clickInDialog(R.id.DialogBtnConfirm);
		// With no file at the path, the import shows the file-not-found toast.
		assertEquals(history.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
	}
}
