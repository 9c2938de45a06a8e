/*
 * Checks OperateData against the app's SQLite database directly: users, weighing records and
 * paired scales are written and read back. The tests also cover empty-key reads, each update and
 * reader form, and the rebuild of a table with another layout.
 */
package com.belterio.witscale;

import static com.belterio.witscale.AppTestSupport.addUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belterio.witscale.Sqlite.CityBean;
import com.belterio.witscale.Sqlite.OperateData;
import com.belterio.witscale.Sqlite.SQLiteHelper;
import com.belterio.witscale.Sqlite.Statistics;
import com.belterio.witscale.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperateDataTest {

	private final OperateData data = new OperateData();

	@Test
	public void profilesRecordsAndScalesAreStoredAndReadBack() {
		addUser("Anna", "2", "1990-05-17", "168", "1");
		String id = addUser("Ben", "1", "1985-01-01", "175", "2");
		// SelectMax returns the highest id as a string, so the second user stored gets "2".
		assertEquals("2", data.SelectMax("UserTable"));

		CityBean ben = data.query(id).get(0);
		assertEquals("Ben", ben.getName());
		assertEquals("1", ben.getSex());
		assertEquals("1985-01-01", ben.getDate());
		assertEquals("175", ben.getHeight());
		assertEquals("2", ben.getUnit());

		// This four-value update changes only weight, fat, water and bone. Name and height stay,
		// and user 1 keeps its 00.00 weight.
		data.update(id, "70.5", "20", "55", "3");
		ben = data.query(id).get(0);
		assertEquals("70.5", ben.getWeight());
		assertEquals("20", ben.getFat());
		assertEquals("55", ben.getWater());
		assertEquals("3", ben.getBone());
		assertEquals("Ben", ben.getName());
		assertEquals("175", ben.getHeight());
		assertEquals("00.00", data.query("1").get(0).getWeight());

		data.InsertData(id, "2026-01-05 08:00:00", "71", "23.2", "2", "21", "55", "3");
		data.InsertData(id, "2026-02-05 08:00:00", "70.5", "23", "2", "20", "55", "3");
		data.InsertData("1", "2026-03-05 08:00:00", "60", "21.3", "1", "25", "50", "3");
		// Only this user's records come back, newest date first. The record stored for user "1" is
		// left out.
		List<Statistics> records = data.query(id, null);
		assertEquals(2, records.size());
		assertEquals("2026-02-05 08:00:00", records.get(0).getUserDate());
		assertEquals("70.5", records.get(0).getUserWeight());
		assertEquals("2026-01-05 08:00:00", records.get(1).getUserDate());

		// queryDevice is true while the address is not yet stored and false once InsertDevice has
		// added it. Another address is still reported as absent.
		assertTrue(data.queryDevice("AA:BB:CC:DD:EE:FF"));
		data.InsertDevice("AA:BB:CC:DD:EE:FF", "1");
		assertFalse(data.queryDevice("AA:BB:CC:DD:EE:FF"));
		assertTrue(data.queryDevice("11:22:33:44:55:66"));
	}

	@Test
	public void emptyKeysReadEverythingAndEveryReaderAndUpdateWorksOnItsOwn() {
		String id = addUser("Ben", "1", "1985-01-01", "175", "1");
		data.InsertData(id, "2026-01-05 08:00:00", "71", "23.2", "2", "21", "55", "3");
		// An empty id reads every user, and likewise every record.
		assertEquals("Ben", data.query("").get(0).getName());
		assertEquals(1, data.query("", null).size());

		// getAllData fills listData with one map per row, keyed by column name. The form with a
		// name first narrows the result to that user.
		data.getAllData("UserTable");
		assertEquals("Ben", data.listData.get(0).get("NAME"));
		data.getAllData("Ben", "UserTable");
		assertEquals(1, data.listData.size());

		// The ten-value update rewrites the whole row by id. The eight-value Update finds the same
		// row by the name given first, and here sets bone to 4.
		data.update(id, "Ben", "", "1", "1985-01-01", "175", "1", "0", "55", "3");
		assertEquals("55", data.query(id).get(0).getWater());
		data.Update("Ben", "", "1", "1985-01-01", "175", "1", "56", "4");
		assertEquals("4", data.query(id).get(0).getBone());

		// queryDeviceState is false with no scale stored and false while the only scale is
		// switched "0". It is true once updateDevice sets that scale, the highest id, to "1".
		assertFalse(data.queryDeviceState("any"));
		data.InsertDevice("AA:BB:CC:DD:EE:FF", "0");
		assertFalse(data.queryDeviceState("any"));
		data.updateDevice(data.SelectMax("DeviceList"), "1");
		assertTrue(data.queryDeviceState("any"));
	}

	@Test
	public void aTableOfAnotherLayoutIsRebuiltByOnUpgrade() {
		SQLiteHelper helper = new SQLiteHelper(ContextUtil.getInstance(), OperateData.DB_NAME, null, OperateData.DB_VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DROP TABLE UserTable");
		db.execSQL("CREATE TABLE UserTable (_id INTEGER PRIMARY KEY, NAME)");
		// onUpgrade is called with equal old and new versions. It still replaces the two-column
		// table with the full 13-column layout, whose last column is heightUnit, and inserting a
		// user then works.
		helper.onUpgrade(db, OperateData.DB_VERSION, OperateData.DB_VERSION);
		Cursor columns = db.rawQuery("select * from UserTable", null);
		assertEquals(13, columns.getColumnCount());
		assertEquals("heightUnit", columns.getColumnName(12));
		db.close();

		String id = addUser("Ben", "1", "1985-01-01", "175", "1");
		assertEquals("Ben", data.query(id).get(0).getName());
	}
}
