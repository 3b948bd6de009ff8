/*
 * Tests saving boxes from the calculator and the two saved lists, BoxList and VehicleList, against
 * the real database. Rows are inserted or read with plain SQL through a new DatabaseHelper, the
 * lists are driven by clicking buttons in rows their adapters build, and dialogs are answered
 * through Ui.
 */
package com.obvaro.wooferboxcalculator;

import static com.obvaro.wooferboxcalculator.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	App app = app();

	private static SQLiteDatabase database() {
		return new DatabaseHelper(app()).getWritableDatabase();
	}

	/**
	 * Flattens the result to each column's text followed by ';', row after row, so two rows give
	 * "Trunk;50;Sealed;50;".
	 */
	private static String rows(String sql) {
		Cursor cursor = database().rawQuery(sql, null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				rows.append(cursor.getString(i)).append(';');
			}
		}
		cursor.close();
		return rows.toString();
	}

	/** Clicks a button of the listed row at position, through the row's own onClick. */
	private static void clickRow(Activity list, int position, int button) {
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// getView builds a fresh row bound to that position, so the clicked button's parent row
		// holds that entry's id and name.
		View row = listView.getAdapter().getView(position, null, listView);
		row.findViewById(button).performClick();
		// Idling runs what the click queued on the main looper before the test checks the result.
		idle();
	}

	/** Cursors opened in the named method and still open, as Robolectric's CloseGuard records them. */
	private static int openCursors(String method) {
		int open = 0;
		for (Throwable error : ShadowCloseGuard.getErrors()) {
			for (StackTraceElement frame : error.getStackTrace()) {
				// Each leaked cursor counts once for every frame of method in its stack.
				if (error.getMessage().contains("AbstractCursor") && frame.getMethodName().equals(method)) open++;
			}
		}
		return open;
	}

	private static int rowCount(Activity list) {
		return ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount();
	}

	@Test
	public void saveBoxInsertsAndOverwritesAfterAsking() {
		BoxActivity activity = Robolectric.buildActivity(BoxActivity.class).setup().get();
		type(activity, R.id.editTextModel, "Trunk");
		click(activity, R.id.buttonSaveBox);
		type(activity, R.id.editTextModel, "Sealed");
		click(activity, R.id.buttonSaveBox);
		assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		// Different names are inserted as new rows, in the order saved.
		assertEquals("Trunk;50;Sealed;50;", rows("SELECT box, volume FROM box ORDER BY _id"));

		type(activity, R.id.editTextVolume, "60");
		click(activity, R.id.buttonSaveBox);
		// Saving a name that already exists asks first; the negative answer keeps the stored 50.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("50;", rows("SELECT volume FROM box WHERE box='Sealed'"));
		click(activity, R.id.buttonSaveBox);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The positive answer overwrites Sealed with 60; ordered by name descending, Trunk's 50
		// comes before Sealed's 60.
		assertEquals("50;60;", rows("SELECT volume FROM box ORDER BY box DESC"));
		// Every cursor saveBox opens is expected to be closed.
		assertEquals(0, openCursors("saveBox"));
	}

	@Test
	public void loadBoxListsSavedBoxesLoadsAndDeletes() {
		SQLiteDatabase database = database();
		database.execSQL("INSERT INTO box (box, closed, slot, volume, length, size, tuning) VALUES ('Trunk', 0, 0, 50, 30, 10, 35)");
		database.execSQL("INSERT INTO box (box, closed, slot, volume, length, size, tuning) VALUES ('Slot', 0, 1, 70, 40, 12, 30)");
		ActivityController<BoxActivity> controller = Robolectric.buildActivity(BoxActivity.class).setup();
		BoxActivity activity = controller.get();
		click(activity, R.id.buttonLoadBox);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BoxList.class.getName(), intent.getComponent().getClassName());
		// Pausing the calculator before the list and resuming it after mirrors real navigation, so
		// the loaded box shows on resume.
		controller.pause();

		BoxList list = Robolectric.buildActivity(BoxList.class, intent).setup().get();
		assertEquals(2, rowCount(list));
		clickRow(list, 1, R.id.buttonLoad);
		assertTrue(list.isFinishing());
		assertEquals("Slot", app.boxName);
		assertTrue(app.slotted);
		controller.resume();
		assertEquals("Slot", text(activity, R.id.editTextModel));
		assertEquals("70.00", text(activity, R.id.editTextVolume));
		assertEquals("30.00", text(activity, R.id.editTextTuning));
		// The loaded box is slotted, so its 12 cm size shows as an area: π × 6² ≈ 113.10 cm2.
		assertEquals("113.10", text(activity, R.id.editTextVentSize));

		list = Robolectric.buildActivity(BoxList.class, intent).setup().get();
		clickRow(list, 0, R.id.buttonDelete);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The negative answer leaves both rows.
		assertEquals(2, rowCount(list));
		clickRow(list, 0, R.id.buttonDelete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Slot;", rows("SELECT box FROM box"));
		// After the positive answer only Slot is left and the list, queried again, shows one row.
		assertEquals(1, rowCount(list));
	}

	@Test
	public void vehicleListLoadsAndDeletes() {
		SQLiteDatabase database = database();
		database.execSQL("INSERT INTO vehicle (vehicle, f0) VALUES ('Sedan', 42)");
		database.execSQL("INSERT INTO vehicle (vehicle, f0) VALUES ('Van', 30)");
		Intent intent = new Intent(app, VehicleList.class);
		VehicleList list = Robolectric.buildActivity(VehicleList.class, intent).setup().get();
		assertEquals(2, rowCount(list));
		clickRow(list, 1, R.id.buttonLoad);
		assertEquals("Van", app.vehicleName);
		assertEquals(30, app.vehicleF0);
		// Loading a vehicle closes the list's cursor and finishes the screen.
		assertTrue(list.cursor.isClosed());
		assertTrue(list.isFinishing());

		list = Robolectric.buildActivity(VehicleList.class, intent).setup().get();
		clickRow(list, 0, R.id.buttonDelete);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("Sedan"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Van;", rows("SELECT vehicle FROM vehicle"));
		// Unlike BoxList, which stays open and queries again, VehicleList finishes after a delete.
		assertTrue(list.isFinishing());
	}
}
