/*
 * Shows a full-screen recommended-attention screen with a transparent theme and a pull-to-refresh
 * list that has no adapter. Tapping either the delete button or the all-attention button finishes
 * this activity and opens MainActivity. The view lookups come before initView and setListener,
 * which both use the fields that findViewById fills.
 */
package com.norlavio.pro.ui.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;

public class AttentionActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton delete;
	private Button all_attention;
	private PullToRefreshListView recommend_attention;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme, the no-title feature and the full-screen flag are applied before
		// setContentView, because window features cannot be requested once content has been added.
		setTheme(R.style.Transparent);//让对话框显示透明
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_attention_activity);
		AppManager.getInstance().addActivity(this);
		findViewById();
		initView();
		setListener();
	}
	@Override
	protected void findViewById() {
		delete = (ImageButton)findViewById(R.id.delete);
		all_attention = (Button)findViewById(R.id.all_attention);
		recommend_attention = (PullToRefreshListView)findViewById(R.id.recommend_attention);
	}

	@Override
	protected void initView() {
		// Passing a null adapter leaves the list with no rows. Nothing is loaded into it here.
		recommend_attention.setAdapter(null);
	}

	@Override
	protected void setListener() {
		delete.setOnClickListener(this);
		all_attention.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete:
        	Util.finishActivity(this);
        	openActivity(MainActivity.class);
			break;
		case R.id.all_attention:
			Util.finishActivity(this);
        	openActivity(MainActivity.class);
			break;
        default:
			break;
		}
	}

}
