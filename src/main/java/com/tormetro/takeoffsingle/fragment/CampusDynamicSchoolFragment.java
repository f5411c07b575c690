/*
 * Shows a pull-to-refresh feed of posts near the user's stored location, plus a row of the user's
 * school names that is fetched again on every resume. A refresh chains two GET requests: a
 * one-item request whose result replaces the list, then a 15-item page appended to it; load-more
 * appends further pages. The list adapter posts row clicks to the Handler, which records the
 * target post in dynamicBean and either sends a request at once (like, vote) or opens one shared
 * bottom dialog whose send button acts on typeComm (comment, reply, report). Responses edit the
 * shared bean in place and call notifyDataSetChanged instead of reloading the list.
 */
package com.tormetro.takeoffsingle.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusDynamicSchoolAdapter;
import com.tormetro.takeoffsingle.adapter.CampusDynamicSchoolHorizontalAdapter;
import com.tormetro.takeoffsingle.ui.BaseFragmentUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyDynamicAddSchool;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyDynamicDetail;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyDynamicLaunchUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.LoadingDialog;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CampusDynamicSchoolFragment extends BaseFragmentUI implements
        XListView.IXListViewListener {
    private MeApplication application;

    private InputMethodManager imm;

    /**
     * Set just before each submit request and read in that request's callback to pick how the
     * result is applied; the callback sees whatever value is current when the response arrives.
     */
    private String type = null;

    /**
     * Chooses what the dialog's send button submits; it stays null until a dialog-opening message
     * arrives, and while null the send button does nothing.
     */
    private String typeComm = null;

    private XListView mListView;

    private CampusDynamicSchoolAdapter adapter;

    private List<DynamicBean> listDynamic;

    private Dialog mDialog;

    private View edit_commView;

    private EditText et_dialog;

    private TextView tv_dialog;

    /**
     * Sent as the p parameter; reset to 1 on refresh and incremented before each load-more
     * request.
     */
    private int currertPage;

    /**
     * True for refresh and false for load-more; every feed callback reads it to stop the matching
     * XListView indicator.
     */
    private boolean isRef;

    /**
     * Copied from msg.arg1 of a vote message; 1 or 2 picks which support count the vote callback
     * increments.
     */
    private int option;

    /**
     * Index into the target post's comm_list of the comment being replied to, captured when the
     * reply dialog opens and read again when the reply is sent and when it succeeds.
     */
    private int positionReplay;

    /**
     * Post targeted by the latest handler message; the submit callbacks edit this object directly,
     * so the adapter shows the change after notifyDataSetChanged.
     */
    private DynamicBean dynamicBean;

    private LoadingDialog loadingDialog;

    /**
     * Dialog text saved before the input is cleared, so the locally built comment still has its
     * text.
     */
    private String content;

    private LinearLayout ll_school;

    private GridView gv;

    private CampusDynamicSchoolHorizontalAdapter horizontalAdapter;

    @Override
    protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.campus_dynamic_fragment, null);
    }

    @Override
    protected void onMyClick(View v) {
        // Handles the dialog's send button and the add-school link; each send branch rejects empty
        // input with a toast before building the request.
        switch (v.getId()) {
            case R.id.tv_campus_dynamic_editcomm_dialog:
                // 编辑对话框评论
                if (typeComm != null) {
                    if (typeComm.equals("comm")) {
                        // LinkedHashMap keeps the parameters in insertion order when they are
                        // passed to Utils.getTempUrl.
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        if (et_dialog == null
                                || TextUtils.isEmpty(et_dialog.getText()
                                .toString())) {
                            application.showToast("评论不能为空");
                            return;
                        }
                        map.put("user_id", application.user_id);
                        map.put("blog_id", dynamicBean.getBlog_id());
                        map.put("content", et_dialog.getText().toString());
                        // Zero for both reply ids marks a top-level comment; the reply branch
                        // below sends the real ids instead.
                        map.put("re_comm_id", String.valueOf(0));
                        map.put("re_user_id", String.valueOf(0));
                        type = "comment";
                        String url = Utils.getTempUrl(map, "Blog/comm");
                        // Only the comment path shows this non-cancelable loading dialog;
                        // setDataDynamic's callbacks dismiss it on both success and failure.
                        loadingDialog = new LoadingDialog(getActivity());
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                        setDataDynamic(url);
                    } else if (typeComm.equals("report")) {
                        // 编辑对话框举报
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        if (et_dialog == null
                                || TextUtils.isEmpty(et_dialog.getText()
                                .toString())) {
                            application.showToast("举报内容不能为空");
                            return;
                        }
                        map.put("user_id", application.user_id);
                        map.put("blog_id", dynamicBean.getBlog_id());
                        map.put("content", et_dialog.getText().toString());
                        type = "report";
                        String url = Utils
                                .getTempUrl(map, "Blog/report");
                        // Reports go through setDataVote, not setDataDynamic; since type is
                        // "report", that callback's final else branch closes the dialog.
                        setDataVote(url);
                    } else if (typeComm.equals("replay")) {
                        // 编辑对话框回复
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        if (et_dialog == null
                                || TextUtils.isEmpty(et_dialog.getText()
                                .toString())) {
                            application.showToast("回复不能为空");
                            return;
                        }
                        map.put("user_id", application.user_id);
                        map.put("blog_id", dynamicBean.getBlog_id());
                        map.put("content", et_dialog.getText().toString());
                        // Reads the comment picked by the reply message through positionReplay, so
                        // that message must come before this click.
                        map.put("re_comm_id", dynamicBean.getComm_list()
                                .get(positionReplay).getComm_id());
                        map.put("re_user_id", dynamicBean.getComm_list()
                                .get(positionReplay).getUser_id());
                        type = "replay_comment";
                        String url = Utils.getTempUrl(map, "Blog/comm");
                        // The reply path shows no loading dialog; the null-checked dismiss in the
                        // callback covers it either way.
                        setDataDynamic(url);
                    }
                }
                break;
            case R.id.tv_campus_dynamic_fragment_addschool:
                startActivity(new Intent(getActivity(),
                        CampusCrazyDynamicAddSchool.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView_AddListener() {
        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        gv = (GridView) view.findViewById(R.id.grid);
        LinearLayout ll_lat = (LinearLayout) view
                .findViewById(R.id.ll_campus_dynamic_frgment_school);
        // The container with this id stays hidden for the fragment's whole life.
        ll_lat.setVisibility(View.GONE);
        ll_school = (LinearLayout) view.findViewById(R.id.ll_school);
        TextView tv_addschool = (TextView) view
                .findViewById(R.id.tv_campus_dynamic_fragment_addschool);
        tv_addschool.setOnClickListener(this);
        mListView = (XListView) view
                .findViewById(R.id.lv_campus_dynamic_fragment);
        // Load-more starts disabled and is turned on only after a response returns at least 15
        // items.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void prepareData() {
        application = MeApplication.getMeApplication();
        // The adapter receives the handler so row buttons can post the messages handled at the end
        // of the class.
        adapter = new CampusDynamicSchoolAdapter(getActivity(), handler);
        mListView.setAdapter(adapter);
        horizontalAdapter = new CampusDynamicSchoolHorizontalAdapter(
                getActivity());
        gv.setAdapter(horizontalAdapter);
        // The dialog view is inflated once here and bound by initEdit; setDialog later puts this
        // same view into the Dialog, so the input field is reused between openings.
        edit_commView = LayoutInflater.from(getActivity()).inflate(
                R.layout.campus_dynamic_editcomm_dialog, null);
        initEdit();
        currertPage = 1;
        isRef = true;
        listDynamic = new ArrayList<DynamicBean>();
        // With no stored location, no feed request is sent; the user must pull to refresh, and
        // onRefresh runs the same check again.
        if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
            application.showToast("获取位置失败，请刷新尝试");
            return;
        }
        getHotDynamicDataList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the school row is fetched again after
        // returning from another screen such as the add-school page.
        getSchoolData();
    }

    private void initEdit() {
        if (edit_commView != null) {
            et_dialog = (EditText) edit_commView
                    .findViewById(R.id.et_campus_dynamic_editcomm_dialog);
            et_dialog.requestFocus();
            tv_dialog = (TextView) edit_commView
                    .findViewById(R.id.tv_campus_dynamic_editcomm_dialog);
            tv_dialog.setOnClickListener(this);
        }
    }

    /**
     * 获取热门里列表数据
     */
    private void getHotDynamicDataList() {
        // Asks for one item of the current page; on success this list becomes the start of the
        // feed and the 15-item page is appended after it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("p", String.valueOf(currertPage));
        map.put("num", "1");
        map.put("lat", application.lat);
        map.put("lng", application.lng);
        map.put("type", "4");
        map.put("user_id", application.user_id);
        String url = Utils.getTempUrl(map, "Blog/alllist");
        HttpUtils httpUtils = new HttpUtils();
        // Retries are turned off, so one failed attempt goes straight to onFailure.
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private RequestReturnBean returnBean;

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mListView.setPullLoadEnable(false);
                // Without this stop the refresh or load-more indicator would keep spinning after a
                // failed request.
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                returnBean = DataAnalysisUtil.analysisDynamicList(arg0.result);
                if ("1".equals(returnBean.getStatus())) {
                    // 请求服务器成功
                    listDynamic = returnBean.getListDynamic();
                    // The 15-item request starts only after this success; on failure or status
                    // "0", no page is fetched.
                    getDynamicDataList();
                    // This uses the size of the short list just received; the page callback sets
                    // the flag again once its own response arrives.
                    if (listDynamic != null && listDynamic.size() >= 15) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    // The adapter shows the short list first and then redraws once the page
                    // arrives.
                    adapter.setData(listDynamic);
                } else if ("0".equals(returnBean.getStatus())) {
                    mListView.setPullLoadEnable(false);
                }
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }
        });
    }

    /**
     * 获取列表数据,每页15条数据
     */
    private void getDynamicDataList() {
        // Fetches page currertPage with 15 items; used both right after the short list and for
        // each load-more.
        Map<String, String> map = new HashMap<String, String>();
        map.put("p", String.valueOf(currertPage));
        map.put("num", "15");
        map.put("lat", application.lat);
        map.put("lng", application.lng);
        map.put("type", "2");
        map.put("user_id", application.user_id);
        String url = Utils.getTempUrl(map, "Blog/alllist");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private RequestReturnBean returnBean;

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mListView.setPullLoadEnable(false);
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                returnBean = DataAnalysisUtil.analysisDynamicList(arg0.result);
                if ("1".equals(returnBean.getStatus())) {
                    // 成功
                    if (returnBean.getListDynamic() != null) {
                        // Appends instead of replacing, so after page 2 the list holds the earlier
                        // items followed by these.
                        listDynamic.addAll(returnBean.getListDynamic());
                    }
                    // A full page of 15 means more may follow: 15 items turns load-more on, while
                    // 9 items turns it off.
                    if (returnBean.getListDynamic() != null && returnBean.getListDynamic().size() >= 15) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    adapter.setData(listDynamic);
                } else if ("0".equals(returnBean.getStatus())) {
                    // Unlike the short-list request, a status of "0" here shows a toast.
                    application.showToast("获取数据失败，请刷新尝试");
                    mListView.setPullLoadEnable(false);
                }
                if (isRef) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging and swaps in an empty list right away, so old rows disappear before the
        // new data arrives.
        currertPage = 1;
        isRef = true;
        listDynamic = new ArrayList<DynamicBean>();
        adapter.setData(listDynamic);
        if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
            application.showToast("获取位置失败，请刷新尝试");
            // No request is sent on this path, so no callback would stop the spinner; it is
            // stopped here.
            mListView.stopRefresh();
            return;
        }
        getHotDynamicDataList();
    }

    @Override
    public void onLoadMore() {
        // The page is increased before the request and is not lowered again on failure, so the
        // next pull asks for the page after it.
        currertPage++;
        isRef = false;
        getDynamicDataList();
    }

    /**
     * 投票
     */
    private void setDataVote(String url) {
        // Shared by likes, PK votes and reports; the callback tells them apart by type.
        HttpUtils utils = new HttpUtils();
        utils.configRequestRetryCount(0);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            // Failures are ignored: no toast, and the target post is left unchanged.
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysis(arg0.result);
                if ("1".equals(returnBean.getStatus())) {
                    // 成功
                    if (type == null || dynamicBean == null) {
                        return;
                    }
                    if (type.equals("praise")) {
                        // 点赞
                        if ("1".equals(dynamicBean.getIs_like())) {
                            dynamicBean.setIs_like("0");
                        } else if ("0".equals(dynamicBean.getIs_like())) {
                            dynamicBean.setIs_like("1");
                        }
                        adapter.notifyDataSetChanged();
                    } else if (type.equals("pk")) {
                        // pk支持数+1
                        if (1 == option) {
                            dynamicBean.setSupport_num1(addOne(String
                                    .valueOf(dynamicBean.getSupport_num1())));
                        } else if (2 == option) {
                            dynamicBean.setSupport_num2(addOne(String
                                    .valueOf(dynamicBean.getSupport_num2())));
                        }
                        adapter.notifyDataSetChanged();
                        application.showToast(returnBean.getInfo());
                    } else {
                        // 举报
                        mDialog.dismiss();
                        et_dialog.setHint("");
                        et_dialog.setText("");
                        application.showToast(returnBean.getInfo());
                    }
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                }
            }
        });
    }

    /**
     * 支持数加一，无法解析时保持原值
     */
    private String addOne(String num) {
        // Parses and adds one: "7" becomes "8", while text that does not parse, such as "abc", is
        // returned unchanged. At Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE.
        try {
            return String.valueOf(Integer.parseInt(num) + 1);
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /**
     * 提交评论，回复数据到服务器，并获取返回数据
     */
    private void setDataDynamic(String url) {
        // Sends a comment or reply; on success the new comment is added to the post locally
        // instead of reloading the feed.
        HttpUtils utils = new HttpUtils();
        utils.configRequestRetryCount(0);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // 失败，停止loadingDialog
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // 成功的返回数据
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The response is parsed with analysisString; getData later supplies the new
                // comment's id.
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysisString(arg0.result);
                if ("1".equals(returnBean.getStatus())) {
                    // 成功
                    content = et_dialog.getText().toString();
                    mDialog.dismiss();
                    // Hides the keyboard opened for the dialog's input field.
                    imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
                    et_dialog.setHint("");
                    et_dialog.setText("");
                    if (type == null) {
                        return;
                    }
                    if (type.equals("comment")) {
                        // comment评论
                        if (dynamicBean != null) {
                            // Builds the new comment from the server's id and the current user;
                            // add_time is the current milliseconds divided by 1000, which gives
                            // whole seconds.
                            CommentBean commentBean = new CommentBean();
                            commentBean.setComm_id(returnBean.getData());
                            commentBean.setContent(content);
                            commentBean.setUser_id(application.user_id);
                            commentBean.setUser_name(application.user_name);
                            commentBean.setAdd_time(String
                                    .valueOf(System.currentTimeMillis() / 1000));
                            List<CommentBean> comm_list = dynamicBean
                                    .getComm_list();
                            // Adding to the post's own comment list and then notifying the adapter
                            // shows the comment at the end without a new request.
                            comm_list.add(commentBean);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (type.equals("replay_comment")) {
                        // 回复
                        if (dynamicBean != null) {
                            CommentBean commentBean = new CommentBean();
                            commentBean.setComm_id(returnBean.getData());
                            commentBean.setContent(content);
                            commentBean.setUser_id(application.user_id);
                            commentBean.setUser_name(application.user_name);
                            commentBean.setAdd_time(String
                                    .valueOf(System.currentTimeMillis() / 1000));
                            // The reply target is read by positionReplay before the new comment is
                            // appended; appending at the end leaves that index pointing at the
                            // same entry.
                            commentBean
                                    .setRe_user_id(dynamicBean.getComm_list()
                                            .get(positionReplay).getUser_id());
                            commentBean
                                    .setRe_user_name(dynamicBean.getComm_list()
                                            .get(positionReplay).getUser_name());
                            List<CommentBean> comm_list = dynamicBean
                                    .getComm_list();
                            comm_list.add(commentBean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if ("0".equals(returnBean.getStatus())) {
                    application.showToast(returnBean.getInfo());
                    // The loading dialog was already dismissed at the top of onSuccess, so calling
                    // it again here has no further effect.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 获取学校数据列表,此列表数据没有拉动刷新
     */
    private void getSchoolData() {
        // Only user_id is sent; the result fills the school row and has no pull-to-refresh.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        String url = Utils.getTempUrl(map, "User/myschoollist");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            // Failures are ignored, so any school views from an earlier load stay on screen.
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean returnBean = DataAnalysisUtil
                        .analysisSchoolList(arg0.result);
                if ("1".equals(returnBean.getStatus())) {
                    // 请求服务器成功
                    List<String> listSchoolName = returnBean.getListSchoolName();
                    if (listSchoolName != null) {
                        setSchoolData(listSchoolName);
                    }
                } else if ("0".equals(returnBean.getStatus())) {
                    // 失败
                    application.showToast(returnBean.getInfo());
                }
            }
        });
    }

    /**
     * Lays the grid out as one horizontal row by making it wide enough for every item.
     */
    private void setGridView(List<String> listSchoolName) {
        // GridView的个数
        int size = listSchoolName.size();
        int length = 100;
        // Width is the item count times 104 dp converted by density: with 3 schools at density 2
        // it is 3 × 104 × 2 = 624 px, and each column is 200 px.
        int gridviewWidth = (int) (size * (length + 4) * Constants.density);
        int itemWidth = (int) (length * Constants.density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gv.setLayoutParams(params);// 设置GirdView布局参数,横向布局的关键
        gv.setColumnWidth(itemWidth);// 设置列表项宽
        gv.setHorizontalSpacing(5); // 设置列表项水平间距
        gv.setStretchMode(GridView.NO_STRETCH);
        // Setting the column count to the item count keeps every item in a single row.
        gv.setNumColumns(size); // 设置列数量=列表集合数

        horizontalAdapter.setData(listSchoolName);
    }

    /**
     * 设置topic
     *
     * @param dataList
     */
    private void setSchoolData(List<String> dataList) {
        int[] image = getImage();
        // The response can arrive after the fragment leaves its activity; without an activity no
        // views can be inflated.
        if (getActivity() == null) {
            return;
        }
        // Clears the previous views first, so repeated resumes do not add duplicate names.
        ll_school.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            View v = View.inflate(getActivity(), R.layout.topic_item, null);
            TextView tvName = (TextView) v
                    .findViewById(R.id.tv_topic_item_name);
            tvName.setText(dataList.get(i));
            // Backgrounds repeat through the array: with 11 drawables, the 12th school (i = 11)
            // uses the first one again.
            tvName.setBackgroundResource(image[i % image.length]);
            tvName.setPadding(5, 5, 5, 5);
            tvName.setTextColor(Color.WHITE);
            ll_school.addView(v);
        }
    }

    private int[] getImage() {
        // Eleven backgrounds in a fixed order; color_piece_two_up appears twice.
        int[] image = {R.drawable.color_piece_five_down,
                R.drawable.color_piece_four_down,
                R.drawable.color_piece_three_down,
                R.drawable.color_piece_two_down,
                R.drawable.color_piece_two_up,
                R.drawable.color_piece_one_down, R.drawable.color_piece_one_up,
                R.drawable.color_piece_five_up, R.drawable.color_piece_four_up,
                R.drawable.color_piece_three_up,
                R.drawable.color_piece_two_up,};
        return image;
    }

    /**
     * 设置对话框
     */
    private void setDialog() {
        // The dialog is created once and kept in mDialog; later openings only call show on it.
        int width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        mDialog = new Dialog(getActivity(), R.style.custom_dialog_style);
        mDialog.setContentView(edit_commView);
        // The window attributes are set after show so the dialog spans the full screen width and
        // sits at the bottom.
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = width;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * handler各种点击出来的逻辑
     */
    private Handler handler = new Handler() {
        // Message codes come from the adapter; each branch sets dynamicBean before any request or
        // dialog uses it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // 点击支持pk
                    String blog_id = (String) msg.obj;
                    // obj carries only a blog id, so the loop finds the matching post in the
                    // loaded list; the last match wins, and if none matches, dynamicBean keeps its
                    // earlier value while the vote is still sent.
                    for (DynamicBean bean : listDynamic) {
                        if (blog_id.equals(bean.getBlog_id())) {
                            dynamicBean = bean;
                        }
                    }
                    // arg1 holds the chosen side, later used by the vote callback to pick which
                    // count to increment.
                    option = msg.arg1;
                    Map<String, String> map1 = new LinkedHashMap<String, String>();
                    map1.put("user_id", application.user_id);
                    map1.put("blog_id", blog_id);
                    map1.put("option", String.valueOf(option));
                    type = "pk";
                    String url1 = Utils.getTempUrl(map1, "Blog/pkvote");
                    setDataVote(url1);
                    break;
                case 116:
                    // 点击举报
                    dynamicBean = (DynamicBean) msg.obj;
                    if (dynamicBean != null) {
                        // The shared dialog is built on first use and shown again afterwards; the
                        // hint and typeComm then decide what the send button submits.
                        if (mDialog != null) {
                            mDialog.show();
                        } else {
                            setDialog();
                        }
                        et_dialog.setHint("请输入举报内容");
                        typeComm = "report";
                    }
                    break;
                case 114:
                    // 点击评论
                    dynamicBean = (DynamicBean) msg.obj;
                    if (dynamicBean != null) {
                        if (mDialog != null) {
                            mDialog.show();
                        } else {
                            setDialog();
                        }
                        et_dialog.setHint("请输入评论");
                        typeComm = "comm";
                    }
                    break;
                case 113:
                    // 点赞
                    dynamicBean = (DynamicBean) msg.obj;
                    if (dynamicBean != null) {
                        Map<String, String> map_praise = new LinkedHashMap<String, String>();
                        map_praise.put("user_id", application.user_id);
                        map_praise.put("blog_id", dynamicBean.getBlog_id());
                        type = "praise";
                        String url = Utils.getTempUrl(map_praise,
                                "Blog/like");
                        setDataVote(url);
                    }
                    break;
                case 115:
                    // 回复了某人
                    dynamicBean = (DynamicBean) msg.obj;
                    // arg1 is the index of the comment being answered; the hint shows "@" plus
                    // that comment's user name.
                    positionReplay = msg.arg1;
                    if (dynamicBean != null) {
                        if (mDialog != null) {
                            mDialog.show();
                        } else {
                            setDialog();
                        }
                        et_dialog.setHint("@"
                                + dynamicBean.getComm_list()
                                .get(positionReplay).getUser_name());
                        typeComm = "replay";
                    }
                    break;
                case 119:
                    // 参与pk
                    dynamicBean = (DynamicBean) msg.obj;
                    // Opens the launch screen only when pk_state is "1"; any other state, or a
                    // null post, shows a toast instead.
                    if (dynamicBean != null && dynamicBean.getPk_state().equals("1")) {
                        // pk状态
                        Intent intent = new Intent(getActivity(),
                                CampusCrazyDynamicLaunchUI.class);
                        intent.putExtra("type", "involced_pk");
                        intent.putExtra("bean", dynamicBean);
                        startActivity(intent);
                    } else {
                        // 无法参与
                        application.showToast("无法参与请稍后再试!!");
                    }
                    break;
                case 120:
                    // 跳转详情
                    dynamicBean = (DynamicBean) msg.obj;
                    // The detail screen receives only the blog id, not the whole bean.
                    Intent intent = new Intent(getActivity(),
                            CampusCrazyDynamicDetail.class);
                    intent.putExtra("blog_id", dynamicBean.getBlog_id());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
