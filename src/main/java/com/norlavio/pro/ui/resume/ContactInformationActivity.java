/*
 * A resume-editing step that collects email, phone, city, address and postcode and sends them to
 * the web service. In modify mode (Constants.MODIFY equal to "true"), it pre-fills the fields from
 * the shared ResumeActivity.resumeInfo, and the action button closes the screen. Otherwise, the
 * button opens EducationBackgroundActivity for a result. In both cases postContactInfo starts the
 * navigation, then reads the fields and sends the request. The shared resume info is updated only
 * when a non-empty reply comes back.
 */
package com.norlavio.pro.ui.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

public class ContactInformationActivity extends BaseActivity implements View.OnClickListener {

    ImageView layout_user_title_or_next_step2;
    ImageButton but_user_title_or_next_back, but_user_title_or_next_go;
    private TextView but_user_title_or_next_go_text;


    /**
     * Set in onCreate to the latest instance so that other classes can reach it. It is not cleared
     * here.
     */
    public static ContactInformationActivity instance;

    private EditText email, phone, live_city, live_address, post_code;

    private UserSetting userSetting;
    public AsyncWebServer mAWs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        instance = this;
        setContentView(R.layout.contact_infomation_activity);
        findViewById();
        initView();
        setListener();
    }

    @Override
    protected void findViewById() {
        layout_user_title_or_next_step2 = (ImageView) findViewById(R.id.layout_user_title_or_next_step2);
        but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
        but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
        but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
        email = (EditText) findViewById(R.id.contact_mail__edit);
        phone = (EditText) findViewById(R.id.contact_phone_edit);
        live_city = (EditText) findViewById(R.id.contact_nationality_edit);
        live_address = (EditText) findViewById(R.id.contact_location_edit);
        post_code = (EditText) findViewById(R.id.contact_code_edit);
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();


    }

    @Override
    protected void initView() {
        if (Constants.MODIFY.equals("true")) {
            but_user_title_or_next_go_text.setText("保存");
            // Each field is filled only when the stored value is non-null. Otherwise the field
            // keeps the layout's own text.
            if (ResumeActivity.resumeInfo.getEmail() != null) {
                email.setText(ResumeActivity.resumeInfo.getEmail());
            }
            if (ResumeActivity.resumeInfo.getPhone() != null) {
                phone.setText(ResumeActivity.resumeInfo.getPhone());
            }
            if (ResumeActivity.resumeInfo.getLive_city() != null) {
                live_city.setText(ResumeActivity.resumeInfo.getLive_city());
            }
            if (ResumeActivity.resumeInfo.getLive_address() != null) {
                live_address.setText(ResumeActivity.resumeInfo.getLive_address());
            }
            if (ResumeActivity.resumeInfo.getPost_code() != null) {
                post_code.setText(ResumeActivity.resumeInfo.getPost_code());
            }
        }
        // Marks the step indicator for this step in both modes.
        layout_user_title_or_next_step2.setImageResource(R.drawable.resume_point);
    }

    @Override
    protected void setListener() {
        but_user_title_or_next_go.setOnClickListener(this);
        but_user_title_or_next_back.setOnClickListener(this);
    }


    /**
     * Navigation starts before the fields are read. finish() only schedules the close, so the
     * EditTexts still hold their text when they are read below.
     */
    public void postContactInfo() {

        if (Constants.MODIFY.equals("true")) {
            finish();
        } else {

            Util.changeActivityForResult(mContext, EducationBackgroundActivity.class, null, 1000);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_ont);
        }

        // Captured as final locals so the callback can store exactly the values that were sent.
        final String mEmail = email.getText().toString();
        final String mPhone = phone.getText().toString();
        final String mLiveCity = live_city.getText().toString();
        final String mLiveAddress = live_address.getText().toString();
        final String mPostCode = post_code.getText().toString();


        // The request is sent whichever way navigation went. A failure is only logged, and the
        // shared resume info keeps its old values.
        mAWs.deleteContactInfo(userSetting.token, userSetting.resumeId, mEmail, mPhone, mLiveCity, mLiveAddress, mPostCode, new AsyncWebServer.ResponseHandler() {

            @Override
            public void onWebserviceSucceed(String str) {

                if (str != null && !str.equals("")) {
                    XLog.d("TEST", "请求成功 str = " + str);
                    // Any non-empty reply counts as success, and its content is not checked.
                    ResumeActivity.resumeInfo.setEmail(mEmail);
                    ResumeActivity.resumeInfo.setPhone(mPhone);
                    ResumeActivity.resumeInfo.setLive_city(mLiveCity);
                    ResumeActivity.resumeInfo.setLive_address(mLiveAddress);
                    ResumeActivity.resumeInfo.setPost_code(mPostCode);

                }
            }

            @Override
            public void onWebserviceException(HttpException error, String msg) {
                XLog.d("TEST", "请求失败 msg = " + msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through with no action.
        switch (v.getId()) {
            case R.id.but_user_title_or_next_back:
                Util.finishActivity(this);
                overridePendingTransition(R.anim.slide_ont, R.anim.slide_right_out);
                break;

            case R.id.but_user_title_or_next_go:
                postContactInfo();
                break;

        }
    }

}
