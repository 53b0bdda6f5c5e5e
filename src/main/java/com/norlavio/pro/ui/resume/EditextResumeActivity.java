/*
 * Shows a resume overview and acts as a hub that opens one editor screen per resume section. The
 * name, major and school are read from the static ResumeActivity.resumeInfo, and the avatar from
 * UserSetting.headPic. Each section row starts its editor with request code 1002, and onResume
 * runs initView again, so changes that an editor writes into resumeInfo appear when the user
 * returns. Both title buttons close the screen with Constants.okActivity.
 */
package com.norlavio.pro.ui.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;

/**
 * 
 * 描述：编辑简历
 */
public class EditextResumeActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton but_user_title_back;

	private TextView but_user_title_go_text;
	private ImageButton but_user_title_go;

	private CircleImageView editext_resume_circleImageView;

	private RelativeLayout editext_info_lay;// 点击头像
	private RelativeLayout editext_resume_info_layout,
			editext_resume_education_background_layout,
			editext_resume_professional_background_layout,
			editext_resume_interest_layout,
			editext_resume_hire_type_layout,
			editext_resume_cover_letter_layout,
			editext_resume_individual_keywords_layout,
			editext_resume_language_ability_layout;

	private TextView editext_resume_major_name;
	private TextView editext_resume_school_name;
	private TextView editext_resume_cut_line;
	private TextView editext_resume_name;

	private String majorName, surname, missSurname, schoolName;

	public AsyncWebServer mAWs;
	private UserSetting userSetting;

	// 从活动返回数据时
	@Override
	protected void onResume() {
		super.onResume();
		initView();// 更新数据信息

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before initView, setListener and getHeadPic because they use the
		// views and userSetting it sets.
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.editext_resume_activity);
		findViewById();
		initView();
		setListener();
		getHeadPic();
	}

	@Override
	protected void findViewById() {
		editext_resume_cut_line = (TextView) this
				.findViewById(R.id.editext_resume_cut_line);
		editext_resume_major_name = (TextView) this
				.findViewById(R.id.editext_resume_major_name);
		editext_resume_school_name = (TextView) this
				.findViewById(R.id.editext_resume_school_name);
		editext_resume_name = (TextView) this
				.findViewById(R.id.editext_resume_name);
		but_user_title_back = (ImageButton) this
				.findViewById(R.id.but_user_title_back);
		but_user_title_go_text = (TextView) this
				.findViewById(R.id.but_user_title_go_text);
		but_user_title_go = (ImageButton) this
				.findViewById(R.id.but_user_title_go);
		editext_info_lay = (RelativeLayout) this
				.findViewById(R.id.editext_info_lay);
		editext_resume_circleImageView = (CircleImageView) this
				.findViewById(R.id.editext_resume_circleImageView);
		editext_resume_info_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_info_layout);// 基本信息
		editext_resume_education_background_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_education_background_layout);// 教育背景
		editext_resume_professional_background_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_professional_background_layout);// 专业背景
		editext_resume_interest_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_interest_layout);// 兴趣爱好
		editext_resume_hire_type_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_hire_type_layout);// 雇佣类型
		editext_resume_cover_letter_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_cover_letter_layout);// 简历简介
		editext_resume_individual_keywords_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_individual_keywords_layout);// 个性关键词
		editext_resume_language_ability_layout = (RelativeLayout) this
				.findViewById(R.id.editext_resume_language_ability_layout);// 语言能力

		// userSetting supplies headPic for getHeadPic; mAWs is fetched but not called anywhere in
		// this class.
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		// The go button is relabelled here, yet its click does the same as back.
		but_user_title_go_text.setText("取消编辑");
		// The separator line is shown only when a major name exists; neither step hides it again
		// on a later refresh.
		if (ResumeActivity.resumeInfo.getMajor_name() != null) {
			editext_resume_cut_line.setVisibility(View.VISIBLE);
			editext_resume_major_name.setText(ResumeActivity.resumeInfo
					.getMajor_name());
		}
		// A null school name leaves the current text, so after returning from an editor an older
		// value stays on screen.
		if (ResumeActivity.resumeInfo.getSchool_name() != null)
			editext_resume_school_name.setText(ResumeActivity.resumeInfo
					.getSchool_name());

		// First shows the surname alone; the next step replaces it when miss_surname is set.
		if (ResumeActivity.resumeInfo.getSurname() != null)
			editext_resume_name.setText(ResumeActivity.resumeInfo.getSurname());
		// When miss_surname exists, it replaces the surname-only text with both names joined with
		// no separator, so "A" and "B" give "AB"; a missing surname adds nothing.
		if (ResumeActivity.resumeInfo.getMiss_surname() != null)
			editext_resume_name.setText(
					(ResumeActivity.resumeInfo.getSurname() == null ? "" : ResumeActivity.resumeInfo.getSurname()) + 
			ResumeActivity.resumeInfo.getMiss_surname());

	}

	@Override
	protected void setListener() {
		// One listener, this activity, serves every row and both title buttons, and onClick sorts
		// them by view id.
		but_user_title_back.setOnClickListener(this);
		but_user_title_go.setOnClickListener(this);
		editext_info_lay.setOnClickListener(this);
		editext_resume_info_layout.setOnClickListener(this);
		editext_resume_education_background_layout.setOnClickListener(this);
		editext_resume_professional_background_layout.setOnClickListener(this);
		editext_resume_interest_layout.setOnClickListener(this);
		editext_resume_hire_type_layout.setOnClickListener(this);
		editext_resume_cover_letter_layout.setOnClickListener(this);
		editext_resume_individual_keywords_layout.setOnClickListener(this);
		editext_resume_language_ability_layout.setOnClickListener(this);

	}

	/**
	 * Fetches the stored avatar URL asynchronously into the circular image, with
	 * R.drawable.head_pic as the drawable argument.
	 */
	public void getHeadPic() {
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(editext_resume_circleImageView,
				userSetting.headPic, R.drawable.head_pic);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.editext_info_lay:
			 // Opens the basic-profile screen; whether it prefills and closes on save or moves on
			 // to ContactInformationActivity depends on Constants.MODIFY, which this class does
			 // not set.
			 Util.changeActivityForResult(mContext, 
			 CreatResumeActivity.class, null, 1002);
			 break;
		 case R.id.editext_resume_info_layout:
			 // Every section editor is opened with null extras and request code 1002; this class
			 // has no onActivityResult and relies on onResume to refresh.
			 Util.changeActivityForResult(mContext,
			 ContactInformationActivity.class, null, 1002);
			 break;
		 case R.id.editext_resume_education_background_layout:
			 Util.changeActivityForResult(mContext,
			 EducationBackgroundActivity.class, null, 1002);
			 break;
		 case R.id.editext_resume_professional_background_layout:
			 Util.changeActivityForResult(mContext,
			 ProfessionalBackgroundActivity.class, null, 1002);
			 break;
		 case R.id.editext_resume_interest_layout:
			 Util.changeActivityForResult(mContext, InterestActivity.class,
			 null, 1002);
			 break;
		 case R.id.editext_resume_hire_type_layout:
			 Util.changeActivityForResult(mContext, HireTypeActivity.class,
			 null, 1002);
			 break;
		 case R.id.editext_resume_cover_letter_layout:
			 Util.changeActivityForResult(mContext, CoverLetterActivity.class,
			 null, 1002);
			 break;
		 case R.id.editext_resume_individual_keywords_layout:
			 Util.changeActivityForResult(mContext, IndividualKeywords.class,
			 null, 1002);
			 break;
		 case R.id.editext_resume_language_ability_layout:
			 Util.changeActivityForResult(mContext,
			 LanguageAbilityActivity.class, null, 1002);
			 break;

		 case R.id.but_user_title_back:
			 // Back and the relabelled go button both send Constants.okActivity and finish, so
			 // neither one discards or saves anything here.
			 setResult(Constants.okActivity);
			 finish();
			 break;
		 case R.id.but_user_title_go:
			 setResult(Constants.okActivity);
			 finish();
			 break;
		 }

	}

}
