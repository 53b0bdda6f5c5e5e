package com.norlavio.pro.ui.show;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.norlavio.mivoide.R;

/**
 * A spinner with one line of text, shown while something is in progress.
 */
public class LoadingDialog extends Dialog {

	private TextView textView_progress;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(false);
		textView_progress = (TextView) findViewById(R.id.textView_progress);
	}

	public void setText(String text) {
		textView_progress.setText(text);
	}

}
