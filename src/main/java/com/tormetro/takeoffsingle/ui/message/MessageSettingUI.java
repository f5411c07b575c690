/*
 * Shows a chat's settings screen with the other user's profile, a report action and a
 * clear-history action. prepareData reads the other user's id and the chat's t_id and t_type from
 * the launching Intent, opens the local "single.db" database, and then calls getUserInfo, which
 * needs user_id and application to be set first. The profile request's success callback stores the
 * parsed userBean and then calls setValue, so setValue never runs before userBean is assigned. The
 * report row opens FeedBackUI for that user. The clear row deletes this chat's stored MsgBean rows
 * and sets a "clearHisMess" config flag.
 */
package com.tormetro.takeoffsingle.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.FeedBackUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天设置
 * 
 */

public class MessageSettingUI extends BaseUI {

	/**
	 * Handle on the local "single.db" database, opened in prepareData and used only by the
	 * clear-history action.
	 */
	private DbUtils dbUtils;
	/**
	 * Chat id from the Intent; for type "1" it is matched against both the user_id and t_id
	 * columns.
	 */
	private String t_id;
	private MeApplication application;
	/**
	 * Chat type string from the Intent; only "1" switches the clear action to the two-way query.
	 */
	private String t_type;
	/**
	 * Profile parsed from the latest response; assigned only in onSuccess and read only by
	 * setValue.
	 */
	private UserBean userBean;
	/**
	 * The other party's id; it is sent as f_user_id in the profile request and as report_user_id
	 * to FeedBackUI.
	 */
	private String user_id;

	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.message_setting);
	}

	@Override
	protected void findView_AddListener() {

		// Both rows use this activity as their click listener; onMyClick tells them apart by view
		// id.
		LinearLayout ll_report = (LinearLayout) findViewById(R.id.ll_message_setting_report);
		ll_report.setOnClickListener(this);

		LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_message_setting_empty);
		ll_empty.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {

		setTitle("消息设置");

		// A missing extra leaves its field null; a null t_type makes the clear action take the
		// non-"1" branch.
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		t_id = intent.getStringExtra("t_id");
		t_type = intent.getStringExtra("t_type");

		// Same database file name as MessageUI, so both screens read and write the same tables.
		dbUtils = DbUtils.create(this, "single.db");
		application = MeApplication.getMeApplication();

		// 获得用户信息
		getUserInfo();

	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.ll_message_setting_report:
			Intent intent_report = new Intent(this, FeedBackUI.class);
			// Only the other party's id goes along; the chat id and type are not passed to the
			// report screen.
			intent_report.putExtra("isFeedBack", false);
			intent_report.putExtra("report_user_id", user_id);
			startActivity(intent_report);
			break;

		case R.id.ll_message_setting_empty:
			try {
				// 清空历史记录
				List<MsgBean> listMsgBean;
				// For a chat of type "1", rows are matched in both directions: messages whose
				// user_id is the other party, or whose t_id is the other party and user_id is this
				// user; both sides also require me_id to be this user (the user_id extra is the other party).
				if ("1".equals(t_type)) {
					listMsgBean = dbUtils.findAll(Selector.from(MsgBean.class)
							.where(WhereBuilder.b("user_id", "=", t_id)
									.and("t_type", "=", t_type)
									.and("me_id", "=", application.user_id))
							.or(WhereBuilder.b("t_id", "=", t_id)
									.and("user_id", "=", application.user_id)
									.and("me_id", "=", application.user_id)
									.and("t_type", "=", t_type)));
				} else {
					// Other chat types match the rows of this chat whose me_id is this user, from
					// every sender, as the chat shows them.
					listMsgBean = dbUtils.findAll(Selector.from(MsgBean.class)
							.where("t_id", "=", t_id)
							.and("t_type", "=", t_type).and("me_id", "=", application.user_id));
				}
				// The null check ensures deleteAll is only called with an actual list.
				if (listMsgBean != null) {
					dbUtils.deleteAll(listMsgBean);
				}

				// The flag is written whenever the query and delete succeed, even if no rows
				// matched; a DbException skips both the flag and the toast.
				MyConfig.setConfig(MessageSettingUI.this, "config", "clearHisMess", true);
				application.showToast("历史记录清空");

			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 获得用户信息
	 */
	private void getUserInfo() {

		// f_user_id names the profile to fetch and user_id is the signed-in user; both become
		// parameters of the GET URL.
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", user_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/userinfo");
		HttpUtils httpUtils = new HttpUtils();
		// With zero retries a failed request is not repeated, and since onFailure is empty the
		// profile views simply stay as laid out.
		httpUtils.configRequestRetryCount(0);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				String responseInfo = arg0.result;
				userBean = DataAnalysisUtil.analysisUserInfo(responseInfo);
				// Status "1" fills the views, "0" shows the server's info text, and any other
				// status does nothing.
				if ("1".equals(userBean.getStatus())) {
					setValue();
				} else if ("0".equals(userBean.getStatus())) {
					application.showToast(userBean.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * Plain text fields with an empty value keep their layout text, while optional rows are set to
	 * GONE so they take no space.
	 */
	private void setValue() {

		CircleImageView iv_userpic = (CircleImageView) findViewById(R.id.iv_user_center_userpic);
		ImageView iv_auth_state = (ImageView) findViewById(R.id.iv_user_center_auth_state);
		TextView tv_nickname = (TextView) findViewById(R.id.tv_user_center_nickname);
		TextView tv_school = (TextView) findViewById(R.id.tv_user_center_school);
		ImageView iv_sex = (ImageView) findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) findViewById(R.id.iv_certification_all_wechat);

		// 头像
		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(MessageSettingUI.this, userBean.getUser_pic(), iv_userpic);
		}

		// 个人认证状态
		String auth_state = userBean.getAuth_state();
		// Only the value "5" shows the badge; any other value, including null, hides it.
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		} else {
			iv_auth_state.setVisibility(View.GONE);
		}

		// 用户昵称
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		}

		// 学校
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
		}

		// 性别
		String user_sex = userBean.getUser_sex();
		// Any value other than "1", null included, shows the women icon.
		if ("1".equals(user_sex)) {
			iv_sex.setImageResource(R.drawable.man);
		} else {
			iv_sex.setImageResource(R.drawable.women);
		}

		// 班级
		if (!Utils.isEmity(userBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			// The class id is shown as the name Utils.getClassName returns for it, not as the raw
			// id.
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}

		// 是否组长
		String chief = userBean.getChief();
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		} else {
			iv_chief.setVisibility(View.GONE);
		}

		// 是否大使
		String ambassador = userBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else {
			iv_ambassador.setVisibility(View.GONE);
		}

		// 系别
		if (!Utils.isEmity(userBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}

		// 情感状态
		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}

		// 兴趣爱好
		if (!Utils.isEmity(userBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(userBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}

		// 微信认证
		String wx_auth = userBean.getWx_auth();
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else {
			iv_wechat.setVisibility(View.GONE);
		}
	}

	@Override
	protected void back() {

		// Closes the screen without returning a result.
		finish();
	}

}
