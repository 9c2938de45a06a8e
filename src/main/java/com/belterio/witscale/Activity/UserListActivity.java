/*
 * Shows every saved user profile from the local SQLite database as a list of rows with name,
 * weight, BMI, fat and photo, and lets the user pick, add or delete a profile. updateData reads
 * UserTable into cityList, and the inner ListAdapter builds one row per entry from that list. A
 * tap stores the row's id in the static UserId and switches MainActivity's tab host to "iNews". A
 * long press asks for confirmation, then deletes the user's rows from UserTable and UserDate and
 * drops the entry from cityList. onResume reloads the data each time the screen returns to the
 * foreground.
 */
package com.belterio.witscale.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.SQLiteHelper;
import com.belterio.witscale.util.ContextUtil;
import com.belterio.witscale.util.Help;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends Activity {
	private static final String TAG = "UserListActivity";
	public static String UserName;
	public static String Userheight;
	public static String UserPhoto;
	/**
	 * Public and static so other screens can read it; the item click handler sets it from the
	 * tapped row's id TextView.
	 */
	public static String UserId = null;
	private static String DB_NAME = "myUser.db";
	/**
	 * Every SQLiteHelper created here gets DB_NAME and DB_VERSION; the catch block in updateData
	 * changes DB_VERSION only briefly.
	 */
	private static int DB_VERSION = 2;
	private ImageView AddUserView, aboutView;
	private ListView listview;
	private ListAdapter listAdapter;
	/**
	 * One CityBean per loaded UserTable row, in cursor order; the adapter and the long-press
	 * delete both index it by list position, so positions must match the rows on screen.
	 */
	private List<CityBean> cityList = new ArrayList<CityBean>();
	private TextView itemId;
	private SQLiteDatabase db;
	private Cursor cursor;
	private SQLiteHelper dbHelper;
	private static int POSTION;
	DecimalFormat fnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);
		Log.i(TAG, "---------------    Act page =  UserListActivity ");

		// Formats to at most one decimal, e.g. 22.857 becomes "22.9". It uses the default locale,
		// so the separator may be a comma, which is why BMI text is parsed back with comma
		// handling.
		fnum = new DecimalFormat("#.#");

		AddUserView = (ImageView) findViewById(R.id.UserChartView);
		aboutView = (ImageView) findViewById(R.id.aboutView);
		listview = (ListView) findViewById(R.id.Userlist);

		TextView textTitle = (TextView) findViewById(R.id.textViewPersonalProfile);
		textTitle.setText(R.string.title_user_list);

		// Loads cityList before the adapter is attached, so the first getCount already sees the
		// stored users.
		updateData();
		listAdapter = new ListAdapter();
		listview.setAdapter(listAdapter);
		listview.setDividerHeight(0);
		
		listview.setOnItemLongClickListener(listviewLongPress);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long arg3) {
				try {
					TextView UserID = (TextView) view
							.findViewById(R.id.UseridView);
					// The id comes from the row's view text, not from cityList, so it is whatever
					// getView wrote for that row.
					UserId = UserID.getText().toString();
					// After storing the id, switches the host's tab to "iNews" and checks btn02 so
					// the tab button matches.
					MainActivity.tabhost.setCurrentTabByTag("iNews");
					MainActivity.btn02.setChecked(true);
				} catch (Exception e) {

				}

			}
		});

		itemId = (TextView) findViewById(R.id.itemidtext);
		AddUserView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserListActivity.this,
						UserProfileActivity.class);
				// Marks the profile screen as creating a new user rather than editing one.
				UserRecordActivity.isUpdate = false;
				startActivity(intent);
			}
		});

		aboutView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent(UserListActivity.this,
						AboutActivity.class);
				startActivity(intent);
				return false;
			}

		});
	}

	@Override
	protected void onResume() {
		// Reloads from the database on every return to the screen, so profiles added or changed
		// elsewhere appear; a fresh adapter is then attached to the new list contents.
		updateData();
		listAdapter = new ListAdapter();
		listview.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Rebinds a new adapter to cityList as it stands, without reading the database again.
		listAdapter = new ListAdapter();
		listview.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces cityList with the contents of UserTable. It opens its own helper and database and
	 * closes both once the cursor is used up.
	 */
	public void updateData() {
		try {
			dbHelper = new SQLiteHelper(UserListActivity.this, DB_NAME, null,
					DB_VERSION);
			db = dbHelper.getWritableDatabase();
			cursor = db.query("UserTable", null, null, null, null, null, null);
			cursor.moveToFirst();
			cityList.clear();
			// Stops at the end of the cursor or at the first row whose name column is null; rows
			// after that one are not loaded.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {

				CityBean city = new CityBean();
				// Column positions are fixed: 0 id, 1 name, 2 photo, 3 sex, 4 date, 5 height, 6
				// unit, 7 weight, 8 fat.
				city.setId(cursor.getString(0));
				city.setName(cursor.getString(1));
				city.setPhoto(cursor.getString(2));
				city.setSex(cursor.getString(3));
				city.setDate(cursor.getString(4));
				city.setHeight(cursor.getString(5));
				city.setUnit(cursor.getString(6));
				city.setWeight(cursor.getString(7));
				city.setFat(cursor.getString(8));
				cityList.add(city);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Table layout does not match: let the helper rebuild it
			DB_VERSION++;
			// Arguments are evaluated left to right: with DB_VERSION at 2 the increment makes it
			// 3, the pre-decrement passes 2 and restores it, so onUpgrade receives 2 and 2, and
			// DB_VERSION ends at 2.
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}

	}

	private class ListAdapter extends BaseAdapter {

		public ListAdapter() {
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int postion) {
			// Returns the position, not the CityBean; code that needs the data reads cityList
			// directly.
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			View view1;
			view1 = getLayoutInflater().inflate(R.layout.alluser_list, null);

			TextView UserID = (TextView) view1.findViewById(R.id.UseridView);
			UserID.setText(cityList.get(postion).getId());

			TextView Username = (TextView) view1
					.findViewById(R.id.UserNameText);
			Username.setText(cityList.get(postion).getName());

			TextView Userweight = (TextView) view1
					.findViewById(R.id.UserWeight);
			if (cityList.get(postion).getWeight() != null) {
				// Commas are replaced before parsing so a value saved with a comma decimal
				// separator still parses; a zero weight leaves the field empty.
				if (Double.valueOf(cityList.get(postion).getWeight()
						.replaceAll(",", ".")) != 0) {
					// Kilogram users see the stored string unchanged; other units see it converted
					// with Help.KGToLB and shown to at most two decimals.
					Userweight.setText(cityList.get(postion).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG) ? cityList.get(postion).getWeight()
							: new DecimalFormat("#.##").format(Help.KGToLB(cityList.get(postion).getWeight())));
				}
			}

			ImageView photoView = (ImageView) view1.findViewById(R.id.PhotoView);
			TextView unitText = (TextView) view1.findViewById(R.id.unitTitle);
			TextView TextBMI = (TextView) view1.findViewById(R.id.TextBMI);
			ImageView idView = (ImageView) view1.findViewById(R.id.IDView);
			TextView TextFAT = (TextView) view1.findViewById(R.id.TextFAT);
			View userBMILayout = view1.findViewById(R.id.userBMILayout);
			View userFATLayout = view1.findViewById(R.id.userFATLayout);
			if (cityList.get(postion).getPhoto() != null) {
				// Photos are looked up as "<photo value>.png" inside the WiTscale folder on
				// external storage; a null photo falls back to the built-in placeholder.
				String photoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/WiTscale/"
						+ cityList.get(postion).getPhoto() + ".png";
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap bm = BitmapFactory.decodeFile(photoPath, null);
				photoView.setImageBitmap(bm);
			} else {
				photoView.setImageResource(R.drawable.dummyuser);
			}

			if (cityList.get(postion).getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG)) {
				unitText.setText("KG");
				if (cityList.get(postion).getHeight() != null) {
					TextBMI.setText(fnum.format(Help.CountBMI(cityList.get(
							postion).getWeight(), cityList.get(postion)
							.getHeight())));
					Help.StateView(
							postion,
							cityList,
							idView,
							Help.CountBMI(cityList.get(postion)
									.getWeight(), cityList.get(postion)
									.getHeight()));

					// Reads back the one-decimal text rather than the raw BMI, so the colour band
					// matches the number shown.
					setBmiLayoutBg(Help.string2Double(TextBMI.getText().toString()), userBMILayout);

					if (cityList.get(postion).getFat() != null) {
						TextFAT.setText(fnum.format(Help.string2Double(cityList
								.get(postion).getFat())));
						setFatLayoutBg(Help.string2Double(cityList.get(postion)
								.getFat()), userFATLayout);
					}
				}

			} else {
				unitText.setText("LB");
				if (cityList.get(postion).getHeight() != null) {
					// BMI is computed from the stored weight, in kilograms
					TextBMI.setText(fnum.format(Help.CountBMI(
							cityList.get(postion)
									.getWeight(), cityList.get(postion)
									.getHeight())));
					Help.StateView(
							postion,
							cityList,
							idView,
							Help.CountBMI(
									cityList.get(
											postion).getWeight(), cityList
											.get(postion).getHeight()));

					// Parses the shown BMI text after turning a locale comma into a dot, so "22,9"
					// reads as 22.9.
					setBmiLayoutBg(Double.valueOf(TextBMI.getText().toString().replaceAll(",", ".")), userBMILayout);

					if (cityList.get(postion).getFat() != null) {
						TextFAT.setText(fnum.format(Help.string2Double(cityList
								.get(postion).getFat())));
						setFatLayoutBg(Help.string2Double(cityList.get(postion)
								.getFat()), userFATLayout);
					}
				}
			}

			return view1;
		}
	}

	/**
	 * Shows a confirmation dialog; on OK it deletes the user whose id is in the pressed row, then
	 * removes position arg2 from cityList and refreshes the list.
	 */
	AdapterView.OnItemLongClickListener listviewLongPress = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int arg2, long arg3) {
			final TextView UserID = (TextView) arg1
					.findViewById(R.id.UseridView);
			final Dialog lDialog = new Dialog(UserListActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);

			((TextView) lDialog.findViewById(R.id.dialog_title))
					.setText(getString(R.string.Delete_User));
			((TextView) lDialog.findViewById(R.id.dialog_message)).setText("");
			((Button) lDialog.findViewById(R.id.ok)).setText("Ok");

			((Button) lDialog.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							lDialog.dismiss();
						}
					});

			((Button) lDialog.findViewById(R.id.ok))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Parses the id text as an int; this is the value matched against both
							// tables in delete.
							int id = Integer.parseInt(UserID.getText()
									.toString());
							if (delete("UserTable", id)) {
								Log.i("item value", "" + arg2);
								// Removes by the position captured at long press, so cityList must
								// not have changed between the press and the OK tap.
								cityList.remove(arg2);
								listAdapter.notifyDataSetChanged();
							}
							lDialog.dismiss();
						}
					});
			lDialog.show();

			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}
	};

	/**
	 * Deletes the user from UserTable by _id and the same user's records from UserDate, where NAME
	 * holds the user id. It returns true once both statements have run; execSQL reports an SQL
	 * failure by throwing, not through the return value.
	 */
	public boolean delete(String table, int id) {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null,
				DB_VERSION);
		db = dbHelper.getWritableDatabase();
		String sql = "delete from " + table + " where _id  = " + id;
		db.execSQL(sql);
		String SQLone = "delete from UserDate"
				+ " where NAME =" + id;
		db.execSQL(SQLone);
		db.close();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Bands: below 18.5 under, 18.5 up to 24 normal, 24 up to 27 over, 27 and above obese. Only
	 * NaN fails every test and clears the background; e.g. 23.9 is normal and 24.0 is over.
	 */
	private void setBmiLayoutBg(double BMI, View bmiview) {
		if (BMI < 18.5) {
			bmiview.setBackgroundResource(R.drawable.color_under);
		} else if (BMI >= 18.5 && BMI < 24.0) {
			bmiview.setBackgroundResource(R.drawable.color_normal);
		} else if (BMI >= 24.0 && BMI < 27.0) {
			bmiview.setBackgroundResource(R.drawable.color_over);
		} else if (BMI >= 27.0) {
			bmiview.setBackgroundResource(R.drawable.color_obese);
		} else {
			bmiview.setBackground(null);
		}
	}

	/**
	 * Uses the same cut-offs as the BMI bands, applied to the fat value; e.g. a fat of 25.0 gets
	 * the "over" colour.
	 */
	private void setFatLayoutBg(double FAT, View fatView) {
		if (FAT < 18.5) {
			fatView.setBackgroundResource(R.drawable.color_under);
		} else if (FAT >= 18.5 && FAT < 24.0) {
			fatView.setBackgroundResource(R.drawable.color_normal);
		} else if (FAT >= 24.0 && FAT < 27.0) {
			fatView.setBackgroundResource(R.drawable.color_over);
		} else if (FAT >= 27.0) {
			fatView.setBackgroundResource(R.drawable.color_obese);
		} else {
			fatView.setBackground(null);
		}
	}

}
