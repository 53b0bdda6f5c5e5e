/*
 * Feeds a list of MainBean items into a list view, choosing one of three row layouts from each
 * bean's type and binding its text, images and taps. A recycled view reuses the holder stored in
 * its tag. Every bind attaches fresh click listeners that capture the current bean, so a recycled
 * row always acts on the item it now shows. Taps open another activity with the bean's data, flip
 * the follow state and send the matching follow or unfollow request, or copy live-room fields into
 * tUtil statics before joining a live. The three request methods share one pattern: they send
 * userSetting.token with the item id and only log a JSON reply whose code is "0".
 */
package com.norlavio.pro.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.bean.MainBean;
import com.norlavio.pro.ui.interest.CompanyDataActivity;
import com.norlavio.pro.ui.show.LaunchActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.ImageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.avsdk.activity.StartLiveAvActivity;
import com.tencent.avsdk.tUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed adapter. Each MainBean's getType() picks the row: TYPE_1 is a preview card with a follow
 * button, TYPE_2 is a live card, and TYPE_3 is an empty row with no binding.
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    private List<MainBean> list;
    AsynImageLoader asynImageLoader = new AsynImageLoader();
    private Function mFunction = new Function();
    /**
     * These holders are instance fields that each getView call overwrites; each one only points at
     * the holder of the row being bound at that moment.
     */
    public ViewHolder1 holder1 = null;
    public ViewHolder2 holder2 = null;
    public ViewHolder3 holder3 = null;
    /**
     * getViewTypeCount returns this value, and the list needs every type to lie between 0 and the
     * count minus one. With 4, types 1, 2 and 3 fit and 0 is simply unused.
     */
    public final int VIEW_TYPE = 4;// 类型1到3都须小于此数
    public final int TYPE_1 = 1;
    public final int TYPE_2 = 2;
    public final int TYPE_3 = 3;
    private UserSetting userSetting;
    private AsyncWebServer mAWs;


    /**
     * Keeps the caller's list reference, so changes made to that list appear after Refresh. The
     * token sent by the request methods comes from the UserSetting created here.
     */
    public MainAdapter(Context context, List<MainBean> list) {
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check here, unlike ShowVodeAdapter, so the list passed in must not be
        // null.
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
    public int getItemViewType(int position) {
        return list.get(position).getType();// 参数需要从list中去取 具体数字取决于viewtype
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Redraws every row; call it after the list has changed.
     */
    public void Refresh() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds one visible row instead of the whole list. It walks the visible positions and
     * matches the bean whose getId equals the decimal string of id. It then hands that row's
     * existing child view to getView, which fills it in place. If the item is not on screen,
     * nothing is updated.
     */
    public void updateSingleRow(AdapterView<?> listView, long id) {
        if (null != listView) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            // for循环遍历可见区域
            for (int i = start; i <= end; i++) {
                Object item = listView.getItemAtPosition(i);
                if (item instanceof MainBean && String.valueOf(id).equals(((MainBean) item).getId())) {
                    // getChildAt counts from the first visible child, so the index is i - start;
                    // for example, first visible position 5 and a match at 7 give child 2.
                    View view = listView.getChildAt(i - start); // 获得可视区域的View
                    getView(list.indexOf(item), view, listView); // 该方法就是getView
                    break;
                }
            }
        }
    }

    /**
     * Works in two stages: create or reuse the row for its type, then bind it by type. The list
     * only passes back a view of the same type, because the type for each position comes from
     * getItemViewType.
     */
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        int viewType = getItemViewType(position);
        final MainBean info = list.get(position);
        // 优化布局使用
        if (view == null) {
            // Only types 1 to 3 get a row here; TYPE_3 is a bare View with an empty holder and no
            // binding.
            inflater = LayoutInflater.from(context);
            switch (viewType) {
                case TYPE_1:
                    view = inflater.inflate(R.layout.list_item_preach_trailer,
                            parent, false);
                    holder1 = new ViewHolder1();
                    holder1.company_name1 = (TextView) view.findViewById(R.id.listItem_company_name);
                    holder1.img_bg1 = (ImageView) view.findViewById(R.id.listItem_company_bg);
                    holder1.time1 = (TextView) view.findViewById(R.id.listItem_company_time);
                    holder1.memo1 = (TextView) view.findViewById(R.id.listItem_company_memo);
                    holder1.btn_interest1 = (TextView) view.findViewById(R.id.listItem_btn_interest);
                    view.setTag(holder1);
                    break;
                case TYPE_2:
                    view = inflater.inflate(R.layout.list_item_preach,
                            parent, false);
                    holder2 = new ViewHolder2();
                    holder2.company_name2 = (TextView) view.findViewById(R.id.company_name);
                    holder2.memo2 = (TextView) view.findViewById(R.id.company_memo);
                    holder2.img_bg2 = (ImageView) view.findViewById(R.id.company_bg);
                    holder2.img_logo2 = (ImageView) view.findViewById(R.id.company_logo);
                    holder2.watch_count2 = (TextView) view.findViewById(R.id.company_watch_count);
                    holder2.comment_count2 = (TextView) view.findViewById(R.id.company_comment_count);
                    holder2.like_count2 = (TextView) view.findViewById(R.id.company_like_count);
                    holder2.share_count2 = (TextView) view.findViewById(R.id.company_share_count);
                    view.setTag(holder2);
                    break;
                case TYPE_3:
                    view = new View(context);
                    holder3 = new ViewHolder3();
                    view.setTag(holder3);
                    break;
            }
        } else {
            switch (viewType) {
                case TYPE_1:
                    holder1 = (ViewHolder1) view.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) view.getTag();
                    break;
            }
        }
        switch (viewType) {
            case TYPE_1:
                holder1.company_name1.setText(info.getSimple_name());
                holder1.time1.setText(info.getStrat_time());

                holder1.memo1.setText(info.getSubject());

                // Sets the cover height to Constants.W_X * 17 / 25 in integer math, multiplying
                // first to keep precision; for example, 1080 gives 18360 / 25 = 734.
                ViewGroup.LayoutParams para = holder1.img_bg1.getLayoutParams();
                para.height = Constants.W_X * 17 / 25;
                holder1.img_bg1.setLayoutParams(para);
                ImageLoader.getInstance().displayImage(info.getCover_image_path(), holder1.img_bg1, ImageUtil.setOptions(R.drawable.index_guanzhu, R.drawable.index_guanzhu));
                //如果关注状态存在
                if (info.isFollow_state()) {
                    holder1.btn_interest1.setBackgroundResource(R.drawable.bt_follow_submit);
                    holder1.btn_interest1.setText("已关注");

                } else {
                    holder1.btn_interest1.setBackgroundResource(R.drawable.bt_follow_submit1);
                    holder1.btn_interest1.setText(" +关注 ");
                }
                // Row tap copies the cover, id, memo, time and subject into extras, and the logo
                // into the static Constants.HEAD_URL, before starting LaunchActivity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.HEAD_URL = info.getLogo();
                        Intent intent = new Intent();
                        intent.putExtra("url", info.getCover_image_path());
                        intent.putExtra("id", info.getId());
                        intent.putExtra("memo", info.getMemo());
                        intent.putExtra("time", info.getStrat_time());
                        intent.putExtra("subject", info.getSubject());
                        intent.setClass(context, LaunchActivity.class);
                        context.startActivity(intent);
                    }
                });
                holder1.btn_interest1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean's state flips first and the button changes at once, before the
                        // server answers. The request's result does not change the state back,
                        // since the failure handler is empty. Because the state lives in the bean,
                        // a later rebind of the row shows the same state.
                        info.setFollow_state(!info.isFollow_state());
                        if (info.isFollow_state()) {
                            liveFollowAdd(info.getId());
                            ((TextView) v).setText("已关注");
                            ((TextView) v).setBackgroundResource(R.drawable.bt_follow_submit);
                            v.invalidate();

                            Log.d("TEST", "关注");
                        } else {
                            liveFollowCancle(info.getId());
                            ((TextView) v).setText("+关注");
                            ((TextView) v).setBackgroundResource(R.drawable.bt_follow_submit1);
                            v.invalidate();

                        }
                    }
                });
                break;
            case TYPE_2:
                holder2.company_name2.setText(info.getSubject());
                holder2.memo2.setText(info.getSimple_name());
                holder2.watch_count2.setText(info.getWatch_count() + " 人在观看");
                holder2.comment_count2.setText(info.getComment_count() + "");
                holder2.like_count2.setText(info.getLike_count() + "");
                holder2.share_count2.setText(info.getShare_count() + "");

                ViewGroup.LayoutParams img_bg2_para = holder2.img_bg2.getLayoutParams();
                // The live cover is exactly Constants.W_X tall, while the preview cover uses 17/25
                // of that value.
                img_bg2_para.height = Constants.W_X;
                holder2.img_bg2.setLayoutParams(img_bg2_para);
                ImageLoader.getInstance().displayImage(info.getCover_image_path(), holder2.img_bg2, ImageUtil.setOptions(R.drawable.index_live, R.drawable.index_live));
                // The logo loads through AsynImageLoader, with R.drawable.qiye_head passed along,
                // while covers go through ImageLoader.
                asynImageLoader.showImageAsyn(holder2.img_logo2, info.getLogo(), R.drawable.qiye_head);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network is checked before any tUtil field is written, so with no
                        // network nothing changes and only a toast appears.
                        if (Function.isNetworkOK(context)) {
                            // 跳转
                            tUtil.QAVLive_ID = info.getId();
                            Intent liveIntent = new Intent();
                            liveIntent.setClass(context, StartLiveAvActivity.class);
                            context.startActivity(liveIntent);

                            tUtil.QAVROOM_ID = info.getRoom_id();
                            tUtil.QAVLive_USER_ID = info.getUser_id();
                            tUtil.QAVLive_USER_HEAD = info.getCover_image_path();
                            tUtil.QAVLive_COMPANY_NAME = info.getSimple_name();
                            tUtil.QAVLive_LIVE_TITLE = info.getSubject();
                            tUtil.QAVLive_LIVE_TOTAL = info.getWatch_count();
                            tUtil.QAVLive_Company_id = info.getCompany_id();
                            joinLive(info.getId());
                            XLog.d("TEST","房间号" + tUtil.QAVROOM_ID);
                            XLog.d("TEST","QAVLive_USER_ID = " + tUtil.QAVLive_USER_ID);
                        } else {
                            Toast.makeText(context, "请检查网络是否连接正确！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // A logo tap opens the company page with the bean's company id, apart from the row
                // tap that opens the live.
                holder2.img_logo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", info.getCompany_id());
                        intent.setClass(context, CompanyDataActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_3:
                break;
        }


        return view;
    }

    public class ViewHolder1 {
        TextView company_name1;
        TextView memo1;
        TextView time1;
        ImageView img_bg1;
        TextView btn_interest1;
    }

    public class ViewHolder2 {
        TextView company_name2;
        TextView memo2;
        ImageView img_bg2;
        ImageView img_logo2;
        TextView watch_count2;
        TextView comment_count2;
        TextView like_count2;
        TextView share_count2;
    }

    public class ViewHolder3 {


    }

    /**
     * Skips a null or empty reply. A reply without a string "code" field throws JSONException,
     * which is only printed, and request failures are ignored.
     */
    public void joinLive(String id) {
        mAWs.joinLive(userSetting.token, id, new AsyncWebServer.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            XLog.d("TEST", "进入直播成功");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onWebserviceException(HttpException e, String msg) {

            }
        });
    }

    /**
     * Same handling as joinLive, but sends a follow request for this id.
     */
    public void liveFollowAdd(String id) {
        mAWs.liveFollowAdd(userSetting.token, id, new AsyncWebServer.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            XLog.d("TEST", "关注成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onWebserviceException(HttpException e, String msg) {

            }
        });
    }

    /**
     * Same handling as joinLive, but sends an unfollow request for this id.
     */
    public void liveFollowCancle(String id) {
        mAWs.liveFollowCancle(userSetting.token, id, new AsyncWebServer.ResponseHandler() {
            @Override
            public void onWebserviceSucceed(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            XLog.d("TEST", "取消关注成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onWebserviceException(HttpException e, String msg) {

            }
        });
    }


}
