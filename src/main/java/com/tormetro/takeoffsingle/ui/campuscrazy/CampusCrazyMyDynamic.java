/*
 * Shows a paged list of posts for either the signed-in user or another user, chosen by comparing
 * the "user_id" extra with the application's user id. Pages of 15 come from Blog/alllist through
 * xUtils GET requests and feed XListView's pull-to-refresh and load-more. The adapter reports row
 * taps through the Handler using message codes. Most cases store the target post in dynamicBean
 * and a tag in type; the shared callbacks setDataVote and setDataDynamic read both when the
 * response arrives, so a second action before that response overwrites what the first one relies
 * on.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyMyDynamicAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的动态
 */
public class CampusCrazyMyDynamic extends BaseUI implements
		XListView.IXListViewListener, DialogUtil.DialogClickCallBack {
	private XListView mListView;
	private MeApplication application;
	private CampusCrazyMyDynamicAdapter adapter;
	private List<DynamicBean> listDynamic;
	/**
	 * One-based page index sent as "p"; reset to 1 on resume and refresh, incremented by
	 * load-more.
	 */
	private int currertPage;
	/**
	 * True makes the next list response replace the list and end the refresh animation; false
	 * makes it append and end load-more.
	 */
	private boolean isRef;
	private View edit_commView;
	private EditText et_dialog;
	private TextView tv_dialog;
	private Dialog mDialog;
	private DialogUtil dialogUtil;
	/**
	 * Post targeted by the latest handler action; read by the request callbacks and by the delete
	 * confirmation.
	 */
	private DynamicBean dynamicBean;
	/**
	 * Tag read by the callbacks: "praise" and "pk" in setDataVote, "comment" and "replay_comment"
	 * in setDataDynamic; setDataVote treats any other value as a delete.
	 */
	private String type = null;
	/**
	 * "comm" or "replay", set when the dialog opens and used by the send button; it stays null
	 * until the dialog is first opened, so sending before then does nothing.
	 */
	private String typeComm = null;
	/**
	 * Text captured at send time, reused to build the local comment after the server accepts it.
	 */
	private String content;
	private String user_id;
	private boolean isMe = false;
	/**
	 * Vote side, 1 or 2, from msg.arg1; picks which support count is incremented.
	 */
	private int option;
	private InputMethodManager imm;
	/**
	 * Index into dynamicBean's comment list of the comment being replied to.
	 */
	private int positionReplay;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_my_dynamic);
	}

	@Override
	protected void findView_AddListener() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mListView = (XListView) findViewById(R.id.lv_campus_my_dynamic);
		// The load-more footer stays hidden until a full page arrives in onSuccess.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		application = MeApplication.getMeApplication();
		dialogUtil = new DialogUtil();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		user_id = getIntent().getStringExtra("user_id");
		// When viewing one's own list, a publish button is added and isMe selects the own-list
		// query (type 1) instead of the other-user query (type 5).
		if (user_id.equals(application.user_id)) {
			setTitle("我的动态");
			setRightButton("发布");
			isMe = true;
		} else {
			setTitle("ta的动态");
			isMe = false;
		}
		// The adapter gets the handler, so row actions arrive as messages handled below.
		adapter = new CampusCrazyMyDynamicAdapter(this, handler);
		mListView.setAdapter(adapter);

		// Inflated once and reused by the single dialog, which is why text and hint are cleared
		// after each send or delete.
		edit_commView = LayoutInflater.from(this).inflate(
				R.layout.campus_dynamic_editcomm_dialog, null);
		initEdit();
		currertPage = 1;
		isRef = true;
		listDynamic = new ArrayList<DynamicBean>();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads from page 1 on every resume, which also picks up posts published or
		// edited in the launch screen. It loads only when both coordinates are known.
		currertPage = 1;
		isRef = true;
		// The coordinate check gates both branches, though only getDynamicList sends lat and lng.
		if (!Utils.isEmity(application.lng) && !Utils.isEmity(application.lat)) {
			if (isMe) {
				getDynamicList();
			} else {
				getOtherDynamicList();
			}
		} else {
			application.showToast("获取位置失败，请刷新尝试");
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

	/**
	 * 获取自己的动态列表
	 */
	private void getDynamicList() {
		// Page size 15 here must match the threshold in getDynamicDataList that decides whether
		// another page exists.
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", String.valueOf(currertPage));
		map.put("num", String.valueOf(15));
		map.put("lat", application.lat);
		map.put("lng", application.lng);
		map.put("type", "1");
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "Blog/alllist");
		getDynamicDataList(url);
	}

	/**
	 * 获取其他用户动态列表
	 */
	private void getOtherDynamicList() {
		// Requests the viewed user's posts with f_user_id, without coordinates.
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", String.valueOf(currertPage));
		map.put("num", String.valueOf(15));
		map.put("type", "5");
		map.put("f_user_id", user_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "Blog/alllist");
		getDynamicDataList(url);
	}

	/**
	 * 获取动态列表
	 * 
	 * @param url
	 */
	private void getDynamicDataList(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// Zero retries, so each failure reaches onFailure once.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			private RequestReturnBean returnBean;

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the footer is hidden, and isRef decides which animation to stop.
				mListView.setPullLoadEnable(false);
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				returnBean = DataAnalysisUtil.analysisDynamicList(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						// Refresh swaps in the returned list; load-more appends only when the page
						// is non-null.
						listDynamic = returnBean.getListDynamic();
					} else if (returnBean.getListDynamic() != null) {
						listDynamic.addAll(returnBean.getListDynamic());
					}
					// A full page means more may follow: page 1 with 15 posts shows the footer,
					// while page 2 with 7 posts hides it.
					if (returnBean.getListDynamic() != null && returnBean.getListDynamic().size() >= 15) { // 有大于15条数据，显示脚部
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}

					adapter.setData(listDynamic);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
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
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_campus_dynamic_editcomm_dialog:
			// 评论
			content = et_dialog.getText().toString();
			// Null means the dialog has never been opened.
			if (typeComm != null) {
				if (typeComm.equals("comm")) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					if (et_dialog != null && !TextUtils.isEmpty(content)) {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", content);
						// A top-level comment sends 0 for both reply ids.
						map.put("re_comm_id", String.valueOf(0));
						map.put("re_user_id", String.valueOf(0));
						type = "comment";
						String url = Utils.getTempUrl(map,
								"Blog/comm");
						setDataDynamic(url);
					} else {
						application.showToast("评论不能为空");
					}
				} else if (typeComm.equals("replay")) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					if (et_dialog != null && !TextUtils.isEmpty(content)) {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", et_dialog.getText().toString());
						// A reply targets the comment at positionReplay, sending its id and its
						// author's id.
						map.put("re_comm_id", dynamicBean.getComm_list()
								.get(positionReplay).getComm_id());
						map.put("re_user_id", dynamicBean.getComm_list()
								.get(positionReplay).getUser_id());
						type = "replay_comment";
						String url = Utils.getTempUrl(map,
								"Blog/comm");
						setDataDynamic(url);
					} else {
						application.showToast("回复不能为空");
					}
				}
			}
			break;
		case R.id.tv_common_headbar_screen:
			// 发布
			startActivity(new Intent(this, CampusCrazyDynamicLaunchUI.class));
			break;
		default:
			break;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		// The old list is dropped before the request, but the adapter keeps showing it until
		// onSuccess calls setData.
		listDynamic = new ArrayList<DynamicBean>();
		if (!Utils.isEmity(application.lng) && !Utils.isEmity(application.lat)) {
			if (isMe) {
				getDynamicList();
			} else {
				getOtherDynamicList();
			}
		} else {
			application.showToast("获取位置失败，请刷新尝试");
			// No request was sent, so the refresh animation is stopped here instead of in a
			// callback.
			mListView.stopRefresh();
		}
	}

	// 底部加载更多
	@Override
	public void onLoadMore() {
		// Unlike refresh, load-more does not check the coordinates before requesting.
		currertPage++;
		isRef = false;
		if (isMe) {
			getDynamicList();
		} else {
			getOtherDynamicList();
		}
	}

	/**
	 * 票数加一，无法解析时按原字符串拼接
	 */
	private String addOne(String num) {
		// "12" becomes "13"; an unparseable value like "abc" becomes "abc1" through string
		// concatenation.
		try {
			return String.valueOf(Integer.parseInt(num) + 1);
		} catch (NumberFormatException e) {
			return num + 1;
		}
	}

	/**
	 * 想pk 点赞 删除
	 * 
	 * @param url
	 */
	private void setDataVote(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					// Failures are ignored here; without a target post or tag, a successful
					// response changes nothing.
					if (type != null && dynamicBean != null) {
						if (type.equals("praise")) {// 点赞
							// Toggles the like flag between "1" and "0"; other values are left as
							// they are, and no like count is touched.
							if ("1".equals(dynamicBean.getIs_like())) {
								dynamicBean.setIs_like("0");
							} else if ("0".equals(dynamicBean.getIs_like())) {
								dynamicBean.setIs_like("1");
							}
							adapter.notifyDataSetChanged();
						} else if (type.equals("pk")) { // 投票
							// Increments only the side chosen in case 111, e.g. option 2 turns
							// support_num2 "4" into "5".
							if (1 == option) {
								dynamicBean.setSupport_num1(addOne(dynamicBean
										.getSupport_num1()));
							} else if (2 == option) {
								dynamicBean.setSupport_num2(addOne(dynamicBean
										.getSupport_num2()));
							}
							adapter.notifyDataSetChanged();

							application.showToast(returnBean.getInfo());
						} else {// 删除动态
							// After a delete, the dialog is cleared and the list reloads from page
							// 1 through getDynamicList, whatever isMe is.
							if (mDialog != null) {
								mDialog.dismiss();
								et_dialog.setHint("");
								et_dialog.setText("");
							}
							application.showToast(returnBean.getInfo());
							// 刷新我的列表 获取参数
							currertPage = 1;
							isRef = true;
							listDynamic = new ArrayList<DynamicBean>();
							getDynamicList();
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	/**
	 * 回复 评论
	 * 
	 * @param url
	 */
	private void setDataDynamic(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisString(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					// On success the dialog closes, the keyboard hides and the shared input is
					// cleared so the next opening starts empty.
					mDialog.dismiss();
					imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
					et_dialog.setHint("");
					et_dialog.setText("");
					if (type != null) {
						if (type.equals("comment")) {
							if (dynamicBean != null) {
								// 刷新theBean
								CommentBean commentBean = new CommentBean();
								commentBean.setComm_id(returnBean.getData());
								commentBean.setContent(content);
								commentBean.setUser_id(application.user_id);
								commentBean.setUser_name(application.user_name);
								commentBean.setAdd_time(String
										.valueOf(System.currentTimeMillis() / 1000));
								List<CommentBean> comm_list = dynamicBean
										.getComm_list();
								comm_list.add(0, commentBean);
								adapter.notifyDataSetChanged();
							}
						} else if (type.equals("replay_comment")) {
							if (dynamicBean != null) {
								// 刷新theBean
								CommentBean commentBean = new CommentBean();
								commentBean.setComm_id(returnBean.getData());
								commentBean.setContent(content);
								commentBean.setUser_id(application.user_id);
								commentBean.setUser_name(application.user_name);
								commentBean.setAdd_time(String
										.valueOf(System.currentTimeMillis() / 1000));
								// The reply's target name and id are read from positionReplay when
								// the response arrives.
								commentBean.setRe_user_id(dynamicBean
										.getComm_list().get(positionReplay)
										.getUser_id());
								commentBean.setRe_user_name(dynamicBean
										.getComm_list().get(positionReplay)
										.getUser_name());
								List<CommentBean> comm_list = dynamicBean
										.getComm_list();
								comm_list.add(0, commentBean);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	/**
	 * Created during field initialisation on the activity's thread, so messages run on that
	 * thread's looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111: // 选择
				// Code 111 sends the blog id as obj and the option as arg1; the loop keeps the
				// last matching post, and without a match dynamicBean keeps its earlier value.
				String blog_id = (String) msg.obj;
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
			case 113: // 赞
				// Codes 113 to 120 send the post itself as obj.
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					Map<String, String> map2 = new LinkedHashMap<String, String>();
					map2.put("user_id", application.user_id);
					map2.put("blog_id", dynamicBean.getBlog_id());
					type = "praise";
					String url2 = Utils.getTempUrl(map2, "Blog/like");
					setDataVote(url2);
				}
				break;
			case 114: // 评论
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					// The first open builds and shows the dialog in setDialog; later opens reuse
					// it.
					if (mDialog != null) {
						mDialog.show();
					} else {
						// dialog 宽度等于屏幕 高度自适应
						setDialog();
					}
					et_dialog.setHint("请输入评论");
					typeComm = "comm";
				}
				break;
			case 115: // 回复
				dynamicBean = (DynamicBean) msg.obj;
				// arg1 is the index of the replied comment, whose author name becomes the "@"
				// hint.
				positionReplay = msg.arg1;
				if (dynamicBean != null) {
					if (mDialog != null) {
						mDialog.show();
					} else {
						// dialog 宽度等于屏幕 高度自适应
						setDialog();
					}
					et_dialog.setHint("@"
							+ dynamicBean.getComm_list().get(positionReplay)
									.getUser_name());
					typeComm = "replay";
				}
				break;
			case 118: // 删除
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					// Deletion waits for the tip dialog; callBack sends the request on confirm.
					dialogUtil.showTipDialog(CampusCrazyMyDynamic.this, "确定要删除该动态吗？");
				}
				break;
			case 117:// 编辑
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					// 跳转发布界面 type = edit
					Intent intent = new Intent(CampusCrazyMyDynamic.this,
							CampusCrazyDynamicLaunchUI.class);
					intent.putExtra("type", "edit");
					intent.putExtra("bean", dynamicBean);
					startActivity(intent);
				}
				break;
			case 119:// 我想挑战
				dynamicBean = (DynamicBean) msg.obj;
				// Joining a challenge is allowed only when pk_state is "1".
				if (dynamicBean != null && dynamicBean.getPk_state().equals("1")) {
					Intent intent = new Intent(CampusCrazyMyDynamic.this,
							CampusCrazyDynamicLaunchUI.class);
					intent.putExtra("type", "involced_pk");
					intent.putExtra("bean", dynamicBean);
					startActivity(intent);
				} else {
					application.showToast("无法参与请稍后再试!!");
				}
				break;
			case 120:// 跳转详情
				dynamicBean = (DynamicBean) msg.obj;
				// Unlike the other cases, obj is used without a null check.
				Intent intent = new Intent(CampusCrazyMyDynamic.this, CampusCrazyDynamicDetail.class);
				intent.putExtra("blog_id", dynamicBean.getBlog_id());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置dialog
	 */
	private void setDialog() {
		// Full screen width and bottom gravity are applied to the window after show.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		mDialog = new Dialog(CampusCrazyMyDynamic.this, R.style.custom_dialog_style);
		mDialog.setContentView(edit_commView);
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void callBack(View view) {
		switch (view.getId()) {
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		case R.id.tv_common_tip_dialog_ok:
			// 确定删除
			dialogUtil.dismissTipDialog();
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("user_id", application.user_id);
			// Uses the post stored by message 118 when the tip dialog was opened.
			map.put("blog_id", dynamicBean.getBlog_id());
			type = "delete";
			String url = Utils.getTempUrl(map, "Blog/del");
			setDataVote(url);
			break;
		default:
			break;
		}
	}
	

}
