/*
 * Creates the app's SQLite database with driver, vehicle, box and project tables. The project
 * table repeats every column of the other three, plus a project name and power.
 */
package com.obvaro.wooferboxcalculator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// Schema version 4. When the installed version is lower, SQLiteOpenHelper calls onUpgrade.
		super(context, "database.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table keeps an _id column because cursor adapters such as the SimpleCursorAdapter
		// in VehicleList require one.
		db.execSQL("create table driver ("
				+ "_id integer primary key autoincrement," + "model text,"
				+ "number int," + "qts real," + "qms real," + "vas real,"
				+ "fs real," + "mms real," + "xmax real," + "bl real,"
				+ "sd real," + "spl real," + "re real)");
		db.execSQL("create table vehicle ("
				+ "_id integer primary key autoincrement," 
				+ "vehicle text,"
				+ "f0 int)");
		db.execSQL("create table box ("
				+ "_id integer primary key autoincrement," 
				+ "box text," 
				+ "closed int," 
				+ "slot int," 
				+ "volume real," 
				+ "length real,"
				+ "size real,"
				+ "tuning real)");
		String sql = "create table project ("
				+ "_id integer primary key autoincrement, " 
				+ "model text, "
				+ "project text, "
				+ "vehicle text, " 
				+ "box text, " 
				+ "f0 int, " 
				+ "number int, "
				+ "closed int, " 
				+ "slot int, " 
				+ "power int, " 
				+ "volume real, "
				+ "length real, " 
				+ "size real, " 
				+ "tuning real, " 
				+ "qts real, " 
				+ "qms real, "
				+ "vas real, " 
				+ "fs real, " 
				+ "mms real, " 
				+ "xmax real, "
				+ "bl real, "
				+ "sd real, "
				+ "spl real, "
				+ "re real)";
		db.execSQL(sql);
		Log.d("DbHelper", "onCreated sql: " + sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists driver");
		db.execSQL("drop table if exists vehicle");
		db.execSQL("drop table if exists box");
		db.execSQL("drop table if exists project");
		Log.d("DbHelper", "onUpdated");
		onCreate(db);
	}
}
