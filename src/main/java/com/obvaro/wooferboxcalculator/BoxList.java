/*
 * Shows every row of the box table and lets the user delete a box after a confirm dialog, or load
 * it into App and return. The database is opened in onCreate and closed in onDestroy, and the list
 * is queried again on every resume and after each delete. Both button handlers find the row
 * through the clicked view's parent and read the box's _id from its first TextView, which the
 * adapter fills from fromColumns.
 */
package com.obvaro.wooferboxcalculator;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Lists saved boxes, like VehicleList does vehicles, with the same row layout. Load puts the box
 * back into app and returns to the calculator, which shows it on resume.
 */
public class BoxList extends ListActivity {
	SQLiteDatabase database;
	ListView listView;
	/**
	 * The handlers read the id and the name from the row's first two children, so these two
	 * columns must keep this order and land there through VehicleList.toViewIds.
	 */
	static final String[] fromColumns = { "_id", "box" };
	App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_woofer_list);
		app = (App) getApplication();
		listView = (ListView) findViewById(android.R.id.list);
		database = new DatabaseHelper(this).getWritableDatabase();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showBoxes();
	}

	private void showBoxes() {
		Cursor cursor = database.rawQuery("SELECT * FROM box", null);
		startManagingCursor(cursor);
		listView.setAdapter(new SimpleCursorAdapter(this, R.layout.layout_row, cursor,
				fromColumns, VehicleList.toViewIds));
	}

	public void deleteClicked(View view) {
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		final String id = ((TextView) parentRow.getChildAt(0)).getText().toString();
		String name = ((TextView) parentRow.getChildAt(1)).getText().toString();

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.delete_box))
				.setMessage(getString(R.string.delete_driver_confirm) + " " + name + "?")
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								database.execSQL("DELETE FROM box WHERE _id=?", new Object[] { id });
								// Rebuilds the adapter on a fresh query so the deleted row
								// disappears while the screen stays open.
								showBoxes();
							}
						})
				.setNegativeButton(getString(R.string.no), null).show();
	}

	public void loadClicked(View view) {
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		TextView idView = (TextView) parentRow.getChildAt(0);
		Cursor cursor = database.rawQuery("SELECT * FROM box WHERE _id=?",
				new String[] { idView.getText().toString() });
		cursor.moveToFirst();
		app.boxName = cursor.getString(cursor.getColumnIndex("box"));
		app.boxVolume = cursor.getDouble(cursor.getColumnIndex("volume"));
		app.ventDiameter = cursor.getDouble(cursor.getColumnIndex("size"));
		app.tuningFrequency = cursor.getDouble(cursor.getColumnIndex("tuning"));
		app.ventLength = cursor.getDouble(cursor.getColumnIndex("length"));
		// Only a stored 1 counts as true; 0 or any other integer loads as false.
		app.closed = cursor.getInt(cursor.getColumnIndex("closed")) == 1;
		app.slotted = cursor.getInt(cursor.getColumnIndex("slot")) == 1;
		cursor.close();
		finish();
	}
}
