/*
 * Loads the selected device user's weight records and shows them as a date-based line chart and as
 * a list. It also lets the user delete a record with a long press and move the history to and from
 * a CSV file on external storage. onResume drives the data path: it queries OperateData for
 * DeviceListActivity.ID into userlist, builds the chart through openChart and showMap2, then binds
 * RecordListAdapter to the same list. The chart, list rows, delete and export all read userlist by
 * position. Import inserts rows into the database, then calls onResume again to reload. Weights
 * are treated as kilograms and converted with Help.KGToLB whenever UserRecordActivity.weightUnit
 * is not WEIGHTUNIT_KG.
 */
package com.belterio.witscale.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.Sqlite.SQLiteHelper;
import com.belterio.witscale.Sqlite.Statistics;
import com.belterio.witscale.util.ContextUtil;
import com.belterio.witscale.util.Help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AchartengineOKActivity extends Activity {

	private static final String TAG = "AchartengineOKActivity";

	private ActionBar actionBar;
	private MenuItem refreshMenuItem;
	/**
	 * Unit codes compared with UserRecordActivity.weightUnit; any value other than WEIGHTUNIT_KG
	 * takes the pound branches throughout.
	 */
	public static final int WEIGHTUNIT_KG = 1;
	public static final int WEIGHTUNIT_LB = 2;
	/**
	 * Records for the selected device in query order; a list row's position, the index removed on
	 * delete and the export row number all refer to this list.
	 */
	List<Statistics> userlist = new ArrayList<Statistics>();
	private int hand = 0;
	private RecordListAdapter listAdapter;
	private GraphicalView mChart;
	private SharedPreferences Sp;
	private SharedPreferences.Editor editor;
	private ListView listview;
	public static TabHost tabhost;
	private RadioGroup mainTab;
	private Button btn_import, btn_export;
	private SQLiteDatabase db;
	private SQLiteHelper dbHelper;
	private Cursor cursor;
	private static String DB_NAME = "myUser.db";
	/**
	 * Passed as the schema version when delete opens its own SQLiteHelper.
	 */
	private static int DB_VERSION = 2;
	private static int POSTION;
	private Dialog dialog;
	private Button cancelBtn;
	private Button confirmBtn;
	/**
	 * One optional decimal, used for fat, water and bone, so 20.0 shows as "20" and 23.46 as
	 * "23.5".
	 */
	DecimalFormat fnum;
	SimpleDateFormat sdf;
	OperateData operateData;
	int[] dataArray = null;
	int[] yScaleArray = null;
	String[] xScaleArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the buttons are wired here; loading data is left to onResume so it reruns on every
		// return to the screen and after an import.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chart_3_user_history);

		Log.i(TAG, "-------------------------------  Act page = UserDeviceActivity");

		actionBar = getActionBar();

		btn_import = (Button) findViewById(R.id.btn_import);
		btn_export = (Button) findViewById(R.id.btn_export);

		btn_import.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "...click import...");
				myDialogMsg();
			}
		});

		btn_export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExport();
				Log.i(TAG, "...click export...");
			}
		});

	}

	@Override
	protected void onResume() {

		// Recreated on each resume because OperateData is also used by OnImport to insert rows.
		fnum = new DecimalFormat("#.#");
		operateData = new OperateData();

		// Without a selected device, userlist keeps its previous contents, which are empty on
		// first launch, and no chart is built.
		if (DeviceListActivity.ID != null) {

			userlist = operateData.query(DeviceListActivity.ID, null);
			Log.i(TAG, "...Created instance of userList");

			sdf = new SimpleDateFormat("yyyy-MM-dd");

			openChart();

		}

		// A new adapter is set on each resume so the list reflects the userlist just reloaded
		// above.
		listview = (ListView) findViewById(R.id.UserRecordlistView);
		listAdapter = new RecordListAdapter();
		listview.setAdapter(listAdapter);
		listview.setDividerHeight(0);
		listview.setOnItemLongClickListener(listviewLongPress);

		// The chart only exists once a device has been selected
		if (mChart != null) {
			mChart.repaint();
		}

		super.onResume();
	}

	/**
	 * The row's delectIDText holds the record's database id, and the adapter's getItemId always
	 * returns 0, so the id is read from the view instead.
	 */
	OnItemLongClickListener listviewLongPress = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

			TextView delectIDText = (TextView) view.findViewById(R.id.delectIDText);

			showCustomMessage(getString(R.string.The_system_prompts),
					getString(R.string.delect_a_message), delectIDText.getText().toString(), position);

			// repaint only redraws the existing series; the chart's points are rebuilt from
			// userlist by showMap2 on the next onResume.
			mChart.repaint();

			// Returning false leaves the long click unconsumed.
			return false;
		}
	};

	/**
	 * p is the record's _id in the database and DeleteID is its position in userlist; both must
	 * describe the same record.
	 */
	private void showCustomMessage(String pTitle, String pMsg, final String p, final int DeleteID) {
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("Ok");
		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The row is removed from the database first, then the same index from userlist,
				// so the list matches the database without a new query.
				delete("UserDate", p);

				userlist.remove(DeleteID);
				// A fresh adapter is bound rather than relying only on notifyDataSetChanged.
				listAdapter = new RecordListAdapter();
				listview.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				lDialog.dismiss();
			}
		});
		lDialog.show();

	}

	/**
	 * Opens a writable database for each call and binds id to the placeholder, while table is
	 * joined into the SQL text, so callers must pass a fixed table name. The method returns true
	 * whenever execSQL does not throw; an SQL error surfaces as an SQLException.
	 */
	public boolean delete(String table, String id) {

		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), OperateData.DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();

		String sql = "delete from " + table + " where _id = ?";
		db.execSQL(sql, new Object[] { id });
		db.close();
		return true;
	}

	/**
	 * Builds one red diamond-point TimeSeries named after
	 * UserRecordActivity.userNameCityBeanString, fills it through showMap2, and replaces the
	 * contents of the body layout with the new chart view.
	 */
	private void openChart() {

		// Series
		TimeSeries visitsSeries = new TimeSeries(UserRecordActivity.userNameCityBeanString);
		// XYMultipleSeriesDataset & set series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(visitsSeries);
		// XYMultipleSeriesDataset & SeriesRenderer
		XYSeriesRenderer visitsRenderer = new XYSeriesRenderer();
		visitsRenderer.setColor(Color.RED);

		visitsRenderer.setPointStyle(PointStyle.DIAMOND);
		visitsRenderer.setFillPoints(true);
		visitsRenderer.setLineWidth(2.0f);
		visitsRenderer.setDisplayChartValues(true);
		visitsRenderer.setChartValuesTextSize(20.0f);

		// XYMultipleSeriesRenderer = set Renderer
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

		multiRenderer.setAxisTitleTextSize(30.0f);

		multiRenderer.setYAxisMin(0);

		// The label defaults to pounds and switches to kilograms only for WEIGHTUNIT_KG, matching
		// the branches in showMap2.
		String tmpWeightUnit = "Lb";
		if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
			tmpWeightUnit = "Kg";
		}

		String s = getResources().getString(R.string.records);

		// The X title is the records string followed by the unit in parentheses.
		multiRenderer.setXTitle(s + " (" + tmpWeightUnit + " )");

		multiRenderer.setLegendTextSize(20.0f);
		multiRenderer.setXLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setLabelsTextSize(16.0f);
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setPointSize(6.0f);
		multiRenderer.setPanEnabled(true, true);

		// AChartEngine pairs renderers with series by index, so this single renderer must be added
		// to match the single series in dataset.
		multiRenderer.addSeriesRenderer(visitsRenderer);
		showMap2(multiRenderer, visitsSeries);
		// TimeChart
		mChart = ChartFactory.getTimeChartView(getBaseContext(), dataset, multiRenderer, "dd-MMM-yyyy");
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.body);
		mChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i(TAG, "OnClick mChart...");

				Format formatter = new SimpleDateFormat("dd-MMM-yyyy");

				SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
				if (seriesSelection != null) {
					seriesSelection.getSeriesIndex();
					// A TimeSeries stores each date as Date.getTime milliseconds, which is why the
					// X value goes straight into new Date.
					long clickedDateSeconds = (long) seriesSelection.getXValue();

					Date clickedDate = new Date(clickedDateSeconds);
					formatter.format(clickedDate);

				}

			}

		});
		// Clearing the container keeps repeated onResume calls from stacking several charts.
		chartContainer.removeAllViews();
		chartContainer.addView(mChart);
		mChart.repaint();
	}

	/**
	 * Sets the Y axis top to 80 kg or 160 lb, then adds each record's date and weight to the
	 * series. It walks userlist from the last index to the first, so the last record is added
	 * first.
	 */
	private void showMap2(XYMultipleSeriesRenderer multiRenderer, TimeSeries visitsSeries) {

		DecimalFormat form = new DecimalFormat("000.0");
		multiRenderer.setClickEnabled(true);
		// A click within 10 pixels of a point counts as selecting it for getCurrentSeriesAndPoint.
		multiRenderer.setSelectableBuffer(10);
		// set Y MAX

		if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
			multiRenderer.setYAxisMax(80);
		} else {
			multiRenderer.setYAxisMax(160);
		}

		Date convertedDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Log.i(TAG, "showMap2(" + userlist.size() + ")...");
		int i1;
		for (i1 = userlist.size() - 1; i1 >= 0; i1--) {

			Statistics hr = userlist.get(i1);

			String tmpWeight = hr.getUserWeight();

			// Commas are replaced so a comma decimal parses: a stored "72,5" becomes 72.5, which
			// exceeds 70 and lifts the top to 150 kg or 300 lb. This test uses the stored value
			// before any pound conversion.
			if (Double.valueOf(tmpWeight.replaceAll(",", ".")) > 70) {
				if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
					multiRenderer.setYAxisMax(150);
				} else {
					multiRenderer.setYAxisMax(300);
				}
			}

			// Convert String  ->  Util Date
			try {
				// If parsing fails, convertedDate keeps the previous record's date, or null for
				// the first record processed.
				convertedDate = formatter.parse(userlist.get(i1).getUserDate());
				Log.d(TAG, "Covert String -> Util Date(" + i1 + ")=" + convertedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "date (" + i1 + "):" + convertedDate + " - " + tmpWeight);

			if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
				visitsSeries.add(convertedDate, Double.valueOf(tmpWeight.replaceAll(",", ".")));
			} else {
				// The converted value is formatted with "000.0" and then parsed back, so a result
				// of 154.32 becomes "154.3" and 45 becomes "045.0", giving 154.3 and 45.0. The
				// comma replacement covers locales whose decimal separator is a comma.
				visitsSeries.add(convertedDate,
						Double.valueOf(form.format(Help.KGToLB(tmpWeight)).replaceAll(",", ".")));
			}

		}

	}

	/**
	 * Builds a blue circle-point chart with a white background, grid lines and a Y range of 10–100
	 * kg or 20–180 lb. It fills the chart through showMap and returns the view without attaching
	 * it.
	 */
	private View getBarChart(String chartTitle, String XTitle, String YTitle) {

		XYSeries Series = new XYSeries(YTitle);

		XYMultipleSeriesDataset Dataset = new XYMultipleSeriesDataset();
		Dataset.addSeries(Series);
		// The style of series
		// XYMultipleSeriesDataset & SeriesRenderer
		XYMultipleSeriesRenderer Renderer = new XYMultipleSeriesRenderer();

		XYSeriesRenderer yRenderer = new XYSeriesRenderer();
		yRenderer.setColor(Color.BLUE);
		yRenderer.setPointStyle(PointStyle.CIRCLE);

		yRenderer.setPointStrokeWidth(6);

		Renderer.addSeriesRenderer(yRenderer);

		Renderer.setClickEnabled(true);
		yRenderer.setLineWidth(6.0f);
		Renderer.setBackgroundColor(Color.WHITE);
		// Sets the color to use for the margins
		Renderer.setMarginsColor(Color.WHITE);

		Renderer.setGridColor(Color.WHITE);
		yRenderer.setDisplayChartValues(true);
		yRenderer.setChartValuesTextSize(30);

		Renderer.setGridColor(Color.GRAY);
		Renderer.setShowGrid(true);
		Renderer.setShowGridY(true);
		Renderer.setShowGridX(true);
		Renderer.setChartTitle(chartTitle);

		Renderer.setLabelsColor(Color.BLACK);

		// Sets the color to use for the axes.
		Renderer.setAxesColor(Color.BLACK);
		Renderer.setLabelsTextSize(30.0f);

		Renderer.setPanEnabled(true, true);
		Renderer.setZoomEnabled(true);

		Renderer.setXLabelsColor(Color.BLACK);

		Renderer.setYLabelsColor(0, Color.BLACK);

		Renderer.setXLabelsAlign(Align.RIGHT);
		Renderer.setXLabelsAngle(0);

		Renderer.setPointSize(8);
		Renderer.setXLabels(10);
		Renderer.setYLabels(10);

		if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
			Renderer.setYAxisMax(100);
			Renderer.setYAxisMin(10);
		} else {
			Renderer.setYAxisMax(180);
			Renderer.setYAxisMin(20);
		}

		// Pan limits of the chart
		Renderer.setPanLimits(new double[] { -10, 20, -10, 400 });

		int length = Renderer.getSeriesRendererCount();

		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) Renderer.getSeriesRendererAt(i);
			// Sets whether the series points are filled (solid color) or
			// transparent.
			seriesRenderer.setFillPoints(true);
		}

		// Places a blank text label at X = 0.
		Renderer.addXTextLabel(0.0, "");

		showMap(Renderer, Series);

		// With zero numeric X labels, only the text labels added by genXTitle and the blank one
		// above are drawn.
		Renderer.setXLabels(0);

		View view = ChartFactory.getTimeChartView(getBaseContext(), Dataset, Renderer, "DD-MM-YY");

		return view;

	}

	/**
	 * Places each weight at a sequence number rather than a date: j counts up while i counts down.
	 * With three records, index 2 goes to x = 1, index 1 to x = 2 and index 0 to x = 3.
	 */
	private void showMap(XYMultipleSeriesRenderer Renderer, XYSeries Series) {

		int j = 0;

		DecimalFormat form = new DecimalFormat("000.0");

		int i;
		for (i = userlist.size() - 1; i >= 0; i--) {

			Statistics hr = userlist.get(i);

			String mDate = userlist.get(i).getUserDate();
			Log.d(TAG, mDate + "=" + hr.getUserWeight());

			String tmpWeight = hr.getUserWeight();

			// Raise the Y max when a weight is above 80.
			if (Double.valueOf(tmpWeight) > 80) {

				if( UserRecordActivity.weightUnit == WEIGHTUNIT_KG)
				{
					Renderer.setYAxisMax(150);
				}
				else
				{
					Renderer.setYAxisMax(300);
				}

			}

			if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
				Series.add(j + 1, Double.valueOf(tmpWeight));

			} else {

				Series.add(j + 1, Double.valueOf(form.format(Help.KGToLB(tmpWeight))));

			}

			j++;
		}

		genXTitle(userlist.size() - 1, Renderer);

	}

	/**
	 * Sets the Y title to the unit and fixed text labels at X positions 1 to 4; only the renderer
	 * argument is used.
	 */
	public void genXTitle(int j, XYMultipleSeriesRenderer Renderer) {

		if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
			Renderer.setYTitle("Kg");
		} else {
			Renderer.setYTitle("Lb");
		}

		Renderer.addXTextLabel(1.0, "Month");
		Renderer.addXTextLabel(2.0, "Oct");
		Renderer.addXTextLabel(3.0, "Nov");
		Renderer.addXTextLabel(4.0, "Dec");

		Renderer.setAxisTitleTextSize(30.0f);
		Renderer.setYLabelsAlign(Align.LEFT);

	}

	/**
	 * Each row is built from userlist at the given position. getItem returns null and getItemId
	 * returns 0, so callers identify rows by position or by the views inside them.
	 */
	private class RecordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// The background colour is chosen only when a row is inflated, and a recycled row
			// keeps the colour it was given then.
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.census, null);

				// Check the user's sex
				if (UserRecordActivity.userSexString.equals(UserProfileActivity.SEX_GIRL)) {
					v.getRootView().setBackgroundColor(getResources().getColor(R.color.Pink));
				} else {
					v.getRootView().setBackgroundColor(getResources().getColor(R.color.LightCyan));
				}

			}

			// Row fields are filled only while a device is selected.
			if (DeviceListActivity.ID != null) {
				TextView userDateTextView = (TextView) v.findViewById(R.id.UserDataText);
				userDateTextView.setTextColor(getResources().getColor(R.color.Black));
				userDateTextView.setText(userlist.get(position).getUserDate());

				TextView delectIDText = (TextView) v.findViewById(R.id.delectIDText);
				// The hidden id text is what the long-press handler passes to delete.
				delectIDText.setText(userlist.get(position).getUserId());

				if (userlist.get(position).getUserWeight() != null) {
					TextView userWeighttextTextView = (TextView) v.findViewById(R.id.UserWeightText);
					String weight = userlist.get(position).getUserWeight();
					userWeighttextTextView.setTextColor(getResources().getColor(R.color.Black));
					if (UserRecordActivity.weightUnit == WEIGHTUNIT_KG) {
						userWeighttextTextView.setText(weight);
					} else {
						// In pound mode the weight is converted and shown to one decimal with
						// "%3.1f".
						userWeighttextTextView.setText(String.format("%3.1f", Help.KGToLB(weight)));
					}

				}
				if (userlist.get(position).getUserBmi() != null) {
					TextView userBMI = (TextView) v.findViewById(R.id.UserBMIText);
					userBMI.setText(userlist.get(position).getUserBmi());
				}

				if (userlist.get(position).getUserFat() != null) {
					TextView userFATText = (TextView) v.findViewById(R.id.UserFATText);

					// A value that fails to parse blanks the field instead of crashing the list.
					try {
						userFATText.setText(fnum.format(Double.valueOf(userlist.get(position).getUserFat())) + "%");
					} catch (Exception e) {
						userFATText.setText("");
					}
				}

				if (userlist.get(position).getUserWater() != null) {
					TextView userWATERTextView = (TextView) v.findViewById(R.id.UserWATERText);
					try {
						userWATERTextView.setText(fnum.format(Double.valueOf(userlist.get(position).getUserWater()))
								+ "%,");
					} catch (Exception e) {
						userWATERTextView.setText("");
					}
				}

				if (userlist.get(position).getUserBone() != null) {
					TextView userBONETextView = (TextView) v.findViewById(R.id.UserBONEText);
					try {
						userBONETextView.setText(fnum.format(Double.valueOf(userlist.get(position).getUserBone()))
								+ "%");
					} catch (Exception e) {
						userBONETextView.setText("");
					}

				}

				ImageView userStatusImageView = (ImageView) v.findViewById(R.id.StatusView);

				// Chooses the BMI icon by bands: below 18.5 is underweight, 18.5 up to 24 normal,
				// 24 up to 27 overweight, and 27 or more obese. For example, 25.3 shows the
				// overweight icon.
				if (userlist.get(position).getUserBmi() != null && userlist.get(position).getUserBmi().length() > 0) {

					double BMI = Help.string2Double(userlist.get(position).getUserBmi());

					if (BMI < 18.5) {
						userStatusImageView.setImageResource(R.drawable.bmi_folder_under_weight);
					} else if (BMI >= 18.5 && BMI < 24) {
						userStatusImageView.setImageResource(R.drawable.bmi_folder_normal);
					} else if (BMI >= 24 && BMI < 27) {
						userStatusImageView.setImageResource(R.drawable.bmi_folder_over_weight);
					} else if (BMI >= 27) {
						userStatusImageView.setImageResource(R.drawable.bmi_folder_obese);
					}

				}

			}

			return v;
		}
	}

	private void myDialogMsg() {

		View myView = LayoutInflater.from(this).inflate(R.layout.dialog_chart, null);

		// The dialog is stored in a field so the button listeners can dismiss it.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(myView);

		TextView text1 = (TextView) myView.findViewById(R.id.textView1);
		text1.setText(R.string.import_message);

		cancelBtn = (Button) myView.findViewById(R.id.DialogBtnCancel);
		cancelBtn.setText(R.string.cancel);

		confirmBtn = (Button) myView.findViewById(R.id.DialogBtnConfirm);
		confirmBtn.setText(R.string.dialog_import_confirm);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// onResume is called directly after the import so userlist, the chart and the list
				// are reloaded before the dialog closes.
				OnImport();
				onResume();
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/*************************************************
	 * Read records off of SD-card and append to DB. Restores the weight
	 * history.
	 */

	private void OnImport() {

		Log.i(TAG, ":onImport ->Robin: Clicked Import.......");

		try {

			// Reads the same WiTscale/weightHistory.csv path that onExport writes.
			File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WiTscale");

			File filename = new File(root, "weightHistory.csv");

			FileReader fileReader = new FileReader(filename);
			BufferedReader buffer = new BufferedReader(fileReader);

			try {
				String output = buffer.readLine();
				while (output != null) {
					// Columns follow the export order: row number, date, weight, BMI, fat, water,
					// bone. Column 0 is ignored, and each line needs at least seven fields.
					String str[] = output.split(",");

					if (DeviceListActivity.ID != null) {
						Log.i(TAG, ":onImport  -> user[" + DeviceListActivity.ID + "] =str[1+2+3]:" + str[1]
								+ "," + str[2] + "," + str[3]);
						// The unit is always stored as "Kg", matching the kilogram treatment of
						// weights elsewhere in this activity.
						operateData.InsertData(DeviceListActivity.ID, str[1], str[2].toString(), str[3], "Kg",
								str[4], str[5], str[6]);

					}

					// This toast is shown once for every line read.
					Toast.makeText(getBaseContext(), R.string.file_loaded_refresh, Toast.LENGTH_SHORT).show();

					output = buffer.readLine();

				}
				buffer.close();
				// remove the imported file
				if (filename.delete() == true) {
					Toast.makeText(getBaseContext(), "File loaded & removed.", Toast.LENGTH_SHORT).show();
					Log.e(TAG, "File loaded & removed.");
				} else {
					Toast.makeText(getBaseContext(), "File NOT removed.", Toast.LENGTH_SHORT).show();
					Log.e(TAG, "File not removed.");
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, "Error2 - no directory...");
			Toast.makeText(getBaseContext(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/*************************************************
	 * Stores the weight history on SDcard and offers it for sending.
	 */
	private void onExport() {

		Log.e(TAG, "Robin: Clicked Export.......");
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		File root = Environment.getExternalStorageDirectory();

		FileOutputStream oStream;

		// Nothing is written or sent when the external storage root is not writable.
		if (root.canWrite()) {
			File wifitness = new File(root.getAbsolutePath() + "/WiTscale");
			wifitness.mkdirs();
			File filename = new File(wifitness, "weightHistory.csv");

			try {

				oStream = new FileOutputStream(filename);

				int i = 0;
				try {
					for (; i < userlist.size(); i++) {

						// Writes one line per record in userlist order, starting with its index,
						// as stored strings and with no unit conversion. Fields are joined with ",
						// " and Locale.US, and null values print as "null".
						String mData = String.format(Locale.US, "%s, %s, %s, %s, %s, %s, %s  \n", i, (userlist.get(i)
								.getUserDate()), (userlist.get(i).getUserWeight()),
								(userlist.get(i).getUserBmi()), (userlist.get(i).getUserFat()),
								(userlist.get(i).getUserWater()), (userlist.get(i).getUserBone()));
						oStream.write(mData.getBytes());

					}

					oStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Weight History by WiTscale");
				// The file is handed to an ACTION_SEND chooser as a file URI with type text/plain.
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(filename));
				emailIntent.setType("text/plain");
				startActivity(emailIntent);

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}

}
