/*
 * Shows a paged, searchable list of posts fetched for the user's stored location, and lets the
 * user like, PK-vote, comment on, reply to and report them. The list adapter sends Messages to the
 * handler, and each handler case stores the chosen post in dynamicBean. It then either sends a
 * request or opens a bottom dialog that is shared by every action, recording in typeComm what that
 * dialog's send button will do. Requests go out as GET through xUtils HttpUtils with retries off,
 * and their callbacks read the shared type field to decide how to patch the post in memory before
 * redrawing the adapter. Refresh and search reset the paging state in currertPage, isRef and
 * listDynamic, and load-more advances it.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyDynamicPopularAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门动态
 * 
 */
public class CampusCrazyDynamicPopularUI extends BaseUI implements
		XListView.IXListViewListener, TextView.OnEditorActionListener {
	/**
	 * Set just before each like, vote, report, comment or reply request and read in that request's
	 * success callback to choose which local update to apply.
	 */
	private String type = null;
	/**
	 * One of "comm", "report" or "replay", set by the handler when it opens the dialog; while it
	 * is still null, the dialog's send button does nothing.
	 */
	private String typeComm = null;
	
	private CampusCrazyDynamicPopularAdapter dynamicPopularAdapter;

	private XListView mListView;

	private List<DynamicBean> listDynamic;

	private MeApplication application;

	private InputMethodManager imm;

	/**
	 * Built on first use by setDialog and shown again on later opens, always around the same
	 * edit_commView.
	 */
	private Dialog mDialog;
	private View edit_commView;// 评论
	private EditText et_dialog;
	private EditText et_search;
	private TextView tv_dialog;

	/**
	 * 1-based page number sent as "p" in the list request.
	 */
	private int currertPage;
	/**
	 * True means the next list response replaces listDynamic instead of being appended to it.
	 */
	private boolean isRef;

	/**
	 * Index in dynamicBean's comment list of the comment being replied to, taken from arg1 of
	 * message 115.
	 */
	private int positionReplay;
	/**
	 * Side picked in a PK vote, taken from arg1 of message 111: 1 counts toward support_num1, and
	 * any other value counts toward support_num2.
	 */
	private int option;
	/**
	 * Post targeted by the latest adapter action; the request callbacks change this object in
	 * place and then call notifyDataSetChanged.
	 */
	private DynamicBean dynamicBean;
	/**
	 * Text of the last comment or reply the server accepted, captured before the input box is
	 * cleared.
	 */
	private String content;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_dynamic_popular);
	}

	@Override
	protected void findView_AddListener() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		et_search = (EditText) findViewById(R.id.et_campus_dynamic_popular_search);
		et_search.setOnEditorActionListener(this);
		
		mListView = (XListView) findViewById(R.id.lv_campus_dynamic_popular);
	}

	@Override
	protected void prepareData() {
		setTitle("热门动态");
		setRightButton("发布");

		application = MeApplication.getMeApplication();
		
		// The adapter receives the handler, so row actions arrive as Messages in the handler
		// below.
		dynamicPopularAdapter=new CampusCrazyDynamicPopularAdapter(this, handler);
		
		mListView.setAdapter(dynamicPopularAdapter);
		

		// Load-more stays off until a response brings a full page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// The dialog view is inflated once here, and initEdit must follow so that et_dialog exists
		// before any handler case sets its hint.
		edit_commView = LayoutInflater.from(this).inflate(
				R.layout.campus_dynamic_editcomm_dialog, null);
		initEdit();

		currertPage = 1;
		isRef = true;
		listDynamic = new ArrayList<DynamicBean>();

		// Without both coordinates no request is made, and the list stays empty until a
		// pull-to-refresh finds them.
		if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
			application.showToast("获取位置失败，请刷新尝试");
		} else {
			getDynamicList(null, null);
		}

	}

	private void initEdit() {
		if (edit_commView != null) {
			et_dialog = (EditText) edit_commView
					.findViewById(R.id.et_campus_dynamic_editcomm_dialog);

			tv_dialog = (TextView) edit_commView
					.findViewById(R.id.tv_campus_dynamic_editcomm_dialog);
			tv_dialog.setOnClickListener(this);

		}
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:
			startActivity(new Intent(this, CampusCrazyDynamicLaunchUI.class));
			break;
		// Send button of the dialog; empty text only shows a toast. Comments and replies both post
		// to Blog/comm: a plain comment sends 0 as re_comm_id and re_user_id, while a reply takes
		// both from the comment at positionReplay.
		case R.id.tv_campus_dynamic_editcomm_dialog:
			if (typeComm != null) {
				if (typeComm.equals("comm")) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					if (et_dialog != null
							&& !TextUtils.isEmpty(et_dialog.getText()
									.toString())) {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", et_dialog.getText().toString());
						map.put("re_comm_id", String.valueOf(0));
						map.put("re_user_id", String.valueOf(0));
						type = "comment";

						String url = Utils.getTempUrl(map, "Blog/comm");
						setDataDynamic(url);
					} else {
						application.showToast("评论不能为空");
					}
				} else if (typeComm.equals("report")) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					if (et_dialog != null
							&& !TextUtils.isEmpty(et_dialog.getText()
									.toString())) {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", et_dialog.getText().toString());
						// Reports go through setDataVote, where any type other than "praise" or
						// "pk" falls into the report branch.
						type = "report";

						String url = Utils.getTempUrl(map, "Blog/report");
						setDataVote(url);
					} else {
						application.showToast("举报内容不能为空");
					}
				} else if (typeComm.equals("replay")) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					if (et_dialog != null
							&& !TextUtils.isEmpty(et_dialog.getText()
									.toString())) {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", et_dialog.getText().toString());
						map.put("re_comm_id",
								dynamicBean.getComm_list().get(positionReplay)
										.getComm_id());
						map.put("re_user_id",
								dynamicBean.getComm_list().get(positionReplay)
										.getUser_id());
						type = "replay_comment";

						String url = Utils.getTempUrl(map, "Blog/comm");
						setDataDynamic(url);
					} else {
						application.showToast("回复不能为空");
					}
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 热门动态
	 */
	private void getDynamicList(String claStr,String content) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("p", String.valueOf(currertPage));
		map.put("num", String.valueOf(15));
		map.put("lat", application.lat);
		map.put("lng", application.lng);
		map.put("type", String.valueOf(4));
		if(claStr!=null&&claStr.equals("search")){
			map.put("content", content);
		}
		
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "Blog/alllist");

		getDynamicDataList(url);
	}

	/**
	 * 热门动态
	 */
	private void getDynamicDataList(String url) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			private RequestReturnBean returnBean;

			@Override
			public void onFailure(HttpException error, String message) {
				if (isRef) {
					mListView.stopRefresh();
				} else {
					currertPage--;
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				returnBean = DataAnalysisUtil.analysisDynamicList(responseInfo.result);

				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				if ("1".equals(returnBean.getStatus())) {

					if (isRef) {
						// A refresh takes the returned list as is and clears isRef, so later pages
						// are appended; a status other than "1" or "0" changes nothing beyond
						// stopping the list animation.
						listDynamic = returnBean.getListDynamic();
						isRef = false;
					} else if (returnBean.getListDynamic() != null) {
						listDynamic.addAll(returnBean.getListDynamic());
					}

					// Page size is 15: a page of 15 or more items allows pull-to-load, fewer
					// means the last page was reached.
					if (returnBean.getListDynamic() != null && returnBean.getListDynamic().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}

					dynamicPopularAdapter.setData(listDynamic);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					// Status "0" shows the server's info text, and on load-more it also steps the
					// page back, as a network failure does.
					if (!isRef) {
						currertPage--;
					}
				}
			}

		});
	}

	/**
	 * Resets paging to page 1 with an empty list, and keeps any text in the search box as the
	 * filter.
	 */
	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		listDynamic = new ArrayList<DynamicBean>();

		// No request is made in this branch, so the spinner has to be stopped here rather than in
		// a callback.
		if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
			application.showToast("获取位置失败，请刷新尝试");
			mListView.stopRefresh();
		} else {
			if(et_search!=null&&!TextUtils.isEmpty(et_search.getText().toString())){
				getDynamicList("search", et_search.getText().toString());
			}else{
				getDynamicList(null, null);
			}
		}

	}

	@Override
	public void onLoadMore() {
		// The page number moves forward before the request; a failed load puts it back, so the
		// next pull asks for that page again.
		currertPage++;
		isRef = false;
		if(et_search!=null&&!TextUtils.isEmpty(et_search.getText().toString())){
			getDynamicList("search", et_search.getText().toString());
		}else{
			getDynamicList(null, null);
		}
	}

	/**
	 * 
	 * 点赞,PK投票,举报接口调取
	 * 
	 * @param url
	 */
	private void setDataVote(String url) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(responseInfo.result);

				if ("1".equals(returnBean.getStatus())) {

					if (type != null && dynamicBean != null) {
						if (type.equals("praise")) {
							// A like toggles the local flag between "1" and "0", and any other
							// value is left as it is.
							if ("1".equals(dynamicBean.getIs_like())) {
								dynamicBean.setIs_like("0");
							} else if ("0".equals(dynamicBean.getIs_like())) {
								dynamicBean.setIs_like("1");
							}

							dynamicPopularAdapter.notifyDataSetChanged();
						} else if (type.equals("pk")) {
							// 投的那一方票数加一
							if (1 == option) {
								// For example, support_num1 "7" with option 1 becomes "8".
								dynamicBean.setSupport_num1(String.valueOf(Integer
										.parseInt(dynamicBean.getSupport_num1()) + 1));
							} else {
								dynamicBean.setSupport_num2(String.valueOf(Integer
										.parseInt(dynamicBean.getSupport_num2()) + 1));
							}
							dynamicPopularAdapter.notifyDataSetChanged();
							application.showToast(returnBean.getInfo());
						} else {
							// 举报
							if (mDialog != null) {
								mDialog.dismiss();
							}
							et_dialog.setHint("");
							et_dialog.setText("");
							application.showToast(returnBean.getInfo());
						}
					}

				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}

		});
	}

	/**
	 * 评论接口调取
	 * 
	 * @param url
	 */
	private void setDataDynamic(String url) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisString(responseInfo.result);

				if ("1".equals(returnBean.getStatus())) {
					content = et_dialog.getText().toString();
					mDialog.dismiss();
					imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
					et_dialog.setHint("");
					et_dialog.setText("");

					if (type != null) {
						if (type.equals("comment")) {
							if (dynamicBean != null) {
								CommentBean commentBean = new CommentBean();
								commentBean.setComm_id(returnBean.getData());
								commentBean.setContent(content);
								commentBean.setUser_id(application.user_id);
								commentBean
										.setUser_name(application.user_name);
								commentBean.setAdd_time(String
										.valueOf(System.currentTimeMillis() / 1000));

								List<CommentBean> comm_list = dynamicBean
										.getComm_list();
								comm_list.add(commentBean);

								dynamicPopularAdapter.notifyDataSetChanged();
							}
						} else if (type.equals("replay_comment")) {
							if (dynamicBean != null) {
								CommentBean commentBean = new CommentBean();
								commentBean.setComm_id(returnBean.getData());
								commentBean.setContent(content);
								commentBean.setUser_id(application.user_id);
								commentBean
										.setUser_name(application.user_name);

								commentBean.setAdd_time(String
										.valueOf(System.currentTimeMillis() / 1000));
								// The reply target is read again at positionReplay, so the comment
								// list must still hold that comment at the same index.
								commentBean.setRe_user_id(dynamicBean
										.getComm_list().get(positionReplay)
										.getUser_id());
								commentBean.setRe_user_name(dynamicBean
										.getComm_list().get(positionReplay)
										.getUser_name());

								List<CommentBean> comm_list = dynamicBean
										.getComm_list();
								comm_list.add(commentBean);

								dynamicPopularAdapter.notifyDataSetChanged();
							}
						}
					}
				} else if ("0".equals(returnBean.getStatus()))

				{
					application.showToast(returnBean.getInfo());
				}
			}

		});
	}

	/**
	 * 创建评论Dialog
	 */
	private void setDialog() {

		int width = getWindowManager().getDefaultDisplay().getWidth();

		mDialog = new Dialog(this, R.style.custom_dialog_style);
		mDialog.setContentView(edit_commView);
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;// 定义宽度
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Created on the thread that constructs the activity, so every case below runs on that
	 * thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:// PK 投票
				String blog_id = (String) msg.obj;
				// The last post in listDynamic whose blog_id matches becomes dynamicBean.
				for (DynamicBean bean : listDynamic) {
					if (blog_id.equals(bean.getBlog_id())) {
						dynamicBean = bean;
					}
				}
				option = msg.arg1;
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("user_id", application.user_id);
				map.put("blog_id", blog_id);
				map.put("option", String.valueOf(option));
				type = "pk";

				String url = Utils.getTempUrl(map, "Blog/pkvote");
				setDataVote(url);
				break;
			case 113:// 点赞
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					Map<String, String> map1 = new LinkedHashMap<String, String>();
					map1.put("user_id", application.user_id);
					map1.put("blog_id", dynamicBean.getBlog_id());
					type = "praise";

					String url1 = Utils.getTempUrl(map1, "Blog/like");
					setDataVote(url1);
				}
				break;
			// Cases 114, 115 and 116 open the same dialog for a comment, a reply or a report; each
			// sets a matching hint and records typeComm for the send button.
			case 114:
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
			case 115:
				dynamicBean = (DynamicBean) msg.obj;
				positionReplay = msg.arg1;
				if (dynamicBean != null) {
					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}

					// For example, a reply to a comment by a user named Li gets the hint "@Li".
					et_dialog.setHint("@"
							+ dynamicBean.getComm_list().get(positionReplay)
									.getUser_name());
					typeComm = "replay";
				}
				break;
			case 116:
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {

					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}

					et_dialog.setHint("请输入举报内容");
					typeComm = "report";
				}
				break;
			// Opens the join-PK screen only when pk_state is "1", passing the whole post as "bean"
			// with type "involced_pk".
			case 119:
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null
						&& dynamicBean.getPk_state().equals("1")) {
					Intent intent = new Intent(CampusCrazyDynamicPopularUI.this,
							CampusCrazyDynamicLaunchUI.class);
					intent.putExtra("type", "involced_pk");
					intent.putExtra("bean", dynamicBean);
					startActivity(intent);
				} else {
					application.showToast("无法参与请稍后再试!!");
				}

				break;
			// Only the post's blog_id is passed on; the detail screen works from that id.
			case 120:// 去详情页面
				dynamicBean = (DynamicBean) msg.obj;
				Intent intent = new Intent(CampusCrazyDynamicPopularUI.this,
						CampusCrazyDynamicDetail.class);
				intent.putExtra("blog_id", dynamicBean.getBlog_id());
				startActivity(intent);
				break;
			default:
				break;
			}

		};
	};


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			((InputMethodManager) et_search.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

			String search = et_search.getText().toString();
			if (Utils.isEmity(search)) {
				application.showToast("搜索内容不能为空");
				return false;
			} else {
				// A search starts over from the first page, with the list cleared here.
				currertPage = 1;
				isRef = true;
				listDynamic = new ArrayList<DynamicBean>();
				getDynamicList("search", et_search.getText().toString());
				return true;
			}
		}
		return false;
	}
}
