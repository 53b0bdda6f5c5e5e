/*
 * Handles login through WeChat and swaps the WeChat identity for an app token. On creation, if the
 * logout flag is off and a token is stored, matchingToken either opens MainActivity while the
 * stored expiry is at least a whole day away or requests a fresh token with the saved WeChat id,
 * nickname and picture. A tap on the button starts ShareSDK authorization. The platform callbacks
 * queue a message whose arg1 picks a toast and button state in handleMessage, and on success store
 * the WeChat profile and call getToken. A valid token response is saved through UserSetting before
 * MainActivity opens and this activity finishes.
 */
package com.norlavio.mivoide.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.show.LoadingDialog;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.lidroid.xutils.exception.HttpException;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录界面
 */
public class WeiXinLoginActivity extends Activity implements Handler.Callback, View.OnClickListener, PlatformActionListener{
	
	private int out=0;
	private LoadingDialog dialog;
	public AsyncWebServer mAWs;
	private UserSetting userSetting;
	private LinearLayout wechat;
	private ProgressBar wechat_progressBar;
	private ProgressDialog progressDialog;
	/**
	 * Used as what by all three platform callbacks; handleMessage ignores what and branches on
	 * arg1 instead.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	Function mFunction = new Function();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here, before onClick fetches any platform from it.
		ShareSDK.initSDK(this);
		setContentView(R.layout.third_party_login_page);
		wechat = (LinearLayout) findViewById(R.id.wechat);
		wechat.setOnClickListener(this);
		wechat_progressBar = (ProgressBar) findViewById(R.id.wechat_progressBar);
		userSetting = new UserSetting();
		dialog = new LoadingDialog(this);
		mAWs = AsyncWebServer.getInstance();
										
		// Auto-login runs only when the logout flag is off and a token is saved; otherwise the
		// page waits for a tap.
		if (!Constants.APP_LOGIN_OUT && !userSetting.token.equals("")) {
			matchingToken();
		}
		
		}
	/**
	 * 匹配token
	 */
	public void matchingToken() {
		// The pattern must match the expires_at text saved by getToken, since tokenTime is parsed
		// with it; a value that fails to parse lands in the catch block and the login page stays
		// as it is.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		String time1 = userSetting.tokenTime;
		Date date1 = null;
		Date date2 = null;
		long daysBetween=0;
		try {
			date1 = formatter.parse(time1);
			date2 = formatter.parse(time);
			// Whole days from now until tokenTime, truncated. A tokenTime 30 hours ahead gives 1 and
			// opens MainActivity at once. One 5 hours ahead, or one already past, gives 0 or less
			// and requests a new token.
			daysBetween=(date1.getTime()-date2.getTime())/(1000*3600*24);
			if (daysBetween > 0) {
				startActivity(new Intent(WeiXinLoginActivity.this,MainActivity.class));
				finish();
			} else {
				// Reuses the WeChat id, nickname and picture that onComplete stored on an earlier
				// login.
				getToken("weixin",userSetting.weixinUserId,userSetting.nickName,userSetting.headPic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
    // 获取token
    public void getToken(String type,String openid,String nick_name,String head_url) {
    	mAWs.getToken(type,openid,nick_name,head_url,new AsyncWebServer.ResponseHandler(){

            @Override
            public void onWebserviceSucceed(String response) {
                // A null or empty response returns without storing anything or changing the
                // screen.
                if (response == null || response.equals(""))
                    return;
                try {
                    // All four keys are read before any is saved, so a missing key throws
                    // JSONException and leaves every stored value unchanged.
                    JSONObject obj = new JSONObject(response);
                    String access_token = obj.getString("access_token");
                    String expires_at = obj.getString("expires_at");
                    String uid = obj.getString("uid");
                    String sign = obj.getString("sign");
                    // Values are saved before MainActivity starts; expires_at becomes tokenTime,
                    // which matchingToken parses on a later launch.
                    UserSetting.updateToken(access_token);
                    UserSetting.updateUserId(uid);
                    UserSetting.updateTokenTime(expires_at);
                    UserSetting.updateSign(sign);
                    
                    startActivity(new Intent(WeiXinLoginActivity.this,MainActivity.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onWebserviceException(HttpException error, String msg) {
                // The failure is shown and the login button comes back, so the user can try again.
                Log.d("TEST", "msg = " + msg);
                Toast.makeText(WeiXinLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                wechat.setVisibility(View.VISIBLE);
                wechat_progressBar.setVisibility(View.GONE);
            }
        });
    }
       
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat:
			// Without a network connection only a toast is shown and the button stays visible.
			if (!Function.isNetworkOK(WeiXinLoginActivity.this)) {
				Toast.makeText(WeiXinLoginActivity.this, "请检查网络是否连接！", Toast.LENGTH_SHORT).show();
				
			} else {
				Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
				weixinfd.setPlatformActionListener(WeiXinLoginActivity.this);
				// showUser(null) starts WeChat authorization; the result arrives through
				// onComplete, onError or onCancel on the listener set just above.
				weixinfd.showUser(null);
				// The button stays hidden while waiting; handleMessage cases 2 and 3 and
				// onWebserviceException bring it back.
				wechat.setVisibility(View.GONE);
				wechat_progressBar.setVisibility(View.VISIBLE);
			}
			break;

		}
		
	}
	
	  
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // arg1 3 selects the cancel branch, which restores the button and shows no toast.
        msg.arg1 = 3;
        msg.arg2 =  action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;// 主要是根据状态数值来显示不同的toast
        // arg1 1 gives the success toast; the message is queued before the profile is stored and
        // getToken is called.
        msg.arg1 = 1;
        msg.arg2 =  action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
       
        System.out.println(res);
        // Profile values come from the platform's local store filled by the authorization; openid
        // is read by key and used both as the saved WeChat id and as the id sent to getToken.
        String userName = platform.getDb().getUserName();
        String icon = platform.getDb().getUserIcon();
        String user_id = platform.getDb().getUserId();
        
        UserSetting.updateWeixinToken(platform.getDb().getToken());
        UserSetting.updateNickName(userName);
        UserSetting.updateHeadPic(icon);
        UserSetting.updateWeiXinUserId(platform.getDb().get("openid"));
        getToken("weixin",platform.getDb().get("openid"),userName,icon);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 =  action;
        // Unlike the other callbacks, obj carries the throwable, so handleMessage can check its
        // class name.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Branches on arg1 set by the callbacks: 1 success, 2 error, 3 cancel; any other value
        // does nothing.
        switch(msg.arg1) {
        case 1: {
        	Toast.makeText(WeiXinLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
        } 
        break;
        case 2: {
        	Toast.makeText(WeiXinLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            // The class is matched by its simple name as text; any of these three names adds a
            // second toast asking to install the WeChat client.
            String expName = msg.obj.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName)
                    || "WechatTimelineNotSupportedException".equals(expName)
                    || "WechatFavoriteNotSupportedException".equals(expName) ) {
            	Toast.makeText(WeiXinLoginActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            }
            wechat.setVisibility(View.VISIBLE);
            wechat_progressBar.setVisibility(View.GONE);
        }
        break;
        case 3: {
        wechat.setVisibility(View.VISIBLE);
        wechat_progressBar.setVisibility(View.GONE);
        }
        break;
        }
        return false;
    }

}
