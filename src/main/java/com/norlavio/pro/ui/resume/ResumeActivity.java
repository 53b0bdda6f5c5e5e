/*
 * Loads and shows the signed-in user's resume. onCreate binds the views, creates an empty static
 * ResumeInfo, then calls getResumeList; its callback passes the last listed resume id to
 * getResumeInfo, whose callback fills resumeInfo and calls initView, so each step starts only from
 * the previous network reply. An empty list instead shows the no-resume panel, where tapping
 * create asks the server for a new resume id, stores it and swaps this screen for the creation
 * screen. Returning from the edit screen with the ok code clears the list fields and runs the
 * whole load again.
 */
package com.norlavio.pro.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.config.ResumeInfo;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历界面
 */
public class ResumeActivity extends BaseActivity implements View.OnClickListener {


	private ImageButton but_user_title_back; // 界面顶部返回按钮
	private TextView but_user_title_text; // 标题文字

    /**
     * Set from AsyncWebServer.getInstance() in findViewById; all three requests here (create,
     * list, data) go through it.
     */
    public AsyncWebServer mAWs;

	/**
	 * Replaced with a new object each time findViewById runs, and public static, so it can be
	 * reached outside this activity while it holds the last loaded data.
	 */
	public static ResumeInfo resumeInfo; // 简历
	private TextView but_user_title_go_text;
	private ImageButton but_user_title_go; 
	/**
	 * Set in onCreate to the most recently created ResumeActivity; nothing in this class resets
	 * it.
	 */
	public static ResumeActivity instance ;
	private LinearLayout create_a_resume; 
	/**
	 * Made visible only when the server returns an empty resume list; its create_a_resume child is
	 * the tap target for starting a new resume.
	 */
	private RelativeLayout no_resume;
	private LinearLayout have_resume;
	private TextView resume_name;
	private TextView resume_phone;
	private TextView resume_school_name;
	private TextView resume_major_name;
	/**
	 * Shown only once a non-null major name is rendered; nothing here hides it again.
	 */
	private TextView resume_cut_line;
	private TextView resume_surname;
	private TextView resume_miss_surname;
	private TextView resume_email;
	private TextView resume_live_city;
	private TextView resume_live_address;
	private TextView resume_post_code;
	private TextView resume_birth_date;
	private TextView resume_sex;
	private TextView resume_height;
	private TextView resume_keywords;
	private TextView resume_edu_info;
	private TextView resume_job_info;
	private TextView resume_job_type_info;
	private TextView resume_job_industry_info;
	private TextView resume_language;
	/**
	 * Supplies the token sent with every request and the headPic address loaded by getHeadPic.
	 */
	private UserSetting userSetting;
	private CircleImageView my_circleImageView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Reacts only to the edit screen opened from onClick finishing with the ok code; other
		// results just pass to super.
		if (Constants.openActivity == requestCode && Constants.okActivity == resultCode) {		
			// getResumeInfo appends to these four lists, so they are emptied first; without this a
			// reload would show every entry twice, e.g. "IT/Finance/IT/Finance".
			resumeInfo.job_city_info.clear();
			resumeInfo.job_type_info.clear();
			resumeInfo.job_industry_info.clear();
			resumeInfo.language.clear();
			getResumeList();
			XLog.d("TEST", "创建/修改了简历");
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);	
		instance=this;
		setContentView(R.layout.resume_activity);
		findViewById();
		// Must follow findViewById, which creates mAWs, userSetting and resumeInfo that this
		// request and its callbacks use.
		getResumeList();		
		getHeadPic();
		setListener();		
	}
    
	protected void findViewById() {	
		resume_cut_line=((TextView) findViewById(R.id.resume_cut_line));
		but_user_title_back = ((ImageButton) findViewById(R.id.but_user_title_back));
		but_user_title_text = (TextView) findViewById(R.id.but_user_title_text);
		 but_user_title_go_text=(TextView) findViewById(R.id.but_user_title_go_text);
		resume_name= (TextView) findViewById(R.id.resume_name);
		resume_school_name= (TextView) findViewById(R.id.resume_school_name);
		resume_major_name= (TextView) findViewById(R.id.resume_major_name);
		resume_surname= (TextView) findViewById(R.id.resume_surname);
		resume_miss_surname= (TextView) findViewById(R.id.resume_miss_surname);
		resume_email= (TextView) findViewById(R.id.resume_email);
		resume_live_city= (TextView) findViewById(R.id.resume_live_city);
		resume_live_address= (TextView) findViewById(R.id.resume_live_address);
		resume_post_code= (TextView) findViewById(R.id.resume_post_code);
		resume_birth_date= (TextView) findViewById(R.id.resume_birth_date);
		resume_sex= (TextView) findViewById(R.id.resume_sex);
		resume_height= (TextView) findViewById(R.id.resume_height);
		resume_edu_info= (TextView) findViewById(R.id.resume_edu_info);
		resume_job_info= (TextView) findViewById(R.id.resume_job_info);
	    resume_job_industry_info=	(TextView) findViewById(R.id.resume_job_industry_info);
	    resume_keywords= (TextView) findViewById(R.id.resume_keywords);
	    resume_language= (TextView) findViewById(R.id.resume_language);
	    resume_job_type_info= (TextView) findViewById(R.id.resume_job_type_info);
	    but_user_title_go = ((ImageButton) findViewById(R.id.but_user_title_go));
	    no_resume=  (RelativeLayout) findViewById(R.id.no_resume);
	    have_resume=(LinearLayout) findViewById(R.id.have_resume);
	    resume_phone= (TextView) findViewById(R.id.resume_phone);
	    create_a_resume=  (LinearLayout) findViewById(R.id.create_a_resume);
	    my_circleImageView=(CircleImageView) findViewById(R.id.my_circleImageView);
	    
	    // The four lists must be non-null because getResumeInfo calls add on them without
	    // checking.
	    resumeInfo = new ResumeInfo();
	    resumeInfo.job_city_info = new ArrayList<Object>();
	    resumeInfo.job_type_info = new ArrayList<Object>();
	    resumeInfo.job_industry_info = new ArrayList<Object>();
	    resumeInfo.language = new ArrayList<Object>();
	    userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
	 
	}

	@SuppressWarnings("unchecked")
	protected void initView() {
		// Full name is surname followed directly by miss_surname with no separator, e.g. "Li" and
		// "Ming" give "LiMing"; a null part prints as "null" through string concatenation.
		resume_name.setText(resumeInfo.getSurname()+resumeInfo.getMiss_surname());
		resume_phone.setText(resumeInfo.getPhone());
		resume_school_name.setText(resumeInfo.getSchool_name());
		resume_major_name.setText(resumeInfo.getMajor_name());
		if(resumeInfo.getMajor_name()!=null){
			resume_cut_line.setVisibility(View.VISIBLE);
		}
		resume_surname.setText(resumeInfo.getSurname());
		resume_miss_surname.setText(resumeInfo.getMiss_surname());
		resume_email.setText(resumeInfo.getEmail());
		resume_live_city.setText(resumeInfo.getLive_city());
		resume_live_address.setText(resumeInfo.getLive_address());
		resume_post_code.setText(resumeInfo.getPost_code());
		resume_birth_date.setText(resumeInfo.getBirth_date());
		resume_sex.setText(resumeInfo.getSex());
		resume_height.setText(resumeInfo.getHeight());
		resume_keywords.setText(resumeInfo.getKeywords());
		// is_grad 0 selects the not-graduated label, any other value the graduated one; the
		// trailing space separates it from the school name.
		String is_grad="已毕业 ";
		if(resumeInfo.getIs_grad()==0){
			is_grad="未毕业 ";
		  }
		// With is_grad 1, school "A Univ", major "Math" and degree "BSc" this reads "已毕业 A Univ
		// Math BSc".
		resume_edu_info.setText(is_grad+resumeInfo.getSchool_name()+" "+resumeInfo.getMajor_name()+" "+resumeInfo.getDegree());
		// Built from the last job entry kept by getResumeInfo: start date, employer and position
		// joined into one sentence.
		resume_job_info.setText("曾于"+resumeInfo.getJob_info_start_date()+resumeInfo.getEmployer()+"担任"+resumeInfo.getPosition());
		String job_industry_info;
		String language;
		String job_type_info;
		
		// Joins entries with "/" and then cuts everything from the last "/", e.g. ["IT","Finance"]
		// gives "IT/Finance/" then "IT/Finance"; an empty list leaves "" and the view is cleared.
		if(resumeInfo.job_industry_info!=null){
			job_industry_info="";
			for (int i = 0; i< resumeInfo.job_industry_info.size(); i++) {		
				job_industry_info+=resumeInfo.job_industry_info.get(i)+"/";
				}
			if(!job_industry_info.equals("")){
				job_industry_info=job_industry_info.substring(0,job_industry_info.lastIndexOf("/"));	
				}
			resume_job_industry_info.setText(job_industry_info);
		   }
		
		// Same join as the industry list, e.g. ["English"] gives "English".
		if(resumeInfo.language!=null){
			language="";
			for (int i = 0; i< resumeInfo.language.size(); i++) {		
				language+=resumeInfo.language.get(i)+"/";
				}
			if(!language.equals("")){
				language=language.substring(0,language.lastIndexOf("/"));	
				}
			resume_language.setText(language);
		   }
		
		// Same join again; job_city_info is filled by getResumeInfo but never rendered here.
		if(resumeInfo.job_type_info!=null){
			job_type_info="";
			for (int i = 0; i< resumeInfo.job_type_info.size(); i++) 
				{	
				job_type_info+=resumeInfo.job_type_info.get(i)+"/";
			}
			
			if(!job_type_info.equals("")){
			 job_type_info=job_type_info.substring(0,job_type_info.lastIndexOf("/"));	
			}
			resume_job_type_info.setText(job_type_info);
		   }
	}

	protected void setListener() {
		but_user_title_back.setOnClickListener(this);
		but_user_title_text.setOnClickListener(this);
		but_user_title_go_text.setOnClickListener(this);
		but_user_title_go.setOnClickListener(this);
		create_a_resume.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		// Only the back button, the create panel and the edit button have cases; other registered
		// views do nothing on tap.
		switch (v.getId()) {
		case R.id.but_user_title_back:
			Util.finishActivity(this);
			break;
		case R.id.create_a_resume:
			getResumeId();
			break;
		case R.id.but_user_title_go:
			// Opened with Constants.openActivity so onActivityResult reloads the resume when it
			// returns the ok code.
			Intent intent=new Intent();
			intent.setClass(this, EditextResumeActivity.class);
			this.startActivityForResult(intent,Constants.openActivity);
			// Shared flag set to "true" on the edit path; getResumeId sets it to "false" on the
			// create path.
			Constants.MODIFY="true";
			break;
		}
	}
	
	public void getResumeId(){
		// Sends the token with null as the second argument; the reply is expected to carry a
		// resume_id.
		mAWs.createResume(userSetting.token,null, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				// A null or empty reply is ignored and a JSON parse failure is only printed, so
				// the user sees no change in either case.
				if(result != null && !result.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(result);	
                        String	resume_id = jsonObject.getString("resume_id");
						// The new id is stored before this screen finishes and the creation screen
						// opens.
						UserSetting.updateResumeId(resume_id);
						finish();
						openActivity(CreatResumeActivity.class);
						Constants.MODIFY="false";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {
				// Request failures are shown to the user as a short toast with the server message.
				Toast.makeText(ResumeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void getResumeList() {

		mAWs.getResumeList(userSetting.token, new AsyncWebServer.ResponseHandler() {
			
			@Override
			public void onWebserviceSucceed(String result) {
			
				// Null or empty replies and parse failures leave the screen as laid out, with no
				// resume data.
				if(result != null && !result.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray resume_list=  jsonObject.getJSONArray("resume_list");
						// With no resumes the edit controls are hidden, since there is nothing to
						// edit.
						if(resume_list.length()==0){
							no_resume.setVisibility(View.VISIBLE);
							but_user_title_go_text.setVisibility(View.GONE);
							but_user_title_go.setVisibility(View.GONE);
						}else{
						String	resume_id = null;
					// Each pass overwrites resume_id, so only the last entry counts: ids A, B, C
					// in that order load and store C.
					for(int i=0;i<resume_list.length();i++){
						JSONObject temp=resume_list.getJSONObject(i);
						resume_id=temp.getString("resume_id");
					}
					getResumeInfo(resume_id);
                    UserSetting.updateResumeId(resume_id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
			// Failures are ignored silently; the views keep whatever text they had.
			@Override
			public void onWebserviceException(HttpException error, String msg) {

			}
		});
	}
	
	public void getHeadPic() {
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		// Shows the head_pic drawable as the default while the image at userSetting.headPic loads.
		asynImageLoader.showImageAsyn(my_circleImageView,userSetting.headPic,R.drawable.head_pic);
	}
	
	public void getResumeInfo(String resume_id) {

		// Reached only from getResumeList's success callback, with the id of the last listed
		// resume.
		mAWs.getResumeData(userSetting.token, resume_id, new AsyncWebServer.ResponseHandler() {
			
			@Override
			public void onWebserviceSucceed(String result) {
				if(result != null && !result.equals("")){
					try {				
						JSONObject jsonObject = new JSONObject(result);
						String miss_surname,surname,birth_date,height,live_city,phone,live_address,post_code,email,intr_letter,keywords;
						// user_info and contact_info are read as strings and parsed again as
						// objects.
						JSONObject user_info = new JSONObject(jsonObject.getString("user_info"));
						miss_surname=user_info.getString("miss_surname");
						surname=user_info.getString("surname");
						// Sex code 2 maps to 男, 1 to 女, and any other value to 未知.
						int sex=user_info.getInt("sex");
						String mSex="未知";
						if(sex==2){
							mSex="男";
						}
						if(sex==1){
							mSex="女";
						}
						resumeInfo.setSex(mSex);
						birth_date=user_info.getString("birth_date");
						height=user_info.getString("height");
						JSONObject contact_info = new JSONObject(jsonObject.getString("contact_info"));
						live_city=contact_info.getString("live_city");
						phone=contact_info.getString("phone");
						live_address=contact_info.getString("live_address");
						post_code=contact_info.getString("post_code");
						email=contact_info.getString("email");
						JSONArray	edu_info= jsonObject.getJSONArray("edu_info");
						String major_name,degree,school_name,start_date,end_date,eid;
						int etype,is_grad;
						// Each entry overwrites the same fields, so only the last education entry
						// is kept and later rendered.
						for(int i=0;i<edu_info.length();i++){
							JSONObject temp=edu_info.getJSONObject(i);
							major_name=temp.getString("major_name");
							degree=temp.getString("degree");
							school_name=temp.getString("school_name");
							start_date=temp.getString("start_date");
							end_date=temp.getString("end_date");
							eid=temp.getString("id");
							etype=temp.getInt("type");
							is_grad=temp.getInt("is_grad");
							resumeInfo.setMajor_name(major_name);
							resumeInfo.setDegree(degree);
							resumeInfo.setSchool_name(school_name);
							resumeInfo.setStart_date(start_date);
							resumeInfo.setEnd_date(end_date);
							resumeInfo.setEdu_info_id(eid);
							resumeInfo.setEdu_info_type(etype);
							resumeInfo.setIs_grad(is_grad);
						}
						JSONArray job_info= jsonObject.getJSONArray("job_info");
						String employer,position,id;
						int is_work,type;
						// Only the last job entry is kept. Its dates go to the job's own fields, so
						// the education dates stay as the loop above set them.
						for(int j=0;j<job_info.length();j++){
							JSONObject temp1=job_info.getJSONObject(j);
							employer=temp1.getString("employer");
							position=temp1.getString("position");
							start_date=temp1.getString("start_date");
							end_date=temp1.getString("end_date");
							id=temp1.getString("id");
							is_work=temp1.getInt("is_work");
							type=temp1.getInt("type");
							resumeInfo.setEmployer(employer);
							resumeInfo.setPosition(position);	
							resumeInfo.setJob_info_start_date(start_date);
							resumeInfo.setJob_info_end_date(end_date);
							resumeInfo.setJob_info_id(id);
							resumeInfo.setIs_work(is_work);
							resumeInfo.setJob_info_type(type);
						}
						// These four arrays are appended as raw objects; the lists are cleared
						// only in onActivityResult before a reload.
						JSONArray job_type_info=jsonObject.getJSONArray("job_type_info");
						for(int i=0;i<job_type_info.length();i++){
							Object o= job_type_info.get(i);
							resumeInfo.job_type_info.add(o);
						}
						JSONArray job_industry_info=jsonObject.getJSONArray("job_industry_info");
						for(int i=0;i<job_industry_info.length();i++){
							Object o=job_industry_info.get(i);
							resumeInfo.job_industry_info.add(o);
						}
						JSONArray job_city_info=jsonObject.getJSONArray("job_city_info");
						for(int i=0;i<job_city_info.length();i++){
							Object o=job_city_info.get(i);
							resumeInfo.job_city_info.add(o);
						}
						JSONArray language=jsonObject.getJSONArray("language");
						for(int i=0;i<language.length();i++){
							Object o=language.get(i);
							resumeInfo.language.add(o);
						}
						// Any missing key in this reply throws JSONException, which skips every
						// setter still pending and initView, so a partly filled resumeInfo is not
						// rendered.
						intr_letter=jsonObject.getString("letter");
						keywords=jsonObject.getString("keywords");
						resumeInfo.setEmail(email);
						resumeInfo.setPost_code(post_code);
						resumeInfo.setLive_address(live_address);
						resumeInfo.setPhone(phone);
						resumeInfo.setLive_city(live_city);
						resumeInfo.setHeight(height);
						resumeInfo.setBirth_date(birth_date);				
						resumeInfo.setSurname(surname);
						resumeInfo.setMiss_surname(miss_surname);
						resumeInfo.setLetter(intr_letter);	
						resumeInfo.setKeywords(keywords);
						// Runs only after all fields and lists are set, so the views always see
						// one complete reply.
						initView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
		}
			// Failures of the data request are ignored; the screen stays as it was after the list
			// request.
			@Override
			public void onWebserviceException(HttpException error, String msg) {

			}
		});

	}


}
