package com.norlavio.pro.ui.base;

import android.app.Application;
import android.content.Context;

import com.norlavio.pro.ui.tools.setting.Setting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.avsdk.control.QavsdkControl;

/**
 * The application class (the manifest's android:name). It must set applicationContext before
 * anything reads a preference, because the preference keys are resource strings.
 */
public class BaseApplication extends Application {

	public static Context applicationContext;

	/** One AV control for the process, so every AV screen sees the same SDK context. */
	private QavsdkControl mQavsdkControl;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		Setting.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mQavsdkControl = new QavsdkControl(this);
	}

	public QavsdkControl getQavsdkControl() {
		return mQavsdkControl;
	}

}
