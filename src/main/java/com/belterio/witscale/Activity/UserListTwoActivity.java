/*
 * Lists the saved user profiles for editing and opens the profile screen for the chosen one.
 * onResume reads UserTable into cityList, and the adapter, created once in onCreate, is then told
 * to redraw. A tap stores the user's id in DeviceListActivity.ID and sets
 * UserRecordActivity.isUpdate to true before opening UserProfileActivity. The add button opens the
 * same screen with isUpdate set to false.
 */
package com.belterio.witscale.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;
import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.SQLiteHelper;
import com.belterio.witscale.util.Help;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserListTwoActivity extends Activity {
	private static final String TAG = "UserListTwoActivity";
	private static String DB_NAME = "myUser.db";
	private static int DB_VERSION = 2;
	private ImageView AddUserView;

	private ListView listview;
	private ListAdapter listAdapter;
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
		 Log.i(TAG, "---------------");
		
		fnum = new DecimalFormat("#.#");

		AddUserView = (ImageView) findViewById(R.id.UserChartView);
		listview = (ListView) findViewById(R.id.Userlist);

		// The adapter is attached while cityList is still empty; onResume fills the list and
		// notifies this same adapter.
		listAdapter = new ListAdapter();
		listview.setAdapter(listAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long arg3) {
				Intent intent = new Intent(UserListTwoActivity.this,
						UserProfileActivity.class);
				UserRecordActivity.isUpdate = true;
				// The id is taken from cityList by position, and the edit flag is set before the
				// activity starts so the profile screen sees both.
				DeviceListActivity.ID = cityList.get(postion).getId();
				startActivity(intent);

			}
		});

		itemId = (TextView) findViewById(R.id.itemidtext);

		AddUserView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserListTwoActivity.this,
						UserProfileActivity.class);
				UserRecordActivity.isUpdate = false;
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Clears before reloading so returning to the screen does not duplicate rows.
			cityList.clear();
			dbHelper = new SQLiteHelper(this, DB_NAME, null, DB_VERSION);
			db = dbHelper.getWritableDatabase();
			cursor = db.query("UserTable", null, null, null, null, null, null);
			cursor.moveToFirst();

			// Same stopping rule as a null name in column 1; the fat column is not read here, so
			// every entry's fat stays at whatever a new CityBean holds.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {

				CityBean city = new CityBean();
				city.setId(cursor.getString(0));
				city.setName(cursor.getString(1));
				city.setPhoto(cursor.getString(2));
				city.setSex(cursor.getString(3));
				city.setDate(cursor.getString(4));
				city.setHeight(cursor.getString(5));
				city.setUnit(cursor.getString(6));
				city.setWeight(cursor.getString(7));
				cityList.add(city);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Table layout does not match: let the helper rebuild it
			DB_VERSION++;
			// Left-to-right evaluation passes 2 and 2 to onUpgrade and leaves DB_VERSION at 2.
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
			
		}
		// Runs after both success and the caught exception, so the list redraws with whatever
		// entries were loaded.
		listAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			CityBean cb = cityList.get(postion);
			View view1;
			view1 = getLayoutInflater().inflate(R.layout.alluser_list, null);

			TextView UserID = (TextView) view1.findViewById(R.id.UseridView);
			UserID.setText(cb.getId());
		

			TextView Username = (TextView) view1.findViewById(R.id.UserNameText);
			Username.setText(cb.getName());

			TextView Userweight = (TextView) view1.findViewById(R.id.UserWeight);
			Userweight.setText(cb.getWeight());

			ImageView photoView = (ImageView) view1.findViewById(R.id.PhotoView);
			TextView textBMI = (TextView) view1.findViewById(R.id.TextBMI);
			TextView textFAT = (TextView) view1.findViewById(R.id.TextFAT);
			TextView title = (TextView) view1.findViewById(R.id.unitTitle);
			
			// BMI is computed from the weight in kilograms
			String weight = cb.getWeight();
			if(!cb.getUnit().equals(UserProfileActivity.WEIGHTUNIT_KG))
			{
				Userweight.setText(new DecimalFormat("#.##").format(Help.KGToLB(weight)));
				title.setText("LB");
			}
			else
			{
				title.setText("KG");
			}
			
			// BMI always uses the stored weight and height strings, whatever unit is shown, and is
			// formatted to one decimal.
			textBMI.setText(fnum.format(Help.CountBMI(weight,cb.getHeight())));
			textFAT.setText(cb.getFat());

			if (cityList.get(postion).getPhoto() != null) {
				String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WiTscale/"
						+ cityList.get(postion).getPhoto() + ".png";
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes the photo at half its width and height, a quarter of
				// the pixels.
				options.inSampleSize = 2;
				Bitmap bm = BitmapFactory.decodeFile(photoPath, options);
				photoView.setImageBitmap(bm);
			} else {
				photoView.setImageResource(R.drawable.dummyuser);
			}

			return view1;
		}
	}

}
