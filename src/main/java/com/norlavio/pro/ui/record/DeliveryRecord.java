/*
 * Shows a paged list of delivery records fetched from the web service. Pulling down reloads from
 * page 1, and pulling up appends the next page. Each load goes through getDeliverList, whose
 * callback parses the JSON "list" array into DeliveryRecordBean items in the shared list field.
 * The pull handler sets listTag before the request, and the callback reads it to decide whether to
 * rebuild the adapter (0) or notify it of appended rows (1). The refresh indicators are closed by
 * background tasks that wait one second, not by the response itself.
 */
package com.norlavio.pro.ui.record;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryRecord extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView delivery_list;
    private LinearLayout none_neirong_layout;
    private View list_start_line;
    private TextView show_class_name;
    private ImageButton but_msg_back;
    private UserSetting userSetting;
    private AsyncWebServer mAWs;

    /**
     * Rows backing the adapter. The adapter is given this same list object, so clearing or
     * appending here changes what it shows once it is notified.
     */
    List<DeliveryRecordBean> list = new ArrayList<DeliveryRecordBean>();
    private DeliveryRecordAdapter adapter;

    /**
     * 1-based page number sent with each request. Pull-down resets it to 1, and pull-up increments
     * it before requesting.
     */
    private int page = 1;
    /**
     * Page size sent with each request. Pull-down sets it back to 20, and nothing else changes it.
     */
    private int count = 20;
    /**
     * 0 marks a reload and 1 an append. The response callback reads it after the pull handler has
     * set it.
     */
    private int listTag = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.delivery_record_activity);
        findViewById();
        initView();
        setListener();
    }

    @Override
    protected void findViewById() {
        list_start_line = findViewById(R.id.position_list_start_line);
        none_neirong_layout = (LinearLayout) findViewById(R.id.none_neirong_layout);
        delivery_list = (PullToRefreshListView) findViewById(R.id.delivery_list);
        // BOTH enables pull-down and pull-up, which fire the two callbacks of the
        // OnRefreshListener2 set in setListener.
        delivery_list.setMode(PullToRefreshBase.Mode.BOTH);
        show_class_name = (TextView) findViewById(R.id.show_class_name);
        but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
        userSetting = new UserSetting();
        mAWs = AsyncWebServer.getInstance();
        // While the adapter has no rows, the list shows this view instead.
        delivery_list.setEmptyView(findViewById(R.id.my_empty));
    }

    @Override
    protected void initView() {
        show_class_name.setText("投递记录");
        // First load: listTag and page still hold their initial 0 and 1, so the response builds
        // the adapter.
        getDeliverList(page, count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_msg_back:
                Util.finishActivity(this);
                break;
            default:
                break;
        }

    }

    @Override
    protected void setListener() {
        but_msg_back.setOnClickListener(this);
        delivery_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                XLog.d("TEST", "上拉");
                // Set before the request so that its callback appends rows instead of clearing
                // them.
                listTag = 1;
                // The page is advanced before the request. For example, after the first load page
                // goes from 1 to 2, and onWebserviceException takes it back to 1 if that request
                // fails.
                page++;
                getDeliverList(page, count);
                // Closes the pull-up indicator about one second later, whenever the response
                // arrives.
                new FinishRefreshUp().execute();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                XLog.d("TEST", "下拉");
                // Rows are cleared and the adapter is notified at once, so the list empties while
                // the reload is in flight.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                listTag = 0;
                page = 1;
                count = 20;
                getDeliverList(page, count);
                new FinishRefreshDown().execute();
            }
        });

    }

    /**
     * Requests one page with the stored token and hands the JSON reply to the callback below. The
     * parameters shadow the fields of the same names, so the callback's page-- is written against
     * the field.
     */
    public void getDeliverList(int page, int count) {

        mAWs.getDeliverList(userSetting.token, page, count, new AsyncWebServer.ResponseHandler() {

            @Override
            public void onWebserviceSucceed(String str) {
                // A null or empty reply is ignored, and the list and adapter stay as they were.
                if (str != null && !str.equals("")) {
                    try {
                        JSONObject jo = new JSONObject(str);
                        JSONArray deliver_list = jo.getJSONArray("list");
                        // A reload's page 1 replaces the rows of any reload answered before it.
                        if (0 == listTag) {
                            list.clear();
                        }

                        // The start line is shown once a page has rows. It is not hidden again
                        // here.
                        if (0 != deliver_list.length()) {
                            list_start_line.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < deliver_list.length(); i++) {
                            DeliveryRecordBean bean = new DeliveryRecordBean();
                            JSONObject deliver_list_obj = deliver_list.getJSONObject(i);
                            String company_id = deliver_list_obj.getString("company_id");
                            String id = deliver_list_obj.getString("id");
                            String company_name = deliver_list_obj.getString("company_name");
                            // Keys are read exactly as spelled here. getString throws
                            // JSONException if a key is missing, which stops the loop with the
                            // earlier rows of this page already added.
                            String position_name = deliver_list_obj.getString("positon_name");
                            String time = deliver_list_obj.getString("time");

                            bean.setCompany_id(company_id);
                            bean.setId(id);
                            bean.setCompany_name(company_name);
                            bean.setPosition_name(position_name);
                            bean.setTime(time);
                            list.add(bean);
                        }

                        // Only a reload replaces the adapter. Appended items are shown by notifying
                        // it here, when they arrive.
                        if (0 == listTag) {
                            adapter = new DeliveryRecordAdapter(mContext, list);
                            delivery_list.setAdapter(adapter);
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // A pull-up whose page came back with no rows shows a toast. The page
                        // counter keeps its advanced value.
                        if (listTag == 1 && deliver_list.length() == 0) {
                            Toast.makeText(DeliveryRecord.this, "已经拉倒最底部啦！", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The list keeps its current items. A failed pull-up takes its page back, so the next
            // pull-up asks for it again.
            @Override
            public void onWebserviceException(HttpException error, String msg) {
                if (listTag == 1) {
                    DeliveryRecord.this.page--;
                }

            }
        });
    }

    /**
     * Waits one second off the main thread, then closes the pull-down indicator in onPostExecute,
     * which runs on the main thread.
     */
    private class FinishRefreshDown extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt only cuts the wait short, and the indicator is still closed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            delivery_list.onRefreshComplete();
        }

    }

    private class FinishRefreshUp extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // Redraws the rows appended by the response callback. There is no adapter while no
            // load has succeeded.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            delivery_list.onRefreshComplete();
        }

    }
}
