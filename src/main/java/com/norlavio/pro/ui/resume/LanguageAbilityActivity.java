/*
 * Shows the language-ability step that completes the resume flow. Languages from the bundled raw
 * language JSON become tags, checked when resumeInfo already lists the same name. The next button
 * calls postJobLanguage, which sends the checked titles Unicode-encoded and, on a non-empty reply,
 * stores the plain titles in ResumeActivity.resumeInfo. In new-resume mode that reply also closes
 * every earlier step through its static instance and reopens ResumeActivity. In modify mode the
 * result is set and the screen finishes before the request goes out.
 */
package com.norlavio.pro.ui.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.tagview.widget.Tag;
import com.norlavio.pro.ui.view.tagview.widget.TagListView;
import com.norlavio.utils.CharsetUtil;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：LanguageAbilityActivity
 * 类描述：语言能力：语言能力数据展示
 * 
 * */
public class LanguageAbilityActivity extends BaseActivity implements View.OnClickListener {
    
    // ============================显示相应的语言信息===================================
	private TagListView mTagListView;
	
	private Function mFunction = new Function();
	/**
	 * Built by getLanguageJSON in JSON order. postJobLanguage reads each entry's checked flag to
	 * decide what to send.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private UserSetting userSetting;
	
	public AsyncWebServer mAWs;
	
	// 工作语言
	public ArrayList language;
	
	/**
	 * The same checked titles as language, but unencoded. These values go into resumeInfo so later
	 * visits can match tags by name.
	 */
	public ArrayList plainLanguage;
	
	private final String[] titles = {
	        //1
	        "普通话",
	        //2
	        "英语",
	        //3
	        "粤语",
	        //4
	        "俄语",
	};
	
	ImageButton but_user_title_or_next_back;
	ImageButton but_user_title_or_next_go;
	
	TextView but_user_title_or_next_go_text;
	
	ImageView layout_user_title_or_next_step9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_ability_activity);
		
		findViewById();
    	initView();
    	setListener();
    	
    	// getLanguageJSON must fill mTags before setTags gives them to the view, or the view
    	// starts empty.
    	InputStream in = getResources().openRawResource(R.raw.language);
    	String resultJson = Function.getString(in);
    	
    	// 字符串转JSON
    	getLanguageJSON(resultJson);
    	mTagListView.setTags(mTags);
	}
	
	private void setUpData() {
        // Test data.
        for (int i = 0; i < titles.length; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(titles[i]);
            
            mTags.add(tag);
        }
    }
	
	@Override
    protected void findViewById() {
        // 所有
        mTagListView = (TagListView) findViewById(R.id.language_ability_tagview);
        // 设置进度
        layout_user_title_or_next_step9 = (ImageView) findViewById(R.id.layout_user_title_or_next_step9);
        // 返回
        but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
        // 下一步
        but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
        // 下一步文字
        but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
        
        /* 公共类 */
    	userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
        
        language = new ArrayList();
        plainLanguage = new ArrayList();
    }

    @Override
    protected void initView() {
        // 首先判断，是否为更新简历信息
        if (Constants.MODIFY.equals("true")) {
        	// The button label depends on the same MODIFY flag that postJobLanguage checks, so the
        	// label and the behaviour stay in step.
        	but_user_title_or_next_go_text.setText("保存");
        } else {
        	but_user_title_or_next_go_text.setText("完成");
        }
        layout_user_title_or_next_step9.setImageResource(R.drawable.resume_point);
    }
    
    @Override
    protected void setListener() {
    	but_user_title_or_next_go.setOnClickListener(this);
    	but_user_title_or_next_back.setOnClickListener(this);
    }
    
    public void postJobLanguage() {
        // post提交上去
	    // 判断一下到底是新建还是更新
	    if (Constants.MODIFY.equals("true")) {
	    	// Edit mode hands Constants.okActivity back to the caller and finishes before the
	    	// request is sent. The upload below still runs afterwards.
	    	setResult(Constants.okActivity);
	    	finish();
	    }
        // Encoded titles are sent, and plain titles are stored in resumeInfo so getLanguageJSON
        // can match them by name next time. Both lists are made anew on each call, so a retry
        // does not send the earlier selections again.
        language = new ArrayList();
        plainLanguage = new ArrayList();
        // Titles are gathered in tag order, and only checked tags are included. If no tag is
        // checked, an empty list is sent.
        for (int i = 0; i < mTags.size(); i++) {
            if(mTags.get(i).isChecked()){
            	language.add(CharsetUtil.encodeUnicode(mTags.get(i).getTitle()));
            	plainLanguage.add(mTags.get(i).getTitle());
            }
        }
        
        mAWs.updateJobLanguage(userSetting.token,
                userSetting.resumeId, language, new AsyncWebServer.ResponseHandler() {
			
			@Override
			public void onWebserviceSucceed(String str) {
				// Only a non-empty reply updates resumeInfo and closes this screen. On failure the
				// screen stays open and the error is shown.
				if (str != null && !str.equals("")) {
					XLog.d("TEST", "请求成功 str = " + str);
					/* 赋值 */
					ResumeActivity.resumeInfo.setLanguage(plainLanguage);
					if (!Constants.MODIFY.equals("true")) {
						// In new-resume mode, once the last step is saved, every screen of the flow
						// is closed through its static instance, and then a fresh ResumeActivity
						// opens and loads what the server stored. Each instance must be set, so
						// every one of these screens must have been created in this process.
						ResumeActivity.instance.finish();
						CreatResumeActivity.instance.finish();
						ContactInformationActivity.instance.finish();
						EducationBackgroundActivity.instance.finish();
						ProfessionalBackgroundActivity.instance.finish();
						InterestActivity.instance.finish();
						HireTypeActivity.instance.finish();
						CoverLetterActivity.instance.finish();
						IndividualKeywords.instance.finish();
						Util.changeActivityForResult(mContext,
								ResumeActivity.class, null, 1000);
					}
					// Runs in both modes once the reply is non-empty, so this screen closes only
					// after a successful save.
					LanguageAbilityActivity.this.finish();
				}
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {
				// The error is logged and shown as a toast. The selections stay on screen for
				// another attempt.
				XLog.d("TEST", "请求失败 msg = " + msg);
				Util.showToast(mContext, msg);
			}
		});
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.but_user_title_or_next_back:
            Util.finishActivity(this);
            overridePendingTransition(R.anim.slide_ont,
    				R.anim.slide_right_out);
            break;
            
        case R.id.but_user_title_or_next_go:
        	postJobLanguage();
            break;
        }
    }
    
    /**
	 * 
	 * 语言能力字符串转JSON
	 * 
	 * @param resultJson
	 */
	public void getLanguageJSON(String resultJson) {
		try {
			// Expects an object with a "language" array whose entries carry "id" and "name". A
			// JSONException stops the loop and keeps the tags already added.
			JSONArray allLanguageJSONArray = new JSONObject(resultJson).getJSONArray("language");
			int languageNumber = allLanguageJSONArray.length();
			for (int i = 0 ; i<languageNumber; i++) {
			    boolean state = false;
				Tag tag = new Tag();
				JSONObject individualObj = allLanguageJSONArray
						.getJSONObject(i);
				String id = individualObj.getString("id");
				String name = individualObj.getString("name");
				// 遍历一下，如果存在，则设为true否则false
				if (ResumeActivity.resumeInfo.language != null) {
					// A tag is checked when its name exactly equals any stored language string.
					// Duplicates in the stored list have no further effect.
					for (int j = 0, len = ResumeActivity.resumeInfo.language.size(); j < len; j++) {
						String storedLanguage = (String) ResumeActivity.resumeInfo.language.get(j);
						if(storedLanguage.equals(name)){
							state = true;
						}
					}
				} 
				// The id must be numeric text. Otherwise Integer.valueOf throws
				// NumberFormatException, which the JSONException handler does not catch.
				tag.setId(Integer.valueOf(id));
				tag.setChecked(state);
				tag.setTitle(name);
				
				mTags.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
}
