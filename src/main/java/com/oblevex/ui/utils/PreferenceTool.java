/*
 * Wraps one private SharedPreferences file opened by name. Each put commits synchronously, so the
 * value is stored by the time the call returns. A missing string reads as empty text, and a
 * missing boolean reads as false or as the default given.
 */
package com.oblevex.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file. Strings default to empty text and booleans to false.
 */
public class PreferenceTool {

	private SharedPreferences preferences;

	public PreferenceTool(Context aContext, String aName) {
		preferences = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public String getString(String aKey) {
		return preferences.getString(aKey, "");
	}

	public void putString(String aKey, String aValue) {
		preferences.edit().putString(aKey, aValue).commit();
	}

	public boolean getBoolean(String aKey) {
		return getBoolean(aKey, false);
	}

	public boolean getBoolean(String aKey, boolean aDefault) {
		return preferences.getBoolean(aKey, aDefault);
	}

	public void putBoolean(String aKey, boolean aValue) {
		preferences.edit().putBoolean(aKey, aValue).commit();
	}

	public void clearAll() {
		// Removes every key in this named file only; other preference files stay as they are.
		preferences.edit().clear().commit();
	}
}
