/*
 * Shows a pull-to-refresh list of dynamics fetched by page and location, and carries out the
 * actions that list items post to its Handler: opening details, joining a PK, voting, liking,
 * commenting, replying and reporting. Each action stores its target item and request kind in
 * shared fields (dynamicBean, type, typeComm, option, positionReplay). The asynchronous success
 * callbacks read these fields to update that item and refresh the adapter. Comment, reply and
 * report text is typed into one reused bottom dialog, whose send button routes through onMyClick
 * to setDataDynamic or setDataVote. prepareData relies on mListView and view being set up by
 * findView_AddListener and loadViewLayout.
 */
package com.tormetro.takeoffsingle.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusDynamicFocusAdapter;
import com.tormetro.takeoffsingle.ui.BaseFragmentUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyDynamicDetail;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyDynamicLaunchUI;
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

public class CampusDynamicFocusFragment extends BaseFragmentUI implements
		XListView.IXListViewListener {
	private MeApplication application;
	/**
	 * One-based page number sent as "p"; refresh resets it to 1 and load more increments it.
	 */
	private int currertPage;
	private XListView mListView;
	private View edit_commView;
	private EditText et_dialog;
	private TextView tv_dialog;
	private List<DynamicBean> listDynamic;
	/**
	 * True for a refresh, which replaces the list and stops the header, and false for load more,
	 * which appends and stops the footer.
	 */
	private boolean isRef;
	private CampusDynamicFocusAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Kind of the pending request ("comment", "replay_comment", "report", "pk" or "praise"), read
	 * by the success callbacks to choose how dynamicBean is updated.
	 */
	private String type = null;
	private InputMethodManager imm;
	/**
	 * Item targeted by the latest handler message, which the callbacks modify before calling
	 * notifyDataSetChanged.
	 */
	private DynamicBean dynamicBean;
	private Dialog mDialog;
	/**
	 * Index into dynamicBean's comm_list, read again when the reply succeeds.
	 */
	private int positionReplay;// 回复的位置
	private String content;
	/**
	 * Vote side taken from the message's arg1, sent to the server and read again on success.
	 */
	private int option;
	/**
	 * Set when the dialog is opened to "comm", "replay" or "report"; it decides which request the
	 * send button makes.
	 */
	private String typeComm = null;// 评论类型

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.campus_dynamic_fragment, null);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_campus_dynamic_editcomm_dialog:
			// A null typeComm means the dialog was never opened from a list action, so the click
			// does nothing.
			if (typeComm == null) {

			} else {
				// 对评论进行处理
				if (typeComm.equals("comm")) {
					// A top-level comment sends 0 as re_comm_id and re_user_id; the non-cancelable
					// loading dialog is dismissed by setDataDynamic's callbacks.
					Map<String, String> maps = new LinkedHashMap<String, String>();
					if (et_dialog != null
							&& !TextUtils.isEmpty(et_dialog.getText()
									.toString())) {
						maps.put("user_id", application.user_id);
						maps.put("blog_id", dynamicBean.getBlog_id());
						maps.put("content", et_dialog.getText().toString());
						maps.put("re_comm_id", String.valueOf(0));
						maps.put("re_user_id", String.valueOf(0));
						type = "comment";
						String temUrl = Utils.getTempUrl(maps, "Blog/comm");

						loadingDialog = new LoadingDialog(getActivity());
						loadingDialog.setCancelable(false);
						loadingDialog.show();
						setDataDynamic(temUrl);
					} else {
						application.showToast("评论不能为空");
					}
				} else if (typeComm.equals("report")) {
					// Reports go through setDataVote, whose fallback branch closes the dialog and
					// clears the input; no loading dialog is shown.
					Map<String, String> maps = new LinkedHashMap<String, String>();
					if (et_dialog != null
							&& !TextUtils.isEmpty(et_dialog.getText()
									.toString())) {
						maps.put("user_id", application.user_id);
						maps.put("blog_id", dynamicBean.getBlog_id());
						maps.put("content", et_dialog.getText().toString());
						type = "report";
						String temUrl = Utils.getTempUrl(maps, "Blog/report");
						setDataVote(temUrl);
					} else {
						application.showToast("举报内容不能为空");
					}
				} else if (typeComm.equals("replay")) {
					// A reply uses the same Blog/comm endpoint but names the target comment and
					// its author from comm_list at positionReplay.
					Map<String, String> maps = new LinkedHashMap<String, String>();
					if (et_dialog != null
							&& !TextUtils.isEmpty(et_dialog.getText()
									.toString())) {
						maps.put("user_id", application.user_id);
						maps.put("blog_id", dynamicBean.getBlog_id());
						maps.put("content", et_dialog.getText().toString());
						maps.put("re_comm_id", dynamicBean.getComm_list()
								.get(positionReplay).getComm_id());
						maps.put("re_user_id", dynamicBean.getComm_list()
								.get(positionReplay).getUser_id());
						type = "replay_comment";
						String temUrl = Utils.getTempUrl(maps, "Blog/comm");
						setDataDynamic(temUrl);
					} else {
						application.showToast("回复不能为空");
					}
				}
			}
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		mListView = (XListView) view
				.findViewById(R.id.lv_campus_dynamic_fragment);
		// Load more stays off until a page returns at least 15 items.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		LinearLayout llSchool = (LinearLayout) view
				.findViewById(R.id.ll_campus_dynamic_frgment_school);
		llSchool.setVisibility(View.GONE);
	}

	@Override
	protected void prepareData() {
		application = MeApplication.getMeApplication();
		// The adapter gets this fragment's handler, so list items can post action messages back
		// here.
		adapter = new CampusDynamicFocusAdapter(getActivity(), handler);
		mListView.setAdapter(adapter);

		// The dialog view is inflated once; initEdit and every later dialog reuse it.
		edit_commView = LayoutInflater.from(getActivity()).inflate(
				R.layout.campus_dynamic_editcomm_dialog, null);
		initEdit();
		currertPage = 1;
		isRef = true;
		listDynamic = new ArrayList<DynamicBean>();
		// No request is sent unless both coordinates are present; onRefresh checks them again, so
		// pulling to refresh can retry.
		if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
			application.showToast("获取位置失败，请刷新尝试");
		} else {
			getDynamicList();
		}
	}

	private void initEdit() {

		if (edit_commView != null) {
			et_dialog = (EditText) edit_commView
					.findViewById(R.id.et_campus_dynamic_editcomm_dialog);
			tv_dialog = (TextView) edit_commView
					.findViewById(R.id.tv_campus_dynamic_editcomm_dialog);
			// Registers this fragment as the send button's listener; this is the id onMyClick
			// handles.
			tv_dialog.setOnClickListener(this);
		}
	}

	private void getDynamicList() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("p", String.valueOf(currertPage));
		// The page size is fixed at 15, the same count onSuccess uses to decide whether a further
		// page may exist.
		maps.put("num", String.valueOf(15));
		maps.put("lat", application.lat);
		maps.put("lng", application.lng);
		maps.put("type", "3");
		maps.put("user_id", application.user_id);
		String url = Utils.getTempUrl(maps, "Blog/alllist");
		getDynamicDataList(url);
	}

	private void getDynamicDataList(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// With a retry count of 0 a failed request is not repeated; onFailure only ends the
		// spinner and disables load more.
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
					// On refresh the returned list replaces listDynamic outright; on load more
					// only a non-null page is appended.
					if (isRef) {
						listDynamic = returnBean.getListDynamic();
					} else if (returnBean.getListDynamic() != null) {
						listDynamic.addAll(returnBean.getListDynamic());
					}
					// Example: a page of 15 items enables load more, while 14 items or no list
					// disables it.
					if (returnBean.getListDynamic() != null
							&& returnBean.getListDynamic().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listDynamic);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}
				// The spinner is stopped after every response, whatever its status.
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
		currertPage = 1;
		isRef = true;
		// The list is reset before the location check, so a refresh without coordinates just stops
		// the header.
		listDynamic = new ArrayList<DynamicBean>();
		if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
			application.showToast("获取位置失败，请刷新尝试");
			mListView.stopRefresh();
		} else {
			getDynamicList();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent, and isRef=false makes onSuccess append
		// the result.
		currertPage++;
		isRef = false;
		getDynamicList();
	}

	/**
	 * 票数加一，无法解析为数字时保持原有拼接方式
	 */
	private String increaseCount(String count) {
		// Example: "12" gives "13", while a non-numeric value such as "1.5" gives "1.51" by string
		// concatenation.
		try {
			return String.valueOf(Integer.parseInt(count) + 1);
		} catch (NumberFormatException e) {
			return count + 1;
		}
	}

	private void setDataVote(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// Failures are not retried, and onFailure below gives no feedback.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(arg0.result);
				// Only status "1" changes local state: praise toggles is_like, pk raises the
				// chosen count, and any other type closes the dialog.
				if ("1".equals(returnBean.getStatus())) {
					if (type == null) {

					} else {
						if (dynamicBean == null) {

						} else {
							// is_like flips between "1" and "0"; any other value is left as it is.
							if (type.equals("praise")) {
								if ("1".equals(dynamicBean.getIs_like())) {
									dynamicBean.setIs_like("0");
								} else if ("0".equals(dynamicBean.getIs_like())) {
									dynamicBean.setIs_like("1");
								}
								adapter.notifyDataSetChanged();
							} else if (type.equals("pk")) {
								// option comes from the vote message's arg1: 1 counts for the
								// originator, 2 for the challenger.
								if (1 == option) {
									dynamicBean
											.setSupport_num1(increaseCount(dynamicBean
													.getSupport_num1()));
								} else if (2 == option) {
									dynamicBean
											.setSupport_num2(increaseCount(dynamicBean
													.getSupport_num2()));
								}
								adapter.notifyDataSetChanged();

								application.showToast(returnBean.getInfo());

							} else {
								// Reached for reports, which are sent only from the dialog, so
								// mDialog already exists.
								mDialog.dismiss();
								et_dialog.setHint("");
								et_dialog.setText("");
								application.showToast(returnBean.getInfo());
							}
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}

			}
		});
	}

	private void setDataDynamic(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The loading dialog is closed on failure and on every response, because it was
				// shown as non-cancelable.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisString(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					// The text is saved before the input is cleared, because the new CommentBean
					// below uses it.
					content = et_dialog.getText().toString();
					mDialog.dismiss();
					// Hides the keyboard that the dialog's EditText opened.
					imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
					et_dialog.setHint("");
					et_dialog.setText("");
					// 更新评论列表
					if (type == null) {

					} else {
						if (type.equals("comment")) {
							if (dynamicBean == null) {

							} else {
								// A local comment is built from the server's returned id, the
								// current user and the time in Unix seconds (e.g. 1234567 ms
								// becomes "1234"), then inserted at index 0 so it shows first.
								CommentBean bean = new CommentBean();
								bean.setComm_id(returnBean.getData());
								bean.setContent(content);
								bean.setUser_id(application.user_id);
								bean.setUser_name(application.user_name);
								bean.setAdd_time(String.valueOf(System
										.currentTimeMillis() / 1000));
								List<CommentBean> list = dynamicBean
										.getComm_list();
								list.add(0, bean);
								adapter.notifyDataSetChanged();
							}
						} else if (type.equals("replay_comment")) {
							if (dynamicBean == null) {

							} else {
								CommentBean bean = new CommentBean();
								bean.setComm_id(returnBean.getData());
								bean.setContent(content);
								bean.setUser_id(application.user_id);
								bean.setUser_name(application.user_name);
								bean.setAdd_time(String.valueOf(System
										.currentTimeMillis() / 1000));
								// The reply's target author is read from comm_list at
								// positionReplay before the new bean is inserted at index 0.
								bean.setRe_user_id(dynamicBean.getComm_list()
										.get(positionReplay).getUser_id());
								bean.setRe_user_name(dynamicBean.getComm_list()
										.get(positionReplay).getUser_name());
								List<CommentBean> list = dynamicBean
										.getComm_list();
								list.add(0, bean);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					application.showToast(returnBean.getInfo());
				}

			}
		});
	}

	/**
	 * 处理列表项发来的操作消息
	 */
	private Handler handler = new Handler() {
		// Message codes: 120 details, 119 join PK, 111 PK vote, 113 like, 114 comment, 115 reply,
		// 116 report.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 查看动态详情
			case 120:
				dynamicBean = (DynamicBean) msg.obj;
				Intent intent2 = new Intent(getActivity(),
						CampusCrazyDynamicDetail.class);
				// Only the blog id is passed to the detail screen.
				intent2.putExtra("blog_id", dynamicBean.getBlog_id());
				startActivity(intent2);
				break;
			// 参与pk
			case 119:
				dynamicBean = (DynamicBean) msg.obj;
				// Joining is allowed only when pk_state is "1"; a null item or any other state
				// shows a toast instead.
				if (dynamicBean == null
						|| !dynamicBean.getPk_state().equals("1")) {
					application.showToast("无法参与请稍后再试!!");
				} else {
					Intent intent = new Intent(getActivity(),
							CampusCrazyDynamicLaunchUI.class);
					intent.putExtra("type", "involced_pk");
					intent.putExtra("bean", dynamicBean);
					startActivity(intent);
				}
				break;
			// pk投票
			case 111:
				// The message carries only the blog id; the voted item is found by it.
				String blog_id = (String) msg.obj;
				// If no item matches, dynamicBean keeps its previous value; if several match, the
				// last one wins.
				for (DynamicBean bean : listDynamic) {
					if (blog_id.equals(bean.getBlog_id())) {
						dynamicBean = bean;
					}
				}
				// arg1 is both sent as the vote option and kept for the success callback.
				option = msg.arg1;
				Map<String, String> maps1 = new LinkedHashMap<String, String>();
				maps1.put("user_id", application.user_id);
				maps1.put("blog_id", blog_id);
				maps1.put("option", String.valueOf(option));
				type = "pk";
				String temUrl2 = Utils.getTempUrl(maps1, "Blog/pkvote");
				setDataVote(temUrl2);
				break;
			// 点赞
			case 113:
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean == null) {

				} else {
					Map<String, String> maps = new LinkedHashMap<String, String>();
					maps.put("user_id", application.user_id);
					maps.put("blog_id", dynamicBean.getBlog_id());
					type = "praise";
					String temUrl = Utils.getTempUrl(maps, "Blog/like");
					setDataVote(temUrl);
				}
				break;
			// 评论
			case 114:
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean == null) {

				} else {
					// The dialog is created on first use and reused after that; setDialog also
					// shows it.
					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}
					// The hint and typeComm are set each time the dialog opens, so the send button
					// matches the latest action.
					et_dialog.setHint("请输入评论");
					typeComm = "comm";
				}
				break;
			// 回复评论
			case 115:
				dynamicBean = (DynamicBean) msg.obj;
				// arg1 is the index of the comment being replied to, and the hint shows "@"
				// followed by that comment's author.
				positionReplay = msg.arg1;
				if (dynamicBean == null) {

				} else {
					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}
					et_dialog.setHint("@"
							+ dynamicBean.getComm_list().get(positionReplay)
									.getUser_name());
					typeComm = "replay";
				}
				break;
			// 举报
			case 116:
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean == null) {

				} else {
					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}
					et_dialog.setHint("请输入举报内容");
					typeComm = "report";
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 设置评论弹出框
	 */
	private void setDialog() {

		// The handler calls this only while mDialog is null, and later opens reuse this dialog
		// with the same edit_commView.
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		mDialog = new Dialog(getActivity(), R.style.custom_dialog_style);
		mDialog.setContentView(edit_commView);
		mDialog.show();
		Window mWindow = mDialog.getWindow();
		// The dialog is widened to the full display width and anchored to the bottom after show(),
		// once its window exists.
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = width;
		mWindow.setAttributes(lp);
		mWindow.setGravity(Gravity.BOTTOM);
	}
}
