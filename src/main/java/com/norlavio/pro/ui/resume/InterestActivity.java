/*
 * Shows the job-interest step of the resume flow: industries read from the bundled raw interest
 * JSON become tags, and a tag starts checked when its name is already in
 * ResumeActivity.resumeInfo. In modify mode the city field is also filled from that shared resume.
 * onCreate must call findViewById before initView and setListener, because both use the views it
 * looks up. The next button calls postInterest, which leaves the screen and then sends the encoded
 * cities and checked industries to the server. The plain lists are stored into resumeInfo only
 * when the reply is non-empty.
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
 * 类名称：InterestActivity
 * 类描述：求职意向页：求职意向数据展示
 * 
 * */
public class InterestActivity extends BaseActivity implements View.OnClickListener {
    
	/**
	 * Set in onCreate and holds the most recently created instance. LanguageAbilityActivity uses
	 * it to close this screen when a new resume is completed.
	 */
	public static InterestActivity instance;

	private TagListView mTagListView;
	
	private Function mFunction = new Function();
	
	/**
	 * Filled by getInterestJSON in JSON order and handed to the tag view. postInterest later reads
	 * the checked flag of each entry.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	
	private UserSetting userSetting;
	
	public AsyncWebServer mAWs;
	
	ImageButton but_user_title_or_next_back;
	ImageButton but_user_title_or_next_go;
	private TextView but_user_title_or_next_go_text;
	
	ImageView layout_user_title_or_next_step5;
	
	// 所在城市
	private EditText job_city_info;
	/**
	 * Unicode-encoded values from CharsetUtil.encodeUnicode, which are what the server receives.
	 * The plain lists below hold the same entries unencoded for resumeInfo.
	 */
	private ArrayList listJobCityInfo;
	private ArrayList listJobIndustryInfo;
	
	private ArrayList plainJobCityInfo;
	private ArrayList plainJobIndustryInfo;
	
	
	private final String[] titles = {
	        //1
	        "IT/计算机软硬件/互联网/电子商务",
	        //2
	        "通讯（设备/运营/增值服务）",
	        //3
	        "电子技术/半导体",
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before anything else, so the static handle is usable as soon as the screen
		// exists.
		instance = this;
		setContentView(R.layout.interest_activity);
		
		findViewById();
    	initView();
    	setListener();
    	
    	// The industry catalogue comes from a raw resource, not the server. getInterestJSON must
    	// fill mTags before setTags passes them to the view.
    	InputStream in = getResources().openRawResource(R.raw.interest);
    	String resultJson = Function.getString(in);
    	
    	// 字符串转JSON
    	getInterestJSON(resultJson);
    	mTagListView.setTags(mTags);
	}
	
	@Override
    protected void findViewById() {
	    
        // 所有求职意向
        mTagListView = (TagListView) findViewById(R.id.interest_tagview);
        // 设置进度
        layout_user_title_or_next_step5 = (ImageView) findViewById(R.id.layout_user_title_or_next_step5);
        // 返回
        but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
        // 下一步
        but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
        // 下一步文字
        but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
        
        // 工作地点
        job_city_info = (EditText) findViewById(R.id.interest_area_edit);
        /* 公共类 */
    	userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
        plainJobCityInfo = new ArrayList();
        listJobCityInfo = new ArrayList();
        
        plainJobIndustryInfo = new ArrayList();
        listJobIndustryInfo = new ArrayList();
    }

    @Override
    protected void initView() {
        // 判断一下到底是新建还是更新
        if (Constants.MODIFY.equals("true")) {
        	but_user_title_or_next_go_text.setText("保存");
        	if (ResumeActivity.resumeInfo.getJob_city_info() != null) {
        		String mJob_city_info = "";
				// Joins the stored cities with "/". For example, ["Beijing", "Shanghai"] first
				// builds "Beijing/Shanghai/".
				for (int i = 0, len = ResumeActivity.resumeInfo.job_city_info.size(); i < len; i++) {
					mJob_city_info += ResumeActivity.resumeInfo.job_city_info.get(i) + "/";
				}
				// An empty city list leaves the string empty, where lastIndexOf would give -1, so
				// the trim is skipped. Otherwise "Beijing/Shanghai/" becomes "Beijing/Shanghai".
				if(!mJob_city_info.equals("")){
					mJob_city_info = mJob_city_info.substring(0, mJob_city_info.lastIndexOf("/"));
				}
				job_city_info.setText(mJob_city_info);
			}
        } 
        layout_user_title_or_next_step5.setImageResource(R.drawable.resume_point);
    }
    
    private void setUpData() {
        // Test data.
        for (int i = 0; i < titles.length; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(false);
            tag.setTitle(titles[i]);
            
            mTags.add(tag);
        }
    }
    
    @Override
    protected void setListener() {
        but_user_title_or_next_go.setOnClickListener(this);
        but_user_title_or_next_back.setOnClickListener(this);
    }
    
	public void postInterest() {
        // post提交上去
	    // 判断一下到底是新建还是更新
	    if (Constants.MODIFY.equals("true")) {
	    	finish();
	    } else {
	    	Util.changeActivityForResult(mContext,
					HireTypeActivity.class, null, 1000);
	    	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_ont);
	    }
	    
        // 所在城市
        String mJobCityInfo = job_city_info.getText().toString();
        // The city field is split on "/", the separator initView joins the stored cities with. The
        // lists are made anew on each call, so a second tap does not send the first one's entries.
        plainJobCityInfo = new ArrayList();
        listJobCityInfo = new ArrayList();
        plainJobIndustryInfo = new ArrayList();
        listJobIndustryInfo = new ArrayList();
        // split drops trailing empty pieces, so "A/B/" gives two cities. An empty field still
        // yields one empty string, which is sent as a single city.
        for (String city : mJobCityInfo.split("/")) {
            plainJobCityInfo.add(city);
            listJobCityInfo.add(CharsetUtil.encodeUnicode(city));
        }
        
        // Industries are collected in tag order, not in the order they were checked.
        for (int i = 0; i < mTags.size(); i++) {
            if(mTags.get(i).isChecked()){
            	listJobIndustryInfo.add(CharsetUtil.encodeUnicode(mTags.get(i).getTitle()));
            	plainJobIndustryInfo.add(mTags.get(i).getTitle());
            }
        }
        
		mAWs.updateInterest(userSetting.token, userSetting.resumeId, listJobCityInfo,
		        listJobIndustryInfo,
		        new AsyncWebServer.ResponseHandler() {
			
			@Override
			public void onWebserviceSucceed(String str) {
				// resumeInfo changes only on a non-empty reply. On failure the error is shown
				// and the local resume keeps its old values.
				if (str != null && !str.equals("")) {
					XLog.d("TEST", "请求成功 str = " + str);
					/* 赋值 */
					ResumeActivity.resumeInfo.setJob_city_info(plainJobCityInfo);
					ResumeActivity.resumeInfo.setJob_industry_info(plainJobIndustryInfo);
				}
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {
				// The server's message is logged and shown as a toast. Nothing is retried.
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
        	postInterest();
            break;
        }
    }
    
    /**
	 * 
	 * 求职意向字符串转JSON
	 * 
	 * @param resultJson
	 */
	public void getInterestJSON(String resultJson) {
		try {
			// Expects an object with an "industrys" array whose entries carry "id" and "name". A
			// malformed entry throws JSONException, which stops the loop and keeps the tags added
			// so far.
			JSONArray allInterestJSONArray = new JSONObject(resultJson).getJSONArray("industrys");
			int interestNumber = allInterestJSONArray.length();
			for (int i = 0 ; i<interestNumber; i++) {
			    boolean state = false;
				Tag tag = new Tag();
				JSONObject individualObj = allInterestJSONArray
						.getJSONObject(i);
				String id = individualObj.getString("id");
				String name = individualObj.getString("name");
				// 遍历一下，如果存在，则设为true否则false
				if (ResumeActivity.resumeInfo.job_industry_info != null) {
					// A tag is checked when its name exactly equals any stored industry string.
					// The match is case- and whitespace-sensitive.
					for (int j = 0, len = ResumeActivity.resumeInfo.job_industry_info.size(); j < len; j++) {
						String industry = (String) ResumeActivity.resumeInfo.job_industry_info.get(j);
						if(industry.equals(name)){
							state = true;
						}
					}
				} 
				// A non-numeric id raises NumberFormatException, which is not a JSONException and
				// so is not caught by this handler.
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
