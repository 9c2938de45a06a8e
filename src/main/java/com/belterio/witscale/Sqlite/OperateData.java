/*
 * Stores and reads user profiles in UserTable, measurement records in UserDate and devices in
 * DeviceList, all in one local SQLite database opened through SQLiteHelper with DB_NAME and
 * DB_VERSION. Most public methods build a new helper, open a writable database, run one insert,
 * update or query, and close the database in a finally block before returning. Three in-memory
 * lists mirror rows: cityList for UserTable, userList for UserDate and devicesList for DeviceList.
 * The query methods clear and refill these lists, while CreateDB, the inserts and most updates
 * append new objects to them. Update edits the cityList entry at POSTION, so cityList must be
 * filled first, and the getAllData overloads publish their results through the public listData
 * field rather than returning them.
 */
package com.belterio.witscale.Sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belterio.witscale.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperateData {

	/**
	 * DB_NAME and DB_VERSION are public, static and non-final; every method passes their current
	 * values to SQLiteHelper, and CreateDB's catch block briefly changes DB_VERSION.
	 */
	public static String DB_NAME = "myUser.db";
	public static int DB_VERSION = 2;
	private final static String TAG = "OperateData";

	private SQLiteHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Shared by CreateDB and both query overloads; each query reassigns it, so only one method's
	 * cursor is held at a time.
	 */
	private Cursor cursor;

	/**
	 * Filled only by the getAllData overloads; each call replaces it with a new list instead of
	 * adding to the old one.
	 */
	public ArrayList<HashMap<String, Object>> listData;

	/**
	 * query(String) and queryAll return this same list object, so a later call that clears or
	 * appends also changes a list a caller is still holding.
	 */
	private List<CityBean> cityList = new ArrayList<CityBean>();
	private List<Device> devicesList = new ArrayList<Device>();

	/**
	 * Static, so it is shared by all OperateData instances; as an int field it starts at 0, which
	 * makes Update target the first cityList entry until it changes.
	 */
	private static int POSTION;

	/**
	 * Adds one UserTable row with eleven profile columns, then appends a CityBean that carries the
	 * new row id.
	 */
	public void Insert(String Username, String Userphoto, String UserSex, String UserDate, String UserHeight, String UserUnit,String Userweight,String userFat,String UserHeightUnit,String UserWater,String UserBone) {

		// A new helper is built on every call; the finally block closes the database so the
		// connection does not outlive the call.
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("NAME", Username);
			values.put("PHOTO", Userphoto);
			values.put("SEX", UserSex);
			values.put("DATE", UserDate);
			values.put("HEIGHT",UserHeight);
			values.put("UNIT", UserUnit);
			values.put("WEIGHT", Userweight);
			values.put("fat", userFat);
			values.put("heightUnit",UserHeightUnit);
			values.put("water", UserWater);
			values.put("bone", UserBone);
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, and that number
			// becomes the bean's id string, for example "-1".
			Long cityID = db.insert("UserTable", "_id", values);

			CityBean city = new CityBean();
			city.setId(""+cityID);
			city.setPhoto(Userphoto);
			city.setName(Username);
			city.setSex(UserSex);
			city.setDate(UserDate);
			city.setHeight(UserHeight);
			city.setUnit(UserUnit);
			city.setFat(userFat);
			city.setHeightUnit(UserHeightUnit);
			city.setWater(UserWater);
			city.setBone(UserBone);
			cityList.add(city);

			Log.i("保存数据成功","OK");
		} finally {
			db.close();
		}
	}

	/**
	 * Adds one measurement row to UserDate, using the Statistics column-name constants, and
	 * appends a matching Statistics object to userList.
	 */
	public void InsertData(String Username, String UserDate, String Userweight, String UserBMI,String UserStatus,String userFat,String UserWater,String UserBone) {

		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(Statistics.USERNAME, Username);
			values.put(Statistics.USERDATE, UserDate);
			values.put(Statistics.USERWEIGHT, Userweight);
			values.put(Statistics.USERBMI, UserBMI);
			values.put(Statistics.USERSTATUS, UserStatus);
			values.put(Statistics.USERFAT, userFat);
			values.put(Statistics.USERWATER, UserWater);
			values.put(Statistics.USERBONE, UserBone);
			Long recordID = db.insert("UserDate", Statistics.ID, values);

			Statistics statistics = new Statistics();
			statistics.setUserId(""+recordID);
			statistics.setUserName(Username);
			statistics.setUserDate(UserDate);
			statistics.setUserWeight(Userweight);
			statistics.setUserBmi(UserBMI);
			statistics.setUserStatus(UserStatus);
			statistics.setUserFat(userFat);
			statistics.setUserWater(UserWater);
			statistics.setUserBone(UserBone);
			// userList is declared further down the class, but field initializers run during
			// construction, so it already exists before any method can be called.
			userList.add(statistics);

			Log.i("OperationData", ":InsertData: List <statistics>insert 数据成功OK..done");
			} finally {
			db.close();
		}
	}


	/**
	 * Loads all three tables into the lists in the order UserTable, DeviceList, UserDate without
	 * clearing them first, so a second call appends every row again.
	 */
	public void CreateDB(){
		try{
			dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
			db = dbHelper.getWritableDatabase();
			cursor = db.query("UserTable", null, null, null, null, null, null, null);
			// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
			// body is skipped and nothing is added.
			cursor.moveToFirst();
			// The loop also stops at the first row whose column 1 is null, so that row and every
			// row after it are left out.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				CityBean city = new CityBean();

				// With no projection, positions 0 to 6 follow UserTable's own column order and are
				// read as _id, NAME, PHOTO, SEX, DATE, HEIGHT and UNIT.
				city.setId(cursor.getString(0));
				city.setName(cursor.getString(1));
				city.setPhoto(cursor.getString(2));
				city.setSex(cursor.getString(3));
				city.setDate(cursor.getString(4));
				city.setHeight(cursor.getString(5));
				city.setUnit(cursor.getString(6));
				cityList.add(city);

				cursor.moveToNext();
			}
			cursor.close();

			cursor = db.query("DeviceList", null, null, null, null, null, null, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				Device device = new Device();

				device.setId(cursor.getString(0));
				device.setDevicename(cursor.getString(1));
				devicesList.add(device);

				cursor.moveToNext();
			}
			cursor.close();

			cursor = db.query("UserDate", null, null, null, null, null, null, null);
			cursor.moveToFirst();
			// Same stop rule as above; positions 0 to 7 come from UserDate's own column order.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				Statistics statistics = new Statistics();

				statistics.setUserId(cursor.getString(0));
				statistics.setUserName(cursor.getString(1));
				statistics.setUserDate(cursor.getString(2));
				statistics.setUserWeight(cursor.getString(3));
				statistics.setUserBmi(cursor.getString(4));
				statistics.setUserStatus(cursor.getString(5));
				statistics.setUserWater(cursor.getString(6));
				statistics.setUserBone(cursor.getString(7));
				userList.add(statistics);

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}catch (IllegalArgumentException e){
			Log.e("数据库创建错误",""+e);
			e.printStackTrace();

			// the version is raised and lowered again, so both arguments end up equal
			DB_VERSION++;
			// Java evaluates arguments left to right: with DB_VERSION at 2, the increment makes it
			// 3, then --DB_VERSION makes it 2 and passes 2, and the second argument reads 2, so
			// onUpgrade receives (db, 2, 2).
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
	}

	/**
	 * Clears cityList, then loads distinct UserTable rows, either the single row whose _id equals
	 * key or every row when key is empty; a null key throws NullPointerException at key.length().
	 */
	public List<CityBean> query(String key) {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
			String sql;
			String[] args;
			try {
				// Removing a list's own elements from itself empties it, the same result as
				// clear().
				cityList.removeAll(cityList);			
				if (key.length() > 0) {
					sql = "_id = ?";
					args = new String[]{key};
				} else {
					sql= null;
					args = null;
				}

				// The explicit 13-column projection fixes the positions 0 to 12 read below,
				// whatever the table's physical column order.
				cursor = db.query(true, "UserTable", new String[]{"_id","NAME",
						"PHOTO","WEIGHT", "DATE","HEIGHT",
						"UNIT", "SEX","fat","target","heightUnit","water","bone"
						}, sql,  args, null, null, null, null);
				cursor.moveToFirst();

				while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
					CityBean city = new CityBean();

					city.setId(cursor.getString(0));
					city.setName(cursor.getString(1));
					city.setPhoto(cursor.getString(2));
					city.setWeight(cursor.getString(3));
					city.setDate(cursor.getString(4));
					city.setHeight(cursor.getString(5));
					city.setUnit(cursor.getString(6));
					city.setSex(cursor.getString(7));
					city.setFat(cursor.getString(8));
					city.setTarget(cursor.getString(9));
					city.setHeightUnit(cursor.getString(10));
					city.setWater(cursor.getString(11));
					city.setBone(cursor.getString(12));
					Log.i(TAG+" List<CityBean>-name(query (1))",""+cursor.getString(1));
					Log.i(TAG+"- name2(query(2))",""+cursor.getString(2));
					
					cityList.add(city);

					cursor.moveToNext();
				}
				return cityList;
			} finally {
				db.close();
			}
	}

	/**
	 * Works like query with an empty key, but the projection leaves out heightUnit, so positions
	 * 10 and 11 are water and bone, and each bean's heightUnit stays unset.
	 */
	public List<CityBean> queryAll() {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();

		try {
			cityList.removeAll(cityList);

			cursor = db.query(true, "UserTable", new String[]{"_id","NAME",
					"PHOTO","WEIGHT", "DATE","HEIGHT",
					"UNIT", "SEX","fat","target","water","bone"
					}, null,  null, null, null, null, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				CityBean city = new CityBean();
				city.setId(cursor.getString(0));
				city.setName(cursor.getString(1));
				city.setPhoto(cursor.getString(2));
				city.setWeight(cursor.getString(3));
				city.setDate(cursor.getString(4));
				city.setHeight(cursor.getString(5));
				city.setUnit(cursor.getString(6));
				city.setSex(cursor.getString(7));
				city.setFat(cursor.getString(8));
				city.setTarget(cursor.getString(9));
				city.setWater(cursor.getString(10));
				city.setBone(cursor.getString(11));
				Log.i("OperateData:(queryAll)-name",""+cursor.getString(1));
				Log.i("OperateData:(queryAll)-name2",""+cursor.getString(2));

				cityList.add(city);

				cursor.moveToNext();
			}
			return cityList;
		} finally {
			db.close();
		}
	}

	/**
	 * Counts UserTable rows by loading every row and reading the cursor's getCount.
	 */
	public int count() {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			Cursor c = db.rawQuery("select * from UserTable", null);

			Log.i("数据长度",""+c.getCount());
			int count = c.getCount();
			c.close();
			return count;

		} finally {
			db.close();
		}
	}

	// returns false when a device with this name is already stored
	public boolean queryDevice(String deviceName){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		boolean isNewDevice=true;
		try {
			Cursor c = db.rawQuery("select * from DeviceList", null);
			// The inner loop repeats the same check cols_len times for each row; the first match
			// closes the cursor and returns false, and the finally block still closes the
			// database.
			int cols_len = c.getColumnCount();

			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < cols_len; i++) {
					map.put("_id", c.getString(0));
					map.put("DEVICENAME", c.getString(1));
					Log.i("MAC", c.getString(1));
					// Exact, case-sensitive match; a row with a null DEVICENAME would throw
					// NullPointerException here before later rows are checked.
					if (c.getString(1).equals(deviceName)) {
						Log.i("MAC", deviceName);
						isNewDevice=false;
						c.close();
						return isNewDevice;
					}
				}
			}
			c.close();
		}finally{
			db.close();
		}
		return isNewDevice;
	}

	/**
	 * Returns true at the first DeviceList row whose column 2 holds the string "1", and false when
	 * no row does or the table is empty; "1".equals tolerates a null value.
	 */
	public boolean queryDeviceState(String deviceName){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		boolean isSwitchedOn=false;
		try {
			Cursor c = db.rawQuery("select * from DeviceList", null);
			int cols_len = c.getColumnCount();

			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < cols_len; i++) {
					map.put("_id", c.getString(0));
					map.put("DEVICENAME", c.getString(1));
					Log.i("MAC", c.getString(1));
					if ("1".equals(c.getString(2))) {
						isSwitchedOn=true;
						c.close();
						return isSwitchedOn;
					}
				}
			}
			c.close();
		}finally{
			db.close();
		}
		return isSwitchedOn;
	}

	/**
	 * Returns the largest _id in the given table as a string, or null when the table is empty,
	 * because SQL max over no rows is NULL; table is joined into the SQL text, so it must be an
	 * actual table name.
	 */
	public String SelectMax(String table) {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			Cursor c = db.rawQuery("select max(_id) from "+table,null);
			c.moveToNext();
			String max = c.getString(0);
			c.close();
			return max;
		} finally {
			db.close();
		}
	}

	/**
	 * Turns every row of table into a map keyed by UserTable column names, read from positions 0
	 * to 7, 10 and 11, so the table needs at least 12 columns; the inner loop rewrites the same
	 * keys, so each row gives one map.
	 */
	public void getAllData(String table) 
	{ 
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+table, null); 
		int cols_len = c.getColumnCount(); 
		listData = new ArrayList<HashMap<String, Object>>(); 
		while (c.moveToNext()) 
		{ 
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			for (int i = 0; i < cols_len; i++) 
			{ 
				map.put("_id", c.getString(0));
				map.put("NAME", c.getString(1));
				map.put("PHOTO",c.getString(2));
				map.put("SEX",c.getString(3));
				map.put("DATE",c.getString(4));
				map.put("HEIGHT",c.getString(5));
				map.put("UNIT",c.getString(6));
				map.put("fat",c.getString(7));
				map.put("water",c.getString(10));
				map.put("bone",c.getString(11));
				Log.i("数据",c.getString(1));
			} 
			listData.add(map); 
		} 
		c.close();
		db.close();
	} 
	
	/**
	 * Same mapping as the one-argument overload, limited to rows whose NAME equals Id; Id is bound
	 * as a parameter and compared with NAME, not _id.
	 */
	public void getAllData(String Id,String table) 
	{ 
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+table+" where NAME = ?", new String[]{Id}); 
		int cols_len = c.getColumnCount(); 
		listData = new ArrayList<HashMap<String, Object>>(); 
		while (c.moveToNext()) 
		{ 
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			for (int i = 0; i < cols_len; i++) 
			{ 
				map.put("_id", c.getString(0));
				map.put("NAME", c.getString(1));
				map.put("PHOTO",c.getString(2));
				map.put("SEX",c.getString(3));
				map.put("DATE",c.getString(4));
				map.put("HEIGHT",c.getString(5));
				map.put("UNIT",c.getString(6));
				map.put("fat",c.getString(7));
				map.put("water",c.getString(10));
				map.put("bone",c.getString(11));
				Log.i("data retrieved",c.getString(1));
			} 
			listData.add(map); 
		} 
		c.close();
		db.close();
	} 

	/**
	 * Mirrors UserDate rows; it is filled by CreateDB, InsertData and query(String, String), and
	 * query(String, String) clears it first.
	 */
	private List<Statistics> userList = new ArrayList<Statistics>();

	/**
	 * Clears userList, then loads distinct UserDate rows for the user name id, or every row when
	 * id is empty, newest USERDATE first; it returns the shared userList itself.
	 */
	public List<Statistics> query(String id,String key) {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
			String sql;
			String[] args;

			userList.removeAll(userList);
			if (id.length() > 0) {
				sql = Statistics.USERNAME + " = ?";
				args = new String[]{id};
			} else {
				sql= null;
				args = null;
			}

			// The nine-column projection fixes positions 0 to 8, so fat is read from 6 here,
			// unlike CreateDB.
			cursor = db.query(true, "UserDate", new String[]{Statistics.ID,Statistics.USERNAME,
					Statistics.USERDATE,Statistics.USERWEIGHT, Statistics.USERBMI,Statistics.USERSTATUS,
					Statistics.USERFAT, Statistics.USERWATER,Statistics.USERBONE
					}, sql,  args, null, null, Statistics.USERDATE+" desc", null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				Statistics statistics = new Statistics();

				statistics.setUserId(cursor.getString(0));
				statistics.setUserName(cursor.getString(1));
				statistics.setUserDate(cursor.getString(2));
				statistics.setUserWeight(cursor.getString(3));
				statistics.setUserBmi(cursor.getString(4));
				statistics.setUserStatus(cursor.getString(5));
				statistics.setUserFat(cursor.getString(6));
				statistics.setUserWater(cursor.getString(7));
				statistics.setUserBone(cursor.getString(8));
				Log.i(TAG+"- name",""+cursor.getString(1));
				Log.i(TAG+"- name2",""+cursor.getString(2));
				
				userList.add(statistics);

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return userList;
	}

	/**
	 * Writes eight profile columns to the UserTable row whose _id is that of
	 * cityList.get(POSTION), then copies the same values onto that bean; an empty cityList throws
	 * IndexOutOfBoundsException before anything is written.
	 */
	public void Update(String Username, String Userphoto, String UserSex, String UserDate, String UserHeight, String UserUnit, String UserWater, String UserBone){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("NAME", Username);
			values.put("PHOTO", Userphoto);
			values.put("SEX", UserSex);
			values.put("DATE", UserDate);
			values.put("HEIGHT",UserHeight);
			values.put("UNIT", UserUnit);
			values.put("water", UserWater);
			values.put("bone", UserBone);

			db.update("UserTable", values, "_id=" + cityList.get(POSTION).getId(), null);

			cityList.get(POSTION).setName(Username);
			cityList.get(POSTION).setPhoto(Userphoto);
			cityList.get(POSTION).setSex(UserSex);
			cityList.get(POSTION).setDate(UserDate);
			cityList.get(POSTION).setHeight(UserHeight);
			cityList.get(POSTION).setUnit(UserUnit);
			cityList.get(POSTION).setWater(UserWater);
			cityList.get(POSTION).setBone(UserBone);

			Log.e(TAG,	"update-1(name,photo,sex,date,height, unit, water, bone) :"
					+ values.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * Rewrites ten columns of the row _id = key, including _id set to its own value, then appends
	 * a new CityBean rather than replacing the existing one; after queryAll returns 3 rows, one
	 * call leaves 4 entries, two of them with this id.
	 */
	public void update(String key,String Username, String Userphoto, String UserSex, String UserDate, String UserHeight, String UserUnit,String UserHeightUnit,String UserWater,String UserBone){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		try{
			values.put("_id",key);
			values.put("NAME", Username);
			values.put("PHOTO", Userphoto);
			values.put("SEX", UserSex);
			values.put("DATE", UserDate);
			values.put("HEIGHT",UserHeight);
			values.put("UNIT", UserUnit);
			values.put("heightUnit", UserHeightUnit);
			values.put("water", UserWater);
			values.put("bone", UserBone);

			// key is joined into the where clause, so "5" produces "_id=5"; whereArgs is null, so
			// nothing is bound.
			db.update("UserTable", values, "_id=" + key, null);
			
			CityBean city = new CityBean();
			city.setId(""+key);
			city.setPhoto(Userphoto);
			city.setName(Username);
			city.setSex(UserSex);
			city.setDate(UserDate);
			city.setHeight(UserHeight);
			city.setUnit(UserUnit);
			city.setHeightUnit(UserHeightUnit);
			city.setWater(UserWater);
			city.setBone(UserBone);
			cityList.add(city);
			
			Log.e(TAG, "update#2(key, name," +
					"photo,sex,date,height, unit, water, bone) :" + values.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * Updates weight, fat, water and bone for row key, then appends a CityBean holding only those
	 * four values and the id.
	 */
	public void update(String key,String UserWeight, String userFat, String UserWater,String UserBone){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("_id", key);
			values.put("WEIGHT", UserWeight);
			values.put("fat", userFat);
			values.put("water", UserWater);
			values.put("bone", UserBone);
			db.update("UserTable", values, "_id=" + key, null);
			
			CityBean city = new CityBean();
			city.setId(""+key);
			city.setWeight(UserWeight);
			city.setFat(userFat);
			city.setWater(UserWater);
			city.setBone(UserBone);
			cityList.add(city);
			Log.e(TAG, "Alex update#3(key,weight,fat,water, bone) :" + values.toString());
		} finally {
			db.close();
		}
	}


	/**
	 * Updates WEIGHT only, then appends a CityBean holding just the id and the weight.
	 */
	public void update(String key,String UserWeight){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("_id", key);
			values.put("WEIGHT", UserWeight);
			db.update("UserTable", values, "_id=" + key, null);
			CityBean city = new CityBean();
			city.setId(""+key);
			city.setWeight(UserWeight);
			cityList.add(city);
			Log.e(TAG, "update-4(key, weight) :" + values.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * Leaves cityList untouched, so the new target shows there only after the next query or
	 * queryAll.
	 */
	public void updateTarget(String key,String target){
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("_id", key);
			values.put("target", target);
			db.update("UserTable", values, "_id=" + key, null);
			
			Log.e(TAG, "update-5(key,target) :" + values.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * Sets SWITCHDEVICE for the DeviceList row key and appends a Device holding only the id and
	 * the state; queryDeviceState treats a "1" in a row's column 2 as switched on.
	 */
	public void updateDevice(String key,String DeviceState) {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("_id", key);
			values.put("SWITCHDEVICE", DeviceState);
			db.update("DeviceList", values, "_id=" + key, null);
			Device device = new Device();
			device.setId(""+key);
			device.setSwitchdevice(DeviceState);
			devicesList.add(device);
		} finally {
			db.close();
		}
	}

	/**
	 * Adds a device row without checking its name, so calling queryDevice first is the way to
	 * avoid storing the same DEVICENAME twice; the returned row id, or -1, becomes the Device id.
	 */
	public void InsertDevice(String name, String switchDevice) {
		dbHelper = new SQLiteHelper(ContextUtil.getInstance(), DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("DEVICENAME", name);
			values.put("SWITCHDEVICE", switchDevice);
			Long deviceID = db.insert("DeviceList", "_id", values);
			
			Device device = new Device();
			device.setId(""+deviceID);
			device.setDevicename(name);
			device.setSwitchdevice(switchDevice);
			devicesList.add(device);
		} finally {
			db.close();
		}
	}
}
