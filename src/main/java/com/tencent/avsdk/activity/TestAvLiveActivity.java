/*
 * Runs a live-video viewing screen. Bottom-bar clicks go to QavsdkControl for audio output, mic,
 * camera, camera switching, external capture and user rendering. The SDK's completion broadcasts
 * are then mirrored back into button states and progress or error dialogs. Alongside the video,
 * AsyncWebServer requests fetch and post viewer totals, likes, comments, shares, the position
 * total and the leave call, and each JSON reply acts only when "code" is "0". A 2-second Timer
 * refreshes quality tips, an 8-second Handler loop polls comments while live_dan_checkBox is
 * checked, and an orientation listener pushes rotation to the control. Error codes are stored in
 * fields before showDialog, because onPrepareDialog reads them.
 */
package com.tencent.avsdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.position.SchoolPositionActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.utils.PhoneStatusTools;
import com.tencent.avsdk.ExternalCaptureThread;
import com.tencent.avsdk.MyCheckable;
import com.tencent.avsdk.adapter.LiveUserCommentAdapter;
import com.tencent.avsdk.bean.LiveUserCommentBean;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.avsdk.tUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the bottom bar and the tips toggle; its fields are
 * scattered through the class and are filled either by inline initialisers or by onCreate before
 * initListener and initView run.
 */
public class TestAvLiveActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AvActivity";
	/**
	 * Used as both the first delay and the period of the tips timer, so the first refresh comes
	 * 2000 ms after onCreate and then every 2000 ms.
	 */
	private static final int TIMER_INTERVAL = 2000;

	/**
	 * Set in onPause and cleared in onResume; the camera-complete broadcast checks it so local
	 * video is attached only while the screen is in the foreground.
	 */
	private boolean mIsPaused = false;

	/**
	 * Taken from the application object in onCreate; every SDK call on this screen goes through
	 * this one instance.
	 */
	private QavsdkControl mQavsdkControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "WL_DEBUG onCreate start");
		super.onCreate(savedInstanceState);

		// Kept so the broadcast receivers can pass a Context to tUtil.getNetWorkType.
		ctx = TestAvLiveActivity.this;
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();

		// Must run before any findViewById call below, which would otherwise find no views.
		setContentView(R.layout.test_av_live_activity);
		findViewById(R.id.qav_bottombar_handfree)
				.setOnClickListener(this);
		findViewById(R.id.qav_bottombar_mute).setOnClickListener(this);
		findViewById(R.id.qav_bottombar_camera).setOnClickListener(this);
		findViewById(R.id.qav_live_bottombar_hangup).setOnClickListener(
				this);
		findViewById(R.id.qav_bottombar_switchcamera).setOnClickListener(
				this);
		findViewById(R.id.qav_bottombar_enable_ex).setOnClickListener(this);
		// Stored as a field because its click listener is attached later, in initListener.
		userRenderButton = (Button) findViewById(R.id.qav_bottombar_enable_user_rend);

		test_qav_live_user_head = (CircleImageView) findViewById(R.id.test_qav_live_user_head);
		test_qav_live_company_name = (TextView) findViewById(R.id.test_qav_live_company_name);
		test_qav_live_title = (TextView) findViewById(R.id.test_qav_live_title);
		test_qav_live_total = (TextView) findViewById(R.id.test_qav_live_total);
		test_qav_live_position = (TextView) findViewById(R.id.test_qav_live_position);

		live_pinglun_checkBox = (CheckBox) findViewById(R.id.live_pinglun_checkBox);
		live_dan_checkBox = (CheckBox) findViewById(R.id.live_dan_checkBox);
		live_like_checkBox = (CheckBox) findViewById(R.id.live_like_checkBox);
		live_share_checkBox = (CheckBox) findViewById(R.id.live_share_checkBox);

		test_av_live_send_comment = (TextView) findViewById(R.id.test_av_live_send_comment);
		test_av_live_comment_edit = (EditText) findViewById(R.id.test_av_live_comment_edit);
		test_av_live_comment_layout = (LinearLayout) findViewById(R.id.test_av_live_comment_layout);
		pinglun_listview = (ListView) findViewById(R.id.pinglun_listview);
		test_av_live_activity_prompt = (TextView) findViewById(R.id.test_av_live_activity_prompt);
		// Both calls need the view fields found above. Because initListener runs first, a like
		// status of 1 from liveLikeCheck checks live_like_checkBox and so also fires its change
		// listener, which calls likeAdd.
		initListener();
		initView();
		// showTips starts false, so the toggle starts with the tips_show label and the timer task
		// keeps tvTipsMsg empty.
		tvTipsMsg = (TextView) findViewById(R.id.qav_tips_msg);
		tvTipsMsg.setTextColor(Color.RED);
		tvShowTips = (TextView) findViewById(R.id.qav_show_tips);
		tvShowTips.setTextColor(Color.GREEN);
		tvShowTips.setText(R.string.tips_show);
		tvShowTips.setOnClickListener(this);

		// TimerTask runs on the Timer's own thread; the task posts its view work to the UI thread.
		timer.schedule(task, TIMER_INTERVAL, TIMER_INTERVAL);

		// Each action here must match a branch in mBroadcastReceiver; an action added only on one
		// side is either never delivered or silently ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE");
		registerReceiver(mBroadcastReceiver, intentFilter);

		// Network changes are forwarded to the control through connectionReceiver.
		IntentFilter netIntentFilter = new IntentFilter();
		netIntentFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, netIntentFilter);

		mQavsdkControl = ((BaseApplication) getApplication())
				.getQavsdkControl();

		// A type of 0 is not passed on at startup, while connectionReceiver later forwards
		// whatever value it reads, including 0.
		int netType = tUtil.getNetWorkType(ctx);

		Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + netType);
		if (netType != 0) {
			mQavsdkControl.setNetType(netType);
		}
		// The launching Intent must carry extras: getExtras() returns null when there are none,
		// and getString would then throw.
		mRecvIdentifier = getIntent().getExtras().getString("identifier");
		mSelfIdentifier = getIntent().getExtras().getString(
				"selfIdentifier");

		// Without an AV context the screen finishes, but finish() does not end onCreate. The
		// receivers and listener below are still registered, which keeps the unregister calls in
		// onDestroy matched.
		if (mQavsdkControl.getAVContext() != null) {
			mQavsdkControl.onCreate(getApplication(),
					findViewById(android.R.id.content));
			findViewById(R.id.qav_bottombar_camera).setVisibility(
					View.VISIBLE);
			updateHandfreeButton();
		} else {
			finish();
		}
		// This only creates the listener; onResume enables it and onPause disables it.
		registerOrientationListener();
		registerBoradcastReceiver();
		// The reply fills test_qav_live_position with the position total for
		// tUtil.QAVLive_Company_id.
		getPositionTotal();
	}

	/**
	 * Resumes the control first so refreshCameraUI reads current flags. A nonzero
	 * mOnOffCameraErrorCode left by an earlier toggle or broadcast shows the on-camera failure
	 * dialog again on every resume, until a later toggle or broadcast resets the code.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
		mQavsdkControl.onResume();
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(DIALOG_ON_CAMERA_FAILED);
		}
		startOrientationListener();
	}

	/**
	 * Mirrors onResume: it pauses the control, refreshes the camera UI, re-shows the off-camera
	 * failure dialog for a nonzero code and stops orientation sensing.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mIsPaused = true;
		mQavsdkControl.onPause();

		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(DIALOG_OFF_CAMERA_FAILED);
		}
		stopOrientationListener();

	}

	/**
	 * Pending comment polls are removed only when live_dan_checkBox is still checked; unchecking
	 * it already removed them. quitLive sends the leave request before the control and receivers
	 * are torn down.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (live_dan_checkBox.isChecked()) {
			mHandler.removeCallbacks(mRunnable);
		}
		quitLive();

		Log.e("memoryLeak", "memoryLeak avactivity onDestroy");

		mQavsdkControl.onDestroy();

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		unregisterReceiver(test_qav_live_total_BroadcastReceiver);

		// Cancelling both the task and the timer stops the 2-second tips refresh. Nulling them
		// makes the guard skip this block if it is reached again.
		if (timer != null) {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
		Log.e("memoryLeak", "memoryLeak avactivity onDestroy end");
		Log.d(TAG, "WL_DEBUG onDestroy");
		// Clearing canRun is the only stop signal this class gives the capture thread; the
		// reference is then dropped without waiting for the thread.
		if (externalCaptureThread != null) {
			externalCaptureThread.canRun = false;
			externalCaptureThread = null;
		}
	}

	/**
	 * Does nothing unless the DIALOG_INIT progress dialog has been created and is still showing;
	 * it is called when the SDK reports its surface is created.
	 */
	private void dismissInitDialog() {
		if ((mDialogInit != null) && mDialogInit.isShowing()) {
			mDialogInit.dismiss();
		}

	}

	/**
	 * Ids with no case here, such as the checkboxes that also register this listener, fall through
	 * the switch untouched; their behaviour comes from their own listeners set in initListener.
	 */
	public void onClick(View v) {
		boolean rst;
		switch (v.getId()) {
		// The timer task reads showTips every 2000 ms, so the tips text changes on the next tick
		// rather than at once.
		case R.id.qav_show_tips:
			showTips = !showTips;
			if (showTips) {
				tvShowTips.setText(R.string.tips_close);
			} else {
				tvShowTips.setText(R.string.tips_show);
			}
			break;
		// isFront is read before toggling so the failure dialog names the target. Example: on the
		// front camera a nonzero code shows DIALOG_SWITCH_BACK_CAMERA_FAILED. The code is stored
		// first because onPrepareDialog reads it, and clearing the in-switch flag plus a second
		// refresh hides the waiting dialog.
		case R.id.qav_bottombar_switchcamera:
			boolean isFront = mQavsdkControl.getIsFrontCamera();
			mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
			refreshCameraUI();
			if (mSwitchCameraErrorCode != 0) {
				showDialog(isFront ? DIALOG_SWITCH_BACK_CAMERA_FAILED
						: DIALOG_SWITCH_FRONT_CAMERA_FAILED);
				mQavsdkControl.setIsInSwitchCamera(false);
				refreshCameraUI();
			}
			break;
		// Passes 1 when getHandfreeChecked() is true and 0 otherwise. The button label is not
		// changed here; it changes when ACTION_OUTPUT_MODE_CHANGE arrives and updateHandfreeButton
		// runs.
		case R.id.qav_bottombar_handfree:
			AVAudioCtrl av = mQavsdkControl.getAVContext().getAudioCtrl();
			av.setAudioOutputMode(mQavsdkControl.getHandfreeChecked() ? 1
					: 0);
			break;
		// Toggling mMuteCheckable calls its onCheckedChanged, which switches the mic and the
		// button's selected state.
		case R.id.qav_bottombar_mute:
			mMuteCheckable.toggle();
			break;
		// Uses the same pattern as switching cameras: the prior enabled state picks
		// DIALOG_OFF_CAMERA_FAILED or DIALOG_ON_CAMERA_FAILED for a nonzero code.
		case R.id.qav_bottombar_camera:
			boolean isCameraEnable = mQavsdkControl.getIsEnableCamera();
			mOnOffCameraErrorCode = mQavsdkControl.toggleEnableCamera();
			refreshCameraUI();
			if (mOnOffCameraErrorCode != 0) {
				showDialog(isCameraEnable ? DIALOG_OFF_CAMERA_FAILED
						: DIALOG_ON_CAMERA_FAILED);
				mQavsdkControl.setIsInOnOffCamera(false);
				refreshCameraUI();
			}
			break;
		// Asks for the opposite of the current external-capture state; a nonzero code shows the
		// failure dialog for that direction and clears the in-progress flag.
		case R.id.qav_bottombar_enable_ex:
			boolean extChecked = mQavsdkControl.getIsEnableExternalCapture();
			mEnableExternalCaptureErrorCode = mQavsdkControl
					.enableExternalCapture(!extChecked);
			refreshCameraUI();
			if (mEnableExternalCaptureErrorCode != 0) {
				showDialog(extChecked ? DIALOG_OFF_EXTERNAL_CAPTURE_FAILED
						: DIALOG_ON_EXTERNAL_CAPTURE_FAILED);
				mQavsdkControl.setIsOnOffExternalCapture(false);
				refreshCameraUI();
			}
			break;
		// The local flag flips only when enableUserRender returns true, so a failed call leaves
		// isUserRendEnable matching the last accepted state.
		case R.id.qav_bottombar_enable_user_rend:
			rst = mQavsdkControl.enableUserRender(!isUserRendEnable);
			if (rst) {
				isUserRendEnable = !isUserRendEnable;
			}
			break;

		// Stops comment polling, sends the leave request and closes the screen, in the same order
		// as onDestroy and the dialog exits.
		case R.id.qav_live_bottombar_hangup:

			if (live_dan_checkBox.isChecked()) {
				mHandler.removeCallbacks(mRunnable);
			}
			quitLive();
			XLog.d("TEST", "关闭直播");
			finish();
			break;
		}
	}

	/**
	 * With managed dialogs the Activity calls this once per id and reuses the result. Progress
	 * dialogs are kept in fields so refreshCameraUI can hand them to tUtil.switchWaitingDialog;
	 * error dialogs are not kept because onPrepareDialog sets their text. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_INIT:
			dialog = tUtil.newProgressDialog(this,
					R.string.interface_initialization);
			mDialogInit = (ProgressDialog) dialog;
			break;
		case DIALOG_ON_CAMERA_FAILED:
			dialog = tUtil.newErrorDialog(this, R.string.on_camera_failed);
			break;
		case DIALOG_AT_ON_CAMERA:
			dialog = tUtil.newProgressDialog(this, R.string.at_on_camera);
			mDialogAtOnCamera = (ProgressDialog) dialog;
			break;
		case DIALOG_AT_OFF_CAMERA:
			dialog = tUtil.newProgressDialog(this, R.string.at_off_camera);
			mDialogAtOffCamera = (ProgressDialog) dialog;
			break;
		case DIALOG_OFF_CAMERA_FAILED:
			dialog = tUtil.newErrorDialog(this, R.string.off_camera_failed);
			break;
		case DIALOG_AT_SWITCH_FRONT_CAMERA:
			dialog = tUtil.newProgressDialog(this,
					R.string.at_switch_front_camera);
			mDialogAtSwitchFrontCamera = (ProgressDialog) dialog;
			break;
		case DIALOG_SWITCH_FRONT_CAMERA_FAILED:
			dialog = tUtil.newErrorDialog(this,
					R.string.switch_front_camera_failed);
			break;
		case DIALOG_AT_SWITCH_BACK_CAMERA:
			dialog = tUtil.newProgressDialog(this,
					R.string.at_switch_back_camera);
			mDialogAtSwitchBackCamera = (ProgressDialog) dialog;
			break;
		case DIALOG_SWITCH_BACK_CAMERA_FAILED:
			dialog = tUtil.newErrorDialog(this,
					R.string.switch_back_camera_failed);
			break;
		case DIALOG_AT_ON_EXTERNAL_CAPTURE:
			dialog = tUtil
					.newProgressDialog(this, R.string.at_on_external_capture);
			mDialogAtOnExternalCapture = (ProgressDialog) dialog;
			break;
		case DIALOG_AT_OFF_EXTERNAL_CAPTURE:
			dialog = tUtil
					.newProgressDialog(this, R.string.at_off_external_capture);
			mDialogAtOffExternalCapture = (ProgressDialog) dialog;
			break;
		case DIALOG_ON_EXTERNAL_CAPTURE_FAILED:
			dialog = tUtil.newErrorDialog(this,
					R.string.on_external_capture_failed);
			break;
		case DIALOG_OFF_EXTERNAL_CAPTURE_FAILED:
			dialog = tUtil.newErrorDialog(this,
					R.string.off_external_capture_failed);
			break;

		}
		return dialog;
	}

	/**
	 * Runs before every showing, so a reused error dialog always shows the prefix string followed
	 * by the latest decimal code. Each on/off pair of dialogs shares one code field.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ON_CAMERA_FAILED:
		case DIALOG_OFF_CAMERA_FAILED:
			((AlertDialog) dialog)
					.setMessage(getString(R.string.error_code_prefix)
							+ mOnOffCameraErrorCode);
			break;
		case DIALOG_SWITCH_FRONT_CAMERA_FAILED:
		case DIALOG_SWITCH_BACK_CAMERA_FAILED:
			((AlertDialog) dialog)
					.setMessage(getString(R.string.error_code_prefix)
							+ mSwitchCameraErrorCode);
			break;
		case DIALOG_ON_EXTERNAL_CAPTURE_FAILED:
		case DIALOG_OFF_EXTERNAL_CAPTURE_FAILED:
			((AlertDialog) dialog)
					.setMessage(getString(R.string.error_code_prefix)
							+ mEnableExternalCaptureErrorCode);
			break;
		}

	}

	/**
	 * In every check in this class 0 means success; any nonzero value leads to a failure dialog
	 * that displays it.
	 */
	private int mOnOffCameraErrorCode = 0;
	private int mSwitchCameraErrorCode = 0;
	private int mEnableExternalCaptureErrorCode = 0;

	/**
	 * Stay null until onCreateDialog first builds the matching id; refreshCameraUI passes them on
	 * even while null.
	 */
	private ProgressDialog mDialogInit = null;
	private ProgressDialog mDialogAtOnCamera = null;
	private ProgressDialog mDialogAtOffCamera = null;
	private ProgressDialog mDialogAtOnExternalCapture = null;
	private ProgressDialog mDialogAtOffExternalCapture = null;
	private ProgressDialog mDialogAtSwitchFrontCamera = null;
	private ProgressDialog mDialogAtSwitchBackCamera = null;
	private Context ctx;
	private LinearLayout test_av_live_comment_layout;

	/**
	 * Reads all state from the control, updates the three buttons, and then for each of camera
	 * on/off, switching and external capture shows at most one waiting dialog. Example: if the
	 * camera is enabled and isInOnOffCamera is true, it is being turned off, so
	 * DIALOG_AT_OFF_CAMERA is shown and DIALOG_AT_ON_CAMERA hidden. When no operation is in
	 * progress, both dialogs of that pair are hidden.
	 */
	private void refreshCameraUI() {
		boolean isEnableCamera = mQavsdkControl.getIsEnableCamera();
		boolean isFrontCamera = mQavsdkControl.getIsFrontCamera();
		boolean isInOnOffCamera = mQavsdkControl.getIsInOnOffCamera();
		boolean isInSwitchCamera = mQavsdkControl.getIsInSwitchCamera();

		Button buttonEnableCamera = (Button) findViewById(R.id.qav_bottombar_camera);
		Button buttonSwitchCamera = (Button) findViewById(R.id.qav_bottombar_switchcamera);
		Button button_enable_ex = (Button) findViewById(R.id.qav_bottombar_enable_ex);
		boolean extChecked = mQavsdkControl.getIsEnableExternalCapture();
		boolean isInEnableExCapture = mQavsdkControl
				.getIsInOnOffExternalCapture();
		if (extChecked) {
			button_enable_ex.setSelected(true);
			button_enable_ex
					.setText(R.string.video_close_external_acc_txt);
		} else {
			button_enable_ex.setSelected(false);
			button_enable_ex
					.setText(R.string.video_open_external_acc_txt);
		}
		// The switch-camera button is hidden whenever the camera is disabled, so switching can
		// only be started with the camera on.
		if (isEnableCamera) {
			buttonEnableCamera.setSelected(true);
			buttonSwitchCamera.setVisibility(View.VISIBLE);
		} else {
			buttonEnableCamera.setSelected(false);
			buttonSwitchCamera.setVisibility(View.GONE);
		}

		if (isInOnOffCamera) {
			if (isEnableCamera) {
				tUtil.switchWaitingDialog(this, mDialogAtOffCamera,
						DIALOG_AT_OFF_CAMERA, true);
				tUtil.switchWaitingDialog(this, mDialogAtOnCamera,
						DIALOG_AT_ON_CAMERA, false);
			} else {
				tUtil.switchWaitingDialog(this, mDialogAtOffCamera,
						DIALOG_AT_OFF_CAMERA, false);
				tUtil.switchWaitingDialog(this, mDialogAtOnCamera,
						DIALOG_AT_ON_CAMERA, true);
			}
		} else {
			tUtil.switchWaitingDialog(this, mDialogAtOffCamera,
					DIALOG_AT_OFF_CAMERA, false);
			tUtil.switchWaitingDialog(this, mDialogAtOnCamera,
					DIALOG_AT_ON_CAMERA, false);
		}
		// On the front camera a switch in progress is heading to the back, so the back-camera
		// waiting dialog is shown.
		if (isInSwitchCamera) {
			if (isFrontCamera) {
				tUtil.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
						DIALOG_AT_SWITCH_BACK_CAMERA, true);
				tUtil.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
						DIALOG_AT_SWITCH_FRONT_CAMERA, false);
			} else {
				tUtil.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
						DIALOG_AT_SWITCH_BACK_CAMERA, false);
				tUtil.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
						DIALOG_AT_SWITCH_FRONT_CAMERA, true);
			}
		} else {
			tUtil.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
					DIALOG_AT_SWITCH_BACK_CAMERA, false);
			tUtil.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
					DIALOG_AT_SWITCH_FRONT_CAMERA, false);
		}
		// extChecked true during a change means capture is being turned off, so the off waiting
		// dialog is shown.
		if (isInEnableExCapture) {
			if (extChecked) {
				tUtil.switchWaitingDialog(this, mDialogAtOffExternalCapture,
						DIALOG_AT_OFF_EXTERNAL_CAPTURE, true);
				tUtil.switchWaitingDialog(this, mDialogAtOnExternalCapture,
						DIALOG_AT_ON_EXTERNAL_CAPTURE, false);
			} else {
				tUtil.switchWaitingDialog(this, mDialogAtOffExternalCapture,
						DIALOG_AT_OFF_EXTERNAL_CAPTURE, false);
				tUtil.switchWaitingDialog(this, mDialogAtOnExternalCapture,
						DIALOG_AT_ON_EXTERNAL_CAPTURE, true);
			}
		} else {
			tUtil.switchWaitingDialog(this, mDialogAtOffExternalCapture,
					DIALOG_AT_OFF_EXTERNAL_CAPTURE, false);
			tUtil.switchWaitingDialog(this, mDialogAtOnExternalCapture,
					DIALOG_AT_ON_EXTERNAL_CAPTURE, false);
		}
	}

	/**
	 * Managed dialogs are cached per id, so every value here must stay distinct; together they
	 * cover 0 to 12.
	 */
	private static final int DIALOG_INIT = 0;
	private static final int DIALOG_ON_CAMERA_FAILED = 2;
	private static final int DIALOG_AT_ON_CAMERA = 1;
	private static final int DIALOG_AT_OFF_CAMERA = 3;
	private static final int DIALOG_OFF_CAMERA_FAILED = 4;
	private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 5;
	private static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 6;
	private static final int DIALOG_AT_SWITCH_BACK_CAMERA = 7;
	private static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 8;
	private static final int DIALOG_AT_ON_EXTERNAL_CAPTURE = 9;
	private static final int DIALOG_ON_EXTERNAL_CAPTURE_FAILED = 10;
	private static final int DIALOG_AT_OFF_EXTERNAL_CAPTURE = 11;
	private static final int DIALOG_OFF_EXTERNAL_CAPTURE_FAILED = 12;

	/**
	 * Builds the one-key share UI each time it is called, with title and text taken from tUtil's
	 * static live fields and fixed site links. It is called from the share checkbox on both
	 * checking and unchecking.
	 */
	private void showShare() {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(tUtil.QAVLive_LIVE_TITLE);

		oks.setTitleUrl("http://www.app-site.example");

		oks.setText(tUtil.QAVLive_COMPANY_NAME + tUtil.QAVLive_LIVE_TITLE
				+ "直播中，立即观看");
		oks.setUrl("http://www.app-site.example");
		oks.setImageUrl("http://img1.app-site.example/000/Android/icon.png");
		oks.setComment("请输入你的评论");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.app-site.example");
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * The selected state and label follow getHandfreeChecked(); it runs at startup and on each
	 * ACTION_OUTPUT_MODE_CHANGE broadcast.
	 */
	private void updateHandfreeButton() {
		Button button = (Button) findViewById(R.id.qav_bottombar_handfree);

		if (mQavsdkControl.getHandfreeChecked()) {
			button.setSelected(true);
			button.setText(R.string.audio_switch_to_speaker_mode_acc_txt);
		} else {
			button.setSelected(false);
			button.setText(R.string.audio_switch_to_headset_mode_acc_txt);
		}
	}

	/**
	 * Filters sensor angles: readings that differ by less than 20 degrees from the last accepted
	 * value are ignored, tablets are shifted by 90 degrees, and the rest are snapped to 0, 90, 180
	 * or 270. The snapped value goes to the control and to mRotationAngle.
	 */
	class VideoOrientationEventListener extends OrientationEventListener {
		boolean mbIsTablet = false;
		int mLastOrientation = -25;

		public VideoOrientationEventListener(Context context, int rate) {
			super(context, rate);
			mbIsTablet = PhoneStatusTools.isTablet(context);
		}

		/**
		 * Example on a phone: starting from -25 the baseline becomes 0, so a reading of 10 is
		 * ignored (difference 10) and 30 is accepted as rotation 0. A later 350 gives a difference
		 * of 320, so it is also accepted and stays at 0.
		 */
		public void onOrientationChanged(int orientation) {
			// Storing ORIENTATION_UNKNOWN (-1) makes the next real reading reset the baseline to 0
			// before it is compared.
			if (orientation == ORIENTATION_UNKNOWN) {
				mLastOrientation = orientation;
				return;
			}
			if (mLastOrientation < 0) {
				mLastOrientation = 0;
			}
			if (!((orientation - mLastOrientation >= 20) || (orientation
					- mLastOrientation <= -20))) {
				return;
			}

			// Example: a tablet reading of 30 becomes -60 and then 300, which falls in the 270
			// bucket.
			if (mbIsTablet) {
				orientation -= 90;
				if (orientation < 0) {
					orientation += 360;
				}
			}
			// Buckets: 315 to 359 and 0 to 44 map to 0, 45 to 134 to 90, 135 to 224 to 180, and
			// 225 to 314 to 270.
			mLastOrientation = orientation;
			// portrait
			if ((orientation > 314) || (orientation < 45)) {
				if (mQavsdkControl != null) {
					mQavsdkControl.setRotation(0);
				}
				mRotationAngle = 0;
			} else if ((orientation > 44) && (orientation < 135)) {
				if (mQavsdkControl != null) {
					mQavsdkControl.setRotation(90);
				}
				mRotationAngle = 90;
			} else if ((orientation > 134) && (orientation < 225)) {
				if (mQavsdkControl != null) {
					mQavsdkControl.setRotation(180);
				}
				mRotationAngle = 180;
			} else {
				if (mQavsdkControl != null) {
					mQavsdkControl.setRotation(270);// 表示顺时针270度,
													// 等效于逆时针旋转90度
				}
				mRotationAngle = 270;
			}
		}
	}

	/**
	 * Created once by registerOrientationListener, then enabled and disabled with onResume and
	 * onPause.
	 */
	OrientationEventListener mOrientationEventListener = null;
	int mRotationAngle = 0;

	/**
	 * Uses the application context and SENSOR_DELAY_UI; the null check makes repeated calls create
	 * only one listener.
	 */
	void registerOrientationListener() {
		if (mOrientationEventListener == null) {
			mOrientationEventListener = new VideoOrientationEventListener(
					getApplicationContext(),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	void startOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.enable();
		}
	}

	void stopOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}

	/**
	 * Repeats the camera-button branch of onClick for callers outside the click path, including
	 * the failure dialog and the in-progress reset.
	 */
	public void openCamera() {
		boolean isCameraEnable = mQavsdkControl.getIsEnableCamera();
		mOnOffCameraErrorCode = mQavsdkControl.toggleEnableCamera();
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(isCameraEnable ? DIALOG_OFF_CAMERA_FAILED
					: DIALOG_ON_CAMERA_FAILED);
			mQavsdkControl.setIsInOnOffCamera(false);
			refreshCameraUI();
		}
	}

	private Button userRenderButton;

	/**
	 * Created when ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE reports a successful enable, and
	 * stopped through canRun on disable or in onDestroy.
	 */
	private ExternalCaptureThread externalCaptureThread;

	/**
	 * Created during field initialisation on the UI thread; it drives the 8-second comment poll
	 * through mRunnable.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Starts from the launching Intent and is replaced by the identifier carried in video show and
	 * close broadcasts.
	 */
	private String mRecvIdentifier = "";

	private String mSelfIdentifier = "";

	private boolean showTips = false;

	/**
	 * Tracks only accepted user-render changes; it starts false, so the first click requests
	 * enabling.
	 */
	private boolean isUserRendEnable = false;

	public AsyncWebServer mAWs;
	private UserSetting userSetting;
	private TextView test_qav_live_total, test_qav_live_company_name,
			test_qav_live_title, test_qav_live_position,
			test_av_live_send_comment, test_av_live_activity_prompt;

	private CircleImageView test_qav_live_user_head;

	private CheckBox live_pinglun_checkBox, live_dan_checkBox, live_like_checkBox, live_share_checkBox;

	private EditText test_av_live_comment_edit;

	AsynImageLoader asynImageLoader = new AsynImageLoader();

	ListView pinglun_listview;
	private LiveUserCommentAdapter adapter;
	/**
	 * Backing list for the comment adapter; liveCommentList clears and refills it on each
	 * successful parse.
	 */
	List<LiveUserCommentBean> list = new ArrayList<LiveUserCommentBean>();

	/**
	 * test_qav_live_position and the checkboxes first receive this class as click listener. The
	 * position's listener is then replaced by the anonymous one below, and the checkboxes act
	 * through their checked-change listeners.
	 */
	public void initListener() {

		userRenderButton.setOnClickListener(this);
		test_qav_live_position.setOnClickListener(this);
		live_pinglun_checkBox.setOnClickListener(this);
		live_dan_checkBox.setOnClickListener(this);
		live_like_checkBox.setOnClickListener(this);
		live_share_checkBox.setOnClickListener(this);
		test_av_live_send_comment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only an exactly empty string is skipped, so whitespace-only text is still sent.
				// Clearing the field afterwards triggers afterTextChanged, which restores the
				// empty-state send background.
				if (!test_av_live_comment_edit.getText().toString().equals("")) {
					liveCommentAdd(test_av_live_comment_edit.getText()
							.toString());
					test_av_live_comment_edit.setText("");
				}
			}
		});
		// Opens SchoolPositionActivity with the company id under the extra "id".
		test_qav_live_position.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				XLog.d("TEST", "点击了职位");
				Intent intent = new Intent();
				intent.putExtra("id", tUtil.QAVLive_Company_id);
				intent.setClass(TestAvLiveActivity.this,
						SchoolPositionActivity.class);
				startActivity(intent);
			}
		});
		// Fires on every checked change, including setChecked(true) from liveLikeCheck, so
		// programmatic checks also send likeAdd.
		live_like_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							liveLikeCancle();
						} else {
							likeAdd();
						}
					}
				});

		// Checking shows the list and posts mRunnable at once; it then reposts itself every 8000
		// ms. Unchecking hides the list and removes the pending post.
		live_dan_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							pinglun_listview.setVisibility(View.GONE);
							mHandler.removeCallbacks(mRunnable);
						} else {
							pinglun_listview.setVisibility(View.VISIBLE);
							mHandler.post(mRunnable);
						}
					}
				});
		// Showing the comment layout also toggles the soft keyboard and moves focus to the comment
		// field.
		live_pinglun_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							test_av_live_comment_layout.setVisibility(View.GONE);
						} else {
							test_av_live_comment_layout.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							test_av_live_comment_edit.requestFocus();
						}
					}
				});
		// Only afterTextChanged acts: the send button background switches between two drawables
		// depending on whether the field is empty.
		test_av_live_comment_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable e) {
				String content = test_av_live_comment_edit.getText().toString();
				if ("".equals(content)) {
					test_av_live_send_comment.setBackgroundResource(R.drawable.bt_submit_av_live_pinlun_send_a);
				} else {
					test_av_live_send_comment.setBackgroundResource(R.drawable.bt_submit_av_live_pinlun_send);
				}
			}
		});
		// Runs on both checking and unchecking, so each tap opens the share UI and reports a share
		// with a null platform.
		live_share_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showShare();
				liveshareAdd(null);
			}
		});
	}

	/**
	 * Loads the head image asynchronously with qiye_head as placeholder, sets the name and title
	 * from tUtil's static fields, then requests the viewer total and this user's like status.
	 */
	public void initView() {

		asynImageLoader.showImageAsyn(test_qav_live_user_head,
				tUtil.QAVLive_USER_HEAD, R.drawable.qiye_head);
		test_qav_live_company_name.setText(tUtil.QAVLive_COMPANY_NAME);
		test_qav_live_title.setText(tUtil.QAVLive_LIVE_TITLE);
		liveTotal();
		liveLikeCheck();
	}

	/** 退出直播 **/
	public void quitLive() {
		// Sends the leave request with the stored token and tUtil.QAVLive_ID. A code of "0" is
		// only logged, a null or empty reply is skipped, and network failures are ignored.
		// getString turns a numeric "code" into text, so {"code":0} compares equal to "0".
		mAWs.quitLive(userSetting.token,
				tUtil.QAVLive_ID, new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "退出直播成功");

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 获取点播在线观看人数 **/
	public void liveTotal() {
		// On code "0", shows total followed by "人在观看"; the viewer-total broadcast later overwrites
		// this text with its own suffix.
		mAWs.liveTotal(userSetting.token,
				tUtil.QAVLive_ID, new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									int total = obj.getInt("total");
									test_qav_live_total.setText(total + "人在观看");
									XLog.d("TEST", "获取点播在线观看人数成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 添加点赞 **/
	public void likeAdd() {
		// Success is only logged; the checkbox is not reverted when the request fails.
		mAWs.likeAdd(userSetting.token, tUtil.QAVLive_ID,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "点赞成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 取消点赞 **/
	public void liveLikeCancle() {
		// Mirrors likeAdd for unchecking; failures leave the checkbox unchecked.
		mAWs.liveLikeCancle(userSetting.token, tUtil.QAVLive_ID,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "取消点赞成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 查询用户是否点赞 **/
	public void liveLikeCheck() {
		// Only status 1 changes the UI, by checking live_like_checkBox; status 0 leaves the box as
		// it is.
		mAWs.liveLikeCheck(userSetting.token, tUtil.QAVLive_ID,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						// {"status": 1, "code":0 }
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									int status = obj.getInt("status");
									/* status值 0没点赞，1已点赞 */
									if (status == 1) {
										live_like_checkBox.setChecked(true);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 获取点播评论列表 **/
	public void liveCommentList() {
		// Unlike the other replies, this one does not check "code"; it needs a "data" array.
		mAWs.liveCommentList(userSetting.token, tUtil.QAVLive_ID,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						// {"code":0, "data":[{"comment_id":..., "user_name":...,
						// "head_url":..., "content":..., "time":..., "user_id":...}]}
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								JSONArray data = obj.getJSONArray("data");
								// The list is cleared only after "data" is found, so a reply
								// missing it keeps the previous comments. A bad field in a later
								// item leaves the list partly refilled without a new adapter.
								list.clear();
								int len = data.length();
								// Every field is read before the keep test, so a missing field in
								// a skipped early item still aborts the parse.
								for (int i = 0; i < len; i++) {
									LiveUserCommentBean bean = new LiveUserCommentBean();
									JSONObject data_obj = data.getJSONObject(i);
									String comment_id = data_obj
											.getString("comment_id");
									String user_name = data_obj
											.getString("user_name");
									String head_url = data_obj
											.getString("head_url");
									String content = data_obj
											.getString("content");
									String time = data_obj.getString("time");
									String user_id = data_obj
											.getString("user_id");
									// 只保留最后4条评论
									if (data.length() >= 4) {
										// Keeps only the last four items. Example: with 6 items, 6
										// - i <= 4 holds for i = 2 to 5, so indices 2 to 5 are
										// kept. With 3 items, the else branch keeps all of them.
										if (data.length() - i <= 4) {
											bean.setComment_id(comment_id);
											bean.setContent(content);
											bean.setHead_url(head_url);
											bean.setTime(time);
											bean.setUser_id(user_id);
											bean.setUser_name(user_name);
											list.add(bean);
										}
									} else {
										bean.setComment_id(comment_id);
										bean.setContent(content);
										bean.setHead_url(head_url);
										bean.setTime(time);
										bean.setUser_id(user_id);
										bean.setUser_name(user_name);
										list.add(bean);
									}
								}
								// A new adapter is built on every poll rather than refreshing the
								// existing one.
								adapter = new LiveUserCommentAdapter(
										TestAvLiveActivity.this, list);
								pinglun_listview.setAdapter(adapter);

								// Selecting position list.size() scrolls the list to its end so
								// the newest comment is visible.
								pinglun_listview.setSelection(list.size());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 点播评论添加 **/
	public void liveCommentAdd(String content) {
		// The list is not refreshed here; the new comment appears only when the next poll runs
		// while live_dan_checkBox is checked.
		mAWs.liveCommentAdd(userSetting.token, tUtil.QAVLive_ID, content,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "评论成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	/** 点播分享添加 **/
	public void liveshareAdd(String platform) {
		// The share listener always passes null as platform.
		mAWs.liveshareAdd(userSetting.token, tUtil.QAVLive_ID, platform,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						// {"code":0}
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "分享成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	private boolean pinglunHandlerState = true;

	/** 获得职位总数 **/
	public void getPositionTotal() {
		// Queries by company id rather than live id and shows "职位 " plus the total on code "0".
		mAWs.positionTotal(userSetting.token, tUtil.QAVLive_Company_id,
				new AsyncWebServer.ResponseHandler() {

					public void onWebserviceSucceed(String str) {
						if (str != null && !str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(str);
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "职位总数获取成功");
									int total = obj.getInt("total");

									test_qav_live_position.setText("职位 " + total);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onWebserviceException(HttpException error,
							String msg) {
					}
				});
	}

	private int pinglun_start = 0;

	/**
	 * Each run fetches comments and schedules the next run 8000 ms later, so one post starts a
	 * chain that ends only through removeCallbacks.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			liveCommentList();
			XLog.d("TEST", "8秒轮循消息一次");
			mHandler.postDelayed(mRunnable, 8000);
		}
	};

	/**
	 * Listens for app-defined broadcasts whose action strings must match the sender's exactly. The
	 * viewer-total extra is shown as sent, as a string.
	 */
	private BroadcastReceiver test_qav_live_total_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("观看直播人数")) {
				String live_total = intent.getStringExtra("live_total");
				XLog.d("TEST", "收到观看直播人数广播 = " + live_total);
				test_qav_live_total.setText(live_total + " 人正在观看");
			}
			// The end-of-live broadcast only opens liveOutDialog; the screen stays open until its
			// button is pressed.
			if (action.equals("直播已结束")) {
				XLog.d("TEST", "收到直播已结束广播 ");
				liveOutDialog();
			}
		}
	};

	/**
	 * 注册观看人数及直播结束广播
	 * */
	public void registerBoradcastReceiver() {
		// Registered in onCreate and unregistered unconditionally in onDestroy, so this must run
		// exactly once per creation.
		IntentFilter myIntentFilter_total = new IntentFilter();
		myIntentFilter_total.addAction("观看直播人数");
		myIntentFilter_total.addAction("直播已结束");
		// 注册广播
		registerReceiver(test_qav_live_total_BroadcastReceiver,
				myIntentFilter_total);
	}

	/**
	 * Dispatches SDK broadcasts; every branch that ends a pending operation calls refreshCameraUI
	 * first, so the waiting dialog is cleared before any failure dialog appears.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "WL_DEBUG onReceive action = " + action);

			if (action
					.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
				dismissInitDialog();
				int netType = tUtil.getNetWorkType(ctx);

				// A type of 2 starts the 8000 ms delay before setAnchorView directly. Any other
				// value first asks, through WiFidialog, whether to continue.
				if (netType == 2) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							XLog.d("TEST", "延时8秒");
							mQavsdkControl.setAnchorView();
							test_av_live_activity_prompt
									.setVisibility(View.GONE);
						}
					}, 8000);
				} else {
					WiFidialog();
				}

			} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
				// Remote video is cleared for tUtil.QAVLive_USER_ID, not for the identifier in the
				// broadcast, and only if a previous receiver identifier was set.
				String identifier = intent.getStringExtra("identifier");
				if (!TextUtils.isEmpty(mRecvIdentifier)) {
					mQavsdkControl.setRemoteHasVideo(
							false, tUtil.QAVLive_USER_ID);
				}
				mRecvIdentifier = identifier;

			} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {
				// Stores the broadcast identifier, but the remote video is marked on for
				// tUtil.QAVLive_USER_ID.
				mRecvIdentifier = intent.getStringExtra("identifier");
				mQavsdkControl.setRemoteHasVideo(true,
						tUtil.QAVLive_USER_ID);

			} else if (action
					.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
				// The error code is stored before any dialog is shown, because onPrepareDialog
				// builds the message from it. isEnable defaults to false when the extra is absent.
				refreshCameraUI();
				mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);
				boolean isEnable = intent.getBooleanExtra("isEnable", false);
				if (mOnOffCameraErrorCode == 0) {
					// While paused, a successful enable does not attach local video.
					if (!mIsPaused) {
						mQavsdkControl.setSelfId(mSelfIdentifier);
						mQavsdkControl.setLocalHasVideo(
								isEnable, mSelfIdentifier);
					}
				} else {
					showDialog(isEnable ? DIALOG_ON_CAMERA_FAILED
							: DIALOG_OFF_CAMERA_FAILED);
				}
			} else if (action
					.equals("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE")) {
				refreshCameraUI();
				mEnableExternalCaptureErrorCode = intent.getIntExtra("av_error_result", 0);
				boolean isEnable = intent.getBooleanExtra("isEnable", false);
				if (mEnableExternalCaptureErrorCode == 0) {
					// A successful enable starts a new capture thread; a successful disable stops
					// any running one through canRun.
					if (isEnable) {
						externalCaptureThread = new ExternalCaptureThread(
								getApplicationContext());
						externalCaptureThread.start();
					} else if (externalCaptureThread != null) {
						externalCaptureThread.canRun = false;
						externalCaptureThread = null;
					}
				} else {
					showDialog(isEnable ? DIALOG_ON_EXTERNAL_CAPTURE_FAILED
							: DIALOG_OFF_EXTERNAL_CAPTURE_FAILED);
				}
			} else if (action
					.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
				refreshCameraUI();
				mSwitchCameraErrorCode = intent
						.getIntExtra("av_error_result", 0);
				// isFront here names the camera the switch was heading to, so it picks the front
				// or back failure dialog directly.
				boolean isFront = intent.getBooleanExtra("isFront", false);
				if (mSwitchCameraErrorCode != 0) {
					showDialog(isFront ? DIALOG_SWITCH_FRONT_CAMERA_FAILED
							: DIALOG_SWITCH_BACK_CAMERA_FAILED);
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
				mQavsdkControl.onMemberChange();
			} else if (action
					.equals("com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE")) {
				updateHandfreeButton();
			}
		}
	};
	private TextView tvShowTips;
	private TextView tvTipsMsg;

	/**
	 * Started in onCreate and cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	/**
	 * Hops to the UI thread because TimerTask runs on the Timer thread. When showTips is on, empty
	 * tips leave the previous text; when it is off, the text is cleared each tick.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (showTips) {
						if (tvTipsMsg != null) {
							String strTips = mQavsdkControl.getQualityTips();
							if (!TextUtils.isEmpty(strTips)) {
								tvTipsMsg.setText(strTips);
							}
						}
					} else {
						tvTipsMsg.setText("");
					}
				}
			});
		}
	};

	/**
	 * Forwards the current network type to the control on every connectivity broadcast; the mobile
	 * and Wi-Fi flags are only logged.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A device without a mobile (or Wi-Fi) radio has no info for that type.
			boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

			Log.e(TAG, "WL_DEBUG netinfo mobile = " + mobConnected
					+ ", wifi = " + wifiConnected);
			int netType = tUtil.getNetWorkType(ctx);
			Log.e(TAG, "WL_DEBUG connectionReceiver getNetWorkType = "
					+ netType);
			mQavsdkControl.setNetType(netType);

			if (!mobConnected && !wifiConnected) {
				Log.e(TAG, "WL_DEBUG connectionReceiver no network = ");
			}

		}
	};

	/**
	 * Starts checked. Checked turns the mic on and clears the button's selected state; unchecked
	 * turns the mic off and selects the button, so a selected button means muted.
	 */
	private MyCheckable mMuteCheckable = new MyCheckable(
			true) {

		protected void onCheckedChanged(boolean checked) {
			Button button = (Button) findViewById(R.id.qav_bottombar_mute);
			AVAudioCtrl av = mQavsdkControl.getAVContext().getAudioCtrl();
			if (checked) {
				button.setSelected(false);
				av.enableMic(true);
			} else {
				button.setSelected(true);
				av.enableMic(false);
			}
		}
	};

	/**
	 * Built fresh on each call rather than as a managed dialog.
	 */
	protected void WiFidialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前网络会产生数据流量费用，是否继续？");
		builder.setTitle("温馨提示");

		// "是" repeats the network-type-2 path: after 8000 ms it calls setAnchorView and hides the
		// prompt.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						XLog.d("TEST", "提示收费后选择继续，延时8秒");
						mQavsdkControl.setAnchorView();
						test_av_live_activity_prompt.setVisibility(View.GONE);
					}
				}, 8000);
			}
		});

		// "否" leaves the live session the same way as the hang-up button.
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (live_dan_checkBox.isChecked()) {
					mHandler.removeCallbacks(mRunnable);
				}
				quitLive();
				XLog.d("TEST", "关闭直播");
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Offers a single button, which stops polling, sends the leave request and finishes the
	 * screen.
	 */
	protected void liveOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前直播已结束！");
		builder.setTitle("提示");

		builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (live_dan_checkBox.isChecked()) {
					mHandler.removeCallbacks(mRunnable);
				}
				quitLive();
				XLog.d("TEST", "关闭直播");
				finish();
			}
		});
		builder.create().show();
	}
}
