/*
 * String preference definition whose default comes from a string resource, or is the empty string
 * when the resource id is 0.
 */
package com.norlavio.pro.ui.tools.setting.base;

import android.content.SharedPreferences;

import com.norlavio.pro.ui.base.BaseApplication;

public class StringPreferenceDefinition extends BasePreferenceDefinition<String> {
	
	private final String defValue;
	
	public StringPreferenceDefinition(int key, int defValId) {
		super(key);
		this.defValue = (defValId != 0) ? BaseApplication.applicationContext.getString(defValId) : "";
	}
	
	public void setPreferenceValue(SharedPreferences.Editor edit, String value) {
		edit.putString(key, value);
	}

	@Override
	public String getPreferenceValue(SharedPreferences prefs) {
		return getPreferenceValue(prefs, defValue);
	}
	
	/**
	 * A missing key is first written with the default and committed. With a null default,
	 * putString removes the key again, so getString returns null.
	 */
	public String getPreferenceValue(SharedPreferences prefs, String defValue) {
		if (!prefs.contains(key)) {
			prefs.edit().putString(key, defValue).commit();
		}
		return prefs.getString(key, defValue);
	}

}
