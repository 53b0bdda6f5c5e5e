/*
 * Boolean preference definition that writes with putBoolean. On a read where the key is missing,
 * it first stores the default.
 */
package com.norlavio.pro.ui.tools.setting.base;

import android.content.SharedPreferences;

import com.norlavio.pro.ui.base.BaseApplication;

public class BooleanPreferenceDefinition extends BasePreferenceDefinition<Boolean> {
	
	private final Boolean defValue;

	public BooleanPreferenceDefinition(int key, int defValId) {
		super(key);
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other resource
		// text gives false.
		this.defValue = Boolean.parseBoolean(BaseApplication.applicationContext.getString(defValId));
	}

	public BooleanPreferenceDefinition(int key) {
		super(key);
		this.defValue = false;
	}
	
	public void setPreferenceValue(SharedPreferences.Editor edit, boolean value) {
		edit.putBoolean(key, value);
	}

	@Override
	public Boolean getPreferenceValue(SharedPreferences prefs) {
		return getPreferenceValue(prefs, defValue.booleanValue());
	}
	
	/**
	 * The caller's default overrides the field. The first read of a missing key fixes that default
	 * in the file, so later reads ignore a different default.
	 */
	public boolean getPreferenceValue(SharedPreferences prefs, boolean defValue) {
		if (!prefs.contains(key)) {
			prefs.edit().putBoolean(key, defValue).commit();
		}
		return prefs.getBoolean(key, defValue);
	}

}
