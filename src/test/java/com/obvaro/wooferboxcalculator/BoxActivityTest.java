/*
 * Drives the calculator screen under Robolectric and checks both what it shows and what it writes
 * back into App. Each test starts from a screen built up to resumed with App's default box of 50
 * L, a 10 cm round vent and 35 Hz tuning, types into fields through Ui and reads the text, text
 * colour, toasts, dialogs and started intents that result. Pause and resume through the controller
 * mean leaving and reopening the screen, so settings saved on pause and read on resume are covered
 * too.
 */
package com.obvaro.wooferboxcalculator;

import static com.obvaro.wooferboxcalculator.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoxActivityTest {
	ActivityController<BoxActivity> controller = Robolectric.buildActivity(BoxActivity.class).setup();
	BoxActivity activity = controller.get();
	App app = app();

	/**
	 * White and red text mark an entered figure as accepted or as a warning.
	 */
	private int textColor(int id) {
		return ((EditText) activity.findViewById(id)).getCurrentTextColor();
	}

	private void check(int id) {
		((RadioButton) activity.findViewById(id)).setChecked(true);
	}

	private String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startShowsAppsBox() {
		assertEquals("50.00", text(activity, R.id.editTextVolume));
		assertEquals("10.00", text(activity, R.id.editTextVentSize));
		// App stores 30 cm, so 33.27 is a length the screen works out from the other figures at
		// start rather than the stored one.
		assertEquals("33.27", text(activity, R.id.editTextVentLength));
		assertEquals("35.00", text(activity, R.id.editTextTuning));
		assertEquals("My box", text(activity, R.id.editTextModel));
		assertEquals(" (L)", text(activity, R.id.textViewVolumeUnit));
		assertEquals(" (cm)", text(activity, R.id.textViewSizeUnit));
		assertEquals(" (cm)", text(activity, R.id.textViewLengthUnit));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ventInfo).getVisibility());
	}

	@Test
	public void typingUpdatesAppWarnsAndRejectsNonNumbers() {
		type(activity, R.id.editTextModel, "Trunk");
		type(activity, R.id.editTextVolume, "60");
		type(activity, R.id.editTextTuning, "40");
		type(activity, R.id.editTextVentLength, "25");
		assertEquals("Trunk", app.boxName);
		assertEquals(60, app.boxVolume, 1e-9);
		assertEquals(40, app.tuningFrequency, 1e-9);
		assertEquals(25, app.ventLength, 1e-9);
		assertEquals(Color.WHITE, textColor(R.id.editTextVentLength));

		type(activity, R.id.editTextVentLength, "5");
		assertEquals(Color.RED, textColor(R.id.editTextVentLength));

		// a woofer that moves 10 L of air wants a vent of at least 9.2 cm
		app.minSize = 500;
		app.maxLength = 20;
		// With the limit from minSize, 8 cm falls below 9.2 cm and turns red, while 12 cm clears
		// it and turns white.
		type(activity, R.id.editTextVentSize, "8");
		assertEquals(Color.RED, textColor(R.id.editTextVentSize));
		type(activity, R.id.editTextVentSize, "12");
		assertEquals(Color.WHITE, textColor(R.id.editTextVentSize));

		// Empty text is rejected with a toast, and app.boxVolume keeps the last valid 60.
		type(activity, R.id.editTextVolume, "");
		assertEquals(activity.getString(R.string.error_volume), latestToast());
		assertEquals(60, app.boxVolume, 1e-9);
		type(activity, R.id.editTextTuning, "x");
		assertEquals(activity.getString(R.string.error_tuning), latestToast());
	}

	@Test
	public void closedHidesVentSectionAndNetKeepsShownVolume() {
		check(R.id.radioClosed);
		assertTrue(app.closed);
		assertEquals(View.GONE, activity.findViewById(R.id.ventInfo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonCalculateBoxVolume).getVisibility());

		// While closed, choosing net still shows 50.00; the vented check below then raises the
		// gross volume so that 50 stays the net figure.
		check(R.id.radioNet);
		assertEquals("50.00", text(activity, R.id.editTextVolume));
		check(R.id.radioVented);
		assertFalse(app.closed);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ventInfo).getVisibility());
		// gross grows by the vent's volume, so the net volume shown stays
		assertEquals(50 + Math.PI * 25 * 33.27 / 1000, app.boxVolume, 1e-6);
	}

	@Test
	public void slotVentShowsEquivalentArea() {
		check(R.id.radioSlot);
		assertTrue(app.slotted);
		// 78.54 cm2 is π × 5², the area of the 10 cm round vent.
		assertEquals("78.54", text(activity, R.id.editTextVentSize));
		assertEquals(activity.getString(R.string.vent_size), text(activity, R.id.textViewSize));
		assertEquals(" (cm2)", text(activity, R.id.textViewSizeUnit));
		type(activity, R.id.editTextVentSize, "50");
		// Entered as an area, 50 cm2 is stored as the equal round diameter 2 × √(50/π) ≈ 7.98 cm.
		assertEquals(7.98, app.ventDiameter, 0.005);

		check(R.id.radioRound);
		assertEquals("7.98", text(activity, R.id.editTextVentSize));
		assertEquals(" (cm)", text(activity, R.id.textViewSizeUnit));
	}

	@Test
	public void netVolumeIsShownSavedOnPauseAndRestored() {
		check(R.id.radioNet);
		// Net shows gross minus the vent: 50 − π × 25 × 33.27 / 1000 ≈ 50 − 2.61 = 47.39 L.
		assertEquals("47.39", text(activity, R.id.editTextVolume));
		type(activity, R.id.editTextVolume, "40");
		// Typing a net figure stores the gross one, 40 + 2.61 L, in App.
		assertEquals(40 + Math.PI * 25 * 33.27 / 1000, app.boxVolume, 1e-6);
		controller.pause();
		// The volume type is saved on pause as "N" for net or "G" for gross, and read back on
		// resume to check the matching radio button.
		assertEquals("N", PreferenceManager.getDefaultSharedPreferences(app).getString("volumeType", null));
		controller.resume();
		assertTrue(((RadioButton) activity.findViewById(R.id.radioNet)).isChecked());
		assertEquals("40.00", text(activity, R.id.editTextVolume));

		check(R.id.radioGross);
		controller.pause();
		assertEquals("G", PreferenceManager.getDefaultSharedPreferences(app).getString("volumeType", null));
	}

	@Test
	public void calculatesVolumeTuningAndVentSize() {
		type(activity, R.id.editTextVentLength, "32.68");
		// Each calculate button works out one figure from the others and writes it into its field.
		click(activity, R.id.buttonCalculateBoxVolume);
		assertEquals("50.65", text(activity, R.id.editTextVolume));

		type(activity, R.id.editTextTuning, "30");
		click(activity, R.id.buttonCalculateTuning);
		// Tuning recomputed from the 50.65 L just found gives back 35.00, so the two calculations
		// invert each other.
		assertEquals("35.00", text(activity, R.id.editTextTuning));

		type(activity, R.id.editTextVentSize, "5");
		click(activity, R.id.buttonCalculateVentSize);
		assertEquals(10, Double.parseDouble(text(activity, R.id.editTextVentSize)), 0.05);

		type(activity, R.id.editTextVentLength, "5000");
		// A 5000 cm length is expected to give the error_calculate toast instead of a size.
		click(activity, R.id.buttonCalculateVentSize);
		assertEquals(activity.getString(R.string.error_calculate), latestToast());
	}

	@Test
	public void calculatesVentLengthForGrossAndNetVolume() {
		type(activity, R.id.editTextVolume, "60");
		click(activity, R.id.buttonCalculateVentLength);
		assertEquals("25.86", text(activity, R.id.editTextVentLength));

		check(R.id.radioNet);
		type(activity, R.id.editTextVolume, "40");
		click(activity, R.id.buttonCalculateVentLength);
		// With net chosen, the new length changes the vent volume, yet the shown net 40.00 stays
		// unchanged.
		assertEquals("40.77", text(activity, R.id.editTextVentLength));
		assertEquals("40.00", text(activity, R.id.editTextVolume));

		type(activity, R.id.editTextTuning, "0");
		// A tuning of 0 gives the error toast rather than a length.
		click(activity, R.id.buttonCalculateVentLength);
		assertEquals(activity.getString(R.string.error_calculate), latestToast());
	}

	@Test
	public void optimalStaysLockedAndOffersProVersion() {
		click(activity, R.id.buttonCalculateOptimal);
		assertEquals(activity.getString(R.string.error_locked), shadowOf(dialog()).getMessage());
		// The positive answer opens a VIEW intent whose data ends in wooferboxcalculatorpro.
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("wooferboxcalculatorpro"));

		click(activity, R.id.buttonCalculateOptimal);
		// The negative answer only dismisses the dialog and starts nothing.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void settingsSwitchUnitsAlsoAfterRestart() {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing before the settings screen and resuming after it mirrors real navigation, so the
		// unit change is picked up on resume.
		controller.pause();
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
		((CheckBoxPreference) prefs.findPreference("useFeet")).setChecked(true);
		prefs.finish();
		controller.resume();
		assertTrue(app.useFeet);
		assertEquals(" (ft3)", text(activity, R.id.textViewVolumeUnit));
		assertEquals(" (in)", text(activity, R.id.textViewSizeUnit));
		// 10 cm shown in inches: 10 / 2.54 ≈ 3.94.
		assertEquals("3.94", text(activity, R.id.editTextVentSize));

		// the shown imperial figures go back to metric inside
		type(activity, R.id.editTextVentSize, "4");
		type(activity, R.id.editTextVolume, "2");
		// 4 in × 2.54 = 10.16 cm, and 2 ft3 / 0.0353 ≈ 56.66 L.
		assertEquals(10.16, app.ventDiameter, 1e-9);
		assertEquals(2 / 0.0353, app.boxVolume, 1e-9);

		app.useFeet = false;
		// onCreate reads useFeet from the stored settings again, so the choice outlives a restart.
		app.onCreate();
		assertTrue(app.useFeet);
	}

	@Test
	public void menuLinksAndFeedbackUntilRated() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_feedback));

		shadowOf(activity).clickMenuItem(R.id.menu_pro);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("wooferboxcalculatorpro"));
		shadowOf(activity).clickMenuItem(R.id.menu_privacy);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("privacy"));

		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		// Negative on the first dialog, then positive on the one that follows, ends in a chooser
		// intent.
		answer(AlertDialog.BUTTON_NEGATIVE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		answer(AlertDialog.BUTTON_POSITIVE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));

		app.needsRating = true;
		// onCreate rereads rated, so needsRating turns false and a new screen leaves the feedback
		// item out of its menu.
		app.onCreate();
		BoxActivity restarted = Robolectric.buildActivity(BoxActivity.class).setup().get();
		menu = new RoboMenu(restarted);
		restarted.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.menu_feedback));
		assertNotNull(menu.findItem(R.id.action_settings));
	}

	@Test
	public void interstitialShownOnceAndDestroyedWithActivity() {
		assertTrue(app.interstitialPending);
		// The single "Ad" toast is the interstitial being shown once when the screen started.
		assertEquals("Ad", latestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		app.interstitial.load();
		// A second load followed by pause and resume shows no further ad, as the toast count stays
		// 1.
		controller.pause().resume();
		assertEquals(1, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
		// After the screen is destroyed, loading no longer makes the ad ready.
		app.interstitial.load();
		assertFalse(app.interstitial.isReady());
	}
}
