package com.norlavio.pro.ui.preach;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.ImageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds PreachBean items into list_item_preach_trailer rows, filling the type text, a cover image
 * loaded through the universal ImageLoader at a height derived from Constants.W_X, and a follow
 * button whose label and background reflect the bean's follow state. Tapping the button flips the
 * bean's state at once, restyles the button and sends liveFollowAdd or liveFollowCancle through
 * AsyncWebServer. Replies to those requests are only logged.
 */
public class PreachAdapter extends BaseAdapter{
	private Context mContext;
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	private List<PreachBean> list;
	/**
	 * Supplies the token attached to each follow request.
	 */
	private UserSetting userSetting =new UserSetting();
	private AsyncWebServer mAWs;
    /**
     * Holder of the row most recently bound; each getView call overwrites it.
     */
    Holder holder = null;
	public class Holder {
		private TextView  type;
		private TextView name;
		private ImageView  img;
		private TextView  time;
		private TextView btn_interest;
	}
	public PreachAdapter(Context mContext, List<PreachBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mAWs = AsyncWebServer.getInstance();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_preach_trailer, parent, false);
			holder = new Holder();
			holder.type = (TextView) convertView.findViewById(R.id.listItem_company_memo);
			holder.name =  (TextView) convertView.findViewById(R.id.listItem_company_name);
			holder.img = (ImageView) convertView.findViewById(R.id.listItem_company_bg);
			holder.time = (TextView) convertView.findViewById(R.id.listItem_company_time);
			holder.btn_interest = (TextView) convertView.findViewById(R.id.listItem_btn_interest);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// info is final so the button listener acts on this row's bean.
		final PreachBean info = list.get(position);
		holder.type.setText(info.getType());
		// Both branches set text and background, so a recycled view never keeps the previous row's
		// button look.
		if(info.isFollow_state()){
			holder.btn_interest.setBackgroundResource(R.drawable.bt_follow_submit);
			holder.btn_interest.setText("已关注");
		}else{
			holder.btn_interest.setBackgroundResource(R.drawable.bt_follow_submit1);
			holder.btn_interest.setText(" +关注 ");
		}
		final ViewGroup.LayoutParams para = holder.img.getLayoutParams();
		// The multiplication comes before the integer division, so for W_X 1000 the height is
		// 17000 / 25 = 680.
		para.height = Constants.W_X *17 / 25;
		holder.img.setLayoutParams(para);
		ImageLoader.getInstance().displayImage(info.getCover_image_path(), holder.img, ImageUtil.setOptions(R.drawable.index_guanzhu, R.drawable.index_guanzhu));
		// Setting even an empty listener makes the row clickable and replaces any listener a
		// recycled view carried.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The shared holder field points at the last bound row, so keep this row's button
		final TextView btn_interest = holder.btn_interest;
		holder.btn_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped before the request is sent, and it stays flipped if the
				// request fails, since the exception handlers below do nothing.
				info.setFollow_state(!info.isFollow_state());
				if(info.isFollow_state()){
					liveFollowAdd(info.getId());
					btn_interest.setText("已关注");
					
					btn_interest.setBackgroundResource(R.drawable.bt_follow_submit);
					Log.d("TEST","关注");
                   }else{
					
					liveFollowCancle(info.getId());
					btn_interest.setText(" +关注 ");
					btn_interest.setBackgroundResource(R.drawable.bt_follow_submit1);
					Log.d("TEST","取消关注");
					
				}
			}
		});
		return convertView;
	}
	/**
	 * Sends the token and item id; a reply counts as success only when its "code" field reads "0",
	 * and then it is only logged.
	 */
	public void liveFollowAdd(String id){
		mAWs.liveFollowAdd(userSetting.token, id, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceException(HttpException error, String msg) {
			}
			@Override
			public void onWebserviceSucceed(String response) {
				if(response == null || response.equals("")){
					return;
				}
				try{
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// The code is compared as a string, so "0" matches and anything else is
					// silently ignored.
					if(code.equals("0")){
					XLog.d("TEST","关注成功");	
					}
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
				
				
			}
		});
	}
	/**
	 * Counterpart of liveFollowAdd for unfollowing; the request and reply are handled the same
	 * way.
	 */
	public void liveFollowCancle(String id){
		mAWs.liveFollowCancle(userSetting.token, id, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceException(HttpException error, String msg) {
			}
			@Override
			public void onWebserviceSucceed(String response) {
				if(response == null || response.equals("")){
					return;
				}
				try{
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if(code.equals("0")){
					XLog.d("TEST","取消关注成功");	
					}
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
				
				
			}
		});
	}
		
}
