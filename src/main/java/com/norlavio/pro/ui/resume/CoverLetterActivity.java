/*
 * A resume step that edits the cover letter text and sends it with the stored token and resume id.
 * In modify mode (Constants.MODIFY equal to "true"), it pre-fills the letter from
 * ResumeActivity.resumeInfo, and the action button closes the screen. Otherwise, the button moves
 * on to IndividualKeywords for a result. postJobLetter starts that navigation before reading the
 * text and sending it. The shared letter is replaced only after a non-empty reply.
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
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

public class CoverLetterActivity extends BaseActivity implements View.OnClickListener {
    ImageView layout_user_title_or_next_step7;
    ImageButton but_user_title_or_next_back, but_user_title_or_next_go;
    private TextView but_user_title_or_next_go_text;


    /**
     * Set in onCreate to the latest instance so that other classes can reach it. It is not cleared
     * here.
     */
    public static CoverLetterActivity instance;

    private EditText letter;

    private UserSetting userSetting;

    public AsyncWebServer mAWs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.cover_letter_activity);
        findViewById();
        initView();
        setListener();
    }

    @Override
    protected void findViewById() {
        layout_user_title_or_next_step7 = (ImageView) findViewById(R.id.layout_user_title_or_next_step7);
        but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
        but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
        but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
        letter = (EditText) findViewById(R.id.cover_letter_edit);
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();


    }

    @Override
    protected void initView() {
        if (Constants.MODIFY.equals("true")) {
            but_user_title_or_next_go_text.setText("保存");
            // The letter is pre-filled only when a stored value exists. Otherwise the field keeps
            // the layout's own text.
            if (ResumeActivity.resumeInfo.getLetter() != null) {
                letter.setText(ResumeActivity.resumeInfo.getLetter());
            }
        }
        // Marks the step indicator for this step in both modes.
        layout_user_title_or_next_step7.setImageResource(R.drawable.resume_point);
    }

    @Override
    protected void setListener() {
        but_user_title_or_next_go.setOnClickListener(this);
        but_user_title_or_next_back.setOnClickListener(this);
    }
    /**
     * finish() only schedules the close, so the EditText can still be read after navigation has
     * started.
     */
    public void postJobLetter() {

        if (Constants.MODIFY.equals("true")) {
            finish();
        } else {

            Util.changeActivityForResult(mContext, IndividualKeywords.class, null, 1000);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_ont);
        }

        // Kept as a final local so the callback stores exactly the text that was sent.
        final String mLetter = letter.getText().toString();




        mAWs.updateJobLetter(userSetting.token,userSetting.resumeId,mLetter, new AsyncWebServer.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(String str) {
                // Any non-empty reply counts as success, and its content is not checked.
                if (str != null && !str.equals("")) {
                    XLog.d("TEST", "请求成功 str = " + str);
                    ResumeActivity.resumeInfo.setLetter(mLetter);

                }

            }

            // A failure is shown, and the shared letter keeps its old value even though the screen
            // has already been left.
            @Override
            public void onWebserviceException(HttpException error, String msg) {
                XLog.d("TEST", "请求失败 msg = " + msg);
                Util.showToast(mContext, msg);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_user_title_or_next_back:
                Util.finishActivity(this);
                overridePendingTransition(R.anim.slide_ont, R.anim.slide_right_out);
                break;

            case R.id.but_user_title_or_next_go:
                postJobLetter();
                break;

        }

    }
}
