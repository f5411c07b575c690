/*
 * Shows the detail screen for one campus post whose id arrives as the "blog_id" intent extra.
 * prepareData loads the post from Blog/bloginfo, and setValue draws the whole screen from the
 * shared dynamicBean. The click listeners that setValue attaches post Message codes to the
 * handler. The handler either builds a request for setDataVote (like, vote, delete) or opens the
 * bottom dialog for a comment, reply or report. The dialog's publish button goes through onMyClick
 * to setDataDynamic (comment, reply) or setDataVote (report). The fields type, typeComm, option,
 * positionReplay and content are set before each request, and the async callbacks read them back
 * to decide how to update dynamicBean before calling setValue again.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusDynamicNestedListViewAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.WrapLinerLayout;
import com.tormetro.takeoffsingle.widget.CircleImageView;
import com.tormetro.takeoffsingle.widget.NestedListView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园疯狂动态详情
 *
 */
public class CampusCrazyDynamicDetail extends BaseUI {
	/**
	 * Starts as an empty placeholder and is replaced by the parsed server response. The handler
	 * then reassigns it from msg.obj, which the listeners in setValue fill with this same field,
	 * so the instance normally stays the same.
	 */
	private DynamicBean dynamicBean; // 动态实体
	private Dialog mDialog; // 回复对话框
	private View edit_commView; // 编辑评论布局
	private EditText et_dialog; // 编辑评论框
	private TextView tv_dialog; // 发表评论
	/**
	 * Text captured when publish is tapped; the setDataDynamic callback reads it to build the
	 * local CommentBean after the edit box has already been cleared.
	 */
	private String content;
	/**
	 * Tag of the most recent request; the success callbacks branch on it. Because it is one shared
	 * field, a callback reads whatever value the latest request set, even if it answers an earlier
	 * request.
	 */
	private String type = null;
	/**
	 * Chooses what the publish button does: "comm" posts a comment, "replay" a reply and "report"
	 * a report; it stays null until the dialog has been opened once.
	 */
	private String typeComm = null; // 评论类型
	private String blog_id; // 动态id
	/**
	 * Index into dynamicBean's comment list of the comment being replied to, taken from the list
	 * item position; it is used for the hint, the request parameters and the locally built reply.
	 */
	private int positionReplay; // 回复点位置
	private MeApplication application;
	/**
	 * Which PK side was voted for, 1 or 2; the setDataVote success branch reads it to decide which
	 * support count to increment.
	 */
	private int option;
	private InputMethodManager imm;
	private ImageView iv_auth;

	/**
	 * The Handler is built without a Looper argument, so it runs on the thread that creates the
	 * activity. Setting each request's type here, before setDataVote or setDataVote's callback can
	 * run, is what lets the callback pick the right branch. Codes 112 and anything outside 111 to
	 * 119 fall to default and do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, String> map;
			String url;
			switch (msg.what) {
			case 111: // 投票
				// This local shadows the blog_id field; the vote targets the id carried in
				// msg.obj, not the id received through the intent.
				String blog_id = (String) msg.obj;
				option = msg.arg1;
				map = new LinkedHashMap<String, String>();
				map.put("user_id", application.user_id);
				map.put("blog_id", blog_id); // 动态 id
				map.put("option", String.valueOf(option)); // 投1号或者投2号
				type = "pk";
				url = Utils.getTempUrl(map, "Blog/pkvote");
				// 请求数据
				setDataVote(url);
				break;
			case 113: // 点赞
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					map = new LinkedHashMap<String, String>();
					map.put("user_id", application.user_id);
					map.put("blog_id", dynamicBean.getBlog_id());
					type = "praise";
					url = Utils.getTempUrl(map, "Blog/like");
					// 请求数据
					setDataVote(url);
				}
				break;
			case 114: // 评论
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					// The first time, setDataVote is not involved: setDialog both creates and
					// shows the dialog. Later taps reuse the same Dialog and edit view, so the
					// hint below is simply overwritten.
					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}
					// et_dialog already exists before any dialog is built, because initEdit binds
					// it from the layout inflated in prepareData.
					et_dialog.setHint("请输入评论");
					typeComm = "comm";
				}
				break;
			case 115: // 回复
				dynamicBean = (DynamicBean) msg.obj;
				positionReplay = msg.arg1;
				if (dynamicBean != null) {
					if (mDialog != null) {
						mDialog.show();
					} else {
						setDialog();
					}
					// For example, replying to the third comment gives arg1 2, and the hint
					// becomes "@" followed by that comment's user_name.
					et_dialog.setHint("@"
							+ dynamicBean.getComm_list().get(positionReplay).getUser_name());
					typeComm = "replay";
				}
				break;
			case 116: // 举报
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
			case 117: // 编辑
				// Opens the launch screen in edit mode and passes the whole bean as an extra, so
				// DynamicBean has to be Serializable or Parcelable for putExtra to accept it.
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					Intent intent = new Intent(CampusCrazyDynamicDetail.this,
							CampusCrazyDynamicLaunchUI.class);
					intent.putExtra("type", "edit");
					intent.putExtra("bean", dynamicBean);
					startActivity(intent);
				}
				break;
			case 118: // 删除
				dynamicBean = (DynamicBean) msg.obj;
				if (dynamicBean != null) {
					map = new LinkedHashMap<String, String>();
					map.put("user_id", application.user_id);
					map.put("blog_id", dynamicBean.getBlog_id());
					type = "delete";
					// Uses the same request path as a like. On success, setDataVote's callback
					// takes its generic branch, which shows the server info and clears the dialog
					// if one exists.
					url = Utils.getTempUrl(map, "Blog/del");
					// 请求数据
					setDataVote(url);
				}
				break;
			case 119: // 参与PK
				dynamicBean = (DynamicBean) msg.obj;
				// Only pk_state "1" opens the PK join screen; any other value shows the retry
				// toast instead.
				if (dynamicBean != null && dynamicBean.getPk_state().equals("1")) {
					Intent intent = new Intent(CampusCrazyDynamicDetail.this,
							CampusCrazyDynamicLaunchUI.class);
					intent.putExtra("type", "involced_pk");
					intent.putExtra("bean", dynamicBean);
					startActivity(intent);
				} else {
					application.showToast("无法参与请稍后再试!!");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_dynamic_detail);
	}

	@Override
	protected void onMyClick(View v) {
		Map<String, String> map;
		String url;
		switch (v.getId()) {
		case R.id.tv_campus_dynamic_editcomm_dialog: // 评论对话框中的发布
			// The text is read once here and kept in content, so both the request and the later
			// local comment use the same string.
			content = et_dialog.getText().toString();
			if (typeComm != null) {
				if (typeComm.equals("comm")) { // 评论
					map = new LinkedHashMap<String, String>();
					// TextUtils.isEmpty only rejects null or zero length, so text made only of
					// spaces is still sent.
					if (et_dialog == null || TextUtils.isEmpty(content)) {
						application.showToast("评论不能为空");
					} else {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", content);
						// A plain comment sends 0 for both reply ids; the reply branch fills them
						// from the target comment at positionReplay.
						map.put("re_comm_id", String.valueOf(0));
						map.put("re_user_id", String.valueOf(0));
						type = "comment";
						url = Utils.getTempUrl(map, "Blog/comm");
						// 请求数据
						setDataDynamic(url);
					}
				} else if (typeComm.equals("replay")) { // 回复
					map = new LinkedHashMap<String, String>();
					if (et_dialog == null || TextUtils.isEmpty(content)) {
						application.showToast("回复不能为空");
					} else {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						// This reads the edit box again, which holds the same text already stored
						// in content.
						map.put("content", et_dialog.getText().toString());
						map.put("re_comm_id", dynamicBean.getComm_list().get(positionReplay)
								.getComm_id());
						map.put("re_user_id", dynamicBean.getComm_list().get(positionReplay)
								.getUser_id());
						type = "replay_comment";
						url = Utils.getTempUrl(map, "Blog/comm");
						// 请求数据
						setDataDynamic(url);
					}
				} else if (typeComm.equals("report")) {
					// A report adds nothing to the comment list, so it goes through setDataVote.
					// Its success falls into that method's generic branch, which dismisses the
					// dialog and clears the text.
					map = new LinkedHashMap<String, String>();
					if (et_dialog == null || TextUtils.isEmpty(et_dialog.getText().toString())) {
						application.showToast("举报内容不能为空");
					} else {
						map.put("user_id", application.user_id);
						map.put("blog_id", dynamicBean.getBlog_id());
						map.put("content", et_dialog.getText().toString());
						type = "report";
						url = Utils.getTempUrl(map, "Blog/report");
						// 请求数据
						setDataVote(url);
					}
				}
			}
			break;
		}

	}

	@Override
	protected void findView_AddListener() {
		// Kept for setDataVote's sibling setDataDynamic, which hides the soft keyboard after a
		// comment or reply succeeds.
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Looked up once here; setValue only toggles its visibility on each redraw.
		iv_auth=(ImageView)findViewById(R.id.iv_user_center_auth_state);
	}

	@Override
	protected void prepareData() {
		setTitle("动态详情");
		// This must be set before getDynamicDataList or the handler read application.user_id.
		application = MeApplication.getMeApplication();
		// An empty placeholder, so the field is not null before the detail response arrives.
		dynamicBean = new DynamicBean();
		blog_id = getIntent().getStringExtra("blog_id");
		// Inflated once with no parent. The same view instance becomes the dialog's content in
		// setDialog and is reused for every comment, reply and report.
		edit_commView = LayoutInflater.from(this).inflate(R.layout.campus_dynamic_editcomm_dialog,
				null);
		// initEdit depends on edit_commView, so it has to run after the inflate above.
		initEdit(); // 预加载dialog布局文件
		// 填充数据
		getDynamicDataList();
	}

	/**
	 * 根据blog_id获取动态详情
	 */
	private void getDynamicDataList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("blog_id", blog_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "Blog/bloginfo");
		HttpUtils httpUtils = new HttpUtils();
		// A retry count of 0 means one attempt only. onFailure is empty, so a network error leaves
		// the screen as laid out with no data.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 解析数据
				dynamicBean = DataAnalysisUtil.analysisDynamicDetail(responseInfo.result);
				if ("1".equals(dynamicBean.getStatus())) {
					setValue();
				} else if ("0".equals(dynamicBean.getStatus())) {
					application.showToast(dynamicBean.getInfo());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 发起各种点击事件请求
	 * 
	 * @param url
	 */
	private void setDataVote(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 解析数据
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					// A success is applied only when a type is set and a bean exists; otherwise
					// the response is ignored without any message.
					if (type != null && dynamicBean != null) {
						if (type.equals("praise")) {
							// 点赞 点赞状态 0代表未点赞，1代表已点赞
							if ("1".equals(dynamicBean.getIs_like())) {
								dynamicBean.setIs_like("0");
							} else if ("0".equals(dynamicBean.getIs_like())) {
								dynamicBean.setIs_like("1");
							}
							setValue();
						} else if (type.equals("pk")) {
							// 投票
							if (1 == option)
								dynamicBean.setSupport_num1(String.valueOf(Integer
										.parseInt(dynamicBean.getSupport_num1()) + 1));
							else if (2 == option)
								dynamicBean.setSupport_num2(String.valueOf(Integer
										.parseInt(dynamicBean.getSupport_num2()) + 1));
							setValue();
							application.showToast(returnBean.getInfo());
						} else {
							// This branch is reached for delete and report. The dialog is only
							// touched if it was ever created, which is not the case for a delete
							// that happens before any comment was written.
							if (mDialog != null) {
								mDialog.dismiss();
								et_dialog.setHint("");
								et_dialog.setText("");
							}
							application.showToast(returnBean.getInfo());
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 评论
	 */
	private void setDataDynamic(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = null;
				// 解析数据
				RequestReturnBean returnBean = DataAnalysisUtil.analysisString(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					// The dialog is dismissed and the keyboard hidden before the box is cleared.
					// The window token comes from et_dialog, which still belongs to the dialog
					// view.
					mDialog.dismiss();
					// 隐藏键盘
					imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
					et_dialog.setHint("");
					et_dialog.setText("");
					// 返回成功后把新评论加入列表
					if (type != null) {
						if (type.equals("comment")) { // 评论
							if (dynamicBean != null) {
								CommentBean commentBean = new CommentBean();
								data = returnBean.getData();
								commentBean.setComm_id(data);
								commentBean.setContent(content);
								commentBean.setUser_id(application.user_id);
								commentBean.setUser_name(application.user_name);
								// The timestamp is in whole seconds; System.currentTimeMillis is
								// divided by 1000 and the fraction dropped, so 3,999 ms becomes 3.
								commentBean.setAdd_time(String
										.valueOf(System.currentTimeMillis() / 1000));
								List<CommentBean> comm_list = dynamicBean.getComm_list();
								// The new comment is inserted at index 0 so it shows first. Every
								// older comment shifts down one position, so list positions taken
								// before this insert now point one comment earlier.
								comm_list.add(0, commentBean);
							}
						} else if (type.equals("replay_comment")) { // 回复
							if (dynamicBean != null) {
								CommentBean commentBean = new CommentBean();
								data = returnBean.getData();
								commentBean.setComm_id(data);
								commentBean.setContent(content);
								commentBean.setUser_id(application.user_id);
								commentBean.setUser_name(application.user_name);
								commentBean.setAdd_time(String
										.valueOf(System.currentTimeMillis() / 1000));
								// The reply target is read from comm_list at positionReplay before
								// this reply is inserted at index 0, so it still names the comment
								// the user chose.
								commentBean.setRe_user_id(dynamicBean.getComm_list()
										.get(positionReplay).getUser_id());
								commentBean.setRe_user_name(dynamicBean.getComm_list()
										.get(positionReplay).getUser_name());
								List<CommentBean> comm_list = dynamicBean.getComm_list();
								comm_list.add(0, commentBean);
							}
						}
						// The screen is redrawn only when type is set; setValue rebuilds the
						// comment adapter from the updated list.
						setValue();
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void setValue() {
		// Redraws every part of the screen from dynamicBean. It is called after the first load and
		// after each successful like, vote, comment or reply. Views are looked up again on each
		// call, and click listeners are replaced, because a view holds only one click listener.
		LinearLayout llSystem = (LinearLayout) findViewById(R.id.ll_campus_dynamic_focus_item_system);
		LinearLayout llFriend = (LinearLayout) findViewById(R.id.ll_campus_dynamic_focus_item_friend);
		// The detail screen always uses the friend-style header and hides the system header.
		llSystem.setVisibility(View.GONE);
		llFriend.setVisibility(View.VISIBLE);
		CircleImageView iv_pic = (CircleImageView) findViewById(R.id.civ_campus_dynamic_focus_item_pic);
		TextView tv_nick = (TextView) findViewById(R.id.tv_campus_dynamic_focus_item_nick);
		TextView tv_time = (TextView) findViewById(R.id.tv_campus_dynamic_focus_item_time);
		ImageView iv_sex = (ImageView) findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) findViewById(R.id.iv_certification_all_wechat);
		WrapLinerLayout ll_chatcontent = (WrapLinerLayout) findViewById(R.id.wll_campuc_dynamic_focus_item_content);
		LinearLayout ll_image = (LinearLayout) findViewById(R.id.ll_campuc_dynamic_focus_item_image);
		ImageView iv_one = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_image_one);
		ImageView iv_two = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_image_two);

		// PK
		LinearLayout llPk = (LinearLayout) findViewById(R.id.ll_campuc_dynamic_focus_item_pk);
		WrapLinerLayout ll_chat_pk_content = (WrapLinerLayout) findViewById(R.id.wll_campuc_dynamic_focus_item_all);
		CircleImageView civ_originator_head = (CircleImageView) findViewById(R.id.civ_campus_dynamic_focus_item_originator_head);
		ImageView iv_originator_pic = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_launch_pic);
		TextView tv_support_one = (TextView) findViewById(R.id.tv_campuc_dynamic_focus_item_support_one);
		ImageView iv_bullish_one = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_bullish_one);
		CircleImageView civ_challenger_head = (CircleImageView) findViewById(R.id.civ_campus_dynamic_focus_item_challenger_head);
		ImageView iv_challenger_pic = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_challenger_pic);
		TextView tv_support_two = (TextView) findViewById(R.id.tv_campuc_dynamic_focus_item_support_two);
		ImageView iv_bullish_two = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_bullish_two);

		ImageView iv_dynamic_comment = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_comment);
		ImageView iv_dynamic_praise = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_praise);
		ImageView iv_report = (ImageView) findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_report);
		NestedListView lv_commentlist = (NestedListView) findViewById(R.id.lv_campuc_dynamic_focus_item_commentlist);
		// 头像
		if (!Utils.isEmity(dynamicBean.getUser_pic())) {
			Utils.setBitmap(this, dynamicBean.getUser_pic(), iv_pic);
		} else {
			iv_pic.setImageResource(R.drawable.default_top);
		}
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CampusCrazyDynamicDetail.this, UserInfoUI.class);
				intent.putExtra("user_id", dynamicBean.getUser_id());
				startActivity(intent);
			}
		});
		// 认证
		String auth_state=dynamicBean.getAuth_state();
		// The auth badge shows only when auth_state equals "5"; any other value, including null,
		// hides it.
		if("5".equals(auth_state)){
			iv_auth.setVisibility(View.VISIBLE);
		}else{
			iv_auth.setVisibility(View.GONE);
		}
		
		// 昵称
		if (!Utils.isEmity(dynamicBean.getUser_name())) {
			tv_nick.setText(dynamicBean.getUser_name());
		}
		// 时间
		if (!Utils.isEmity(dynamicBean.getAdd_time())) {
			tv_time.setText(Utils.getStandardDate(dynamicBean.getAdd_time()));
		}
		String user_sex = dynamicBean.getUser_sex();
		if ("1".equals(user_sex)) { // 男
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) { // 女
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		// 班级
		if (!Utils.isEmity(dynamicBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(dynamicBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		// 1为班长0为普通用户
		if ("1".equals(dynamicBean.getChief())) {
			iv_chief.setVisibility(View.VISIBLE);
		} else if ("0".equals(dynamicBean.getChief())) {
			iv_chief.setVisibility(View.GONE);
		}
		// 1为代言人0为普通用户
		String is_ab = dynamicBean.getIs_ab();
		if ("1".equals(is_ab)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else if ("0".equals(is_ab)) {
			iv_ambassador.setVisibility(View.GONE);
		}
		// 部门
		if (!Utils.isEmity(dynamicBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(dynamicBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		// 感情状态
		if (!Utils.isEmity(dynamicBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(dynamicBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		// 标签
		if (!Utils.isEmity(dynamicBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(dynamicBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}
		// 是否绑定微信
		if ("1".equals(dynamicBean.getWx_auth())) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else if ("0".equals(dynamicBean.getWx_auth())) {
			iv_wechat.setVisibility(View.GONE);
		}

		// 相关用户头像
		ImageView view_2 = (ImageView) findViewById(R.id.iv_dynamic_comm_member_line_2);
		List<UserBean> listUserBean = dynamicBean.getListUserBean();
		// The related-users strip and the like count appear only when at least one related user
		// exists. With an empty list, tv_like_num is not updated.
		if (listUserBean != null && listUserBean.size() > 0) {
			view_2.setVisibility(View.VISIBLE);
			UserBean userBean;
			RelativeLayout fl;
			CircleImageView iv_top;
			// There are exactly three avatar slots, which are filled by list index, so the loop
			// shows at most three related users.
			int[] joinMemberFlId = getJoinMemberFlId();
			int[] joinMemberImageId = getJoinMemberImageId();
			for (int i = 0; i < listUserBean.size() && i < joinMemberFlId.length; i++) {
				userBean = listUserBean.get(i);
				fl = (RelativeLayout) findViewById(joinMemberFlId[i]);
				fl.setVisibility(View.VISIBLE);
				iv_top = (CircleImageView) findViewById(joinMemberImageId[i]);
				// The user id is stored as the view's tag, so each slot's listener reads its own
				// id through v.getTag() rather than from the loop variable.
				iv_top.setTag(userBean.getUser_id());
				// A user without a picture leaves the slot's current image unchanged.
				if (!Utils.isEmity(userBean.getUser_pic())) {
					Utils.setBitmap(this, userBean.getUser_pic(), iv_top);
				}
				iv_top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CampusCrazyDynamicDetail.this, UserInfoUI.class);
						intent.putExtra("user_id", (String) v.getTag());
						startActivity(intent);
					}
				});
			}
			TextView tv_like_num = (TextView) findViewById(R.id.tv_dynamic_comm_member_like_num);
			tv_like_num.setText(dynamicBean.getLike_num());
			tv_like_num.setVisibility(View.VISIBLE);
		} else {
			view_2.setVisibility(View.GONE);
		}
		// pk_state "0" draws the normal text-and-pictures layout and "1" the PK layout. Any other
		// value changes neither layout's visibility.
		if ("0".equals(dynamicBean.getPk_state())) { // 非PK布局显示
			// pk_state是否参与PK 0否 1是
			llPk.setVisibility(View.GONE);
			ll_chatcontent.setVisibility(View.VISIBLE);
			showTextView(dynamicBean.getBlog_content(), ll_chatcontent);
			if (dynamicBean.getPic_list() == null || dynamicBean.getPic_list().size() == 0) {
				ll_image.setVisibility(View.GONE);
			} else {
				ll_image.setVisibility(View.VISIBLE);
				// The list URL with "_300" appended is loaded into the thumbnail, while the tap
				// handler passes the unsuffixed URL to LookPicUI.
				Utils.setBitmap(this, dynamicBean.getPic_list().get(0) + "_300", iv_one);
				iv_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CampusCrazyDynamicDetail.this, LookPicUI.class);
						intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
						startActivity(intent);
					}
				});
				if (dynamicBean.getPic_list().size() >= 2) {
					Utils.setBitmap(this, dynamicBean.getPic_list().get(1) + "_300", iv_two);
					iv_two.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CampusCrazyDynamicDetail.this,
									LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(1));
							startActivity(intent);
						}
					});
					iv_two.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the second slot's space, so a single
					// picture keeps the same width as in the two-picture case.
					iv_two.setVisibility(View.INVISIBLE);
				}
			}
		} else if ("1".equals(dynamicBean.getPk_state())) { // PK布局显示
			llPk.setVisibility(View.VISIBLE);
			ll_chatcontent.setVisibility(View.GONE);
			ll_image.setVisibility(View.GONE);
			// 文字
			showTextView(dynamicBean.getBlog_content(), ll_chat_pk_content);
			TextView tv_pk_result = (TextView) findViewById(R.id.tv_campuc_dynamic_focus_item_pk_result);
			String pk_result = dynamicBean.getPk_result();
			// Only pk_result "1" counts as finished; any other value, including null, is shown as
			// in progress.
			if ("1".equals(pk_result)) {
				tv_pk_result.setText("PK已结束");
			} else {
				tv_pk_result.setText("PK进行中");
			}
			// A non-empty f_user_id means a challenger has joined. In that case the screen shows
			// both avatars, both counts and both vote buttons.
			if (!Utils.isEmity(dynamicBean.getF_user_id())) { // 判断是否有人参与
				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				Utils.setBitmap(this, dynamicBean.getF_user_pic(), civ_challenger_head);
				Utils.setBitmap(this, dynamicBean.getUser_pic(), civ_originator_head);
				civ_challenger_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CampusCrazyDynamicDetail.this, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getF_user_id());
						startActivity(intent);
					}
				});
				civ_originator_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CampusCrazyDynamicDetail.this, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						startActivity(intent);
					}
				});
				tv_support_one.setText(dynamicBean.getSupport_num1());
				tv_support_two.setText(dynamicBean.getSupport_num2());
				// Both PK pictures are set only when at least two URLs exist: index 0 belongs to
				// the originator and index 1 to the challenger.
				if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() >= 2) {
					Utils.setBitmap(this, dynamicBean.getPic_list().get(0) + "_300",
							iv_originator_pic);
					Utils.setBitmap(this, dynamicBean.getPic_list().get(1) + "_300",
							iv_challenger_pic);
					iv_originator_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CampusCrazyDynamicDetail.this,
									LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							startActivity(intent);
						}
					});
					iv_challenger_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CampusCrazyDynamicDetail.this,
									LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(1));
							startActivity(intent);
						}
					});
				}
				// 点击事件 网络访问
				iv_bullish_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Voting is refused once the PK has ended. is_support is set to "1" before
						// the request is sent, so a second tap on either side shows the repeat
						// toast. The flag stays "1" even if the request then fails.
						if ("1".equals(dynamicBean.getPk_result())) {
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						} else if ("0".equals(dynamicBean.getIs_support())) {
							dynamicBean.setIs_support("1");
							Message msg = new Message();
							msg.what = 111;
							msg.obj = dynamicBean.getBlog_id();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						} else {
							MeApplication.getMeApplication().showToast("不可重复投票");
						}
					}
				});
				iv_bullish_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(dynamicBean.getPk_result())) {
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						} else if ("0".equals(dynamicBean.getIs_support())) {
							dynamicBean.setIs_support("1");
							Message msg = new Message();
							msg.what = 111;
							msg.obj = dynamicBean.getBlog_id();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							MeApplication.getMeApplication().showToast("不可重复投票");
						}
					}
				});
			} else { // 没有人参与
				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				Utils.setBitmap(this, dynamicBean.getUser_pic(), civ_originator_head);
				// This listener opens the originator's profile, but the listener set below
				// replaces it when a picture exists. A view holds only one click listener, so
				// tapping then opens the picture instead.
				iv_originator_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CampusCrazyDynamicDetail.this, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						startActivity(intent);
					}
				});
				if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0) {
					Utils.setBitmap(this, dynamicBean.getPic_list().get(0) + "_300",
							iv_originator_pic);
					iv_originator_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CampusCrazyDynamicDetail.this,
									LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							startActivity(intent);
						}
					});
				}
				// With no challenger yet, the challenger slot shows the add image, and tapping it
				// sends code 119 to join the PK.
				iv_challenger_pic.setImageResource(R.drawable.add_pic_pk); // 默认图片
				iv_challenger_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 119;
						msg.obj = dynamicBean;
						handler.sendMessage(msg);
					}
				});
				// 默认
				tv_support_one.setVisibility(View.GONE);
				iv_bullish_one.setVisibility(View.GONE);
				tv_support_two.setVisibility(View.GONE);
				iv_bullish_two.setVisibility(View.GONE);
			}
		}
		// 评论
		iv_dynamic_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 114;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		// 点赞
		if ("1".equals(dynamicBean.getIs_like())) {
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_click);
		} else if ("0".equals(dynamicBean.getIs_like())) {
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_enclick);
			iv_dynamic_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("0".equals(dynamicBean.getIs_like())) {
						Message msg = new Message();
						msg.what = 113;
						msg.obj = dynamicBean;
						handler.sendMessage(msg);
					}
				}
			});
		}
		// 举报
		iv_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 116;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		List<CommentBean> comm_list = dynamicBean.getComm_list();
		if (comm_list == null || comm_list.size() == 0) {
			lv_commentlist.setVisibility(View.GONE);
		} else {
			lv_commentlist.setVisibility(View.VISIBLE);
			// A new adapter is created on every redraw and fed the same comm_list instance that
			// setDataDynamic inserts into.
			CampusDynamicNestedListViewAdapter nestedListViewAdapter = new CampusDynamicNestedListViewAdapter(
					this, lv_commentlist);
			lv_commentlist.setAdapter(nestedListViewAdapter);
			// 设置数据
			nestedListViewAdapter.setAdapterData(comm_list);
			lv_commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CommentBean bean = comm_list.get(position);
					Message msg = new Message();
					// The tapped item's position is sent as arg1 and becomes positionReplay. The
					// handler uses it directly as an index into comm_list.
					msg.what = 115;
					msg.obj = dynamicBean;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * 展示文字内容 包含有表情和文字
	 * 
	 * @param content
	 * @param ll_chatcontent
	 */
	public void showTextView(String content, WrapLinerLayout ll_chatcontent) {
		// The container is cleared first, so repeated setValue calls do not stack old content.
		// Utils.getContentData splits the text into pairs: element 0 is "yes" for a face token or
		// "no" for plain text, and element 1 is the piece itself. Each piece gets its own
		// TextView, laid out one after another in the WrapLinerLayout.
		ll_chatcontent.removeAllViews();
		TextView tv;
		// 处理表情
		List<String[]> listData = Utils.getContentData(content);
		for (int i = 0; i < listData.size(); i++) {
			String[] arrData = listData.get(i);
			if ("yes".equals(arrData[0])) { // 表情
				// A face token with no matching drawable name returns null and is skipped. Any
				// exception while building its span is printed, and only that piece is lost.
				String emojiStr = FaceConversionUtil.getDrawable(arrData[1]);
				if (emojiStr != null) {
					try {
						tv = new TextView(this);
						// getIdentifier resolves the drawable by name at runtime and returns 0 if
						// no such drawable exists in this package.
						int resID = getResources().getIdentifier(emojiStr, "drawable",
								getPackageName());
						int size = getResources().getDimensionPixelOffset(
								R.dimen.chat_face_size);
						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(
								this, resID, emojiStr, size);
						tv.setText(spannableString);
						ll_chatcontent.addView(tv);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("no".equals(arrData[0])) { // 文字
				tv = new TextView(this);
				// -2 is WRAP_CONTENT for both width and height. Plain text goes through
				// Html.fromHtml, so markup in the post is rendered rather than shown literally.
				tv.setLayoutParams(new WindowManager.LayoutParams(-2, -2));
				tv.setText(Html.fromHtml(arrData[1]));
				ll_chatcontent.addView(tv);
			}
		}
	}

	/**
	 * 初始化布局文件
	 */
	private void initEdit() {
		// edit_commView must already be inflated, which prepareData does just before calling this.
		// The activity itself is set as the publish button's listener, and that button's id is
		// handled in onMyClick.
		if (edit_commView != null) {
			et_dialog = (EditText) edit_commView.findViewById(R.id.et_campus_dynamic_editcomm_dialog);
			tv_dialog = (TextView) edit_commView
					.findViewById(R.id.tv_campus_dynamic_editcomm_dialog);
			tv_dialog.setOnClickListener(this);
		}
	}

	/**
	 * 初始化dialog
	 */
	private void setDialog() {
		// The dialog is shown before its window attributes are changed. Its width is set to the
		// full screen width, and it is anchored to the bottom.
		int width = getWindowManager().getDefaultDisplay().getWidth(); // 得到屏幕宽度
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		mDialog.setContentView(edit_commView);
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Parallel to getJoinMemberFlId: index i of each array belongs to the same avatar slot, so
	 * both arrays must keep the same length and order.
	 */
	private int[] getJoinMemberImageId() {
		int[] joinMemberImageId = { R.id.iv_dynamic_comm_member_1, R.id.iv_dynamic_comm_member_2,
				R.id.iv_dynamic_comm_member_3 };
		return joinMemberImageId;
	}

	private int[] getJoinMemberFlId() {
		int[] joinMemberFlId = { R.id.rl_dynamic_comm_member_1, R.id.rl_dynamic_comm_member_2,
				R.id.rl_dynamic_comm_member_3 };
		return joinMemberFlId;
	}

	@Override
	protected void back() {
		finish();
	}

}
