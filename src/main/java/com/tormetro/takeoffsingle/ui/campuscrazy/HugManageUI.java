/*
 * Shows the current user's teams as a pull-to-refresh list and handles the actions raised from its
 * rows. Paging state lives in currertPage and isRef. onResume and onRefresh reset to page 1 with
 * isRef true, and onLoadMore advances the page with isRef false. The myteamlist callback then uses
 * isRef to replace or append rows and to stop the matching animation. Row widgets post messages to
 * mHandler, which records the row's team_id before calling like() or opening the team chat.
 * Tapping the row itself opens the team detail screen.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyHugAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.HugTeamBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         抱团管理界面
 */
public class HugManageUI extends BaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Supplies the refresh and load-more callbacks to this activity. Load-more starts off and is
     * switched on only after a reply brings a full page.
     */
    private XListView mListView;

    /**
     * Built with mHandler so row widgets can post PRAISE, JOIN, 6 and USERINFO messages back to
     * this activity.
     */
    private CampusCrazyHugAdapter adapter;

    private DbUtils dbUtils = null;

    private MeApplication application;

    private int currertPage;

    /**
     * True while the request in flight is a refresh (replace rows, stop the refresh header) and
     * false for load-more (append rows, stop the footer).
     */
    private boolean isRef;

    /**
     * Rows behind the adapter. The handler's msg.arg1 and the item-click position both index into
     * this list, so it must match what the adapter shows.
     */
    private List<HugTeamBean> listHugTeamBean;

    /**
     * Row most recently opened through a JOIN or 6 message.
     */
    private HugTeamBean teamBean;

    // 点赞
    public final static int PRAISE = 3;

    // 加入
    public final static int JOIN = 4;

    // 用户信息
    public final static int USERINFO = 5;

    /**
     * Team of the row most recently acted on. like() and join() read it, so it has to be set
     * before either is called.
     */
    private String team_id;

    // 点击了第几个
    private int position;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.campus_crazy_hug);
    }

    @Override
    protected void findView_AddListener() {

        // The shared hug layout contains a search bar, which is hidden on this screen.
        LinearLayout ll_campus_crazy_hug_search = (LinearLayout) this
                .findViewById(R.id.ll_campus_crazy_hug_search);
        ll_campus_crazy_hug_search.setVisibility(View.GONE);
        mListView = (XListView) findViewById(R.id.lv_campus_crazy_hug);
        mListView.setOnItemClickListener(this);
        // Load-more stays off until a reply returns at least 15 rows.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void prepareData() {
        this.setTitle("抱团管理");
        application = MeApplication.getMeApplication();
        listHugTeamBean = new ArrayList<HugTeamBean>();

        // prepareData sends no request itself; the first load comes from onResume with these same
        // values.
        currertPage = 1;
        isRef = true;

        if (dbUtils == null) {
            dbUtils = DbUtils.create(this, "single.db");
        }

        // The adapter starts on the empty list; later setData calls hand it the list that replaced
        // or extended this one.
        adapter = new CampusCrazyHugAdapter(this, listHugTeamBean, 2, mHandler);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a team page or the launch screen reloads the
        // first page as a refresh.
        currertPage = 1;
        isRef = true;
        myteamlist();
    }

    private void myteamlist() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("p", String.valueOf(currertPage));
        // The page size of 15 must stay in step with the size check in onSuccess that decides
        // whether load-more is enabled.
        map.put("num", "15");
        String url = Utils.getTempUrl(map, "Team/myteamlist");

        HttpUtils httpUtils = new HttpUtils();
        // Retries are off, so a single failed attempt goes straight to onFailure.
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed load-more keeps the incremented page and disables load-more. Paging
                // then resumes only after a refresh resets currertPage to 1.
                mListView.setPullLoadEnable(false);
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysisTeamList(arg0.result);
                // Status "1" updates the list and "0" shows the server's info text. Any other
                // status only stops the animation below.
                if ("1".equals(returnBean.getStatus())) {

                    if (isRef) {
                        // A refresh swaps in the fetched list wholesale, dropping rows from
                        // earlier pages.
                        listHugTeamBean = returnBean.getListHugTeamBeans();
                    } else if (returnBean.getListHugTeamBeans() != null) {
                        // A null page on load-more leaves the existing rows untouched.
                        listHugTeamBean.addAll(returnBean
                                .getListHugTeamBeans());
                    }

                    // A page of 15 or more rows is taken to mean more pages may exist; for example
                    // a full page of 15 enables load-more, while 9 rows disables it.
                    if (returnBean.getListHugTeamBeans() != null
                            && returnBean.getListHugTeamBeans().size() >= 15) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }

                    adapter.setData(listHugTeamBean);
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                    mListView.setPullLoadEnable(false);
                }

                // Runs for every status, so the pull header or footer always stops.
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void like() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("team_id", team_id);
        String url = Utils.getTempUrl(map, "Team/like");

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
                if ("1".equals(returnBean.getStatus())) {
                    // The flag is flipped locally instead of re-fetching: "1" becomes "0" and any
                    // other value becomes "1". position was stored together with team_id in the
                    // handler.
                    if ("1".equals(listHugTeamBean.get(position).getIs_like())) {
                        listHugTeamBean.get(position).setIs_like("0");
                    } else {
                        listHugTeamBean.get(position).setIs_like("1");
                    }
                    adapter.setData(listHugTeamBean);
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                }
            }
        });
    }

    /**
     * 加入
     */
    private void join() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("team_id", team_id);
        String url = Utils.getTempUrl(map, "Team/add");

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
                // Status "1" opens the team chat. A "0" reply whose info contains "已经加入" opens the
                // same chat, and any other "0" reply does nothing.
                if ("1".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                    Intent intent = new Intent(HugManageUI.this, ChatUI.class);
                    // ChatUI gets the team id as "t_id" and Constants.CHAT_TYPE_HU as "t_type",
                    // the same pair the handler sends for JOIN and 6.
                    intent.putExtra("t_id", team_id);
                    intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
                    startActivity(intent);
                } else if ("0".equals(returnBean.getStatus())) {
                    if (returnBean.getInfo().contains("已经加入")) {
                        Intent intent = new Intent(HugManageUI.this,
                                ChatUI.class);
                        intent.putExtra("t_id", team_id);
                        intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onMyClick(View view) {
        switch (view.getId()) {
            // The header's right-side button opens the screen for launching a new team.
            case R.id.tv_common_headbar_screen:
                this.startActivity(new Intent(this,
                        CampusCrazyHugLaunchUI.class));
                break;
        }
    }

    @Override
    protected void back() {
        this.finish();
    }

    @Override
    public void onRefresh() {
        // The list is replaced when the reply arrives; until then the adapter and the field keep
        // the old rows.
        currertPage = 1;
        isRef = true;
        myteamlist();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request is sent; onFailure does not roll it back.
        currertPage++;
        isRef = false;
        myteamlist();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is reduced by one before indexing, so list-view position 1 reads element 0. That
        // team's id goes to CampusCrazyHugDataUI as "team_id".
        team_id = listHugTeamBean.get(arg2-1).getTeam_id();
        Intent intent = new Intent(this, CampusCrazyHugDataUI.class);
        intent.putExtra("team_id", team_id);
        startActivity(intent);
    }

    /**
     * 列表项控件的点击事件，传数据回来处理
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For PRAISE, JOIN and 6, msg.arg1 holds the row index. USERINFO instead carries the
            // user id string in msg.obj.
            switch (msg.what) {
                // 点赞
                case PRAISE:
                    // The index and team are saved before like() so its asynchronous callback
                    // toggles the flag on the same row.
                    position = msg.arg1;
                    team_id = listHugTeamBean.get(position).getTeam_id();
                    like();
                    break;
                // 加入
                case JOIN:
                // 群聊 (my own or joined team)
                case 6:
                    // JOIN falls through to 6, so both only open the team chat and neither sends a
                    // join request.
                    teamBean = listHugTeamBean.get(msg.arg1);
                    team_id = teamBean.getTeam_id();
                    Intent intent = new Intent(HugManageUI.this, ChatUI.class);
                    intent.putExtra("t_id", team_id);
                    intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
                    startActivity(intent);
                    break;
                // 用户信息
                case USERINFO:
                    String user_id = (String) msg.obj;
                    Intent intentInfo = new Intent(HugManageUI.this, UserInfoUI.class);
                    intentInfo.putExtra("user_id", user_id);
                    startActivity(intentInfo);
                    break;
                default:
                    break;
            }
        };
    };
}
