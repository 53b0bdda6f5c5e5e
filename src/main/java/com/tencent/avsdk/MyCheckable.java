package com.tencent.avsdk;

import android.widget.Checkable;

/**
 * A checked state with no view: each change is passed to onCheckedChanged.
 */
public abstract class MyCheckable implements Checkable {
	private boolean mChecked;

	public MyCheckable(boolean checked) {
		mChecked = checked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			onCheckedChanged(checked);
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	protected abstract void onCheckedChanged(boolean checked);
}
