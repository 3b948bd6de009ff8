/*
 * Inflates the settings screen from R.xml.preferences; the values it stores reach App through its
 * preference change listener.
 */
package com.obvaro.wooferboxcalculator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. App follows its changes, so the calculator shows them when the user comes back.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
