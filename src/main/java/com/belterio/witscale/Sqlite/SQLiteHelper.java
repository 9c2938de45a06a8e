/*
 * Opens the app's database and, on first creation, makes UserTable, UserDate and DeviceList. On a
 * version upgrade it drops all three and makes them again, so every stored row is lost.
 */
package com.belterio.witscale.Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	public SQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// readers take the columns by position: keep their order. A record's NAME is its user's _id,
	// an INTEGER, so that "where NAME = id" finds it.
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns other than _id have no declared type, so SQLite stores each value as given, text
		// or number, without conversion.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME, PHOTO, SEX,"
				+ " DATE, HEIGHT, UNIT, WEIGHT, fat, target, water, bone, heightUnit)");
		db.execSQL("CREATE TABLE IF NOT EXISTS UserDate (" + Statistics.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Statistics.USERNAME + " INTEGER, " + Statistics.USERDATE + ", " + Statistics.USERWEIGHT + ", "
				+ Statistics.USERBMI + ", " + Statistics.USERSTATUS + ", " + Statistics.USERFAT + ", "
				+ Statistics.USERWATER + ", " + Statistics.USERBONE + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS DeviceList (_id INTEGER PRIMARY KEY AUTOINCREMENT, DEVICENAME, SWITCHDEVICE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS UserTable");
		db.execSQL("DROP TABLE IF EXISTS UserDate");
		db.execSQL("DROP TABLE IF EXISTS DeviceList");
		// Recreates the tables empty right after the drops, with the same schema as a fresh
		// install.
		onCreate(db);
	}
}
