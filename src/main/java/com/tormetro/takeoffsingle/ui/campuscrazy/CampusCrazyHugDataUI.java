/*
 * Shows one group's details for the team_id passed in the intent and the current user. prepareData
 * builds the helpers and asks for the details. When that succeeds, setValue fills the organizer
 * and team fields, and only then is the member list requested and handed to the grid adapter. Join
 * and exit go through a confirm dialog: the action field carries the choice to callBack, which
 * sets type and calls getNetTeam. A report goes through a bottom edit dialog that also calls
 * getNetTeam. getNetTeam's one success handler branches on type, updates teamBean and redraws
 * through setValue.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyHugDataAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.HugTeamBean;
import com.tormetro.takeoffsingle.ui.bean.HugTeamUserListBean;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.BitmapHelp;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 功能：抱团资料 */
public class CampusCrazyHugDataUI extends BaseUI implements DialogUtil.DialogClickCallBack{

	private CircleImageView iv_pic;
	private TextView tv_theme;
	/**
	 * Comes from the intent extra "team_id" in prepareData; every request sends it together with
	 * user_id.
	 */
	private String team_id;
	private String user_id;
	private TextView tv_time;
	private TextView tv_endtime;
	private TextView tv_addr;
	private TextView tv_desc;
	private TextView tv_team_num;
	private CircleImageView civ_launchpic;
	private ImageView iv_launchauth;
	private TextView tv_launchname;
	private TextView tv_launchschool;
	private ImageView iv_sex;
	private ImageView iv_chief;
	private TextView tv_class;
	private TextView tv_department;
	private TextView tv_labels;
	private TextView tv_love;
	private ImageView iv_wechat;
	private BitmapUtils bitmapUtils;
	private DialogUtil dialogUtil;
	/**
	 * Set to 1 for join or 2 for exit just before the confirm dialog opens, and read in callBack
	 * when OK is pressed to choose the endpoint.
	 */
	private int action;
	private List<HugTeamUserListBean> mList;
	private GridView gv_friend;
	private CampusCrazyHugDataAdapter hugDataAdapter;
	private LinearLayout ll_jion;
	private LinearLayout ll_exit;
	/**
	 * Holds the last parsed detail response. setValue draws from it, and getNetTeam changes its
	 * is_join flag after a join or exit.
	 */
	private HugTeamBean teamBean;
	private LinearLayout ll_bottom;
	/**
	 * Inflated once in prepareData and reused as the content of mDialog, so the report text field
	 * keeps its text between openings.
	 */
	private View edit_commView;
	private EditText et_dialog;
	private TextView tv_dialog;
	/**
	 * Set to "join", "exit" or "report" right before getNetTeam, whose success handler branches on
	 * it; it keeps its last value afterwards.
	 */
	private String type = null;
	private InputMethodManager imm;
	private Dialog mDialog;
	private TextView tv_launchfriend;
	private RelativeLayout rl_launchfriend;
	private ImageView iv_ambassador;
	private MeApplication application;
	/**
	 * Starts true in prepareData and is set false only in setValue when the team is full; nothing
	 * here sets it back to true.
	 */
	private boolean isJion;
	private LinearLayout ll_report;
	/**
	 * Opened on "single.db" in prepareData; it is used only on exit, to delete cached chat rows
	 * for this team.
	 */
	private DbUtils dbUtils = null;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_hug_data);
	}

	@Override
	protected void findView_AddListener() {
		// Used after a successful request to hide the keyboard opened for the report field.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		iv_pic = (CircleImageView) findViewById(R.id.civ_campus_crazy_hug_data_pic);
		
		tv_theme = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_theme);
		
		tv_time = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_time);
		
		tv_endtime = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_endtime);
		
		tv_addr = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_addr);
		
		tv_desc = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_desc);
		
		tv_team_num = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_team_num);
		
		civ_launchpic = (CircleImageView) findViewById(R.id.civ_campus_crazy_hug_data_launchpic);
		
		iv_launchauth = (ImageView) findViewById(R.id.iv_campus_crazy_hug_data_launchauth);
		
		tv_launchname = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_launchname);
		
		tv_launchschool = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_launchschool);
		
		iv_sex = (ImageView) findViewById(R.id.iv_certification_all_sex);
		
		tv_class = (TextView) findViewById(R.id.tv_certification_all_class);
		
		iv_chief = (ImageView) findViewById(R.id.iv_certification_all_chief);
		
		iv_ambassador = (ImageView) findViewById(R.id.iv_certification_all_ambassador);
		
		tv_department = (TextView) findViewById(R.id.tv_certification_all_department);
		
		tv_love = (TextView) findViewById(R.id.tv_certification_all_love);
		
		tv_labels = (TextView) findViewById(R.id.tv_certification_all_labels);
		
		iv_wechat = (ImageView) findViewById(R.id.iv_certification_all_wechat);
		
		gv_friend = (GridView) findViewById(R.id.gv_campus_crazy_hug_data_friend);
		
		ll_bottom = (LinearLayout) findViewById(R.id.ll_campus_crazy_hug_data_bottom);
		ll_bottom.setOnClickListener(this);
		
		ll_report = (LinearLayout) findViewById(R.id.ll_campus_crazy_hug_data_report);
		ll_report.setOnClickListener(this);
		
		ll_jion = (LinearLayout) findViewById(R.id.ll_campus_crazy_hug_data_jion);
		ll_jion.setOnClickListener(this);
		
		ll_exit = (LinearLayout) findViewById(R.id.ll_campus_crazy_hug_data_exit);
		ll_exit.setOnClickListener(this);
		
		tv_launchfriend = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_launchfriend);
		
		rl_launchfriend = (RelativeLayout) findViewById(R.id.rl_campus_crazy_hug_data_launchfriend);
		
		// Opens InvertUI for this team, with rtype "1".
		RelativeLayout rlJoin = (RelativeLayout) findViewById(R.id.rl_campus_crazy_hug_data_join);
		rlJoin.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("抱团资料");
		application = MeApplication.getMeApplication();
		isJion = true;
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		dialogUtil = new DialogUtil();
		// Uses the full display width for the tip dialog; setDialog sizes the report dialog the
		// same way.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		// The list and adapter must exist before requestTeamData, because the member callback ends
		// in hugDataAdapter.setData.
		mList = new ArrayList<HugTeamUserListBean>();
		edit_commView = LayoutInflater.from(this).inflate(R.layout.campus_dynamic_editcomm_dialog, null);
		// Must run after edit_commView is inflated, since it looks up the report field and submit
		// button inside that view.
		initEdit();
		team_id = getIntent().getStringExtra("team_id");
		user_id = application.user_id;
		
		if(dbUtils == null){
			dbUtils = DbUtils.create(this, "single.db");
		}
		
		hugDataAdapter = new CampusCrazyHugDataAdapter(this, mList);
		gv_friend.setAdapter(hugDataAdapter);
		requestTeamData();
	}

	/** 请求抱团数据 */
	private void requestTeamData(){
		// If either id is empty, no request is sent and the screen stays unfilled.
		if(Utils.isEmity(team_id) || Utils.isEmity(user_id))return;
		// LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("team_id", team_id);
		map.put("user_id", user_id);
		String url = Utils.getTempUrl(map, "Team/info");
		getNetWork(url);
	}
	
	/** 请求抱团成员 */
	private void requestTeamPerson(){
		if(Utils.isEmity(team_id) || Utils.isEmity(user_id))return;
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Only page 1, with num 15, is requested; no other page is fetched on this screen.
		map.put("p",String.valueOf(1));
		map.put("num",String.valueOf(15));  	
		map.put("user_id", user_id);
		map.put("team_id", team_id);
		String url = Utils.getTempUrl(map, "Team/userlist");
		getNetTeamPerson(url);
	}
	
	/** 初始化编辑页 */
	private void initEdit() {
		// Guards the lookups, since et_dialog and tv_dialog stay null without the inflated view.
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
		case R.id.rl_campus_crazy_hug_data_join:
			Intent intent = new Intent(this,InvertUI.class);
			intent.putExtra("rid", team_id);
			intent.putExtra("rtype", "1");
			startActivity(intent);
			break;
		case R.id.ll_campus_crazy_hug_data_report://举报
			// The first report click creates and shows the dialog; later clicks reshow the same
			// instance.
			if(mDialog != null){
				mDialog.show();
			}else{
				setDialog();
			}
			break;
		case R.id.ll_campus_crazy_hug_data_jion://加入这个抱团
			// isJion is false once setValue has found the team full, so the join confirm is
			// skipped and a toast is shown.
			if(isJion && user_id != null && team_id != null){
				action = 1;
				dialogUtil.showTipDialog(CampusCrazyHugDataUI.this, "确定加入该抱团并接收该抱团消息吗？");
			}else{
				application.showToast("人员已满,请选择其他抱团");
			}
			break;
		case R.id.ll_campus_crazy_hug_data_exit:
			if(user_id != null && team_id != null){
				action = 2;
				dialogUtil.showTipDialog(CampusCrazyHugDataUI.this, "确定退出该抱团吗？");
			}
			break;
		case R.id.tv_campus_dynamic_editcomm_dialog://提交
			// An empty report gives a toast. A non-empty report with a missing id sends nothing.
			if(et_dialog != null && !TextUtils.isEmpty(et_dialog.getText().toString())){
				if(team_id != null && user_id != null){
					Map<String, String> map = new LinkedHashMap<String, String>();
					map.put("user_id", user_id);
					map.put("team_id", team_id);
					map.put("content", et_dialog.getText().toString());
					String url = Utils.getTempUrl(map, "Team/report");
					type = "report";
					getNetTeam(url);
				}
			}else{
				application.showToast("举报内容不能为空");
			}
			break;
		// Header button: opens the management screen for this team_id and closes this screen.
		case R.id.tv_common_headbar_screen:
			Intent in = new Intent(this,CampusCrazyHugManagementUI.class);
			in.putExtra("team_id", team_id);
			startActivity(in);
			finish();
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}
	
	/** 请求抱团消息返回*/
	private void getNetWork(String url){
		HttpUtils httpUtils = new HttpUtils();
		// A failed request is not retried, and onFailure is empty, so a failure leaves the screen
		// as it was.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				teamBean = DataAnalysisUtil.analysisHugTeamDetail(response.result);
				// Members are requested only after the details succeed, so setValue always runs
				// before the grid is filled. Statuses other than "0" and "1" are ignored.
				if("1".equals(teamBean.getStatus())){
					setValue();
					requestTeamPerson();
				}else if("0".equals(teamBean.getStatus())){
					application.showToast(teamBean.getInfo());
				}
			}
		});
	}
	
	/** 设置数据 */
	private void setValue(){
		if(teamBean != null){
			// When the viewer is the organizer, the join/exit bar and the organizer section are
			// hidden and a management button is shown instead.
			if(teamBean.getUser_id().equals(user_id)){
				ll_bottom.setVisibility(View.GONE);
				setRightButton("抱团管理");
				tv_launchfriend.setVisibility(View.GONE);
				rl_launchfriend.setVisibility(View.GONE);
			}else{
				tv_launchfriend.setVisibility(View.VISIBLE);
				rl_launchfriend.setVisibility(View.VISIBLE);
				// "1" means joined and shows only the exit row. "0" shows only the join row. Any
				// other value leaves both rows as they were.
				if("1".equals(teamBean.getIs_join())){//已加入
					ll_jion.setVisibility(View.GONE);
					ll_exit.setVisibility(View.VISIBLE);
				}else if("0".equals(teamBean.getIs_join())){//未加入
					ll_jion.setVisibility(View.VISIBLE);
					ll_exit.setVisibility(View.GONE);
				}
				// The counts are compared as strings. For example, team_num "10" and reay_num "10"
				// mark the team full; "10" and "9" leave isJion unchanged.
				if(teamBean.getTeam_num().equals(teamBean.getReay_num())){//人员已满
					isJion = false;
				}
			}
			// Falls back to the default avatar when the organizer has no picture.
			if(!Utils.isEmity(teamBean.getUser_pic())){
				Utils.setBitmap(CampusCrazyHugDataUI.this, teamBean.getUser_pic(), civ_launchpic);
			}else{
				civ_launchpic.setImageResource(R.drawable.default_top);
			}
			// Re-attached on each setValue call; it opens the organizer's profile using the id
			// read from teamBean at click time.
			civ_launchpic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CampusCrazyHugDataUI.this,UserInfoUI.class);
					intent.putExtra("user_id", teamBean.getUser_id());
					startActivity(intent);
				}
			});
			if(!Utils.isEmity(teamBean.getUser_name())){
				tv_launchname.setText(teamBean.getUser_name());
			}
			if(!Utils.isEmity(teamBean.getSchool_name())){
				tv_launchschool.setText(teamBean.getSchool_name());
			}
			String user_sex = teamBean.getUser_sex();
			// Sex code "1" shows the male icon and "2" the female icon; any other value hides the
			// icon.
			if("1".equals(user_sex)){
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.drawable.man);
			}else if("2".equals(user_sex)){
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.drawable.women);
			}else{
				iv_sex.setVisibility(View.GONE);
			}
			// The class and department codes are turned into names by Utils helpers, and the view
			// is hidden when the code is empty.
			if (!Utils.isEmity(teamBean.getClass_id())) {
				tv_class.setVisibility(View.VISIBLE);
				tv_class.setText(Utils.getClassName(teamBean.getClass_id()));
			}else{
				tv_class.setVisibility(View.GONE);
			}
			// Only auth_state "5" shows the verified badge.
			if("5".equals(teamBean.getAuth_state())){
				iv_launchauth.setVisibility(View.VISIBLE);
			}else{
				iv_launchauth.setVisibility(View.GONE);
			}
			// The chief, ambassador and WeChat badges change only for "1" or "0"; any other value
			// keeps the badge's previous visibility.
			if("1".equals(teamBean.getChief())){
				iv_chief.setVisibility(View.VISIBLE);
			}else if("0".equals(teamBean.getChief())){
				iv_chief.setVisibility(View.GONE);
			}
			if("1".equals(teamBean.getIs_ab())){
				iv_ambassador.setVisibility(View.VISIBLE);
			}else if("0".equals(teamBean.getIs_ab())){
				iv_ambassador.setVisibility(View.GONE);
			}
			if (!Utils.isEmity(teamBean.getDepartment_type())) {
				tv_department.setVisibility(View.VISIBLE);
				tv_department.setText(Utils.getDepartmentName(teamBean.getDepartment_type()));
			}else{
				tv_department.setVisibility(View.GONE);
			}
			if (!Utils.isEmity(teamBean.getLove_state())) {
				tv_love.setVisibility(View.VISIBLE);
				tv_love.setText(Utils.getLoveState(teamBean.getLove_state()));
			}else{
				tv_love.setVisibility(View.GONE);
			}
			if (!Utils.isEmity(teamBean.getUser_hobby())) {
				tv_labels.setVisibility(View.VISIBLE);
				tv_labels.setText(teamBean.getUser_hobby());
			}else{
				tv_labels.setVisibility(View.GONE);
			}
			if ("1".equals(teamBean.getWx_auth())) {
				iv_wechat.setVisibility(View.VISIBLE);
			} else if ("0".equals(teamBean.getWx_auth())) {
				iv_wechat.setVisibility(View.GONE);
			}
			if(!Utils.isEmity(teamBean.getTeam_theme())){
				tv_theme.setText(teamBean.getTeam_theme());
			}
			// The team picture loads through the shared BitmapUtils, while the organizer picture
			// goes through Utils.setBitmap.
			if(!Utils.isEmity(teamBean.getTeam_pic())){
				bitmapUtils.display(iv_pic, teamBean.getTeam_pic());
			}
			if(!Utils.isEmity(teamBean.getTeam_time())){
				// Both timestamps are formatted with the pattern "yyyy-MM-dd HH:mm" by
				// Utils.getData. Empty values leave the layout's text in place.
				tv_time.setText(Utils.getData("yyyy-MM-dd HH:mm", teamBean.getTeam_time()));
			}
			if(!Utils.isEmity(teamBean.getEnd_time())){
				tv_endtime.setText(Utils.getData("yyyy-MM-dd HH:mm", teamBean.getEnd_time()));
			}
			if(!Utils.isEmity(teamBean.getTeam_addr())){
				tv_addr.setText(teamBean.getTeam_addr());
			}
			if(!Utils.isEmity(teamBean.getTeam_desc())){
				tv_desc.setText(teamBean.getTeam_desc());
			}
			// Shows the team size limit, which is the same value the full check above compares.
			if(!Utils.isEmity(teamBean.getTeam_num())){
				tv_team_num.setText(teamBean.getTeam_num());
			}
		}
	}
	
	/** 抱团请求*/
	private void getNetTeam(String url){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// One handler serves join, exit and report; the type field decides the extra work
				// after a status "1" reply.
				RequestReturnBean requestReturnBean = DataAnalysisUtil.analysis(response.result);
				if("1".equals(requestReturnBean.getStatus())){
					application.showToast(requestReturnBean.getInfo());
					if(type != null){
						// After joining, the local flag is set to "1" and the group chat opens
						// with this team id and the hug chat type.
						if("join".equals(type) && teamBean != null){
							teamBean.setIs_join("1");
							Intent intent = new Intent(CampusCrazyHugDataUI.this,ChatUI.class);
							intent.putExtra("t_id", team_id);
							intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
							startActivity(intent);
						}
						// After exiting, the flag is set to "0" and this team's cached chat rows
						// are removed from both message tables. A database error is only logged.
						if("exit".equals(type) && teamBean != null){
							teamBean.setIs_join("0");
							try {
								// MessageBean rows are matched by the current user, the hug chat
								// type in column "l" and the team id in column "b".
								List<MessageBean> listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class).where("user_id","=" , application.user_id).and("l", "=", Constants.CHAT_TYPE_HU).and("b","=" , team_id ));
								if(listMessageBean != null){
									dbUtils.deleteAll(listMessageBean);
								}
								// MsgBean rows are matched by team id and hug chat type only, so
								// the user is not part of this filter.
								List<MsgBean> listMsgBean = dbUtils.findAll(Selector.from(MsgBean.class).where("t_id", "=", team_id).and("t_type", "=", Constants.CHAT_TYPE_HU));
								if(listMsgBean != null){
									dbUtils.deleteAll(listMsgBean);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						// Runs for every type, including join and exit, so it relies on et_dialog
						// having been set up by initEdit.
						imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
						if(mDialog != null){
							mDialog.dismiss();
						}
						// Redrawing with the updated is_join swaps the join and exit rows without
						// a new detail request.
						setValue();
					}
				}else if("0".equals(requestReturnBean.getStatus())){
					application.showToast(requestReturnBean.getInfo());
				}
			}
		});
	}
	
	/** 设置举报框*/
	private void setDialog(){
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		// The dialog is shown before its window attributes are changed. Its width is then set to
		// the display width and it is anchored to the bottom.
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		mDialog.setContentView(edit_commView);
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}
	
	/** 请求抱团成员信息*/
	private void getNetTeamPerson(String url){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// On status "1", the parsed member list is handed to the adapter through setData.
				RequestReturnBean requestReturnBean = DataAnalysisUtil.analysisHugTeamPerson(response.result);
				if("1".equals(requestReturnBean.getStatus())){
					List<HugTeamUserListBean> listHugTeamUserList = requestReturnBean.getListHugTeamUserList();
					hugDataAdapter.setData(listHugTeamUserList);
				}else if("0".equals(requestReturnBean.getStatus())){
					application.showToast(requestReturnBean.getInfo());
				}
			}
		});
	}

	@Override
	public void callBack(View view) {
		switch (view.getId()) {
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			// Action 1 calls Team/add and action 2 calls Team/exitTeam. Both send the same user
			// and team parameters and set type so getNetTeam's handler knows which one finished.
			if(1 == action){
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("user_id", user_id);
				map.put("team_id", team_id);
				String url = Utils.getTempUrl(map, "Team/add");
				type = "join";
				getNetTeam(url);
			}else if(2 == action){
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("user_id", user_id);
				map.put("team_id", team_id);
				String url = Utils.getTempUrl(map, "Team/exitTeam");
				type = "exit";
				getNetTeam(url);
			}
			break;
		}
	}

}
