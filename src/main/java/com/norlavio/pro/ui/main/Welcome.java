/*
 * Splash screen that records the display size into Constants, waits about two seconds on a
 * background thread, then routes the user. The Handler is created on the main thread and receives
 * the thread's message, so the routing and the preference write run on the UI thread. A first
 * launch, when guide_data has no isFirst value of "true", opens GuideActivity and stores that
 * flag; later launches open WeiXinLoginActivity.
 */
package com.norlavio.pro.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.norlavio.mivoide.R;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.config.Constants;

public class Welcome extends Activity {
	Handler timeHandler;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private int Upstart;
	private int Upover;
	private boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		findViewsInit();
	}

	private void findViewsInit() { // 初始化
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.W_X = dm.widthPixels;
		Constants.W_Y = dm.heightPixels;
		sharedPreferences = getSharedPreferences("guide_data", MODE_PRIVATE);
		editor = sharedPreferences.edit();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (!"true".equals(sharedPreferences.getString("isFirst", ""))) {
						startActivity(new Intent(Welcome.this, GuideActivity.class));// 第一次进入，进入引导界面
						editor.putString("isFirst", "true").commit();
					} else {
						startActivity(new Intent(Welcome.this, WeiXinLoginActivity.class));
					}
					Welcome.this.finish();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// The flag stops the loop after one message; if sleep is interrupted, the flag
				// stays true and the loop waits another two seconds before sending.
				while (isRun) {
					try {
						Thread.sleep(2000);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						isRun = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 判断网络是否连通
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkOK(Context context) {
		// 实例化对象
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// With no active network this yields false rather than dereferencing null.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}
}
