/*
 * Shows the details of one tribe, identified by the "tribe_id" intent extra, and lets the user
 * join it, leave it or apply to be its chief. Each time the screen resumes it fetches "Tribe/info"
 * and parses the reply into tribeBean, and setValue binds that bean to the views. setValue also
 * copies the bean's join flag into is_join. That flag picks the header button label, the confirm
 * dialog text and, through callBack, whether joinTribe or exitTribe runs. Avatar and chief-row
 * clicks post messages to mHandler: what 5 leads to the chief application and what 6 opens a user
 * profile. Leaving the tribe also deletes its local message and chat rows from "single.db" before
 * the screen closes.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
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
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：部落详情
 */
public class CampusCrazyTribalDetailUI extends BaseUI implements DialogUtil.DialogClickCallBack {

	/**
	 * Application singleton that supplies user_id for every request and shows all toasts; assigned
	 * in prepareData.
	 */
	private MeApplication application;
	private BitmapUtils bitmapUtils;
	private TextView tv_add;
	/**
	 * Open/closed state of the show-channel panel; each click on the show row flips it and the
	 * panel's visibility together.
	 */
	private boolean isShow = false;
	private LinearLayout ll_show_value;//频道是否显示
	/**
	 * Open/closed state of the settings panel, flipped the same way; that panel's views are found
	 * only when auth is "1".
	 */
	private boolean isSetting;
	private LinearLayout ll_setting_value;
	private TextView tv_yes;
	private TextView tv_no;
	private DialogUtil dialogUtil;
	private String tribe_id;
	/**
	 * Join flag copied from the server in setValue: "0" means not a member, "1" means a member. It
	 * stays null until the first successful info reply, so header clicks do nothing before then.
	 */
	private String is_join;
	/**
	 * Starts as an empty bean so member-count and handler lookups have an object to read; each
	 * successful info reply replaces it.
	 */
	private TribeBean tribeBean;
	private DbUtils dbUtils;
	
	/**
	 * Handler created without an explicit Looper, so it posts to the thread that builds the
	 * activity. What 5 comes from the empty-chief row, and what 6 carries a user id in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				// Reads the flag from the bean rather than the is_join field; setValue fills both
				// from the same reply.
				String is_join = tribeBean.getIs_join();
				if("0".equals(is_join)){
					application.showToast("您不是部落成员");
				}else{
					chief();
				}
				break;
			case 6:
				String user_id = (String)msg.obj;
				// Empty ids, such as a missing founder or active leader, do not navigate.
				if(!Utils.isEmity(user_id)){
					Intent intent = new Intent(CampusCrazyTribalDetailUI.this,UserInfoUI.class);
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_tribal_detail);
	}

	@Override
	protected void findView_AddListener() {
		// The header bar's right button acts as the join/exit button; setValue sets its text and
		// visibility.
		tv_add = (TextView) findViewById(R.id.tv_common_headbar_screen);
		tv_add.setOnClickListener(this);
		RelativeLayout rl_show = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_detail_show);
		rl_show.setOnClickListener(this);
		ll_show_value = (LinearLayout) findViewById(R.id.ll_campus_crazy_tribal_detail_show_value);
		// Lookups whose results are not kept.
		findViewById(R.id.rb_campus_crazy_tribal_detail_show_value_yes);
		findViewById(R.id.rb_campus_crazy_tribal_detail_show_value_no);
		
		RelativeLayout rl_join = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_detail_join);
		rl_join.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("部落资料");
		application = MeApplication.getMeApplication();
		bitmapUtils = new BitmapUtils(CampusCrazyTribalDetailUI.this);
		dialogUtil = new DialogUtil();
		// The dialog is sized to the full display width in pixels.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		tribeBean = new TribeBean();
		// The same database name that exitTribe deletes rows from.
		dbUtils = DbUtils.create(CampusCrazyTribalDetailUI.this,"single.db");
		tribe_id = getIntent().getStringExtra("tribe_id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from the manage, chat or invite screens shows
		// current membership and counts.
		getRecommendTribeList();
	}

	private void getRecommendTribeList(){
		//必传参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/info");
		HttpUtils httpUtils = new HttpUtils();
		// A retry count of 0 means a single attempt; a failure is ignored and the previously bound
		// values stay on screen.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Status "1" binds the data, and status "0" toasts the server's info text. Any
				// other status leaves the screen unchanged.
				tribeBean = DataAnalysisUtil.analysisTribeDetail(responseInfo.result);
				if("1".equals(tribeBean.getStatus())){
					if(tribeBean != null){
						setValue();
					}
				}else if("0".equals(tribeBean.getStatus())){
					application.showToast(tribeBean.getInfo());
				}
			}
		});
	}
	
	@Override
	protected void onMyClick(View view) {
		switch (view.getId()) {
		case R.id.tv_campus_crazy_tribal_item_join_member://加入成员
			// The member count is compared as a string, so only the exact text "0" blocks opening
			// the member list.
			String member_num = tribeBean.getMember_num();
			if("0".equals(member_num)){
				application.showToast("该部落中没有好友");
			}else{
				Intent intent_join_member = new Intent(CampusCrazyTribalDetailUI.this,JoinMemberListUI.class);
				intent_join_member.putExtra("tribe_id", tribe_id);
				startActivity(intent_join_member);
			}
			break;
		case R.id.rl_campus_crazy_tribal_detail_manage://部落管理
			Intent intent = new Intent(CampusCrazyTribalDetailUI.this, CampusCrazyTribalManageUI.class);
			// Passes the whole bean so the manage screen can start from the data already loaded
			// here.
			intent.putExtra("tribeBean", tribeBean);
			startActivity(intent);
			break;
		case R.id.rl_campus_crazy_tribal_detail_setting://设置
			if(isSetting){
				isSetting = false;
				ll_setting_value.setVisibility(View.GONE);
			}else{
				isSetting = true;
				ll_setting_value.setVisibility(View.VISIBLE);
			}
			break;
		// The yes/no options only swap their checked icons; no request is sent from here.
		case R.id.tv_campus_crazy_tribal_detail_setting_value_yes:
			tv_yes.setBackgroundResource(R.drawable.icon_checked);
			tv_no.setBackgroundResource(R.drawable.icon_nocheckedfriend);
			break;
		case R.id.tv_campus_crazy_tribal_detail_setting_value_no:
			tv_yes.setBackgroundResource(R.drawable.icon_nocheckedfriend);
			tv_no.setBackgroundResource(R.drawable.icon_checked);
			break;
		case R.id.rl_campus_crazy_tribal_detail_show:
			if(isShow){
				isShow = false;
				ll_show_value.setVisibility(View.GONE);
			}else{
				isShow = true;
				ll_show_value.setVisibility(View.VISIBLE);
			}
			break;	
		case R.id.rl_campus_crazy_tribal_detail_join://邀请好友
			Intent invertIntent=new Intent(this,InvertUI.class);
			// The tribe id is passed as "rid", together with "rtype" "0".
			invertIntent.putExtra("rid", tribe_id);
			invertIntent.putExtra("rtype", "0");
			startActivity(invertIntent);
			break;
		case R.id.tv_common_headbar_screen:
			// The prompt depends on is_join, and callBack reads the same field when OK is pressed,
			// so the action matches the prompt shown. Example: with is_join "1" the exit prompt
			// appears and OK calls exitTribe.
			if ("0".equals(is_join)) {
				dialogUtil.showTipDialog(CampusCrazyTribalDetailUI.this,"确定加入该部落并接受该部落消息吗？");
			}else if("1".equals(is_join)){
				dialogUtil.showTipDialog(CampusCrazyTribalDetailUI.this,"确定要退出该部落吗？");
			}
			break;
		}
	}
	
	//加入部落
	private void joinTribe(){
		//必传参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/add");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The join reply is parsed with the list parser, which is used here only for its
				// status and info fields.
				RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(responseInfo.result);
				if("1".equals(returnBean.getStatus())){
					application.showToast("加入部落成功");
					// On success the tribe chat opens, keyed by tribe id and the tribe chat type.
					// This screen stays underneath and refetches its data when resumed.
					Intent intent = new Intent(CampusCrazyTribalDetailUI.this,ChatUI.class);
					intent.putExtra("t_id", tribe_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
					startActivity(intent);
				}else if("0".equals(returnBean.getStatus())){
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}
	
	//退出部落
	private void exitTribe(){
		//必传参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/exitTribe");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(responseInfo.result);
				if("1".equals(returnBean.getStatus())){
					application.showToast("退出部落成功");
					
					// Local cleanup runs in two steps. First it removes MessageBean rows for this
					// user whose "l" is the tribe chat type and whose "b" is this tribe. Then it
					// removes MsgBean rows whose t_id and t_type match this tribe.
					try {
						//删除消息表中的部落消息
						List<MessageBean> listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class).where("user_id","=",application.user_id).and("l",
								"=", Constants.CHAT_TYPE_TRIBE).and("b", "=", tribe_id));
						if(listMessageBean != null){
							dbUtils.deleteAll(listMessageBean);
						}
						//删除聊天表中的部落聊天
						List<MsgBean> listMsgBean = dbUtils.findAll(Selector.from(MsgBean.class).where("t_id","=",tribe_id).and("t_type",
								"=", Constants.CHAT_TYPE_TRIBE));
						if(listMsgBean != null){
							dbUtils.deleteAll(listMsgBean);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					back();
				}else if("0".equals(returnBean.getStatus())){
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}
	
	//申请酋长
	private void chief(){
		//必传参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/chief");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(responseInfo.result);
				if("1".equals(returnBean.getStatus())){
					application.showToast("申请已提交，请耐心等待审核");
				}else if("0".equals(returnBean.getStatus())){
					// A "0" status shows fixed failure text instead of the server's info message.
					application.showToast("申请提交失败");
				}
			}
		});
	}
	
	//设置值
	private void setValue(){
		// Rebinds every view from tribeBean on each successful fetch. Listeners set here replace
		// those from the previous call.
		CircleImageView iv_pic = (CircleImageView) findViewById(R.id.iv_campus_crazy_tribal_item_pic);
		bitmapUtils.display(iv_pic,tribeBean.getTribe_pic());
		TextView tv_name = (TextView) findViewById(R.id.tv_campus_crazy_tribal_item_name);
		tv_name.setText(tribeBean.getTribe_name());
		TextView tv_desc = (TextView) findViewById(R.id.tv_campus_crazy_tribal_item_desc);
		tv_desc.setText(tribeBean.getTribe_desc());
		TextView tv_hot = (TextView) findViewById(R.id.tv_campus_crazy_tribal_item_hot);
		tv_hot.setText(tribeBean.getHot());
		TextView tv_join_member = (TextView) findViewById(R.id.tv_campus_crazy_tribal_item_join_member);
		tv_join_member.setText("已有"+tribeBean.getMember_num()+"个小伙伴加入");
		tv_join_member.setOnClickListener(this);
		{//加入、退出
			// When the flag is neither "0" nor "1", the button keeps whatever text and visibility
			// it already had.
			is_join = tribeBean.getIs_join();
			if("0".equals(is_join)){
				//加入
				tv_add.setText("加入");
				tv_add.setVisibility(View.VISIBLE);
			}else if("1".equals(is_join)){
				//退出
				tv_add.setText("退出");
				tv_add.setVisibility(View.VISIBLE);
			}
		}
		{//部落管理
			RelativeLayout rl_manage = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_detail_manage);
			RelativeLayout rl_setting = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_detail_setting);
			// Members with auth "1" see both the manage and setting rows, and the setting controls
			// are wired up. Auth "2" shows only the manage row. Any other auth value, and every
			// non-member, hides both rows.
			if("1".equals(is_join)){
				String auth = tribeBean.getAuth();
				if(auth.equals("1")){
					rl_manage.setVisibility(View.VISIBLE);
					rl_setting.setVisibility(View.VISIBLE);
					rl_manage.setOnClickListener(this);
					rl_setting.setOnClickListener(this);
					ll_setting_value = (LinearLayout) findViewById(R.id.ll_campus_crazy_tribal_detail_setting_value);
						tv_yes = (TextView) findViewById(R.id.tv_campus_crazy_tribal_detail_setting_value_yes);
						tv_yes.setOnClickListener(this);
						tv_no = (TextView) findViewById(R.id.tv_campus_crazy_tribal_detail_setting_value_no);
						tv_no.setOnClickListener(this);
				}else if(auth.equals("2")){
					rl_manage.setVisibility(View.VISIBLE);
					rl_setting.setVisibility(View.GONE);
					rl_manage.setOnClickListener(this);
				}else{
					rl_manage.setVisibility(View.GONE);
					rl_setting.setVisibility(View.GONE);
				}
			}else{//不是成员
				rl_manage.setVisibility(View.GONE);
				rl_setting.setVisibility(View.GONE);
			}
		}
		{//酋长
			// An empty chief id shows the request prompt, hides the avatar and makes the whole
			// chief row post what 5. Otherwise the row shows the chief's name and picture, and
			// clicking the picture posts what 6 with the chief id.
			final String chief_id = tribeBean.getChief_id();
			LinearLayout ll_chief = (LinearLayout) findViewById(R.id.ll_campus_crazy_tribal_item_chief);
			TextView tv_chief_name = (TextView) findViewById(R.id.tv_campus_crazy_tribal_item_chief_name);
			TextView tv_chief_request = (TextView) findViewById(R.id.tv_campus_crazy_tribal_item_chief_request);
			CircleImageView iv_chief_pic = (CircleImageView) findViewById(R.id.iv_campus_crazy_tribal_item_chief_pic);
			FrameLayout fl_chief_pic = (FrameLayout) findViewById(R.id.fl_campus_crazy_tribal_item_chief_pic);
			if(Utils.isEmity(chief_id)){
				tv_chief_request.setVisibility(View.VISIBLE);
				fl_chief_pic.setVisibility(View.GONE);
				tv_chief_name.setText("酋长(暂无)");
				ll_chief.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 5;
						mHandler.sendMessage(msg);
					}
				});
				
			}else{
				tv_chief_request.setVisibility(View.GONE);
				fl_chief_pic.setVisibility(View.VISIBLE);
				tv_chief_name.setText("酋长("+tribeBean.getChief_name()+")");
				bitmapUtils.display(iv_chief_pic, tribeBean.getChief_pic());
				fl_chief_pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = chief_id;
						mHandler.sendMessage(msg);
					}
				});
			}
		}
		{//开山鼻祖
			final String superior_id = tribeBean.getSuperior_id();
			CircleImageView iv_superior_pic = (CircleImageView) findViewById(R.id.iv_campus_crazy_tribal_item_superior_pic);
			if(!Utils.isEmity(superior_id)){
				bitmapUtils.display(iv_superior_pic, tribeBean.getSuperior_pic());
			}
			// The click listener is attached even when the founder id is empty; mHandler then
			// ignores the empty id.
			iv_superior_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = superior_id;
					mHandler.sendMessage(msg);
				}
			});
		}
		{//活动长
			final String active_id = tribeBean.getActive_id();
			CircleImageView iv_active_pic = (CircleImageView) findViewById(R.id.iv_campus_crazy_tribal_item_active_pic);
			if(!Utils.isEmity(active_id)){
				bitmapUtils.display(iv_active_pic, tribeBean.getActive_pic());
			}
			// Same pattern for the active leader: the picture loads only when an id exists, and a
			// click posts what 6.
			iv_active_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = active_id;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	public void callBack(View view) {
		// Receives the tip dialog's button clicks through DialogUtil. Both buttons close the
		// dialog, and only OK acts on is_join.
		switch (view.getId()) {
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			// The dialog is dismissed before the request starts, so a slow reply does not leave it
			// on screen.
			if ("0".equals(is_join)) {
				joinTribe();
			}else if("1".equals(is_join)){
				exitTribe();
			}
			break;
		}
	}
	
}
