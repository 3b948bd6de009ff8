/*
 * Keeps the state that the screens share and change directly through package-private fields: the
 * current box, the chosen woofer's limits, the selected vehicle, the unit and rating settings and
 * one interstitial ad. onCreate registers the app for preference changes, loads both settings at
 * once and starts loading the ad.
 */
package com.obvaro.wooferboxcalculator;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import ads.interstitial.InterstitialAd;

/**
 * Holds the box the screens share, in metric units: litres of gross volume, cm of vent diameter
 * and length. The settings are read on create and followed while the app runs.
 */
public class App extends Application implements OnSharedPreferenceChangeListener {
	String boxName = "My box";
	double boxVolume = 50;
	double ventDiameter = 10;
	double ventLength = 30;
	double tuningFrequency = 35;
	// end correction of the vent, in vent diameters
	double kFactor = 0.732;
	// The woofer terms (displacement and minimum vent size) stay zero until a woofer is chosen.
	double maxLength;
	double minSize;
	int wooferCount = 1;
	boolean closed;
	boolean slotted;
	boolean useFeet;
	boolean needsRating = true;
	InterstitialAd interstitial;
	boolean interstitialPending;
	String vehicleName;
	int vehicleF0;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		// A null key stands for all settings, so the first read happens here before any change is
		// ever reported.
		onSharedPreferenceChanged(sharedPrefs, null);
		interstitial = new InterstitialAd(this);
		interstitial.load();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		useFeet = sharedPrefs.getBoolean("useFeet", false);
		// needsRating is the inverse of the stored rated flag, so it stays true until a true rated
		// value is saved.
		needsRating = !sharedPrefs.getBoolean("rated", false);
	}
}
