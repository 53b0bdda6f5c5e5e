/*
 * Shows a launch screen built from intent extras. onCreate binds the views and reads the url,
 * memo, time, subject and id extras, then sizes and fills the views and wires the two buttons. The
 * background image is loaded from the url extra and the logo from Constants.HEAD_URL. Tapping the
 * start button opens StartAvActivity and asks the shared AsyncWebServer to join the live session
 * named by the id extra, using the token of a new UserSetting.
 */
package com.norlavio.pro.ui.show;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.ImageUtil;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.avsdk.activity.StartAvActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used for the logo only; the background goes through the shared ImageLoader instance instead.
     */
    AsynImageLoader asynImageLoader = new AsynImageLoader();

    private TextView launch_company_time, launch_company_title, launch_company_memo, but_start_live;
    private ImageButton but_msg_back;
    private ImageView launch_company_background,launch_company_logo;
    /**
     * Copied from the launching intent's extras in findViewById, then read by initView and by the
     * start button.
     */
    private String time, subject, memo, url,id;

    private UserSetting userSetting;
    public AsyncWebServer mAWs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        // The order matters: initView reads the views and extras that findViewById sets, and
        // setListener needs both buttons already bound.
        findViewById();
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_msg_back:
                Util.finishActivity(this);
                break;
            case R.id.but_start_live:
                // The activity opens before the join request answers, so the request's result
                // never changes what is shown.
                openActivity(StartAvActivity.class);
                joinLive(id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewById() {
        launch_company_time = (TextView) findViewById(R.id.launch_company_time);
        launch_company_title = (TextView) findViewById(R.id.launch_company_title);
        launch_company_memo = (TextView) findViewById(R.id.launch_company_memo);
        but_start_live = (TextView) findViewById(R.id.but_start_live);
        but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
        launch_company_background = (ImageView) findViewById(R.id.launch_company_background);
        launch_company_logo = (ImageView) findViewById(R.id.launch_company_logo);
        Bundle extras = getIntent().getExtras();
        url = extras.getString("url");
        memo = extras.getString("memo");
        time = extras.getString("time");
        subject = extras.getString("subject");
        id = extras.getString("id");
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
    }

    @Override
    protected void initView() {
        ViewGroup.LayoutParams para = launch_company_background.getLayoutParams();

        // 计算期望高度
        para.height = Constants.W_X * 17 / 25;
        // The height set just above is 17/25 of Constants.W_X, multiplied before the integer
        // division: with 1080, 1080 * 17 = 18360 and 18360 / 25 = 734.
        launch_company_background.setLayoutParams(para);
        getHeadPic();
        getCompanyBg();
        launch_company_time.setText(time);
        launch_company_title.setText(subject);
        launch_company_memo.setText(memo);

    }

    @Override
    protected void setListener() {
        but_msg_back.setOnClickListener(this);
        but_start_live.setOnClickListener(this);
    }

    public void getHeadPic() {

        asynImageLoader.showImageAsyn(launch_company_logo, Constants.HEAD_URL,
                R.drawable.head_pic);
    }

    public void getCompanyBg() {
        ImageLoader.getInstance().displayImage(
                url,
                launch_company_background,
                ImageUtil.setOptions(R.drawable.index_guanzhu_info,
                        R.drawable.index_guanzhu_info));
    }

    public void joinLive(String id) {
        // The handler runs later. A null or empty body is ignored, and on success only a "code" of
        // "0" counts; Android's getString also turns a numeric 0 into "0". A body that is not JSON
        // or has no "code" throws a JSONException, which is caught and printed. The success log
        // goes through XLog.d, which prints nothing unless XLog.mNeedLog is set.
        this.mAWs.joinLive(userSetting.token, id, new AsyncWebServer.ResponseHandler() {
			
			@Override
			public void onWebserviceSucceed(String result) {
				if (result != null && !result.equals("")) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getString("code").equals("0")) {
							XLog.d("TEST", "进入直播成功");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onWebserviceException(HttpException e, String msg) {
				
			}
		});
    }

}
