/*
 * Video page that binds a video view, company info, counters and a row of action buttons, then
 * routes their clicks through one onClick. The back icon finishes the activity, and the position
 * counter opens AllPositionActivity for a result. The interaction button and the barrage row's
 * back icon swap which of the bottom bar and the barrage row is visible. The activity registers
 * itself with AppManager before setting its layout.
 */
package com.norlavio.pro.ui.show;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;

public class ShowVodeActivity extends BaseActivity implements View.OnClickListener {

	private VideoView show_video;

	private EditText et_interaction;

	private ImageView complany_icon, go_back, iv_go_back;

	private LinearLayout ll_barrage;

	private TextView complany_name, complany_content, look_num, position_num;

	private GridView head_image;

	private ImageButton interaction, barrage, praise, share;

	private RelativeLayout rl_bottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.show_vode_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		// Each cast must match the view type given for that id in show_vode_activity, or it fails
		// at startup. Here go_back is an ImageView, unlike the Button bound to the same id in
		// ShowPhototActivity.
		show_video = (VideoView) findViewById(R.id.show_video);
		complany_icon = (ImageView) findViewById(R.id.complany_icon);
		complany_name = (TextView) findViewById(R.id.complany_name);
		complany_content = (TextView) findViewById(R.id.complany_content);
		look_num = (TextView) findViewById(R.id.look_num);
		go_back = (ImageView) findViewById(R.id.go_back);
		head_image = (GridView) findViewById(R.id.head_image);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		position_num = (TextView) findViewById(R.id.position_num);
		interaction = (ImageButton) findViewById(R.id.interaction);
		barrage = (ImageButton) findViewById(R.id.barrage);
		praise = (ImageButton) findViewById(R.id.praise);
		share = (ImageButton) findViewById(R.id.share);
		ll_barrage = (LinearLayout) findViewById(R.id.ll_barrage);
		et_interaction = (EditText) findViewById(R.id.et_interaction);
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setListener() {
		// Only these seven views get this listener, and et_interaction gets none here.
		go_back.setOnClickListener(this);
		position_num.setOnClickListener(this);
		interaction.setOnClickListener(this);
		barrage.setOnClickListener(this);
		praise.setOnClickListener(this);
		share.setOnClickListener(this);
		iv_go_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			Util.finishActivity(this);
			break;
		case R.id.position_num:
			// Request code 1000 identifies this launch when a result comes back; mContext is
			// inherited from BaseActivity.
			Util.changeActivityForResult(mContext, AllPositionActivity.class,
					null, 1000);
			break;
		// This hides the bottom bar and shows the barrage row; the row's back icon brings the bar
		// back.
		case R.id.interaction:
			rl_bottom.setVisibility(View.GONE);
			ll_barrage.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_go_back:
			ll_barrage.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
			break;

		// Clicks on barrage, praise and share arrive here and leave the screen as it is.
		default:
			break;
		}
	}
}
