/*
 * Lets the user pick friends and send them an invitation for the item identified by the "rid" and
 * "rtype" intent extras. getFriendList loads up to 150 friends into listBean. The adapter posts
 * CHCEK_OK messages with a row index, and mHandler flips that entry's state between "1" and "0".
 * The header's send button collects the ids of entries in state "1" into listString. invite() then
 * sends that list as JSON and closes the screen on success.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.Invertdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         邀请
 */
public class InvertUI extends BaseUI {

    private ListView mListView;

    private Invertdapter adapter;

    private MeApplication application;

    /**
     * Friend entries whose state field doubles as the selection flag: "1" means selected, any
     * other value means not selected.
     */
    private List<UserBean> listBean;

    /**
     * Rebuilt on every send press from the selected entries. invite() serialises it, so it must be
     * filled before invite() runs.
     */
    private List<String> listString;

    // 切换好友选中状态
    public final static int CHCEK_OK = 1;

    /**
     * rid and rtype are copied from the launching intent and passed unchanged into the invite
     * request.
     */
    private String rid;

    private String rtype;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.invert);
    }

    @Override
    protected void findView_AddListener() {
        mListView = (ListView) this.findViewById(R.id.lv_invert);
    }

    @Override
    protected void prepareData() {

        this.setTitle("邀请");
        this.setRightButton("发送");
        application = MeApplication.getMeApplication();
        listBean = new ArrayList<UserBean>();

        Intent intent = this.getIntent();
        rid = intent.getStringExtra("rid");
        rtype = intent.getStringExtra("rtype");

        // The request is asynchronous, so the adapter below starts on the empty list and gets the
        // fetched one later through setData.
        getFriendList();
        adapter = new Invertdapter(this, listBean, mHandler);
        mListView.setAdapter(adapter);
    }

    private void getFriendList() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("p", "1");
        // A single request for page 1 with size 150; no further pages are ever asked for.
        map.put("num", "150");
        map.put("type", "6");
        String url = Utils.getTempUrl(map, "User/likelist");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysisLikeList(arg0.result);
                if ("1".equals(returnBean.getStatus())) {

                    // listBean is replaced by the parsed list, so later toggles and the send press
                    // both work on this new list.
                    listBean = returnBean.getListUserBean();
                    adapter.setData(listBean);
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                }
            }
        });
    }

    /**
     * 邀请好友
     */
    private void invite() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("rid", rid);
        map.put("rtype", rtype);
        Gson gson = new Gson();
        // Example: selected ids 12 and 34 become the JSON text ["12","34"] in the invite_list
        // parameter.
        map.put("invite_list", gson.toJson(listString));
        String url = Utils.getTempUrl(map, "User/invite_list");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysis(arg0.result);
                // Success toasts and closes the screen. A "0" reply shows a fixed failure message
                // rather than the server's info text.
                if ("1".equals(returnBean.getStatus())) {
                    application.showToast("发送邀请成功");
                    finish();
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast("发送邀请失败");
                }
            }
        });
    }

    @Override
    protected void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_common_headbar_screen:
                listString = new ArrayList<String>();
                // Example: three friends in states "1", "0", "1" yield two ids. With none
                // selected, "您未选中好友" is shown and nothing is sent.
                for (int i = 0; i < listBean.size(); i++) {
                    UserBean userBean = listBean.get(i);
                    if ("1".equals(userBean.getState())) {
                        listString.add(userBean.getUser_id());
                    }
                }
                if (listString.size() > 0) {
                    invite();
                } else {
                    application.showToast("您未选中好友");
                }
                break;
        }
    }

    @Override
    protected void back() {
        this.finish();
    }

    /**
     * 列表项控件的点击事件，传数据回来处理
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 切换好友选中状态
                case CHCEK_OK:

                    // Toggle rule: "1" becomes "0", and any other value, null included, becomes
                    // "1". The adapter is then refreshed with the same list.
                    String state = listBean.get(msg.arg1).getState();
                    if ("1".equals(state)) {
                        listBean.get(msg.arg1).setState("0");
                    } else {
                        listBean.get(msg.arg1).setState("1");
                    }

                    adapter.setData(listBean);
                    break;
            }
        };
    };

}
