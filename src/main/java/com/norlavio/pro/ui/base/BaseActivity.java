package com.norlavio.pro.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of most screens. onCreate sets mContext and applies the xUtils annotations
 * (@ContentView, @ViewInject) before the subclass's own onCreate code runs. Subclasses without
 * @ContentView call setContentView themselves.
 */
public abstract class BaseActivity extends Activity {

	/** Dialog id shown by the AV start screens when the SDK login fails. */
	private static final int DIALOG_LOGIN_ERROR = 2;

	protected String TAG = getClass().getSimpleName();

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ViewUtils.inject(this);
	}

	/** 绑定控件 */
	protected abstract void findViewById();

	/** 初始化界面 */
	protected abstract void initView();

	/** 设置监听 */
	protected abstract void setListener();

	/**
	 * Starts cls. This screen stays open.
	 */
	protected void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOGIN_ERROR) {
			return new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("登录失败，请稍后重试").setPositiveButton("确定", null)
					.create();
		}
		return super.onCreateDialog(id);
	}

}
