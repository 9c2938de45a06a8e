/*
 * Lists the stored scale devices and lets the user switch each one on or off or delete it.
 * onCreate copies rows of the DeviceList table into the static deviceList, which the inner adapter
 * renders. Each row's SlipButton writes "1" or "0" to that device's record through OperateData and
 * adds or removes the device name in the "device" preferences. A long press opens a confirm dialog
 * whose OK path deletes the record by _id, drops the preference key and the list entry, and
 * refreshes the adapter. Each of these changes sets DeviceListActivity.mayAskApproval to true.
 */
package com.belterio.witscale.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;
import com.belterio.witscale.Sqlite.Device;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.Sqlite.SQLiteHelper;
import com.belterio.witscale.util.ContextUtil;
import com.belterio.witscale.weightView.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceActivity extends Activity {
	public static final String TAG = "UserDeviceActivity";
	/**
	 * The "device" preferences hold one entry per switched-on device, with the device name as both
	 * key and value.
	 */
	private SharedPreferences Sp;
	private SharedPreferences.Editor editor; 
	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	private OperateData operateData;
	private ListView listview;
	private ListAdapter listAdapter;
	private TextView itemId;
	private Cursor cursor;
	private static String DB_NAME = "myUser.db";
	/**
	 * Not final: the catch block in onCreate changes it and then restores it.
	 */
	private static int DB_VERSION = 2;
	/**
	 * Static, so its contents outlive this activity; each onCreate clears it and refills it from
	 * the table.
	 */
	public static List<Device> deviceList = new ArrayList<Device>();
	
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_device);	
		Log.i(TAG, "-------------------------------  Act page = UserDeviceActivity");
		operateData = new OperateData();
		Sp = getSharedPreferences("device",Context.MODE_PRIVATE);
		
		//get Data from table
		try {
    		dbHelper = new SQLiteHelper(this,DB_NAME, null, DB_VERSION);
    		db = dbHelper.getWritableDatabase();
    		cursor = db.query("DeviceList", null, null, null, null, null,null);
    		cursor.moveToFirst();
    		deviceList.clear();
    		
    		// Columns are read by index (0 id, 1 name, 2 switch flag), and the loop stops at the
    		// first row with a null name, so rows after it are not loaded even if they have names.
    		while(!cursor.isAfterLast() && (cursor.getString(1)!= null)){
    			Device device = new Device();
    			device.setId(cursor.getString(0));
				device.setDevicename(cursor.getString(1));
				device.setSwitchdevice(cursor.getString(2));
				deviceList.add(device);
    			cursor.moveToNext();
    		}
    		cursor.close();
    		db.close();
		} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    		DB_VERSION++;
    		// DB_VERSION ends up unchanged: from 2 the increment gives 3, the pre-decrement brings
    		// it back to 2, and onUpgrade receives 2 as both old and new version.
    		dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
    	}
		
		//Show the devices from the table
		listview = (ListView) findViewById(R.id.Userdevicelist); 
		listAdapter = new ListAdapter();
		listview.setAdapter(listAdapter);
		listview.setDividerHeight(0);
		listview.setOnItemLongClickListener(listviewLongPress);
		itemId = (TextView)findViewById(R.id.itemidtext);
		
	}
	
	/**
	 * Reads deviceList directly, so changes to that list appear after notifyDataSetChanged;
	 * getItem and getItemId both return the position itself.
	 */
	private class ListAdapter extends BaseAdapter {
		public ListAdapter()
		{
		}

		public int getCount() {
			
			return deviceList.size();
		}

		public Object getItem(int postion) {
			return postion;
		}

		public long getItemId(int postion) {
			return postion;
		}

		public View getView(final int postion, View view, ViewGroup parent) {
			
			View view1 = getLayoutInflater().inflate(R.layout.device_list, null);
			final SlipButton tg = (SlipButton) view1.findViewById(R.id.switch1);
			// A new row view is inflated on every call, and only the flag "1" counts as on.
			if(deviceList.get(postion).getSwitchdevice().equals("1")){
				tg.setCheck(true);
			}else{
				tg.setCheck(false);
			}
			
			final TextView DeviceName = (TextView) view1.findViewById(R.id.DeviceNameView);
			DeviceName.setText(deviceList.get(postion).getDevicename());
			
			final TextView DeviceID = (TextView) view1.findViewById(R.id.DeviceIDView);
			DeviceID.setText(deviceList.get(postion).getId());
			
			// The preference key is the device name, so two devices with the same name share one
			// entry, and switching either of them off removes it.
			tg.SetOnChangedListener(new SlipButton.onChangeListener() {//设置回调
				public void OnChanged(boolean CheckState) {
					if(CheckState){
						// The id passed to OperateData is the id text shown in this row.
						operateData.updateDevice(DeviceID.getText().toString(), "1");
						DeviceListActivity.mayAskApproval = true;
						editor = Sp.edit();
						editor.putString(deviceList.get(postion).getDevicename(), deviceList.get(postion).getDevicename());
						editor.commit();
					}else{
						operateData.updateDevice(DeviceID.getText().toString(), "0");
						DeviceListActivity.mayAskApproval = true;
						editor = Sp.edit();
						editor.remove(deviceList.get(postion).getDevicename());
						editor.commit();
					}
					Log.i("Switch", "" + CheckState);
				}
			});
			
			return view1;
		}
	}
	
	public boolean delete(String table,int id) {
		// Opens a fresh connection through the application context, because onCreate closes the
		// one it used. The id is an int, so only a number goes into the where clause. The method
		// returns true whenever execSQL does not throw.
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		String sql = "delete from " + table + " where _id  = " + id;
		db.execSQL(sql);
		db.close();
		return true;
	}
	
	//Long press to delete the device
	 AdapterView.OnItemLongClickListener listviewLongPress =
	 new AdapterView.OnItemLongClickListener() {

	        @Override
	        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
	                final int arg2, long arg3) {		                   
	        	// Looks the views up inside the pressed row, so the dialog buttons act on that
	        	// row's id and name.
	        	final TextView deviceID = (TextView) arg1.findViewById(R.id.DeviceIDView);
	        	final TextView deviceName = (TextView) arg1.findViewById(R.id.DeviceNameView);
	    		final Dialog lDialog = new Dialog(UserDeviceActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
	    		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏android自带的标题
	    		lDialog.setContentView(R.layout.r_okcanceldialogview); 
	    		
	    		TextView titleText=(TextView)lDialog.findViewById(R.id.dialog_title);
	    		titleText.setText(getString(R.string.Delete_User));
	    		TextView msgText = (TextView)lDialog.findViewById(R.id.dialog_message);
	    		msgText.setText(getString(R.string.OK_to_delete_the_current_user));
	    		Button ok = ((Button) lDialog.findViewById(R.id.ok));
	    		ok.setText("Ok");
	    		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
	    		// 取消
	    		cancel.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				lDialog.dismiss();
	    			}
	    		});

	    		// ok button
	    		ok.setOnClickListener(new View.OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    				// A non-numeric id text makes parseInt throw a NumberFormatException
	    				// before anything is deleted.
	    				int id = Integer.parseInt(deviceID.getText().toString());
	    				
	    				if(delete("DeviceList",id)){
	    					editor = Sp.edit();
	    					editor.remove(deviceName.getText().toString());
	    					editor.commit();
	    					// Removes by the position captured at the long press, so the list
	    					// entry matches the deleted record only if the list has not changed
	    					// while the dialog was open.
	    					deviceList.remove(arg2);
		    				listAdapter.notifyDataSetChanged();
		    				DeviceListActivity.mayAskApproval = true;
		    			}
	    				lDialog.dismiss();
	    			}

	    		});
	    		lDialog.show();
	        	
	            // Returning false reports the long press to the ListView as not consumed.
	            return false;
	        }
	    };
	    
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
	    
}
