/*
 * Shows an incoming audio/video call screen that rings and vibrates until the user accepts or
 * refuses. Accepting hides the button row, stops the alert and starts the SDK context with the
 * stored user id and signature. A start-complete broadcast then opens CreateRoomActivity on a zero
 * code, or shows the login-error dialog on any other code. When that activity returns, the context
 * is stopped after three seconds and the screen closes. The broadcast receiver is registered in
 * findViewById and unregistered in onDestroy, so it stays active for the activity's whole life.
 */
package com.tencent.avsdk.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.CircleImageView;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.avsdk.tUtil;
import com.tencent.tls.TLSService;

import java.util.ArrayList;

public class StartAvActivity extends BaseActivity implements View.OnClickListener {

    private TLSService tlsService;
    private TextView start_av_positon_name, start_av_mag_type, start_av_mag_reply, start_av_voice_answer;
    private ImageView start_av_refuse, start_av_accept;
    private CircleImageView start_av_head_image;
    /**
     * Zero means success; login sets it from startContext, and the receiver sets it again from the
     * broadcast extra.
     */
    private int mLoginErrorCode = 0;
    private static final String TAG = "StartContextActivity";
    private ArrayAdapter<String> mAdapter = null;
    private ProgressDialog mDialogLogin = null;
    private ProgressDialog mDialogLogout = null;
    private ArrayList<String> mArrayList = new ArrayList<String>();
    private static final int DIALOG_LOGIN = 0;
    private static final int DIALOG_LOGOUT = 1;
    private static final int DIALOG_LOGIN_ERROR = 2;

    private static final int REQUEST_CODE_CREATE_ACTIVITY = 0;
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_ADD_USER = 2;

    private Context ctx = null;
    private QavsdkControl mQavsdkControl;
    private String loginInfoUrl = "http://bbs.qcloud.com/forum.php?mod=viewthread&tid=8287&extra=page%3D1%26filter%3Dsortid%26sortid%3D6%26sortid%3D6";
    private boolean testEnvStatus = false;
    public AsyncWebServer mAWs;

    private Vibrator mVibrator;// 震动提示
    private MediaPlayer mMediaPlayer;// 声音提示

    private UserSetting userSetting;

    private LinearLayout start_av_layout;
    /**
     * Sent to CreateRoomActivity as the QQIdentifier extra; this class never assigns it, so it
     * carries the int default 0.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_av_activity);
        // findViewById runs first because it fetches mQavsdkControl and the views that initView
        // and setListener then use.
        findViewById();
        initView();
        setListener();
        // The alert starts as soon as the screen is created, before any click.
        startMediaPlayerAndVibrator();
    }

    private void login() {
        mLoginErrorCode = mQavsdkControl.startContext(userSetting.userId, userSetting.sign);
        // A nonzero code shows the error dialog at once; on zero the flow continues in the
        // receiver when the start-complete broadcast arrives.
        if (0 != mLoginErrorCode) {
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
                // A broadcast without the extra reads as 0 and is handled as success.
                mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (0 == mLoginErrorCode) {
                    // Returning from this activity reaches onActivityResult under
                    // REQUEST_CODE_CREATE_ACTIVITY, which tears the context down.
                    startActivityForResult(
                            new Intent(StartAvActivity.this, CreateRoomActivity.class).putExtra("QQIdentifier", mPosition),
                            REQUEST_CODE_CREATE_ACTIVITY);
                } else {
                    showDialog(DIALOG_LOGIN_ERROR);
                }
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                // Clears the stop-in-progress flag once the close-complete broadcast confirms the
                // context has closed.
                mQavsdkControl.setIsInStopContext(false);
            }
            Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " Out");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored push message so the call is not presented again.
        UserSetting.updateXgMsg("");
        unregisterReceiver(mBroadcastReceiver);
        // Leaving with the back key taps neither button, so a ring still going is stopped here.
        if (mMediaPlayer != null) {
            stopMediaPlayerAndVibrator();
        }
        Log.e(TAG, "WL_DEBUG onDestroy");
    }

    @Override
    protected void findViewById() {
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
        intFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
        // Registered once here and unregistered only in onDestroy, so both broadcasts reach the
        // activity for as long as it exists.
        registerReceiver(mBroadcastReceiver, intFilter);

        mQavsdkControl = ((BaseApplication) getApplication()).getQavsdkControl();
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
        start_av_head_image = (CircleImageView) findViewById(R.id.start_av_head_image);
        start_av_positon_name = (TextView) findViewById(R.id.start_av_positon_name);
        start_av_mag_type = (TextView) findViewById(R.id.start_av_mag_type);
        start_av_mag_reply = (TextView) findViewById(R.id.start_av_mag_reply);
        start_av_voice_answer = (TextView) findViewById(R.id.start_av_voice_answer);
        start_av_refuse = (ImageView) findViewById(R.id.start_av_refuse);
        start_av_accept = (ImageView) findViewById(R.id.start_av_accept);
        start_av_layout = (LinearLayout) findViewById(R.id.start_av_layout);
    }

    @Override
    public void onClick(View v) {
        // Only the refuse and accept buttons act; clicks on the voice-answer and reply views fall
        // to the default case and are ignored.
        switch (v.getId()) {
            case R.id.start_av_refuse:
                stopMediaPlayerAndVibrator();
                UserSetting.updateXgMsg("");
                finish();
                break;
            case R.id.start_av_accept:
                // A GONE view takes no clicks, so the buttons cannot be pressed again while login
                // runs.
                start_av_layout.setVisibility(View.GONE);
                stopMediaPlayerAndVibrator();
                login();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // With no caller name set, the layout's default text stays.
        if (tUtil.QAVCALL_USER_NAME != null) {
            start_av_positon_name.setText(tUtil.QAVCALL_USER_NAME);
        }
    }

    @Override
    protected void setListener() {
        start_av_refuse.setOnClickListener(this);
        start_av_accept.setOnClickListener(this);
        start_av_voice_answer.setOnClickListener(this);
        start_av_mag_reply.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "WL_DEBUG onActivityResult requestCode = " + requestCode);
        Log.e(TAG, "WL_DEBUG onActivityResult resultCode = " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_CREATE_ACTIVITY: {
                // onActivityResult runs on the UI thread, so this Handler posts the runnable back
                // to that thread after the 3000 ms delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // stopContext is called before finish, so the SDK context is stopped
                        // whatever result code CreateRoomActivity returned.
                        mQavsdkControl.stopContext();
                        finish();
                        XLog.d("TEST", "关闭SDK");
                    }
                }, 3000);
                break;
            }
            default:
                break;
        }
    }

    public void startMediaPlayerAndVibrator() {
        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 1000 ms, vibrates 10 ms, pauses 100 ms and vibrates 1000 ms; repeat
        // index 0 loops the whole pattern until cancel is called.
        mVibrator.vibrate(new long[]{1000, 10, 100, 1000}, 0); // 振动
        mMediaPlayer = MediaPlayer.create(this, R.raw.phonering); // 声音提示
        try {
            mMediaPlayer.prepare();
        } catch (Exception e) {
        }
        mMediaPlayer.start();
        // Looping keeps the ring going until stopMediaPlayerAndVibrator stops and releases the
        // player.
        mMediaPlayer.setLooping(true);
    }

    public void stopMediaPlayerAndVibrator() {
        super.onStop();
        // Stops the looping vibration started with repeat index 0.
        mVibrator.cancel();
        mMediaPlayer.stop();
        mMediaPlayer.release();
        // Setting the field to null lets onDestroy's null check tell whether the alert is still
        // running, so an already released player is not stopped twice.
        mMediaPlayer = null;
    }

}
