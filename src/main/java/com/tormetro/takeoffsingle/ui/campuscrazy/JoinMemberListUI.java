/*
 * Lists the users taking part in the tribe given by the "tribe_id" extra, 15 per page, with
 * pull-to-refresh and load-more. currertPage and isRef work as a pair. A refresh resets to page 1
 * and replaces the rows. A load-more advances the page and appends the rows. getUserList's
 * callback reads isRef to choose between the two and to stop the matching animation. Tapping a row
 * opens that user's profile.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.JoinMemberListdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         参加人员列表
 */
public class JoinMemberListUI extends BaseUI implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView mListView;

    private JoinMemberListdapter adapter;

    private MeApplication application;

    /**
     * Rows behind the adapter; row taps index into this list.
     */
    private List<UserBean> listBean;

    private String tribe_id;

    private int currertPage;

    /**
     * True for a refresh reply and false for a load-more reply; it decides whether rows are
     * replaced or appended and whether the page is rolled back on failure.
     */
    private boolean isRef;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.join_member_list);
    }

    @Override
    protected void findView_AddListener() {
        mListView = (XListView) this.findViewById(R.id.lv_join_member_list);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void prepareData() {
        this.setTitle("参加人员");

        application = MeApplication.getMeApplication();
        listBean = new ArrayList<UserBean>();
        Intent intent = this.getIntent();
        tribe_id = intent.getStringExtra("tribe_id");

        currertPage = 1;
        isRef = true;

        // The first load is sent here as a refresh of page 1, before the adapter is created.
        getUserList();
        adapter = new JoinMemberListdapter(this, listBean);
        mListView.setAdapter(adapter);
    }

    private void getUserList() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("p", String.valueOf(currertPage));
        map.put("num", "15");
        // tribe_id comes from the launching intent and selects which tribe's members are listed.
        map.put("tribe_id", tribe_id);
        String url = Utils.getTempUrl(map, "Tribe/userlist");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // Here failure and a "0" status leave load-more on; after a failure the next pull
                // asks for the same page again.
                mListView.setPullLoadEnable(true);
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    currertPage--;
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysisLikeList(arg0.result);
                if ("1".equals(returnBean.getStatus())) {

                    if (isRef) {
                        // A refresh swaps in the fetched page, discarding rows from earlier pages.
                        listBean = returnBean.getListUserBean();
                    } else if (returnBean.getListUserBean() != null) {
                        // A null page on load-more leaves the current rows as they are.
                        listBean.addAll(returnBean.getListUserBean());
                    }

                    // 15 or more rows in the returned page means more may exist; for example a full
                    // page of 15 keeps load-more on, 7 rows turns it off.
                    if (returnBean.getListUserBean() != null
                            && returnBean.getListUserBean().size() >= 15) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }

                    adapter.setData(listBean);
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                    // A "0" reply to a load-more undoes the increment from onLoadMore. For
                    // example, a rejected page 3 sets currertPage back to 2.
                    if (!isRef) {
                        currertPage--;
                    }
                    mListView.setPullLoadEnable(true);
                }

                // Runs for every status, so the header or footer animation always ends.
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }
        });
    }

    @Override
    protected void onMyClick(View view) {

    }

    @Override
    protected void back() {
        this.finish();
    }

    @Override
    public void onRefresh() {
        currertPage = 1;
        isRef = true;
        getUserList();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; failure and "0" replies decrement it again.
        currertPage++;
        isRef = false;
        getUserList();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is reduced by one before indexing, so list-view position 1 reads element 0.
        UserBean userBean = listBean.get(arg2-1);
        Intent intent = new Intent(this, UserInfoUI.class);
        intent.putExtra("user_id", userBean.getUser_id());
        this.startActivity(intent);
    }

}
