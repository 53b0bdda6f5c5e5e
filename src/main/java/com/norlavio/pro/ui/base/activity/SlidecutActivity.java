/*
 * Builds the personal menu screen: it shows the stored nickname and head picture, sends each menu
 * row to its own activity, opens a share sheet, and handles logout. onCreate binds the views,
 * fills them from a UserSetting and attaches one click listener, the activity itself, to every
 * clickable view. Logout always clears the stored credentials locally. Only when the network is up
 * does it also drop the Wechat account and tell the server. It then returns Constants.outLogin as
 * the result and closes. The close button and the back key both finish with the same slide-out
 * animation pair.
 */
package com.norlavio.pro.ui.base.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.collection.PositionCollection;
import com.norlavio.pro.ui.interest.activity.Attention;
import com.norlavio.pro.ui.like.PersonLike;
import com.norlavio.pro.ui.messge.InterviewNewsDataActivity;
import com.norlavio.pro.ui.record.DeliveryRecord;
import com.norlavio.pro.ui.resume.ResumeActivity;
import com.norlavio.pro.ui.show.LoadingDialog;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.android.tpush.XGPushManager;

/**
 * Acts as the click listener for all nine clickable views, so onClick only has to switch on the
 * view id.
 */
public class SlidecutActivity extends BaseActivity implements View.OnClickListener {


    private Function mFunction = new Function();

    private ImageButton cancel_operation;
    private RelativeLayout goto_resume, person_examination, pay_attention, position_collection, delivery_record,
            person_like, cancellation;

    private ImageButton share_app;
    private CircleImageView head_pic;
    private TextView nick_name;
    private ProgressDialog progressDialog;
    private LoadingDialog dialog;
    private UserSetting userSetting;

    /**
     * Shared AsyncWebServer singleton, fetched in findViewById; in this activity it only sends the
     * logout request.
     */
    public AsyncWebServer mAWs;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.slidecut_data_activity);
        // Order matters: findViewById creates userSetting, mAWs and dialog, which initView and
        // getHeadPic then read.
        findViewById();
        initView();
        setListener();
        getHeadPic();
    }

    /**
     * Overrides the no-argument hook from BaseActivity; the calls inside that pass an id go to
     * Activity.findViewById(int), a different overload, so there is no recursion. Besides binding
     * views it creates the UserSetting, the server handle and the loading dialog, so a click that
     * uses them only works after this has run.
     */
    @Override
    protected void findViewById() {
        cancel_operation = (ImageButton) this.findViewById(R.id.cancel_operation);
        goto_resume = (RelativeLayout) this.findViewById(R.id.goto_resume);
        person_examination = (RelativeLayout) this.findViewById(R.id.person_examination);
        position_collection = (RelativeLayout) this.findViewById(R.id.position_collection);
        pay_attention = (RelativeLayout) this.findViewById(R.id.pay_attention);
        delivery_record = (RelativeLayout) this.findViewById(R.id.delivery_record);
        person_like = (RelativeLayout) this.findViewById(R.id.person_like);
        share_app = (ImageButton) this.findViewById(R.id.share_app);
        cancellation = (RelativeLayout) this.findViewById(R.id.cancellation);
        head_pic = (CircleImageView) findViewById(R.id.person_head_image);
        nick_name = (TextView) findViewById(R.id.person_name);
        // A fresh UserSetting: initView reads its nickName, getHeadPic its headPic and logout its
        // token.
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void initView() {
        nick_name.setText(userSetting.nickName);
    }

    @Override
    protected void setListener() {
        cancel_operation.setOnClickListener(this);
        goto_resume.setOnClickListener(this);
        person_examination.setOnClickListener(this);
        pay_attention.setOnClickListener(this);
        position_collection.setOnClickListener(this);
        delivery_record.setOnClickListener(this);
        person_like.setOnClickListener(this);
        share_app.setOnClickListener(this);
        cancellation.setOnClickListener(this);
    }

    /**
     * Initialises ShareSDK on every call. It then fills a one-key share sheet with a fixed title,
     * text, image and links, uses the app name as the site, and shows the sheet over this
     * activity.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例校招-学生版");
        oks.setTitleUrl("http://www.campus-app.example");
        oks.setText("示例校招-学生版视频宣讲会直播，视频面试，大量校招职位等你来选，立即使用>>");
        oks.setImageUrl("http://img1.campus-app.example/000/Android/icon.png");
        oks.setUrl("http://www.campus-app.example");
        oks.setComment("请输入你的评论");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.campus-app.example");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Menu rows only open their target activity and leave this screen on the stack; only the close
     * and logout branches finish it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_operation:
                // Closes through Util.finishActivity and plays the same slide-out pair as the back
                // key in onKeyDown.
                Util.finishActivity(this);
                overridePendingTransition(R.anim.slide_ont, R.anim.slide_bottom_out);
                break;
            case R.id.goto_resume:
                openActivity(ResumeActivity.class);
                break;
            case R.id.person_examination:
                openActivity(InterviewNewsDataActivity.class);
                break;
            case R.id.pay_attention:
                openActivity(Attention.class);
                break;
            case R.id.position_collection:
                openActivity(PositionCollection.class);
                break;
            case R.id.delivery_record:
                openActivity(DeliveryRecord.class);
                break;
            case R.id.person_like:
                openActivity(PersonLike.class);
                break;

            case R.id.cancellation:
                dialog.setText("注销中...");
                dialog.show();
                // The network check guards only the remote steps: removing a valid Wechat account,
                // clearing its listener, unregistering push and the logout request. The local
                // clearing below runs either way, so logout still completes offline.
                if(Function.isNetworkOK(this)){

                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    if(wechat.isValid()){
                        wechat.removeAccount();
                    }
                    wechat.setPlatformActionListener(null);
                    XGPushManager.unregisterPush(this);
                    // The request is not awaited, because the activity finishes right after this
                    // returns. Success only logs, and failure shows a toast with the message it
                    // gets.
                    mAWs.onLoginOut(userSetting.token, new AsyncWebServer.ResponseHandler() {
                        @Override
                        public void onWebserviceSucceed(String json) {
                            XLog.d("TEST", "注销成功");
                        }
                        @Override
                        public void onWebserviceException(HttpException e, String msg) {
                            Toast.makeText(SlidecutActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Unregistering push here as well covers the offline path, where the block above
                // was skipped.
                XGPushManager.unregisterPush(this);
                // Empties the stored token, Wechat token, nickname and resume id through
                // UserSetting's static update methods.
                UserSetting.updateToken("");
                UserSetting.updateWeixinToken("");
                UserSetting.updateNickName("");
                UserSetting.updateResumeId("");
                // The result is set before finish so the calling activity receives
                // Constants.outLogin. finish does not end this method, so APP_LOGIN_OUT is still
                // set after it.
                setResult(Constants.outLogin);
                dialog.dismiss();
                finish();
                Constants.APP_LOGIN_OUT = true;

                break;
            case R.id.share_app:
                showShare();
                break;


            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with repeat count 0, is handled here, so holding the key
        // finishes once. Returning true consumes that event, and every other key goes to the
        // default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            overridePendingTransition(R.anim.slide_ont, R.anim.slide_bottom_out);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);

        }
        return flag;
    }

    /**
     * Loads userSetting.headPic into the round head view through a new AsynImageLoader, passing
     * R.drawable.head_pic along with it.
     */
    public void getHeadPic(){
        AsynImageLoader   asynImageLoader=new AsynImageLoader();
        asynImageLoader.showImageAsyn(head_pic, userSetting.headPic, R.drawable.head_pic);
    }
}
