package com.tencent.avsdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.avsdk.tUtil;

/**
 * Opened for a result once the AV context has started: enters room tUtil.QAVROOM_ID and opens the
 * video screen. When that screen closes, it leaves the room and finishes, so that the opener can
 * stop the context.
 */
public class CreateRoomActivity extends Activity {
	private static final int REQUEST_CODE_AV_LIVE = 0;

	private QavsdkControl mQavsdkControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_room_activity);
		mQavsdkControl = ((BaseApplication) getApplication()).getQavsdkControl();

		// The remote member is the live's anchor. An interview is answered in StartAvActivity, and
		// its push names only the caller, so the caller's name stands for the remote member.
		String identifier = tUtil.QAVLive_USER_ID;
		ComponentName caller = getCallingActivity();
		if (caller != null && caller.getClassName().equals(StartAvActivity.class.getName())) {
			identifier = tUtil.QAVCALL_USER_NAME;
		}
		mQavsdkControl.enterRoom(tUtil.QAVROOM_ID, identifier);

		Intent intent = new Intent(this, TestAvLiveActivity.class);
		intent.putExtra("identifier", identifier);
		intent.putExtra("selfIdentifier", new UserSetting().userId);
		startActivityForResult(intent, REQUEST_CODE_AV_LIVE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_AV_LIVE) {
			mQavsdkControl.exitRoom();
			setResult(RESULT_OK);
			finish();
		}
	}
}
