/*
 * Runs a woofer box calculator: the user enters box volume, vent size, vent length and tuning
 * frequency, and each calculate button solves for one of them from the others. All values are held
 * on the App object in centimetres and litres, and are converted to inches and cubic feet only for
 * display when useFeet is set. Every input has a text watcher that parses its text back into App,
 * and that also happens when the code itself calls setText, so each computed result flows back
 * into the shared state. The net/gross, closed/vented and round/slot radio groups change how
 * values are shown, or shift boxVolume so the figure on screen stays the same. The database is
 * opened in onResume and closed in onPause, and boxes are saved by name.
 */
package com.obvaro.wooferboxcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class BoxActivity extends Activity 
{
	RadioGroup boxTypeGroup, ventTypeGroup, volumeTypeGroup;
	EditText tuningInput, boxNameInput, ventLengthInput, ventSizeInput, volumeInput;
	TextView sizeLabel, sizeUnitLabel, lengthUnitLabel, volumeUnitLabel;
	Button calculateVolumeButton, calculateVentSizeButton, calculateVentLengthButton, calculateTuningButton, calculateOptimalButton, saveBoxButton, loadBoxButton;
	RelativeLayout ventInfoLayout;

	/**
	 * Shared calculator state that every listener reads and writes; onResume rebuilds the screen
	 * from it.
	 */
	App app;
	SQLiteDatabase database;
	DatabaseHelper databaseHelper;
	/**
	 * Two decimals for every displayed number; each use swaps ',' for '.' because the format
	 * follows the default locale, and Double.parseDouble in the watchers accepts only '.'.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	
	/**
	 * Solves the vent length in cm, writes it to ventLengthInput and, in net mode, also rewrites
	 * the volume field. A non-finite or negative result becomes 0, which shows an error toast and
	 * changes nothing else.
	 */
	private void calculateVentLength()
	{
		try
		{
			double ventLength = app.ventLength;
			
			// The default branch covers gross mode and no selection; only net mode reads the typed
			// volume directly.
			switch (volumeTypeGroup.getCheckedRadioButtonId())
			{
				default:
				{
					// Fixed-point iteration: the vent's own volume (area × length / 1000) comes
					// off the box volume, and that depends on the length being solved, so each
					// pass feeds back the previous length. A pass that yields 0 makes the next
					// pass run with no vent-volume term.
					for (int i = 0; i < 1000; i++)
					{
						ventLength = ((23562.5 * Math.pow(app.ventDiameter, 2)) / (Math.pow(app.tuningFrequency, 2) * (app.boxVolume - app.maxLength * app.wooferCount * 0.006 - (Math.PI * Math.pow(app.ventDiameter / 2, 2) * ventLength / 1000)))) - app.kFactor * app.ventDiameter;
						// !(abs < 100000) is also true for NaN, so NaN, infinities, huge values
						// and negatives all reset to 0.
						if (!(Math.abs(ventLength) < 100000) || ventLength < 0) { ventLength = 0; } 
					}
					break;
				}
				case R.id.radioNet:
				{
					double volume = 0;

					try { volume = Double.parseDouble(volumeInput.getText().toString()); if (app.useFeet) { volume /= 0.0353; } } catch (Exception ex) { Toast.makeText(getBaseContext(), getString(R.string.error_volume), Toast.LENGTH_SHORT).show(); }

					ventLength = ((23562.5 * Math.pow(app.ventDiameter, 2)) / (Math.pow(app.tuningFrequency, 2) * volume)) - app.kFactor * app.ventDiameter;
					if (!(Math.abs(ventLength) < 100000) || ventLength < 0) { ventLength = 0; }
				}
			}
			
			if (ventLength == 0) { Toast.makeText(getBaseContext(), R.string.error_calculate, Toast.LENGTH_LONG).show(); return; }

			// Shown in inches when useFeet is set, e.g. 25.4 cm shows as 10.00.
			if (app.useFeet) { ventLength /= 2.54; }
			// This setText fires ventLengthInput's watcher, which stores the rounded value back
			// into app.ventLength in cm and, in net mode, shifts app.boxVolume by the change in
			// vent volume.
			ventLengthInput.setText(decimalFormat.format(ventLength).replace(',', '.'));
			
			if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet)
			{
				// Uses app.ventLength as refreshed by that watcher and inverts the length formula
				// to a gross volume.
				double volume = (23562.5 * Math.pow(app.ventDiameter, 2)) / ((app.ventLength + app.kFactor * app.ventDiameter) * Math.pow(app.tuningFrequency, 2)) + app.maxLength * app.wooferCount * 0.006;
				
				if (!app.closed) { volume += Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }

				if (!(Math.abs(volume) < 100000)) { volume = 0; }

				app.boxVolume = volume - app.maxLength * app.wooferCount * 0.006;

				if (!app.closed) { app.boxVolume -= Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }
				
				volume = app.boxVolume;

				if (app.useFeet) { volume *= 0.0353; }
				
				volumeInput.setText(decimalFormat.format(volume).replace(',', '.'));
			}
		}
		catch (Exception e) { Toast.makeText(getBaseContext(), R.string.error_calculate, Toast.LENGTH_LONG).show(); }
	}

	/**
	 * Starts BoxList with no extras; when this screen returns, onResume rebuilds every field from
	 * app.
	 */
	private void openBoxList()
	{
		Intent intent = new Intent(getBaseContext(), BoxList.class);
		startActivity(intent);
	}

	private void saveBox()
	{
		Cursor cursor = database.rawQuery("SELECT * FROM box WHERE box=?", new String[] { boxNameInput.getText().toString() });
		if (cursor.moveToFirst())
		{
			new Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.overwrite_box))
			.setMessage(getString(R.string.overwrite_driver_confirm) + " " + boxNameInput.getText().toString() + "?")
			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// An overwrite deletes every row with this name and then inserts one fresh
					// row.
					database.execSQL("DELETE FROM box WHERE box=?", new Object[] { boxNameInput.getText().toString() });
					
					ContentValues contentValues = new ContentValues();
					// app.boxName is kept in sync with boxNameInput by its text watcher.
					contentValues.put("box", app.boxName);
					contentValues.put("volume", app.boxVolume);
					contentValues.put("size", app.ventDiameter);
					contentValues.put("tuning", app.tuningFrequency);
					contentValues.put("length", app.ventLength);
					// Booleans are stored as 1 or 0.
					if (app.closed) { contentValues.put("closed", 1); } else { contentValues.put("closed", 0);}
					if (app.slotted) { contentValues.put("slot", 1); } else { contentValues.put("slot", 0);}
					// insertOrThrow throws SQLException on failure instead of returning -1.
					database.insertOrThrow("box", null, contentValues);
					Toast.makeText(getBaseContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
				}
			})
			.setNegativeButton(getString(R.string.no), null)
			.show();
		}
		else
		{
			// Builds the same row as the overwrite path; both must change together if the columns
			// change.
			ContentValues contentValues = new ContentValues(); 
			contentValues.put("box", app.boxName);
			contentValues.put("volume", app.boxVolume);
			contentValues.put("size", app.ventDiameter);
			contentValues.put("tuning", app.tuningFrequency);
			contentValues.put("length", app.ventLength);
			if (app.closed) { contentValues.put("closed", 1); } else { contentValues.put("closed", 0);}
			if (app.slotted) { contentValues.put("slot", 1); } else { contentValues.put("slot", 0);}
			database.insertOrThrow("box", null, contentValues);
			Toast.makeText(getBaseContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
		}
		cursor.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// needsRating selects the menu that contains the feedback item handled in
		// onOptionsItemSelected.
		if (app.needsRating) { getMenuInflater().inflate(R.menu.main, menu); } else { getMenuInflater().inflate(R.menu.main_no_feedback, menu); }
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_box);
		
		// getApplication returns the application object declared in the manifest, so that class
		// must be App or this cast throws.
		app = (App) getApplication();
		
		// Only the helper is created here; the database itself is opened in onResume.
		databaseHelper = new DatabaseHelper(this);
		
		ventInfoLayout = (RelativeLayout) findViewById(R.id.ventInfo);
		
		sizeLabel = (TextView) findViewById(R.id.textViewSize);
		sizeUnitLabel = (TextView) findViewById(R.id.textViewSizeUnit);
		lengthUnitLabel = (TextView) findViewById(R.id.textViewLengthUnit);
		volumeUnitLabel = (TextView) findViewById(R.id.textViewVolumeUnit);

		boxTypeGroup = (RadioGroup) findViewById(R.id.radioGroupBoxType);
		boxTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (group.getCheckedRadioButtonId())
				{
					case R.id.radioClosed:
					{
						ventInfoLayout.setVisibility(View.GONE);
						// The volume button is hidden for closed boxes, so its handler only runs
						// for vented ones.
						calculateVolumeButton.setVisibility(View.GONE);
						app.closed = true;
						// Keeps the displayed net figure unchanged. Vented net is gross minus the
						// woofer term minus the vent volume, and closed net is gross minus the
						// woofer term, so gross drops by the vent volume: 1.57 L for a 10 cm
						// diameter and 20 cm length.
						if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet) { app.boxVolume -= Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }
						break;
					}
					case R.id.radioVented:
					{
						ventInfoLayout.setVisibility(View.VISIBLE);
						calculateVolumeButton.setVisibility(View.VISIBLE);
						app.closed = false;
						if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet) { app.boxVolume += Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }
						break;
					}
				}
			}
		});
		
		ventTypeGroup = (RadioGroup) findViewById(R.id.radioGroupVentType);
		ventTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// app.ventDiameter is in cm; it is converted first so a slot area comes out in
				// in².
				double size = app.ventDiameter;
				if (app.useFeet) { size /= 2.54; }
				
				switch (group.getCheckedRadioButtonId())
				{
					case R.id.radioRound:
					{
						app.slotted = false;
						sizeLabel.setText(R.string.vent_diameter);
						sizeUnitLabel.setText(app.useFeet ? " (in)" : " (cm)");
						break;
					}
					case R.id.radioSlot:
					{
						app.slotted = true;
						// A slot is shown as the area of the equivalent circle: 10 cm gives π·5² =
						// 78.54 cm², and 3.94 in gives about 12.17 in².
						size = Math.PI * Math.pow(size / 2, 2);
						sizeLabel.setText(R.string.vent_size);
						sizeUnitLabel.setText(app.useFeet ? " (in2)" : " (cm2)");
						break;
					}
				}
				// This fires ventSizeInput's watcher, which turns an area back into a diameter, so
				// switching round/slot leaves app.ventDiameter the same apart from rounding.
				ventSizeInput.setText(decimalFormat.format(size).replace(',', '.'));
			}
		});
		
		volumeTypeGroup = (RadioGroup) findViewById(R.id.radioGroupVolumeType);
		volumeTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Stays 0 if no button is checked.
				double volume = 0;
				switch (group.getCheckedRadioButtonId())
				{
					case R.id.radioGross: { volume = app.boxVolume; break; }
					case R.id.radioNet:
					{
						// For example, gross 50 L, vented, 10 cm diameter and 20 cm length shows
						// 50 − woofer term − 1.57.
						volume = app.boxVolume - app.maxLength * app.wooferCount * 0.006;
						
						if (!app.closed) { volume -= Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }
					}
				}
				
				if (app.useFeet) { volume *= 0.0353; }
				
				// This fires volumeInput's watcher, which converts the shown figure back to gross
				// for the newly checked mode, so app.boxVolume round-trips through two decimals.
				volumeInput.setText(decimalFormat.format(volume).replace(',', '.'));
			}
		});
		
		boxNameInput = (EditText) findViewById(R.id.editTextModel);
		boxNameInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// The name is stored as typed, empty text included; saveBox uses it as the row
				// key.
				try { app.boxName = boxNameInput.getText().toString(); }
				catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.error_driver), Toast.LENGTH_SHORT).show(); }
			}
		});
		
		volumeInput = (EditText) findViewById(R.id.editTextVolume);
		volumeInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// Empty or partial text such as "" or "-" throws NumberFormatException, which
					// shows a toast on that edit and leaves app.boxVolume at its last value.
					double volume = Double.parseDouble(volumeInput.getText().toString());
					if (app.useFeet) { volume /= 0.0353; }
					
					// The inverse of the volume-type listener: net text becomes gross, e.g. 40
					// net, vented, 10 cm by 20 cm gives 40 + woofer term + 1.57.
					if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet)
					{
						volume += app.maxLength * app.wooferCount * 0.006;
						if (!app.closed) { volume += Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }				
					}
					app.boxVolume = volume;
					
					// Red marks a diameter below a threshold derived from minSize, maxLength,
					// wooferCount and tuning; the size and length watchers compute their threshold
					// with a different formula.
					if (app.ventDiameter < Math.sqrt((app.minSize * app.maxLength * app.wooferCount) * app.tuningFrequency) / 100) { ventSizeInput.setTextColor(Color.RED); } else { ventSizeInput.setTextColor(Color.WHITE); }
				}
				catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.error_volume), Toast.LENGTH_SHORT).show(); }
			}
		});
		
		ventSizeInput = (EditText) findViewById(R.id.editTextVentSize);
		ventSizeInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					double oldSize = app.ventDiameter;
					double newSize = Double.parseDouble(ventSizeInput.getText().toString());
					// Converts a slot area back to a diameter: 78.54 becomes sqrt(25)·2 = 10.
					if (app.slotted) { newSize = Math.sqrt(newSize / Math.PI) * 2; }
					app.ventDiameter = app.useFeet ? newSize * 2.54 : newSize;
					
					// In net mode, gross is shifted by the change in vent volume so net stays as
					// shown. Going from 10 to 12 cm at 20 cm length adds π(36 − 25)·20/1000 ≈ 0.69
					// L.
					if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet) { app.boxVolume += Math.PI * (Math.pow(app.ventDiameter / 2, 2) - Math.pow(oldSize / 2, 2)) * app.ventLength / 1000; }
					
					if (app.ventDiameter < Math.pow(((20.3 * Math.pow((app.minSize * app.maxLength * app.wooferCount) / 1000, 2)) / app.tuningFrequency), 0.25) * 10 / 3) { ventSizeInput.setTextColor(Color.RED); } else { ventSizeInput.setTextColor(Color.WHITE); }
				}
				catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.error_size), Toast.LENGTH_SHORT).show(); }
			}
		});
		
		ventLengthInput = (EditText) findViewById(R.id.editTextVentLength);
		ventLengthInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					double oldLength = app.ventLength;
					double newLength = Double.parseDouble(ventLengthInput.getText().toString());
                    // Negative lengths are clamped to 0 and the field is rewritten.
                    if (newLength < 0) { newLength = 0; ventLengthInput.setText("0"); }

					if (app.useFeet) { newLength *= 2.54; }
					app.ventLength = newLength;
					
					// Same net-mode compensation as the size watcher, here for a change in length.
					if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet) { app.boxVolume += Math.PI * Math.pow(app.ventDiameter / 2, 2) * (app.ventLength - oldLength) / 1000; }
					
					if (app.ventDiameter < Math.pow(((20.3 * Math.pow((app.minSize * app.maxLength * app.wooferCount) / 1000, 2)) / app.tuningFrequency), 0.25) * 10 / 3) { ventSizeInput.setTextColor(Color.RED); } else { ventSizeInput.setTextColor(Color.WHITE); }
					if (newLength < 10) { ventLengthInput.setTextColor(Color.RED); } else { ventLengthInput.setTextColor(Color.WHITE); }
				}
				catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.error_length), Toast.LENGTH_SHORT).show(); }
			}
		});

		tuningInput = (EditText) findViewById(R.id.editTextTuning);
		tuningInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// Empty text throws on parse, shows a toast and keeps the previous tuning.
					app.tuningFrequency = Double.parseDouble(tuningInput.getText().toString());
					
					if (app.ventDiameter < Math.sqrt((app.minSize * app.maxLength * app.wooferCount) * app.tuningFrequency) / 100) { ventSizeInput.setTextColor(Color.RED); } else { ventSizeInput.setTextColor(Color.WHITE); }
				}
				catch (Exception e) { Toast.makeText(getBaseContext(), getString(R.string.error_tuning), Toast.LENGTH_SHORT).show(); }
			}
		});

		saveBoxButton = (Button) findViewById(R.id.buttonSaveBox);
		// Each button's background alpha comes from the same integer resource.
		saveBoxButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
		saveBoxButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) { saveBox(); }
		});

		loadBoxButton = (Button) findViewById(R.id.buttonLoadBox);
		loadBoxButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
		loadBoxButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) { openBoxList(); }
		});

        calculateVolumeButton = (Button) findViewById(R.id.buttonCalculateBoxVolume);
		calculateVolumeButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
		calculateVolumeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Inverts the vent formula to a gross volume. The vent volume is added without
					// checking app.closed because this button is only visible for vented boxes.
					double volume = (23562.5 * Math.pow(app.ventDiameter, 2)) / ((app.ventLength + app.kFactor * app.ventDiameter) * Math.pow(app.tuningFrequency, 2)) + app.maxLength * app.wooferCount * 0.006;
					
					volume += Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000;

                    // Catches division by zero, such as a tuning of 0, along with NaN and huge
                    // results.
                    if (!(Math.abs(volume) < 100000)) { volume = 0; }

					if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet)
					{
						volume -= app.maxLength * app.wooferCount * 0.006;
						if (!app.closed) { volume -= Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000; }
					}

					app.boxVolume = volume;
					
					if (app.useFeet) { volume *= 0.0353; }
					
					// The watcher re-derives app.boxVolume from this text, adding the net terms
					// back in net mode.
					volumeInput.setText(decimalFormat.format(volume).replace(',', '.'));
				}
				catch (Exception e) { Toast.makeText(getBaseContext(), R.string.error_calculate, Toast.LENGTH_LONG).show(); }
			}
		});

		calculateVentSizeButton = (Button) findViewById(R.id.buttonCalculateVentSize);
		calculateVentSizeButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
		calculateVentSizeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
                    // Brute-force search for the diameter that reproduces the current vent length.
                    double oldSize = app.ventDiameter;
					// estimatedSize feeds only the vent-volume term; seven passes let it settle
					// toward the size found.
					double estimatedSize = oldSize;
					double size = 0;
					double length;
					
					// Step the size up until it gives the current vent length, then refine the size estimate used for the vent volume
					for (int i = 0; i < 7; i++)
					{
						size = 0;
						length = 0;
						
						// Scans 0 to 50 in 0.0005 steps, up to 100000 iterations per pass, until
						// the length is within 0.1 of app.ventLength. The length is computed
						// before the increment, so size ends one step past the matching value, and
						// with no match it reaches 50.
						while (Math.abs(app.ventLength - length) > 0.1 && size < 50)
						{
							length = ((23562.5 * Math.pow(size, 2)) / (Math.pow(app.tuningFrequency, 2) * (app.boxVolume - app.maxLength * app.wooferCount * 0.006 - (Math.PI * Math.pow(estimatedSize / 2, 2) * app.ventLength / 1000)))) - app.kFactor * size;
							size += 0.0005;
						}
						// Below 49.9 means a match was found, not that the scan ran off the end.
						if (size < 49.9) { estimatedSize = size; }
					}

					// Success depends only on the last pass.
					if (size < 49.9)
					{
                        app.ventDiameter = estimatedSize;

                        if (volumeTypeGroup.getCheckedRadioButtonId() == R.id.radioNet) { app.boxVolume += Math.PI * (Math.pow(app.ventDiameter / 2, 2) - Math.pow(oldSize / 2, 2)) * app.ventLength / 1000; }

                        // Converted to inches and then to slot area for display; setText fires the
                        // size watcher, which sets app.ventDiameter again from the rounded text
                        // and, in net mode, adjusts boxVolume by the rounding difference.
                        if (app.useFeet) { size /= 2.54; }

                        if (app.slotted) { size = Math.PI * Math.pow(size / 2, 2); }

                        ventSizeInput.setText(decimalFormat.format(size).replace(',', '.'));
                    } else
                    {
                        Toast.makeText(getBaseContext(), R.string.error_calculate, Toast.LENGTH_LONG).show();
                    }
				}
				catch (Exception e) { Toast.makeText(getBaseContext(), R.string.error_calculate, Toast.LENGTH_LONG).show(); }
			}
		});
		
		calculateVentLengthButton = (Button) findViewById(R.id.buttonCalculateVentLength);
		calculateVentLengthButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
		calculateVentLengthButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) { calculateVentLength(); }
		});

        calculateTuningButton = (Button) findViewById(R.id.buttonCalculateTuning);
        calculateTuningButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
        calculateTuningButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    double tuning = Math.sqrt((23562.5 * Math.pow(app.ventDiameter, 2)) / ((app.ventLength + app.kFactor * app.ventDiameter) * (app.boxVolume - app.maxLength * app.wooferCount * 0.006 - (Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000))));
                    if (!(Math.abs(tuning) < 100000)) { tuning = 0; }
                    app.tuningFrequency = tuning;

                    // The tuning watcher stores the rounded value back into app.tuningFrequency.
                    tuningInput.setText(decimalFormat.format(tuning).replace(',', '.'));
                }
                catch (Exception e) { Toast.makeText(getBaseContext(), R.string.error_calculate, Toast.LENGTH_LONG).show(); }
            }
        });

		calculateOptimalButton = (Button) findViewById(R.id.buttonCalculateOptimal);
		calculateOptimalButton.getBackground().setAlpha(getResources().getInteger(R.integer.buttonAlpha));
		calculateOptimalButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This button only shows a locked-feature dialog that can open a store listing.
				Builder builder = new Builder(BoxActivity.this);
				builder.setMessage(R.string.error_locked)
						.setCancelable(true)
						.setPositiveButton(R.string.pro_version, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obvaro.wooferboxcalculatorpro"))); }
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
						public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
						});

				builder.create().show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;
		
		switch (item.getItemId())
		{
		// Every case falls through to super.onOptionsItemSelected, whose result is returned.
		case R.id.menu_feedback: showFeedbackDialog(); break;
		case R.id.action_settings:
		{
			intent = new Intent(this, PrefsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.menu_pro:
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obvaro.wooferboxcalculatorpro"));
			startActivity(intent);
			break;
		}
		case R.id.menu_privacy:
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.privacy.example/privacy"));
			startActivity(intent);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Closed here and reopened in onResume, so saveBox can only work between those two calls.
		database.close();
		
		// For vented boxes the vent length is recomputed; its setText calls refresh app.ventLength
		// and, in net mode, app.boxVolume before the screen is left.
		if (!app.closed) { calculateVentLength(); }
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Editor editor = sharedPrefs.edit();
		// Stored as "N" or "G"; if neither button is checked nothing is written and the earlier
		// value stays.
		switch (volumeTypeGroup.getCheckedRadioButtonId())
		{
			case R.id.radioNet: { editor.putString("volumeType", "N"); break; }
			case R.id.radioGross: { editor.putString("volumeType", "G"); break; }
		}
		// commit writes synchronously before onPause returns.
		editor.commit();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// The flag is set before show, so later resumes skip this; it requires a non-null
		// interstitial that reports ready.
		if (!app.interstitialPending && app.interstitial != null && app.interstitial.isReady()) { app.interstitialPending = true; app.interstitial.show(); }

		volumeTypeGroup.check(R.id.radioGross);
		
		// RadioGroup.check fires the listener only when the selection actually changes.
		if (app.closed) { boxTypeGroup.check(R.id.radioClosed); } else { boxTypeGroup.check(R.id.radioVented); }
		
		if (app.slotted) { ventTypeGroup.check(R.id.radioSlot); } else { ventTypeGroup.check(R.id.radioRound); }
		
		// Local copies, so the unit conversion does not alter the values held in app.
		double size = app.ventDiameter, length = app.ventLength, volume = app.boxVolume;

		if (app.useFeet)
		{
			size /= 2.54;
			length /= 2.54;
			volume *= 0.0353;
			volumeUnitLabel.setText(" (ft3)");
			if (!app.slotted) { sizeUnitLabel.setText(" (in)"); } else { sizeUnitLabel.setText(" (in2)"); }
		}
		else
		{
			volumeUnitLabel.setText(" (L)");
			if (!app.slotted) { sizeUnitLabel.setText(" (cm)"); } else { sizeUnitLabel.setText(" (cm2)"); }
		}
		lengthUnitLabel.setText(app.useFeet ? " (in)" : " (cm)");
		
		if (app.slotted) { size = Math.PI * Math.pow(size / 2, 2); }

		// Each setText fires that field's watcher, which writes the rounded value back into app.
		ventSizeInput.setText(decimalFormat.format(size).replace(',', '.'));
		ventLengthInput.setText(decimalFormat.format(length).replace(',', '.'));
		volumeInput.setText(decimalFormat.format(volume).replace(',', '.'));
		tuningInput.setText(decimalFormat.format(app.tuningFrequency).replace(',', '.'));
		boxNameInput.setText(app.boxName);
		
		if (app.ventDiameter < Math.sqrt((app.minSize * app.maxLength * app.wooferCount) * app.tuningFrequency) / 100) { ventSizeInput.setTextColor(Color.RED); } else { ventSizeInput.setTextColor(Color.WHITE); }
		
		// Opened here for saveBox and closed again in onPause.
		database = databaseHelper.getWritableDatabase();
		
		try
		{
			double ventLength = 0;
			
			// Same iteration as calculateVentLength, but it writes app.ventLength each pass and
			// only rejects non-finite values. Negative lengths are kept, and exceptions are
			// ignored.
			for (int i = 0; i < 1000; i++)
			{
				ventLength = ((23562.5 * Math.pow(app.ventDiameter, 2)) / (Math.pow(app.tuningFrequency, 2) * (app.boxVolume - app.maxLength * app.wooferCount * 0.006 - (Math.PI * Math.pow(app.ventDiameter / 2, 2) * app.ventLength / 1000)))) - app.kFactor * app.ventDiameter;
				if (!(Math.abs(ventLength) < 100000)) { ventLength = 0; }
				
				app.ventLength = ventLength;
			}
			
			// The setText below fires the length watcher, which replaces app.ventLength with the
			// rounded, displayed value converted back to cm.
			if (app.useFeet) { ventLength /= 2.54; }
			ventLengthInput.setText(decimalFormat.format(ventLength).replace(',', '.'));
		}
		catch (Exception e) { }
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Defaults to "G" when nothing is saved; switching to net fires the listener that
		// redisplays the volume as net.
		if (sharedPrefs.getString("volumeType", "G").equals("G")) { volumeTypeGroup.check(R.id.radioGross); } else { volumeTypeGroup.check(R.id.radioNet); }
	}

	public void showFeedbackDialog()
	{
		// Three choices: yes leads to a rating prompt, no leads to a feedback-email prompt, and
		// cancel closes the dialog.
		Builder builder = new AlertDialog.Builder(BoxActivity.this);
		builder.setMessage(R.string.do_you_like)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();

						AlertDialog.Builder builder = new AlertDialog.Builder(BoxActivity.this);
						builder.setMessage(R.string.would_you_rate)
							   .setCancelable(false)
							   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id)
								   {
									   dialog.cancel();
										
									   //save state
									   SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
									   Editor editor = sharedPrefs.edit();
									   // Saves "rated" = true before the store opens.
									   editor.putBoolean("rated", true);
									   editor.commit();

									   //rate in play store
									   Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
									   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									   // The store opens as its own document task and is not kept
									   // in this app's back stack.
									   intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									   try
									   {
										   startActivity(intent);
									   }
									   catch (ActivityNotFoundException e)
									   {
										   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
									   }
								   }
							   })
							   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
							   });

						builder.create().show();
					}
				})
				.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();

						AlertDialog.Builder builder = new AlertDialog.Builder(BoxActivity.this);
						builder.setMessage(R.string.would_you_send)
							   .setCancelable(false)
							   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id)
								   {
									   dialog.cancel();

									   //send e-mail
									   Intent intent = new Intent(Intent.ACTION_SENDTO);
									   intent.setData(Uri.parse("mailto:feedback@mail.example"));
									   intent.putExtra(Intent.EXTRA_SUBJECT, "My feedback: " + getBaseContext().getPackageName());
									   // Opens the mail chooser; any failure to start it is
									   // ignored.
									   try { startActivity(Intent.createChooser(intent, "Send email using...")); } catch (Exception ex) { }
								   }
							   })
							   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
							   {
								   public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
							   });

						builder.create().show();
					}
				});

		builder.create().show();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the interstitial before the activity is torn down.
		app.interstitial.destroy();
		super.onDestroy();
	}
}
