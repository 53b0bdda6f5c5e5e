/*
 * Integer preference definition that stores values as decimal strings. Reads pass the result
 * through MathUtil.adjust with bounds taken from string resources. Defaults and bounds are parsed
 * with Long.decode, so the resources may be written in decimal, in hex with a 0x or # prefix, or
 * in octal with a leading 0.
 */
package com.norlavio.pro.ui.tools.setting.base;

import android.content.SharedPreferences;

import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.utils.LengthUtil;
import com.norlavio.utils.MathUtil;

public class IntegerPreferenceDefinition extends BasePreferenceDefinition<Integer>{

	public final int defValue;
	public final int minValue;
	public final int maxValue;
	
	public IntegerPreferenceDefinition(int key, int defValId) {
		super(key);
		// Masking with 0xFFFFFFFFL and casting keeps only the low 32 bits. For example,
		// "0xFFFFFFFF" decodes to 4294967295 and becomes -1.
		defValue = (int)(0xFFFFFFFFL & Long.decode(BaseApplication.applicationContext.getString(defValId)));
		// This constructor uses the full int range as its bounds.
		minValue = Integer.MIN_VALUE;
		maxValue = Integer.MAX_VALUE;
	}
	
	public IntegerPreferenceDefinition(int key, int defValId, int minValId, int maxValId) {
		super(key);
		defValue = (int)(0xFFFFFFFFL & Long.decode(BaseApplication.applicationContext.getString(defValId)));
		minValue = (int)(0xFFFFFFFFL & Long.decode(BaseApplication.applicationContext.getString(minValId)));
		maxValue = (int)(0xFFFFFFFFL & Long.decode(BaseApplication.applicationContext.getString(maxValId)));
	}

	@Override
	public Integer getPreferenceValue(SharedPreferences prefs) {
		return Integer.valueOf(getPreferenceValue(prefs, defValue));
	}
	
	/**
	 * Empty text, or text that parseInt rejects such as "abc", leaves result at the default. A
	 * non-string value under the key makes getString throw ClassCastException, which is also
	 * swallowed.
	 */
	public int getPreferenceValue(SharedPreferences prefs, int defValue) {
		if (!prefs.contains(key)) {
			// The default is stored as a string, in the same form setPreferenceValue writes.
			prefs.edit().putString(key, Integer.toString(defValue)).commit();
		}
		int result = defValue;
		try {
			final String value = prefs.getString(key, "");
			if (LengthUtil.isNotEmpty(value)) {
				result = Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return MathUtil.adjust(result, minValue, maxValue);
	}
	
	public void setPreferenceValue(SharedPreferences.Editor edit, int value) {
		edit.putString(key, Integer.toString(value));
	}
}
