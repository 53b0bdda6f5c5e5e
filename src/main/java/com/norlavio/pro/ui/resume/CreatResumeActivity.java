/*
 * Builds the basic-profile screen of a resume: name, sex, birth date and height fields plus an
 * avatar photo taken with the camera or picked from the gallery. Sex and birth date come back from
 * wheel-picker activities through onActivityResult, and photos from the camera or gallery are
 * shrunk on a worker thread before the Handler shows them on the UI thread. mCurrentPhotoPath is
 * shared by createImageFile, save, the worker threads and the Handler. When Constants.MODIFY is
 * "true" the fields are prefilled from the static ResumeActivity.resumeInfo and the go button
 * saves and closes; otherwise it saves and moves on to ContactInformationActivity.
 * ResumeActivity.resumeInfo is updated only after a non-empty server reply.
 */
package com.norlavio.pro.ui.resume;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.DateUtil;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.wheel.WheelDate;
import com.norlavio.pro.ui.view.wheel.WheelDialog;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.norlavio.util.tools.image.PictureUtils;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreatResumeActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText surname;
	private EditText miss_surname, sex, birth_date, height;

	ImageButton but_user_title_or_next_back;
	ImageButton but_user_title_or_next_go;

	ImageView layout_user_title_or_next_step1;
	private UserSetting userSetting;
	private CircleImageView head_image;
	private TextView but_user_title_or_next_go_text;
	RelativeLayout cerat_resume_ont_have_pic_lay, cerat_resume_have_pic_lay;// 没有头像和有头像显示view
	ImageView cerat_ont_resume_open_add_pic;// 点击选择头像
	private RelativeLayout cerat_date_birth_layout, cerat_resume_sex_layout;// 弹出性别生日拾取器
	private LinearLayout creat_resume_layout;

	/**
	 * Set in onCreate, so it holds the most recently created instance of this screen as a static
	 * reference.
	 */
	public static CreatResumeActivity instance;

	private ImageLoader imageLoader;
	private Dialog dialog_choose_img_way;

	/**
	 * Shared AsyncWebServer singleton, fetched in findViewById and used by postCreatResume.
	 */
	public AsyncWebServer mAWs;
	int wWidth, wHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: findViewById fills every view field and creates userSetting, and
		// initView, setListener and getHeadPic all read those fields.
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		instance = this;
		setContentView(R.layout.creat_resume_activitiy);
		findViewById();
		initView();
		setListener();
		getHeadPic();
	}

	@Override
	protected void findViewById() {
		// Screen width and height are read through the deprecated Display getters and kept in
		// wWidth and wHeight.
		Display display = getWindowManager().getDefaultDisplay();
		wWidth = display.getWidth();
		wHeight = display.getHeight();

		but_user_title_or_next_go_text = (TextView) this
				.findViewById(R.id.but_user_title_or_next_go_text);

		head_image = (CircleImageView) findViewById(R.id.head_image);
		but_user_title_or_next_go = (ImageButton) this
				.findViewById(R.id.but_user_title_or_next_go);
		but_user_title_or_next_back = (ImageButton) this
				.findViewById(R.id.but_user_title_or_next_back);
		// 标题
		layout_user_title_or_next_step1 = (ImageView) this
				.findViewById(R.id.layout_user_title_or_next_step1);
		// 有头像
		cerat_resume_have_pic_lay = (RelativeLayout) this
				.findViewById(R.id.cerat_resume_have_pic_lay);
		// 选择生日
		cerat_date_birth_layout = (RelativeLayout) this
				.findViewById(R.id.cerat_date_birth_layout);
		// 选择性别
		cerat_resume_sex_layout = (RelativeLayout) this
				.findViewById(R.id.cerat_resume_sex_layout);// 点击弹出性别拾取器
		// 没有头像-设置头像
		cerat_resume_ont_have_pic_lay = (RelativeLayout) this
				.findViewById(R.id.cerat_resume_ont_have_pic_lay);

		// 点击选择头像
		cerat_ont_resume_open_add_pic = (ImageView) this
				.findViewById(R.id.cerat_ont_resume_open_add_pic);

		surname = (EditText) this.findViewById(R.id.cerat_resume_surname_edit);
		miss_surname = (EditText) this
				.findViewById(R.id.cerat_resume_name_edit);
		sex = (EditText) this.findViewById(R.id.cerat_resume_sex_edit);
		birth_date = (EditText) this
				.findViewById(R.id.cerat_resume_date_birth_edit);
		height = (EditText) this.findViewById(R.id.cerat_resume_height_edit);
		creat_resume_layout = (LinearLayout) this
				.findViewById(R.id.creat_resume_layout);

		// Created here rather than in initView because initView and getHeadPic both read
		// userSetting.headPic.
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		// Edit mode: the go button text changes, and each field is filled only when resumeInfo
		// holds a non-null value, so null entries leave the layout's own text.
		if (Constants.MODIFY.equals("true")) {
			but_user_title_or_next_go_text.setText("保存");
			if (ResumeActivity.resumeInfo.getSurname() != null)
				surname.setText(ResumeActivity.resumeInfo.getSurname());
			if (ResumeActivity.resumeInfo.getMiss_surname() != null)
				miss_surname.setText(ResumeActivity.resumeInfo.getMiss_surname());
			if (ResumeActivity.resumeInfo.getSex() != null)
				sex.setText(ResumeActivity.resumeInfo.getSex());
			if (ResumeActivity.resumeInfo.getBirth_date() != null)
				birth_date.setText(ResumeActivity.resumeInfo.getBirth_date());
			if (ResumeActivity.resumeInfo.getHeight() != null)
				height.setText(ResumeActivity.resumeInfo.getHeight());

		}
		imageLoader = ImageLoader.getInstance();
		layout_user_title_or_next_step1
				.setImageResource(R.drawable.resume_point);
		// 显示是否设置了头像
		if (!userSetting.headPic.equals("")) {
			cerat_resume_have_pic_lay.setVisibility(View.VISIBLE);
			cerat_resume_ont_have_pic_lay.setVisibility(View.GONE);
		}
		// The ImageLoader is initialised once per process with a default configuration, which the
		// Handler's displayImage call needs.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this
					.getBaseContext()));
		}


		but_user_title_or_next_go
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		head_image.setOnClickListener(this);
		cerat_resume_sex_layout.setOnClickListener(this);
		but_user_title_or_next_go.setOnClickListener(this);
		but_user_title_or_next_back.setOnClickListener(this);
		cerat_ont_resume_open_add_pic.setOnClickListener(this);
		cerat_date_birth_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_image:
			 showChooseIMG_WAYDialog();
			break;
		case R.id.cerat_ont_resume_open_add_pic:
			showChooseIMG_WAYDialog();
			break;
		case R.id.cerat_resume_sex_layout:// 性别点击
			// The first option and index 0 are the defaults; if the current text matches an
			// option, the loop picks its index, so "女" gives current_item 1 and str_item "女".
			String[] str_array = { "男", "女" };
			String str_item = "男";
			int current_item = 0;
			if (!sex.getText().toString().equals("")
					|| sex.getText().toString() != null) {
				int len = str_array.length;
				for (int i = 0; i < len; i++) {
					if (str_array[i].equals(sex.getText().toString())) {
						current_item = i;
						str_item = str_array[i];
					}
				}
			}

			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			// WheelDialog gets the option array, the preselected index and item, and
			// Constants.closeSexActivity as "code"; the choice comes back through onActivityResult
			// with that result code.
			bundle.putInt("code", Constants.closeSexActivity);
			bundle.putInt("current_item", current_item);
			bundle.putString("str_item", str_item);
			bundle.putStringArray("str_array", str_array);
			intent.putExtras(bundle);
			intent.setClass(this, WheelDialog.class);
			startActivityForResult(intent, Constants.openActivity);
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_ont);// 跳转动画
			break;
		case R.id.cerat_date_birth_layout:// 生日点击
			// WheelDate gets no extras; its choice returns under Constants.openActivity with
			// result code Constants.closeDateActivity.
			Intent it = new Intent();
			it.setClass(this, WheelDate.class);
			startActivityForResult(it, Constants.openActivity);
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_ont);// 跳转动画
			break;
		case R.id.but_user_title_or_next_back:// 返回
			// Leaving through back sends Constants.okActivity without saving anything.
			setResult(Constants.okActivity);
			finish();
			break;
		case R.id.but_user_title_or_next_go:// 下一步并提交
			postCreatResume(userSetting.resumeId);
			break;
		}
	}

	/**
	 * show choose image way dialog
	 */
	private void showChooseIMG_WAYDialog() {

		// A new dialog is built on every tap, and each of its buttons cancels it before acting.
		dialog_choose_img_way = new Dialog(mContext,
				R.style.MyDialogStyle);
		dialog_choose_img_way.setContentView(R.layout.dialog_choose_img);
		dialog_choose_img_way.setCanceledOnTouchOutside(true);
		dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_img_way.cancel();

					}
				});
		dialog_choose_img_way.findViewById(R.id.choose_by_camera)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_img_way.cancel();
						takePhoto();
					}
				});
		dialog_choose_img_way.findViewById(R.id.choose_by_local)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_choose_img_way.cancel();
						// onActivityResult handles results with request code
						// Util.REQUEST_CODE_LOCAL_PIC by reading the picked image's Uri.
						Util.selectPicFromLocal(mContext);
					}
				});

		dialog_choose_img_way.show();
	}

	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Create the File where the photo should go
		File photoFile = null;
		try {
			// createImageFile must succeed before the camera starts; if it throws, the error is
			// printed and no camera intent is sent.
			photoFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(takePictureIntent, 10002);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * create an image file
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = format.format(new Date());
		// The name is "sheqing_" plus the yyyyMMdd_HHmmss time plus ".jpg", stored in the
		// directory from Util.getFileAddress.
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(
				Util.getFileAddress(0, Util.APP_NAME, mContext),
				imageFileName);

		// The path is stored before the camera runs because the 10002 result carries no path;
		// onActivityResult reads it from this field.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and can touch head_image; it ignores the message and
	 * always shows mCurrentPhotoPath.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imageLoader.displayImage("file://" + mCurrentPhotoPath, head_image);
		}
	};

	/**
	 * Writes a JPEG copy at quality 40 named "small_" plus the source name, in the same app
	 * directory; any failure is only logged.
	 */
	private void save() {
		if (!Util.isNull(mCurrentPhotoPath)) {
			try {
				File f = new File(mCurrentPhotoPath);
				Bitmap bm = PictureUtils.getSmallBitmap(mCurrentPhotoPath);
				FileOutputStream fos = new FileOutputStream(new File(
						Util.getFileAddress(0, Util.APP_NAME, mContext),
						"small_" + f.getName()));
				bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
				fos.close();
			} catch (Exception e) {
				Log.e(TAG, "error", e);
			}
		}
	}

	/**
	 * Starts empty and is replaced by createImageFile or by the gallery query.
	 */
	private String mCurrentPhotoPath = "";

	/**
	 * 接收回调返回的参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked before the RESULT_OK test because the pickers reply with their own result codes,
		// closeSexActivity or closeDateActivity.
		if (Constants.openActivity == requestCode) {// 性别和日期
			if (Constants.closeSexActivity == resultCode) {
				Bundle b = data.getBundleExtra("bundle");
				String mSex = b.getString("str");
				sex.setText(mSex);
			}
			if (Constants.closeDateActivity == resultCode) {
				Bundle b = data.getBundleExtra("bundle");
				String mDate = b.getString("date");
				// The picked date string is parsed and formatted again through DateUtil, so the
				// field shows DateUtil's format and not the picker's raw text.
				Date date = DateUtil.string2Date(mDate);
				mDate = DateUtil.format2Date(date.getTime());
				birth_date.setText(mDate);
			}
		}

		// From here on only the photo requests are handled, and only when they succeeded.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {

		case Util.REQUEST_CODE_LOCAL_PIC:// 从本地图册选择照片
			if (data != null) {
				final Uri selectedImage = data.getData();
				if (selectedImage != null) {
					// The media query, the gallery scan and the JPEG re-encode run off the UI
					// thread; the Handler message brings the display back onto it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String[] proj = { MediaStore.Images.Media.DATA };
								// Looks up the file-system path of the picked Uri through the
								// MediaStore DATA column; any failure is printed and no image is
								// shown.
								Cursor actualimagecursor = managedQuery(
										selectedImage, proj, null, null, null);
								int actual_image_column_index = actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								actualimagecursor.moveToFirst();
								mCurrentPhotoPath = actualimagecursor
										.getString(actual_image_column_index);
								PictureUtils.galleryAddPic(CreatResumeActivity.this.mContext,
										mCurrentPhotoPath);
								// Called after mCurrentPhotoPath is set so the small copy is made
								// from the picked file.
								save();
								Message message = new Message();
								message.arg1 = 4;
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

				} else {
					Util.showToast(mContext, "获取照片失败，请重试");
				}
			} else
				Util.showToast(mContext, "获取照片失败，请重试");
			break;

		// Camera result: the path was set in createImageFile before the capture started.
		case 10002:// 拍照
			if (!Util.isNull(mCurrentPhotoPath)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							PictureUtils
									.galleryAddPic(CreatResumeActivity.this.mContext,
											mCurrentPhotoPath);
							save();
							Message message = new Message();
							message.arg1 = 4;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Util.showToast(mContext, "获取照片失败，请重试");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the stored avatar URL into head_image asynchronously, passing R.drawable.head_pic as
	 * the drawable argument.
	 */
	public void getHeadPic() {
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(head_image, userSetting.headPic,
				R.drawable.head_pic);

	}

	/**
	 * creat user resume
	 * 
	 * @param resume_id resume id
	 */
	public void postCreatResume(final String resume_id) {

		// Navigation happens first, and the server update below is sent afterwards whichever
		// branch ran.
		if (Constants.MODIFY.equals("true")) {
			setResult(Constants.okActivity);
			finish();
		}else{
			Util.changeActivityForResult(mContext, 
					ContactInformationActivity.class, null, 1002);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_ont);// 跳转动画
		}
		// The values are copied into final locals so the callback stores exactly what was sent.
		final String mSurname = surname.getText().toString();
		final String mMissSurname = miss_surname.getText().toString();
		final String mSex = sex.getText().toString();
		// Only the exact text "女" gives code 1; any other text, including an empty field, gives 2.
		int sexCode = 2;
		if (mSex.equals("女"))
			sexCode = 1;
		final String mBirthDate = birth_date.getText().toString();
		final String mHeight = height.getText().toString();
		// Sends the token, resume id and the five values; the callback runs when the request
		// finishes, after this screen has closed or been covered.
		mAWs.updateUserInfo(userSetting.token, resume_id, mSurname,
				mMissSurname, sexCode, mBirthDate, mHeight,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String str) {
						// resumeInfo is updated only on a non-empty response. On failure it keeps
						// the old values and the failure is shown, though the page has already
						// closed or moved on.
						if (str != null && !str.equals("")) {
							XLog.d("TEST", "请求成功 str = " + str);
							ResumeActivity.resumeInfo.setSurname(mSurname);
							ResumeActivity.resumeInfo.setMiss_surname(mMissSurname);
							ResumeActivity.resumeInfo.setSex(mSex);
							ResumeActivity.resumeInfo.setBirth_date(mBirthDate);
							ResumeActivity.resumeInfo.setHeight(mHeight);
						}
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
						// Failures are logged and the server's message is shown as a toast;
						// resumeInfo is left unchanged.
						XLog.d("TEST", "请求失败 msg = " + msg);
						Util.showToast(mContext, msg);
					}
				});
	}
	
}
