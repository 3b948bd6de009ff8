/*
 * Lists the rows of the vehicle table, showing each id and name. A row's delete button removes
 * that vehicle after a confirmation dialog. Its load button copies the vehicle's name and f0 into
 * the shared App object and closes the screen. The database is opened in onCreate, queried again
 * in each onResume so the list is fresh, and closed in onDestroy.
 */
package com.obvaro.wooferboxcalculator;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class VehicleList extends ListActivity {
	SQLiteDatabase database;
	DatabaseHelper dbHelper;
	Cursor cursor;
	SimpleCursorAdapter adapter;
	ListView listView;
	/**
	 * Paired by index with toViewIds: _id fills textViewId and vehicle fills textViewRowModel.
	 */
	static final String[] fromColumns = { "_id", "vehicle" };
	static final int[] toViewIds = { R.id.textViewId, R.id.textViewRowModel };
	App app;
	TextView idView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_woofer_list);
		app = (App)getApplication(); 
		listView = (ListView) findViewById(android.R.id.list);
		dbHelper = new DatabaseHelper(this);
		database = dbHelper.getReadableDatabase();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		cursor = database.rawQuery("SELECT * FROM vehicle", null);
		// startManagingCursor ties the cursor to the activity lifecycle, so the activity
		// deactivates and closes it.
		startManagingCursor(cursor);
		adapter = new SimpleCursorAdapter(this, R.layout.layout_row, cursor,
				fromColumns, toViewIds);
		listView.setAdapter(adapter);
	}

	public void deleteClicked(View view) {
		// Assumes the row layout: the button's parent is a RelativeLayout whose first child shows
		// the row id and whose second child shows the name.
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		idView = (TextView) parentRow.getChildAt(0);
		TextView nameView = (TextView) parentRow.getChildAt(1);

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.delete_vehicle))
				.setMessage(
						getString(R.string.delete_driver_confirm) + " "
								+ nameView.getText().toString() + "?")
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Replaces the shared field with a writable handle before
								// deleting; the row is matched by the id text captured when the
								// dialog opened.
								database = dbHelper.getWritableDatabase();
								database.execSQL("DELETE FROM vehicle WHERE _id=?",
										new Object[] { idView.getText().toString() });
								// restart the activity to reload the list
								Intent intent = getIntent();
								finish();
								startActivity(intent);
							}
						})
				.setNegativeButton(getString(R.string.no), null).show();

	}

	public void loadClicked(View view) {
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		idView = (TextView) parentRow.getChildAt(0);
		// The id must match an existing row, because moveToFirst's result is not checked before
		// the columns are read.
		cursor = database.rawQuery("SELECT * FROM vehicle WHERE _id=?",
				new String[] { idView.getText().toString() });
		cursor.moveToFirst();
		// Stores the chosen vehicle in the App object, closes the cursor, and then finishes this
		// screen.
		app.vehicleName = cursor.getString(cursor.getColumnIndex("vehicle"));
		app.vehicleF0 = cursor.getInt(cursor.getColumnIndex("f0"));
		cursor.close();
		finish();
	}

}
