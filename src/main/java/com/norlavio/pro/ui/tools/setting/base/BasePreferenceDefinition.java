/*
 * Base for typed preference definitions. It holds the key, given either directly or looked up from
 * a string resource through BaseApplication.applicationContext. Equality, hashing and toString
 * depend on that key alone.
 */
package com.norlavio.pro.ui.tools.setting.base;

import android.content.SharedPreferences;

import com.norlavio.pro.ui.base.BaseApplication;

public abstract class BasePreferenceDefinition<T> {

	public final String key;

	public BasePreferenceDefinition(String key) {
		this.key = key;
	}

	public BasePreferenceDefinition(int id) {
		this.key = BaseApplication.applicationContext.getString(id);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof BasePreferenceDefinition && key.equals(((BasePreferenceDefinition)o).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
	public abstract T getPreferenceValue(SharedPreferences prefs);

}
