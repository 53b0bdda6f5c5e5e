/*
 * Starts the audio/video SDK context for the stored user on creation and waits for a completion
 * broadcast; on success it opens the room-creation screen, and on failure it shows the login error
 * dialog. A receiver registered in findViewById and unregistered in onDestroy carries both the
 * start-complete and close-complete events from the shared application-wide control object. When
 * the room-creation screen returns, the context is stopped after a delay and the activity
 * finishes. findViewById has to run before login, because login uses the control and user settings
 * that it assigns.
 */
package com.tencent.avsdk.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.CircleImageView;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.tls.TLSService;

import java.util.ArrayList;

public class StartLiveAvActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "StartContextActivity";
	private static final int REQUEST_CODE_CREATE_ACTIVITY = 0;
	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_ADD_USER = 2;
	private static final int DIALOG_LOGIN = 0;
	private static final int DIALOG_LOGOUT = 1;
	private static final int DIALOG_LOGIN_ERROR = 2;
	private QavsdkControl mQavsdkControl;
	private CircleImageView start_av_head_image;
	public AsyncWebServer mAWs;

	private int mPosition, mLoginErrorCode = 0;
	private ArrayAdapter<String> mAdapter = null;
	private ProgressDialog mDialogLogin = null;
	private ProgressDialog mDialogLogout = null;
	private ArrayList<String> mArrayList = new ArrayList<String>();
	private Context ctx = null;
	private UserSetting userSetting;
	private TLSService tlsService;
	private String loginInfoUrl = "http://bbs.qcloud.com/forum.php?mod=viewthread&tid=8287&extra=page%3D1%26filter%3Dsortid%26sortid%3D6%26sortid%3D6";
	private boolean testEnvStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_live_av_activity);
		findViewById();
		initView();
		setListener();
		// The call comes last because the receiver is already registered by then, so the
		// start-complete broadcast can be caught.
		login();
	}
	
	private void login() {
		// A nonzero return means the start request failed at once; a zero return means the real
		// outcome arrives later through the ACTION_START_CONTEXT_COMPLETE broadcast.
		mLoginErrorCode = mQavsdkControl.startContext(userSetting.userId, userSetting.sign);
		if (mLoginErrorCode != 0) {
			showDialog(DIALOG_LOGIN_ERROR);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e(TAG, "WL_DEBUG onReceive action = " + action);
			Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " In");
			if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
				// The default of 0 makes a broadcast without this extra count as success.
				int errCode = intent.getIntExtra("av_error_result", 0);
				mLoginErrorCode = errCode;
				if (0 == errCode) {
					// Request code 0 sends the result to the stop-and-finish branch in
					// onActivityResult.
					startActivityForResult(new Intent(StartLiveAvActivity.this, CreateRoomActivity.class).putExtra("QQIdentifier",mPosition), REQUEST_CODE_CREATE_ACTIVITY);
				} else {
					showDialog(DIALOG_LOGIN_ERROR);
				}
			} else if (action
					.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
				// The control's in-stop flag is cleared only when the close-complete event
				// arrives.
				mQavsdkControl.setIsInStopContext(false);
			}
			Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " Out");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserSetting.updateXgMsg("");
		// This pairs with the registration in findViewById, and an activity that skipped that
		// registration would throw IllegalArgumentException here.
		unregisterReceiver(mBroadcastReceiver);
		Log.e(TAG, "WL_DEBUG onDestroy");
	}

	@Override
	protected void findViewById() {
		// The receiver is registered here instead of in onCreate because this method runs first in
		// onCreate.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
		registerReceiver(mBroadcastReceiver, intentFilter);
		// The control comes from the Application object, so it outlives this activity and is
		// shared with other screens.
		mQavsdkControl = ((BaseApplication) getApplication())
				.getQavsdkControl();
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "WL_DEBUG onActivityResult requestCode = " + requestCode);
		Log.e(TAG, "WL_DEBUG onActivityResult resultCode = " + resultCode);

		switch (requestCode) {
		// The branch ignores resultCode, so any return from the room screen shuts the context
		// down.
		case REQUEST_CODE_CREATE_ACTIVITY:	
			// Stop the SDK context and close this screen a few seconds after the room is left
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mQavsdkControl.stopContext();
					finish();
					XLog.d("TEST", "关闭SDK");
				}
			}, 3000);
			
			break;
		}
	}
}
