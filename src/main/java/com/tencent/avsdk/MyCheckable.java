package com.tencent.avsdk;

/**
 * A checked state with no view: each change is passed to onCheckedChanged.
 */
public abstract class MyCheckable {
	private boolean mChecked;

	public MyCheckable(boolean checked) {
		mChecked = checked;
	}

	public void toggle() {
		mChecked = !mChecked;
		onCheckedChanged(mChecked);
	}

	protected abstract void onCheckedChanged(boolean checked);
}
