/*
 * Checks that DatabaseHelper creates the four tables at schema version 4, and that opening a
 * version 3 file drops the old tables and makes them again.
 */
package com.obvaro.wooferboxcalculator;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	Context context = RuntimeEnvironment.getApplication();

	private static String tables(SQLiteDatabase db) {
		// Joins the names of the four expected tables that exist, sorted, with commas, so a
		// missing table changes the string and none at all gives null.
		Cursor cursor = db.rawQuery("SELECT group_concat(name) FROM (SELECT name FROM sqlite_master WHERE type='table' AND name IN ('driver', 'vehicle', 'box', 'project') ORDER BY name)", null);
		cursor.moveToFirst();
		String names = cursor.getString(0);
		cursor.close();
		return names;
	}

	@Test
	public void createsFourTablesAtVersionFour() {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(4, db.getVersion());
		assertEquals("box,driver,project,vehicle", tables(db));
	}

	@Test
	public void upgradeDropsAndRecreatesTables() {
		context.getDatabasePath("database.db").getParentFile().mkdirs();
		// Opening the file directly builds a version 3 database at the helper's path; the folder
		// is made first, as it may not exist yet.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.db"), null);
		old.execSQL("create table box (_id integer primary key, box text)");
		old.execSQL("insert into box (box) values (?)", new Object[] { "Old" });
		old.setVersion(3);
		old.close();

		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(4, db.getVersion());
		assertEquals("box,driver,project,vehicle", tables(db));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "box"));
		// The old box table had no tuning column, so this insert succeeding shows the table was
		// rebuilt with the new schema.
		db.execSQL("insert into box (box, tuning) values (?, ?)", new Object[] { "New", 35 });
	}
}
