/*
 * Shows a user's profile screen, either the signed-in user's own or someone else's, chosen by
 * comparing the stored config user_id with the "user_id" extra in the launching intent.
 * prepareData sets up the tip dialog, both ids, the local "single.db" database and the tag
 * adapter, and it needs findView_AddListener to have run first because it uses gv_lable. Each
 * onResume requests User/userinfo. For the user's own profile it first fills the screen from the
 * cached UserBean, ImgListBean and LableBean rows, and a successful response rewrites that cache.
 * setValue renders the shared userBean, img_list and tag_list into the views. Following is a
 * two-step path: a tap in onMyClick opens the tip dialog, its OK button reaches callBack, and
 * followUser flips is_follow once the server accepts.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.LabelsAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.LookMorePicUI;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.bean.ImgListBean;
import com.tormetro.takeoffsingle.ui.bean.LableBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyMyDynamic;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;
import com.tormetro.takeoffsingle.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the profile page; it also receives the tip dialog's button clicks through
 * DialogClickCallBack.
 */
public class UserInfoUI extends BaseUI implements DialogUtil.DialogClickCallBack {
	private MeApplication application;

	/**
	 * Current profile data, or null until the cache or the server fills it. It is replaced
	 * wholesale by each successful userinfo response.
	 */
	private UserBean userBean;

	private ImageView iv_bg;
	private CircleImageView iv_userpic;
	private TextView tv_nickname;
	private TextView tv_school;
	private TextView tv_pupola;
	private TextView tv_certification;// 跨域认证
	private ScrollView mScrollView;

	/** 我的动态 */
	private LinearLayout llDynamic;
	private TextView tvDynamic;
	private ImageView iv_dynamic;
	/**
	 * Id of the signed-in user, read from config with "" as the default when none is stored.
	 */
	private String user_id;
	/**
	 * Id of the profile being shown, taken from the launching intent; it equals user_id when users
	 * view their own page.
	 */
	private String friend_id;

	private ImageView iv_auth;

	private DialogUtil dialogUtil;

	private TextView tv_attention;
	private LinearLayout llBottom;
	/**
	 * Follow state copied from userBean in setValue: "1" means followed and "0" means not
	 * followed. It stays null until the first setValue, and followUser flips it locally.
	 */
	private String is_follow;

	private TextView tv_user_sex;
	private TextView tv_class;
	private TextView tv_department;
	private TextView tv_love;
	private TextView tv_labels;
	private ImageView iv_sex;
	private ImageView iv_chief;
	private ImageView iv_ambassador;
	private ImageView iv_wechat;

	private GridViewForScrollView gv_lable;
	private LabelsAdapter tagsAdapter;
	/**
	 * Tags shown in gv_lable. The list is reassigned from the cache or the response, and it
	 * reaches the adapter only through tagsAdapter.setData in setValue.
	 */
	private List<LableBean> tag_list;

	private DbUtils dbUtils;

	private LinearLayout ll_img;
	/**
	 * Picture entries from the cache or the response; setValue shows at most the first four.
	 */
	private List<ImgListBean> img_list;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_info);
	}

	@Override
	protected void findView_AddListener() {
		// The ids given a click listener here are the same ids that onMyClick switches on.
		mScrollView = (ScrollView) findViewById(R.id.sv_user_info);
		iv_bg = (ImageView) findViewById(R.id.iv_user_center_bg);
		iv_userpic = (CircleImageView) findViewById(R.id.iv_user_center_userpic);
		tv_nickname = (TextView) findViewById(R.id.tv_user_center_nickname);
		tv_school = (TextView) findViewById(R.id.tv_user_center_school);
		tv_certification = (TextView) findViewById(R.id.tv_user_center_certification_ta);
		tv_certification.setOnClickListener(this);
		tv_pupola = (TextView) findViewById(R.id.tv_user_center_pupola);
		iv_sex = (ImageView) findViewById(R.id.iv_certification_all_sex);
		tv_class = (TextView) findViewById(R.id.tv_certification_all_class);
		tv_user_sex = (TextView) findViewById(R.id.tv_personal_data_user_sex);
		iv_chief = (ImageView) findViewById(R.id.iv_certification_all_chief);
		iv_ambassador = (ImageView) findViewById(R.id.iv_certification_all_ambassador);
		tv_department = (TextView) findViewById(R.id.tv_certification_all_department);
		tv_love = (TextView) findViewById(R.id.tv_certification_all_love);
		tv_labels = (TextView) findViewById(R.id.tv_certification_all_labels);
		iv_wechat = (ImageView) findViewById(R.id.iv_certification_all_wechat);

		llDynamic = (LinearLayout) findViewById(R.id.lldynamic_user_center);
		// The dynamic and certification rows are forced visible whatever the layout default is,
		// because this screen always offers both.
		llDynamic.setVisibility(View.VISIBLE);
		llDynamic.setOnClickListener(this);
		tvDynamic = (TextView) findViewById(R.id.tv_user_center_dynic);
		iv_dynamic = (ImageView) findViewById(R.id.iv_user_center_dynamic);

		LinearLayout llCertification = (LinearLayout) findViewById(R.id.llcertification_user_center);
		llCertification.setOnClickListener(this);
		llCertification.setVisibility(View.VISIBLE);

		tv_user_num = (TextView) findViewById(R.id.tv_personal_data_num);
		tv_names = (TextView) findViewById(R.id.tv_personal_data_names);
		tv_school_name = (TextView) findViewById(R.id.tv_personal_data_schools);
		tv_sign = (TextView) findViewById(R.id.tv_personal_data_sign);
		tv_class_name = (TextView) findViewById(R.id.tv_personal_data_class_name);
		tv_birthdar = (TextView) findViewById(R.id.tv_personal_data_birthday);
		tv_star = (TextView) findViewById(R.id.tv_personal_data_star);
		tv_love_state = (TextView) findViewById(R.id.tv_personal_data_love_state);
		tv_dark_lover = (TextView) findViewById(R.id.tv_personal_data_dark_lover);
		gv_lable = (GridViewForScrollView) findViewById(R.id.gv_personal_data_layout_lable);
		tv_film = (TextView) findViewById(R.id.tv_personal_data_film);
		tv_music = (TextView) findViewById(R.id.tv_personal_data_music);
		iv_game_pic = (ImageView) findViewById(R.id.iv_personal_data_game_pic);
		tv_user_hobby = (TextView) findViewById(R.id.tv_personal_data_user_hobby);
		tv_user_hobbydesc = (TextView) findViewById(R.id.tv_personal_data_user_hobbydesc);
		tv_hometown = (TextView) findViewById(R.id.tv_personal_data_hometown);
		tv_team = (TextView) findViewById(R.id.tv_personal_data_team);

		llBottom = (LinearLayout) findViewById(R.id.ll_user_info_bottom);
		ll_img = (LinearLayout) findViewById(R.id.ll_user_center_img_list);
		LinearLayout ll_attention = (LinearLayout) findViewById(R.id.ll_user_info_attention);
		ll_attention.setOnClickListener(this);
		tv_attention = (TextView) findViewById(R.id.tv_user_info_attention);
		LinearLayout ll_chat = (LinearLayout) findViewById(R.id.ll_user_info_chat);
		ll_chat.setOnClickListener(this);
		LinearLayout ll_report = (LinearLayout) findViewById(R.id.ll_user_info_report);
		ll_report.setOnClickListener(this);
		iv_auth = (ImageView) findViewById(R.id.iv_user_center_auth_state);
	}

	private TextView tv_user_num;
	private TextView tv_names;
	private TextView tv_school_name;
	private TextView tv_sign;
	private TextView tv_class_name;
	private TextView tv_birthdar;
	private TextView tv_star;
	private TextView tv_love_state;
	private TextView tv_dark_lover;
	private TextView tv_film;
	private TextView tv_music;
	private ImageView iv_game_pic;
	private TextView tv_user_hobby;
	private TextView tv_user_hobbydesc;
	private TextView tv_hometown;
	private TextView tv_team;

	@Override
	protected void prepareData() {
		// Sets up shared state once. onResume depends on user_id, friend_id and dbUtils being
		// ready.
		setTitle("个人资料");
		application = MeApplication.getMeApplication();
		tag_list = new ArrayList<LableBean>();
		dialogUtil = new DialogUtil();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth(); // 获取屏幕的宽度
		// The dialog is sized to the full screen width as measured here.
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		user_id = MyConfig.getConfig(this, "config", "user_id", "");
		friend_id = getIntent().getStringExtra("user_id");
		// The database handle is created only once; later calls reuse it.
		if (dbUtils == null) {
			dbUtils = DbUtils.create(this, "single.db");
		}
		// The adapter starts with an empty list. setValue later pushes real tags into it.
		tagsAdapter = new LabelsAdapter(this, tag_list, 2);
		gv_lable.setAdapter(tagsAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, for example after EditUserInfoUI closes, so the
		// profile is refetched each time. On the own profile, cached data is drawn at once and the
		// server response then overwrites it.
		if (user_id.equals(friend_id)) {
			// 查询本地数据库中的
			try {
				// The image and tag tables are read whole with no user filter. That works because
				// getUserInfo clears them before storing the own profile's lists.
				userBean = dbUtils.findFirst(Selector.from(UserBean.class).where(
						"user_id", "=", user_id));
				img_list = dbUtils.findAll(Selector.from(ImgListBean.class));
				tag_list = dbUtils.findAll(Selector.from(LableBean.class));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (userBean != null) {
				setValue();
			}
			getUserInfo();
		} else {
			getUserInfo();
		}
	}

	/**
	 * Handles the clicks registered in findView_AddListener plus the header's right button, which
	 * opens the editor.
	 */
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:
			// This button exists only after setValue calls setRightButton on the user's own
			// profile.
			Intent editIntent = new Intent(this, EditUserInfoUI.class);
			startActivity(editIntent);
			break;
		case R.id.lldynamic_user_center:// 我的动态
			Intent intent_dynamic = new Intent(this, CampusCrazyMyDynamic.class);
			// friend_id is passed so the dynamics screen lists the shown user's posts, not
			// necessarily the viewer's.
			intent_dynamic.putExtra("user_id", friend_id);
			startActivity(intent_dynamic);
			break;
		case R.id.llcertification_user_center:// 认证级别
		case R.id.tv_user_center_certification_ta:// 跨域认证
			// userBean is null until either the cache or the server has filled it, so a tap before
			// then does nothing.
			if (userBean == null) {
				break;
			}
			Intent intent = new Intent(this, AutLevelUI.class);
			// Passes the raw auth_state string and the shown user's id through to the level
			// screen.
			intent.putExtra("auth_state", userBean.getAuth_state());
			intent.putExtra("user_id", userBean.getUser_id());
			startActivity(intent);
			break;
		case R.id.ll_user_info_attention:
			// One dialog serves both follow and unfollow; only the message changes. While
			// is_follow is still null, before any data has arrived, the tap does nothing.
			if ("1".equals(is_follow)) {
				dialogUtil.showTipDialog(this, "确定要取消关注对方吗？");
			} else if ("0".equals(is_follow)) {
				dialogUtil.showTipDialog(this, "确认关注对方并接收对方的动态消息吗？");
			}
			break;
		case R.id.ll_user_info_chat:
			Intent chatIntent = new Intent(this, ChatUI.class);
			// Opens a one-to-one chat with the shown user.
			chatIntent.putExtra("t_id", friend_id);
			chatIntent.putExtra("t_type", Constants.CHAT_TYPE_PERSONAL);
			startActivity(chatIntent);
			break;
		case R.id.ll_user_info_report:
			Intent reportIntent = new Intent(this, FeedBackUI.class);
			// The false flag, together with report_user_id, tells FeedBackUI that this is a report
			// about friend_id rather than general feedback.
			reportIntent.putExtra("isFeedBack", false);
			reportIntent.putExtra("report_user_id", friend_id);
			startActivity(reportIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a GET to User/userinfo with the viewer id and the shown id, without retries. A status
	 * of "1" replaces userBean and redraws the screen, "0" shows the server's info text as a
	 * toast, and any other status or a failed request changes nothing.
	 */
	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", friend_id);
		map.put("user_id", user_id);
		String url = Utils.getTempUrl(map, "User/userinfo");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				userBean = DataAnalysisUtil.analysisUserInfo(responseInfo.result);
				if ("1".equals(userBean.getStatus())) {
					if (friend_id.equals(user_id)) {
						try {
							// Copies the cached row's id onto the fresh bean so that saveOrUpdate
							// updates that row instead of adding a second one for the same user.
							UserBean tempBean = dbUtils.findFirst(Selector.from(UserBean.class).where("user_id", "=", user_id));
							if (tempBean != null) {
								userBean.setId(tempBean.getId());
							}
							dbUtils.saveOrUpdate(userBean);
							img_list = userBean.getImg_list();
							// The table is dropped before saving, so the cache keeps only the
							// latest list of the user's own pictures, and the next onResume reads
							// exactly those.
							dbUtils.dropTable(ImgListBean.class);
							dbUtils.saveOrUpdateAll(img_list);
							tag_list = userBean.getTag_list();
							dbUtils.dropTable(LableBean.class);
							dbUtils.saveOrUpdateAll(tag_list);
							// If a database step throws, the rest of this block is skipped, but
							// setValue still runs after the try, so the screen shows the new data
							// even when caching fails.
							setValue();
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						// Another user's lists are used only in memory and never written to the
						// cache.
						img_list = userBean.getImg_list();
						tag_list = userBean.getTag_list();
					}
					setValue();
				} else if ("0".equals(userBean.getStatus())) {
					application.showToast(userBean.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String err) {
			}
		});
	}

	/**
	 * Sends the same request whether the user is following or unfollowing. On success, the current
	 * is_follow decides which way the label and toast flip. For example, "1" becomes "0", the
	 * label shows "关注", and the unfollow toast appears.
	 */
	private void followUser() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", friend_id);
		map.put("user_id", user_id);
		String url = Utils.getTempUrl(map, "User/followUser");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					if ("1".equals(is_follow)) {// 关注
						is_follow = "0";
						tv_attention.setText("关注");
						application.showToast("取消关注成功");
					} else if ("0".equals(is_follow)) {
						is_follow = "1";
						tv_attention.setText("取消关注");
						application.showToast("关注成功");
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String err) {
			}
		});
	}

	/**
	 * Draws userBean into every view. Most text fields are set only when the value is non-empty,
	 * so an empty value leaves the text from the layout or from the previous draw. Badges are
	 * shown or hidden on each call.
	 */
	private void setValue() {
		is_follow = userBean.getIs_follow();
		if ("1".equals(is_follow)) {// 关注
			tv_attention.setText("取消关注");
		} else {
			tv_attention.setText("关注");
		}
		// Only the own profile gets the edit button in the header. The bottom bar is handled at
		// the end of this method.
		if (friend_id.equals(user_id)) {
			setRightButton("编辑资料");
			tvDynamic.setText("我的动态");
		} else {
			tvDynamic.setText("ta的动态");
		}
		if (!Utils.isEmity(userBean.getPage_cover())) {
			Utils.setBitmap(this, userBean.getPage_cover(), iv_bg);
		}

		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(this, userBean.getUser_pic(), iv_userpic);
			iv_userpic.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoUI.this, LookPicUI.class);
					intent.putExtra("imgUrl", userBean.getUser_pic());
					startActivity(intent);
				}
			});
		}
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
			tv_names.setText(userBean.getUser_name());
		}

		if (!Utils.isEmity(userBean.getUser_num())) {
			tv_user_num.setText(userBean.getUser_num());
		}

		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
			tv_school_name.setText(userBean.getSchool_name());
		}

		if (!Utils.isEmity(userBean.getPop())) {
			tv_pupola.setText(userBean.getPop());
		}

		// 性别
		String user_sex = userBean.getUser_sex();
		// Sex code "1" shows the male icon and "2" the female icon. Any other value hides the icon
		// but leaves tv_user_sex unchanged.
		if ("1".equals(user_sex)) {// 男
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
			tv_user_sex.setText("男");
		} else if ("2".equals(user_sex)) {// 女
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
			tv_user_sex.setText("女");
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		// A class or department code is turned into display text by Utils; when the code is empty,
		// the badge is hidden.
		if (!Utils.isEmity(userBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		// 是否班委
		String chief = userBean.getChief();
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		} else {
			iv_chief.setVisibility(View.GONE);
		}
		// 是否校园大使
		String ambassador = userBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else {
			iv_ambassador.setVisibility(View.GONE);
		}
		// 部门
		if (!Utils.isEmity(userBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		// 爱情状态
		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		// 标签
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

		// 校园
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school_name.setText(userBean.getSchool_name());
		}
		if (!Utils.isEmity(userBean.getUser_sign())) {
			tv_sign.setText(userBean.getUser_sign());
		}
		if (!Utils.isEmity(userBean.getClass_id())) {
			tv_class_name.setText(Utils.getClassName(userBean.getClass_id()));
		}
		// The birthday value goes through Utils.getData with the pattern yyyy-MM-dd, and the star
		// sign is worked out from that formatted string.
		if (!Utils.isEmity(userBean.getUser_birthday())) {
			tv_birthdar.setText(Utils.getData("yyyy-MM-dd", userBean.getUser_birthday()));
		}
		if (!Utils.isEmity(userBean.getUser_birthday())) {
			tv_star.setText(Utils.getAstro(Utils.getData("yyyy-MM-dd", userBean.getUser_birthday())));
		}
		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love_state.setText(Utils.getLoveState(userBean.getLove_state()));
		}
		if (!Utils.isEmity(userBean.getDark_lover())) {
			tv_dark_lover.setText(userBean.getDark_lover());
		}
		// Gives the adapter whichever tag list is current, either cached or fresh.
		tagsAdapter.setData(tag_list);

		// 影视
		if (!Utils.isEmity(userBean.getFilm())) {
			tv_film.setText(userBean.getFilm());
		}
		if (!Utils.isEmity(userBean.getMusic())) {
			tv_music.setText(userBean.getMusic());
		}
		if (!Utils.isEmity(userBean.getGame_pic())) {
			Utils.setBitmap(this, userBean.getGame_pic(), iv_game_pic);
		}
		// When there is no hobby text, the view is hidden and this method never makes it visible
		// again.
		if (!Utils.isEmity(userBean.getUser_hobby())) {
			tv_user_hobby.setText(userBean.getUser_hobby());
		} else {
			tv_user_hobby.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(userBean.getUser_hobbydesc())) {
			tv_user_hobbydesc.setText(userBean.getUser_hobbydesc());
		} else {
			tv_user_hobbydesc.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(userBean.getHometown())) {
			tv_hometown.setText(userBean.getHometown());
		}
		if (!Utils.isEmity(userBean.getTeam())) {
			tv_team.setText(userBean.getTeam());
		}
		// 认证1-5级
		int auth_state = Integer.parseInt(userBean.getAuth_state());

		// Each icon is looked up by id on every call; the array order matches levels 1 to 5.
		int[] arrIds = getIds();
		for (int i = 0; i < arrIds.length; i++) {
			ImageView iv = (ImageView) findViewById(arrIds[i]);
			if (i < auth_state) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}

		// 加V
		if (auth_state >= 5) {
			iv_auth.setVisibility(View.VISIBLE);
		} else {
			iv_auth.setVisibility(View.GONE);
		}

		// 图片
		if (img_list != null && img_list.size() > 0) {
			// At most four thumbnails are shown because getImgIds has only four slots. Nine
			// pictures give img_size 4, and two pictures give 2, and slots 3 and 4 are hidden.
			int img_size = 0;
			if (img_list.size() > 4) {
				img_size = 4;
			} else {
				img_size = img_list.size();
			}
			ll_img.setVisibility(View.VISIBLE);
			int[] arrImgIds = getImgIds();
			// A new list is built on each draw and holds the plain URLs of the shown pictures
			// only, so the full viewer gets at most four.
			imgList = new ArrayList<String>();
			for (int i = 0; i < img_size; i++) {
				ImageView iv_img = (ImageView) findViewById(arrImgIds[i]);
				imgList.add(img_list.get(i).getImg_url());
				if (!Utils.isEmity(img_list.get(i).getImg_url())) {
					// Thumbnails load from the URL with "_300" appended, while the viewer receives
					// the unsuffixed URL. The view's tag stores the index used as the starting
					// position.
					Utils.setBitmap(this, img_list.get(i).getImg_url() + "_300", iv_img);
					iv_img.setVisibility(View.VISIBLE);
					iv_img.setTag(i);
					iv_img.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(UserInfoUI.this, LookMorePicUI.class);
							intent.putExtra("position", (Integer) v.getTag());
							intent.putStringArrayListExtra("img", imgList);
							startActivity(intent);
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the slot's space, so the remaining
					// thumbnails stay in their grid positions.
					iv_img.setVisibility(View.INVISIBLE);
				}
			}
			// Slots beyond the number of pictures are blanked. For example, with two pictures,
			// slots 3 and 4 are set invisible.
			for (int i = img_size; i < arrImgIds.length; i++) {
				findViewById(arrImgIds[i]).setVisibility(View.INVISIBLE);
			}
		} else {
			ll_img.setVisibility(View.GONE);
		}

		// Follow, chat and report make no sense on one's own page, so the bottom bar and the
		// cross-certification label are hidden there.
		if (friend_id.equals(user_id)) {
			llBottom.setVisibility(View.GONE);
			tv_certification.setVisibility(View.GONE);
		} else {
			llBottom.setVisibility(View.VISIBLE);
			tv_certification.setVisibility(View.VISIBLE);
		}
		// Each redraw scrolls back to the top of the profile.
		Utils.scrollToTop(mScrollView);
	}

	/**
	 * Level icon ids in order, from level 1 to level 5; setValue shows the first auth_state of
	 * them.
	 */
	private int[] getIds() {
		int[] arrIds = new int[] { R.id.iv_me_certification_1, R.id.iv_me_certification_2, R.id.iv_me_certification_3,
				R.id.iv_me_certification_4, R.id.iv_me_certification_5 };
		return arrIds;
	}

	/**
	 * The four thumbnail slot ids; their count caps how many pictures setValue shows.
	 */
	private int[] getImgIds() {
		int[] arrIds = new int[] { R.id.iv_user_center_img_1, R.id.iv_user_center_img_2, R.id.iv_user_center_img_3,
				R.id.iv_user_center_img_4 };
		return arrIds;
	}

	private ArrayList<String> imgList;

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			followUser();
			break;
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		default:
			break;
		}
	}
}
