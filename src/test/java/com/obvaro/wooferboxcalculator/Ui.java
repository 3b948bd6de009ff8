/*
 * Wraps the Robolectric calls the tests repeat: finding the App, typing into and reading text
 * views, clicking views and dialog buttons, and running pending main-looper work after each click.
 */
package com.obvaro.wooferboxcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: type into and read the views of a screen, answer its dialog. */
final class Ui {
	static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	/**
	 * setText runs the field's text watchers at once, so a screen that listens for changes updates
	 * App before this returns.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		// Returns the most recently shown dialog, or null if none was shown.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Clicks a button of the latest dialog, AlertDialog.BUTTON_POSITIVE for example. */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
