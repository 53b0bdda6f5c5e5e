/*
 * Activity whose three BaseActivity hooks for binding views, listeners and initial state are all
 * empty.
 */
package com.norlavio.pro.ui.view;

import com.norlavio.pro.ui.base.BaseActivity;

public class ShareApp extends BaseActivity {

	@Override
	protected void initView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void findViewById() {

	}

}
