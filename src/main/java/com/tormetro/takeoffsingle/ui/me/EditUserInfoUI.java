/*
 * Lets the signed-in user edit their own profile. prepareData loads the stored UserBean from the
 * local single.db, or fetches it from the server when no row exists, and setValue copies it into
 * the header views and edit fields. Dialogs, wheels and spinners change the fields in place.
 * Photo-wall pictures are uploaded or deleted at once, while a new avatar or cover is only kept as
 * a File until save. On save, onMyClick builds a parameter map and getUpUserData posts it with
 * those files; on success the bean, photo list and tag list overwrite the local database and the
 * screen closes. The shared fields type, position and dialog_type record which picture target or
 * confirmation is pending when a later callback fires.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.LabelsAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.LookMorePicUI;
import com.tormetro.takeoffsingle.ui.bean.AddressBean;
import com.tormetro.takeoffsingle.ui.bean.CityBean;
import com.tormetro.takeoffsingle.ui.bean.GameBean;
import com.tormetro.takeoffsingle.ui.bean.ImgListBean;
import com.tormetro.takeoffsingle.ui.bean.LableBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.LoadingDialog;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.wheel.StrericWheelAdapter;
import com.tormetro.takeoffsingle.wheel.WheelView;
import com.tormetro.takeoffsingle.widget.CircleImageView;
import com.tormetro.takeoffsingle.widget.GridViewForScrollViewTouch;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own spinner listener, DialogUtil button callback and picture-pick listener. Each of
 * those callbacks lands in a method of this class and dispatches on the view id or on the
 * pending-state fields.
 */
public class EditUserInfoUI extends BaseUI implements
		AdapterView.OnItemSelectedListener, DialogUtil.DialogClickCallBack, PicPickUtils.OnPickedlistener {

	private TextView tv_birthdar; // 生日
	private TextView tv_school_name; // 学院名字
	private Spinner sp_read_state; // 读书状态
	private TextView tv_star; // 星座
	private TextView tv_love_state; // 恋爱状态
	/**
	 * tv_nickname shows the header name. tv_hometown shows the chosen province plus city and opens
	 * the hometown dialog when tapped.
	 */
	private TextView tv_nickname,tv_hometown;
	
	private CircleImageView iv_userpic;
	private ImageView iv_bg;
	private ImageView iv_game;		//游戏封面
	private ImageView iv_chief;		//局长
	private ImageView iv_ambassador;		//大使
	private ImageView iv_sex;		//性别
	private TextView tv_class;		//班级
	private TextView tv_department;	//文理艺术
	private TextView tv_love;		//恋爱状态
	private TextView tv_labels;		//标签
	private ImageView iv_wechat;	//微信
	private EditText et_name;		//昵称
	private TextView tv_school;		//学院
	private TextView tv_pupola;		//人气
	private TextView tv_department_type;	//文理
	private TextView tv_user_sex;		//性别
	private EditText et_sign;			//个性签名
	private EditText et_dark_lover;		//暗恋对象
	private EditText et_film;			//喜欢的电影
	private EditText et_music;			//喜欢的音乐
	private TextView tv_user_num;		//用户号码
	private EditText et_team;			//社团记录
	
	private TextView tv_user_hobby;			//兴趣爱好
	private TextView tv_user_hobbydesc;		//兴趣爱好描述
	
	/**
	 * Photo-wall slot images and their delete buttons in slot order. picPicked previews a new
	 * picture through listImg.get(position). setValue creates both lists empty and setImgData
	 * appends the four slots to them.
	 */
	private List<ImageView> listImg,listClose;

	private CityAdapter cityAdapter;
	private Spinner sp_schools;
	private GridViewForScrollViewTouch gv_lable;		//标签
	private ArrayAdapter<CharSequence> arrayAdapter;
	private LabelsAdapter tagsAdapter;
	private Spinner sp_provinces,sp_city;
	/**
	 * The profile being edited. It is replaced by the database row or the server reply, changed
	 * field by field on save, and written back to the database after a successful upload.
	 */
	private UserBean userBean;

	/**
	 * Reassigned each time the birthday dialog is built; its positive button reads the current
	 * values from them.
	 */
	private WheelView yearWheel, monthWheel, dayWheel;

	/**
	 * Static and filled by initContent, which onMyClick calls right before each birthday dialog
	 * opens.
	 */
	public static String[] yearContent = null;

	public static String[] monthContent = null;

	public static String[] dayContent = null;
	private DialogUtil dialogUtil;
	private RequestReturnBean returnBean;
	/**
	 * class_id holds the selected spinner item's text, not a number, and Utils.getClassNum
	 * converts it at save. lable_id is the comma-joined list of tag ids sent at save.
	 */
	private String class_id, lable_id;
	/**
	 * Static, so other classes can reach it. It is loaded from the database or the server reply,
	 * pushed into tagsAdapter by setValue and onResume, and saved back after a successful update.
	 */
	public static List<LableBean> tag_list;
	
	/**
	 * Static and only read here. When non-null, its game id is sent at save and its picture is
	 * shown in onResume.
	 */
	public static GameBean gameBean;

	/**
	 * Written by picPicked and read by handler cases 1 and 2, which display it as the avatar or
	 * the cover.
	 */
	private Bitmap bitmap;
	/**
	 * type names the pick target: 0 avatar, 1 cover, 2 photo-wall slot. position is the slot
	 * index. dialog_type is 1 for "delete photo" and 2 for "discard edits" in the shared tip
	 * dialog.
	 */
	private int type,position,dialog_type,last_position;
	
	private PopUtils popUtils;
	private MeApplication application;
	private PicPickUtils pickUtil;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Picked avatar and cover files. They are uploaded only with the save request; null means the
	 * picture was not changed.
	 */
	private File topFile,bgFile;
	/**
	 * loadingDialog blocks the screen during a single photo upload; edit_loadingDialog blocks it
	 * during the save request.
	 */
	private LoadingDialog loadingDialog,edit_loadingDialog;

	/**
	 * img_list holds photo-wall entries with their server image ids. imgList holds just their
	 * URLs, in the same order, for the full-screen viewer.
	 */
	private List<ImgListBean> img_list;
	private ArrayList<String> imgList;
	private DbUtils dbUtils;

	/**
	 * user_sex is "1" or "2" and is set only by the sex dialog. setValue uses a local variable of
	 * the same name and leaves this field alone, so sex is sent only when it is picked during this
	 * visit.
	 */
	private String imgUrl,user_sex;
	
	/**
	 * Static values handed to HobbiesUI as extras and re-read in onResume to refresh the hobby
	 * views.
	 */
	public static String user_hobby,user_hobbydesc;
	
	private List<AddressBean> listAddressBean;
	private List<CityBean> listCityBean;
	private ProvinceAdapter provinceAdapter;
	private ArrayAdapter<String> schoolAdapter;
	/**
	 * province and city are region names shown as the hometown text. hometown_id is the chosen
	 * city's region id, and the save sends it only when it is non-empty.
	 */
	private String province, city, hometown_id;
	

	/**
	 * Created in a field initializer, so it belongs to the activity's thread and its view updates
	 * run there. Messages 1 and 2 show the freshly picked bitmap; message 102 is how the popup
	 * reports an item click, with the clicked view id in arg1.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				iv_userpic.setImageBitmap(bitmap);
				break;
			case 2:
				iv_bg.setImageBitmap(bitmap);
				break;
			case 102:
				int id = msg.arg1;
				// This item starts the camera. type picks the size given to doPickPhotoAction:
				// 400x400 cropped for the avatar, 600x400 cropped for the cover, 80x80 uncropped
				// for a wall photo.
				if (id == R.id.tvsex_dialog_layout) {
					popUtils.dismiss();
					if(type == 0){
						pickUtil.doPickPhotoAction(400, 400);
						pickUtil.setDoCrop(true);
						pickUtil.doTakePhoto();
					}else if(1 == type){
						pickUtil.doPickPhotoAction(600, 400);
						pickUtil.setDoCrop(true);
						pickUtil.doTakePhoto();
					}else if(2 == type){
						pickUtil.doPickPhotoAction(80, 80);
						pickUtil.setDoCrop(false);
						pickUtil.doTakePhoto();
					}
				} else if (id == R.id.tvpictures_dialog_layout) {
					popUtils.dismiss();
					if(type == 0){
						pickUtil.doPickPhotoAction(250, 250);
						pickUtil.setDoCrop(true);
						pickUtil.doPickPhotoFromGallery();
					}else if(1 == type){
						pickUtil.doPickPhotoAction(400, 250);
						pickUtil.setDoCrop(true);
						pickUtil.doPickPhotoFromGallery();
					}else if(2 == type){
						pickUtil.doPickPhotoAction(80, 80);
						pickUtil.setDoCrop(false);
						pickUtil.doPickPhotoFromGallery();
					}
				} else if (id == R.id.tvphoto_dialog_layout) {
					popUtils.dismiss();
				} else {
					popUtils.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.edit_user_info);
	}

	@Override
	protected void findView_AddListener() {
		// This screen reuses the profile header layout, so the certification button is hidden
		// here.
		TextView tv_became_vip = (TextView) findViewById(R.id.tv_user_center_certification_ta); // 成为机长按钮
		tv_became_vip.setVisibility(View.GONE);

		LinearLayout ll_lable = (LinearLayout) findViewById(R.id.ll_edit_user_info_labels); // 兴趣标签
		// Views given this activity as listener are handled by their id in onMyClick.
		ll_lable.setOnClickListener(this);

		LinearLayout ll_game = (LinearLayout) findViewById(R.id.ll_edit_user_info_game); // 游戏
		ll_game.setOnClickListener(this);

		iv_bg = (ImageView) findViewById(R.id.iv_user_center_bg); // 顶部背景更换
		iv_bg.setOnClickListener(this);
		iv_userpic = (CircleImageView) findViewById(R.id.iv_user_center_userpic); // 头像
		iv_userpic.setOnClickListener(this);
		tv_user_num = (TextView) findViewById(R.id.tv_edit_user_info_num);
		tv_nickname = (TextView) findViewById(R.id.tv_user_center_nickname); // 昵称
		tv_school = (TextView) findViewById(R.id.tv_user_center_school); // 所在学院
		tv_department_type = (TextView) findViewById(R.id.tv_edit_uesr_info_department); // 文理科
		tv_department_type.setOnClickListener(this);
		tv_pupola = (TextView) findViewById(R.id.tv_user_center_pupola); // 人气
		tv_user_sex = (TextView) findViewById(R.id.tv_edit_uesr_info_user_sex);
		tv_user_sex.setOnClickListener(this);
		
		iv_sex = (ImageView) findViewById(R.id.iv_certification_all_sex);		//性别图片
		tv_class = (TextView) findViewById(R.id.tv_certification_all_class);	//班级
		iv_chief = (ImageView) findViewById(R.id.iv_certification_all_chief);	//局长
		iv_ambassador = (ImageView) findViewById(R.id.iv_certification_all_ambassador);	//大使
		tv_department = (TextView) findViewById(R.id.tv_certification_all_department);	//文理	
		tv_love = (TextView) findViewById(R.id.tv_certification_all_love);	//恋爱状态
		tv_labels = (TextView) findViewById(R.id.tv_certification_all_labels);	//用户标签
		iv_wechat = (ImageView) findViewById(R.id.iv_certification_all_wechat);	//微信
		
		et_name = (EditText) findViewById(R.id.et_edit_user_info_names);	//昵称
		et_sign = (EditText) findViewById(R.id.et_edit_user_info_signature);	//个性签名
		tv_school_name = (TextView) findViewById(R.id.tv_edit_uesr_info_schools); // 学员名字
		
		sp_read_state = (Spinner) findViewById(R.id.sp_edit_user_info_class);
		tv_birthdar = (TextView) findViewById(R.id.tv_edit_user_info_birthday);
		tv_birthdar.setOnClickListener(this);
		tv_star = (TextView) findViewById(R.id.tv_edit_user_info_star);
		tv_love_state = (TextView) findViewById(R.id.tv_edit_user_info_love);	//爱情状态
		tv_love_state.setOnClickListener(this);
		et_dark_lover = (EditText) findViewById(R.id.et_edit_user_info_ta);	//暗恋对象
		gv_lable = (GridViewForScrollViewTouch) findViewById(R.id.gv_edit_user_info_lable);
		
		et_film = (EditText) findViewById(R.id.et_edit_user_info_movie);
		et_music = (EditText) findViewById(R.id.et_edit_user_info_music);
		iv_game = (ImageView) findViewById(R.id.iv_edit_user_info_game);
		
		tv_user_hobby = (TextView) findViewById(R.id.tv_edit_user_info_user_hobby);
		tv_user_hobbydesc = (TextView) findViewById(R.id.tv_edit_user_info_user_hobbydesc);
		LinearLayout ll_user_hobby = (LinearLayout) findViewById(R.id.ll_edit_user_info_user_hobby);
		ll_user_hobby.setOnClickListener(this);
		
		tv_hometown = (TextView) findViewById(R.id.tv_edit_user_info_hometown);
		tv_hometown.setOnClickListener(this);
		et_team = (EditText) findViewById(R.id.et_edit_user_info_community);

	}

	@Override
	protected void prepareData() {
		setTitle("编辑资料");
		// The right header button is the save button; its clicks reach the
		// tv_common_headbar_screen case of onMyClick.
		setRightButton("保存");
		userBean = new UserBean();
		application = MeApplication.getMeApplication();
		bitmapUtils = new BitmapUtils(this);
		dialogUtil = new DialogUtil();
		// Dialogs are sized to the full screen width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		pickUtil = new PicPickUtils(this,this);
		loadingDialog = new LoadingDialog(this);
		edit_loadingDialog = new LoadingDialog(this, "资料保存中");
		// The static hobby fields are cleared so values from an earlier visit do not show before
		// setValue fills them from this profile.
		user_hobby = "";
		user_hobbydesc = "";
		
		// Built on the static tag_list, which may still hold an earlier list until setValue or
		// onResume pushes the freshly loaded one.
		tagsAdapter = new LabelsAdapter(EditUserInfoUI.this, tag_list, 2);
		gv_lable.setAdapter(tagsAdapter);
		
		arrayAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_class,
				R.layout.spinner_item_1);
		/* 为适配器设置下拉菜单样式。 */
		arrayAdapter.setDropDownViewResource(R.layout.spinner_item);

		sp_read_state.setAdapter(arrayAdapter);
		sp_read_state.setOnItemSelectedListener(this);
		
		// The lists and adapters exist before getAddrInfo starts. Its reply replaces
		// listAddressBean, which ProvinceAdapter reads each time it is asked.
		listAddressBean = new ArrayList<AddressBean>();
		listCityBean = new ArrayList<CityBean>();
		provinceAdapter = new ProvinceAdapter(EditUserInfoUI.this);
		cityAdapter = new CityAdapter(EditUserInfoUI.this);
		getAddrInfo();
		
		if (dbUtils == null) {
			dbUtils = DbUtils.create(this, "single.db");
		}
		// A DbException is only printed. userBean then stays the empty bean created above, so
		// setValue runs with empty fields.
		try {
			userBean = dbUtils.findFirst(Selector.from(UserBean.class)
					.where("user_id", "=", application.user_id));
			img_list = dbUtils.findAll(Selector.from(ImgListBean.class));
			tag_list = dbUtils.findAll(Selector.from(LableBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// No cached row for this user id means the profile, photo wall and tags are fetched from
		// the server instead.
		if (userBean == null) {
			getUserInfo();
		} else {
			setValue();
		}
	}

	@Override
	protected void onMyClick(View v) {

		switch (v.getId()) {
		case R.id.iv_user_center_bg:
			// Cover tap. The first tap of any picture target creates the popup with the handler
			// and code 102; later taps reuse it through showAsDropDown.
			type = 1;
			if (popUtils == null) {
				popUtils = new PopUtils(v, EditUserInfoUI.this, handler,
						102, null);
			} else {
				popUtils.showAsDropDown(v);
			}
			break;

		case R.id.iv_user_center_userpic:
			// Avatar tap; type 0 makes picPicked keep the result as topFile.
			type = 0;
			if (popUtils == null) {
				popUtils = new PopUtils(v, EditUserInfoUI.this, handler,
						102, null);
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
			
		case R.id.tv_common_headbar_screen:		//保存编辑资料
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", application.user_id);
			// The nickname is required. If it is empty, a toast is shown and nothing is sent.
			if(Utils.isEmity(et_name.getText().toString())){
				application.showToast("昵称不能为空");
				break;
			}
			map.put("user_name", et_name.getText().toString());
			userBean.setUser_name(et_name.getText().toString());
			
			// Optional fields go into the map and the bean only when non-empty, so a cleared field
			// is simply not sent.
			if(!Utils.isEmity(et_sign.getText().toString())){
				map.put("user_sign", et_sign.getText().toString());
				userBean.setUser_sign(et_sign.getText().toString());
			}
			if(!Utils.isEmity(tv_department_type.getText().toString())){
				// The displayed single-character department name is turned back into its code by
				// Utils.getDepartmentNum.
				map.put("department_type", Utils.getDepartmentNum(tv_department_type.getText().toString()));
				userBean.setDepartment_type(Utils.getDepartmentNum(tv_department_type.getText().toString()));
			}
			// Unlike the other fields, class_id is always sent, converted from the spinner text.
			map.put("class_id", Utils.getClassNum(class_id));
			userBean.setClass_id(Utils.getClassNum(class_id));
			
			if(!Utils.isEmity(tv_birthdar.getText().toString())){
				// The yyyy-MM-dd birthday text is turned into a unix time by Utils.getDataUnix
				// before it is sent and cached.
				map.put("user_birthday", String.valueOf(Utils.getDataUnix("yyyy-MM-dd", tv_birthdar.getText().toString())));
				userBean.setUser_birthday(String.valueOf(Utils.getDataUnix("yyyy-MM-dd", tv_birthdar.getText().toString())));
			}
			if(!Utils.isEmity(user_sex)){
				map.put("user_sex", user_sex);
				userBean.setUser_sex(user_sex);
			}
			if(!Utils.isEmity(tv_star.getText().toString())){
				map.put("user_star", Utils.getStarNum(this,tv_star.getText().toString()));
				userBean.setUser_star(Utils.getStarNum(this,tv_star.getText().toString()));
			}
			if(!Utils.isEmity(tv_love_state.getText().toString())){
				map.put("love_state", Utils.getLoveNum(tv_love_state.getText().toString()));
				userBean.setLove_state(Utils.getLoveNum(tv_love_state.getText().toString()));
			}
			if(!Utils.isEmity(et_dark_lover.getText().toString())){
				map.put("dark_lover", et_dark_lover.getText().toString());
				userBean.setDark_lover(et_dark_lover.getText().toString());
			}
			// Joins the tag ids with commas. For ids 3, 7 and 9: first pass appends "3" and sets
			// b; the next passes append ",7" and ",9", giving "3,7,9". A null or empty tag_list
			// sends an empty string.
			StringBuilder sb = new StringBuilder();
			boolean b = false;
			if (tag_list != null) {
				for (int i = 0; i < tag_list.size(); i++) {
					if (b) {
						sb.append(",");
					}
					sb.append(tag_list.get(i).getInterest_id());
					if (!b) {
						b = true;
					}
				}
			}
			lable_id = sb.toString();
			map.put("tag_list", lable_id);
			
			if(!Utils.isEmity(et_film.getText().toString())){
				map.put("film", et_film.getText().toString());
				userBean.setFilm(et_film.getText().toString());
			}
			if(!Utils.isEmity(et_music.getText().toString())){
				map.put("music", et_music.getText().toString());
				userBean.setMusic(et_music.getText().toString());
			}
			
			// Only the game id is sent; the bean keeps the game picture so the cached profile can
			// show it.
			if(gameBean != null){
				map.put("game_id", gameBean.getGame_id());
				userBean.setGame_pic(gameBean.getGame_pic());
			}
			if(!Utils.isEmity(tv_user_hobby.getText().toString())){
				map.put("user_hobby", tv_user_hobby.getText().toString());
				userBean.setUser_hobby(tv_user_hobby.getText().toString());
			}
			if(!Utils.isEmity(tv_user_hobbydesc.getText().toString())){
				map.put("user_hobbydesc", tv_user_hobbydesc.getText().toString());
				userBean.setUser_hobbydesc(tv_user_hobbydesc.getText().toString());
			}
			// hometown_id is set only by the hometown dialog's spinners. The cached hometown text
			// is the province name followed by the city name.
			if(!Utils.isEmity(hometown_id)){
				map.put("hometown_id", hometown_id);
				userBean.setHometown(province+city);
			}
			if(!Utils.isEmity(et_team.getText().toString())){
				map.put("team", et_team.getText().toString());
				userBean.setTeam(et_team.getText().toString());
			}
			
			
			// The URL is built from the map and the update endpoint. The dialog is made
			// non-cancelable so the user waits for the reply.
			String url = Utils.getTempUrl(map, "User/updateuser");
			edit_loadingDialog.show();
			edit_loadingDialog.setCancelable(false);
			getUpUserData(url);
			break;
			
		case R.id.tv_edit_uesr_info_user_sex:		//性别
			dialogUtil.showSexDialog(EditUserInfoUI.this);
			break;
			
		case R.id.tv_edit_uesr_info_department:		//文理科
			dialogUtil.showDepartmentDialog(EditUserInfoUI.this);
			break;
			
		case R.id.tv_edit_user_info_birthday:		//出生日期
			Utils.setWheelViewTextSize(EditUserInfoUI.this);
			initContent();
			showBirthdayDialog();
			break;
			
		case R.id.tv_edit_user_info_love:			//恋爱状态
			dialogUtil.showLoveDialog(EditUserInfoUI.this);
			break;
			
		case R.id.ll_edit_user_info_labels:			//兴趣标签
			Intent intent = new Intent(EditUserInfoUI.this, LabelsUI.class);
			startActivity(intent);
			break;
			
		case R.id.ll_edit_user_info_game:			//最爱游戏
			Intent intent2 = new Intent(EditUserInfoUI.this, GameTagsUI.class);
			startActivity(intent2);
			break;
			
		case R.id.ll_edit_user_info_user_hobby:		//兴趣爱好
			Intent intent3 = new Intent(EditUserInfoUI.this, HobbiesUI.class);
			intent3.putExtra("user_hobby", user_hobby);
			intent3.putExtra("user_hobbydesc", user_hobbydesc);
			startActivity(intent3);
			break;
			
		case R.id.tv_edit_user_info_hometown:				//家乡
			showHometownDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the profile update as a POST with no retries. The avatar and cover go as file body
	 * parameters only when a new one was picked.
	 */
	private void getUpUserData(String url) {
		RequestParams params = new RequestParams();
		if (topFile != null) {
			params.addBodyParameter("user_pic", topFile);
		}
		if (bgFile != null) {
			params.addBodyParameter("page_cover", bgFile);
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if(edit_loadingDialog != null){
							edit_loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(edit_loadingDialog != null){
							edit_loadingDialog.dismiss();
						}
						RequestReturnBean rrb = DataAnalysisUtil
								.analysis(responseInfo.result);
						// Status "1" means the update was accepted; the local cache is then
						// brought in line with what was sent.
						if ("1".equals(rrb.getStatus())) {
							// 本地添加
							try {
								// Reusing the existing row's id makes saveOrUpdate overwrite that
								// row instead of adding a second row for the same user.
								UserBean tempBean = dbUtils
										.findFirst(Selector
												.from(UserBean.class).where(
														"user_id",
														"=",
														application.user_id));
								if (tempBean != null) {
									userBean.setId(tempBean.getId());
								}
								dbUtils.saveOrUpdate(userBean);

								// All cached photo and tag rows are deleted and replaced with the
								// in-memory lists, so the cache matches the screen.
								List<ImgListBean> tempList = dbUtils
										.findAll(Selector
												.from(ImgListBean.class));
								dbUtils.deleteAll(tempList);
								dbUtils.saveAll(img_list);

								List<LableBean> tagList = dbUtils
										.findAll(Selector
												.from(LableBean.class));
								dbUtils.deleteAll(tagList);
								dbUtils.saveAll(tag_list);
							} catch (DbException e) {
								e.printStackTrace();
							}
							application.showToast("资料更新成功");
							finish();
						} else if ("0".equals(rrb.getStatus())) {
							application.showToast("资料更新失败");
						}
					}
				});
	}

	// 获取用户资料
	private void getUserInfo() {
		// The profile is requested for the user's own id, passed as both the viewed and the
		// viewing user.
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", application.user_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/userinfo");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure an empty bean is kept, so a later save still has an object to fill,
				// while the form stays blank.
				userBean = new UserBean();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				userBean = DataAnalysisUtil.analysisUserInfo(responseInfo.result);
				// Status "0" only shows the server's message; setValue does not run.
				if ("1".equals(userBean.getStatus())) {
					// Nothing cached: the photo wall and tags come with the profile too.
					img_list = userBean.getImg_list();
					tag_list = userBean.getTag_list();
					setValue();
				} else if ("0".equals(userBean.getStatus())) {
					application.showToast(userBean.getInfo());
				}
			}
		});
	}
	
	//添加用户照片
	private void addUserImg(final String path) {
		// Uploads one photo-wall picture right after it is picked, before the profile is saved.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		RequestParams params = new RequestParams();
		params.addBodyParameter("img", new File(path));
		String url = Utils.getTempUrl(map, "User/addUserImg");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the dialog closes. The slot keeps the preview set by
						// picPicked, but img_list is unchanged.
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply's data is the new image id. The entry's URL is the local path,
						// so setImgData shows the file without the remote size suffix.
						returnBean = DataAnalysisUtil.analysisString(responseInfo.result);
						if ("1".equals(returnBean.getStatus())) {
							
							ImgListBean imgListBean = new ImgListBean();
							imgListBean.setImg_id(returnBean.getData());
							imgListBean.setImg_url(path);
							img_list.add(imgListBean);
							
							setImgData();
							application.showToast("图片上传成功");
							loadingDialog.dismiss();
						} else if ("0".equals(returnBean.getStatus())) {
							application.showToast(returnBean.getInfo());
							loadingDialog.dismiss();
						}
					}
				});
	}
	
	//删除用户照片
	private void delUserImg() {
		// position was set by the delete button that opened the confirmation; the image id is read
		// before the request goes out.
		String img_id = img_list.get(position).getImg_id();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("img_id", img_id);
		String url = Utils.getTempUrl(map, "User/delUserImg");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// A failed request changes nothing, so the photo stays on the wall.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				returnBean = DataAnalysisUtil.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					// position is read again when the reply arrives and removes that entry before
					// the slots are rebuilt.
					img_list.remove(position);
					setImgData();
					application.showToast("图片已删除");
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}
	
	/**
	 * Fills the header and the form from userBean. Most fields are written only when non-empty, so
	 * empty values leave the layout's defaults in place.
	 */
	private void setValue(){
		if(!Utils.isEmity(userBean.getPage_cover())){
			Utils.setBitmap(EditUserInfoUI.this, userBean.getPage_cover(), iv_bg);
		}
		if(!Utils.isEmity(userBean.getUser_pic())){
			Utils.setBitmap(EditUserInfoUI.this, userBean.getUser_pic(), iv_userpic);
		}
		if(!Utils.isEmity(userBean.getUser_name())){
			tv_nickname.setText(userBean.getUser_name());
		}
		if(!Utils.isEmity(userBean.getUser_num())){
			tv_user_num.setText(userBean.getUser_num());
		}
		if(!Utils.isEmity(userBean.getSchool_name())){
			tv_school.setText(userBean.getSchool_name());
		}
		if(!Utils.isEmity(userBean.getPop())){
			tv_pupola.setText(userBean.getPop());
		}

		String user_sex = userBean.getUser_sex();
		// "1" shows the male icon and "2" the female icon; any other value hides the sex icon.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
			tv_user_sex.setText("男");
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
			tv_user_sex.setText("女");
		} else {
			iv_sex.setVisibility(View.GONE);
		}

		if(!Utils.isEmity(userBean.getClass_id())){
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		}else{
			tv_class.setVisibility(View.GONE);
		}

		String chief = userBean.getChief();
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		} else {
			iv_chief.setVisibility(View.GONE);
		}
		
		String ambassador = userBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else {
			iv_ambassador.setVisibility(View.GONE);
		}

		if(!Utils.isEmity(userBean.getDepartment_type())){
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
			tv_department_type.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
		}else{
			tv_department.setVisibility(View.GONE);
		}

		if(!Utils.isEmity(userBean.getLove_state())){
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		}else{
			tv_love.setVisibility(View.GONE);
		}

		if(!Utils.isEmity(userBean.getUser_hobby())){
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(userBean.getUser_hobby());
		}else{
			tv_labels.setVisibility(View.GONE);
		}
		
		
		
		String wx_auth = userBean.getWx_auth();
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else {
			iv_wechat.setVisibility(View.GONE);
		}
		
		if(!Utils.isEmity(userBean.getUser_name())){
			et_name.setText(userBean.getUser_name());
		}
		if(!Utils.isEmity(userBean.getSchool_name())){
			tv_school_name.setText(userBean.getSchool_name());
		}
		if(!Utils.isEmity(userBean.getUser_sign())){
			et_sign.setText(userBean.getUser_sign());
		}
		if(!Utils.isEmity(userBean.getClass_id())){
			// Stored class ids start at 1 and spinner positions at 0, so class "3" selects
			// position 2. The selection fires onItemSelected, which sets class_id from the spinner
			// text.
			sp_read_state.setSelection(Integer.parseInt(userBean.getClass_id()) - 1, true);
		}
		if(!Utils.isEmity(userBean.getUser_birthday())){
			// The birthday is stored as a unix time. It is shown as yyyy-MM-dd, and the star sign
			// is derived from that same text.
			tv_birthdar.setText(Utils.getData("yyyy-MM-dd", userBean.getUser_birthday()));
		}
		if(!Utils.isEmity(userBean.getUser_birthday())){
			tv_star.setText(Utils.getAstro(Utils.getData("yyyy-MM-dd", userBean.getUser_birthday())));
		}
		if(!Utils.isEmity(userBean.getLove_state())){
			tv_love_state.setText(Utils.getLoveState(userBean.getLove_state()));
		}
		if(!Utils.isEmity(userBean.getDark_lover())){
			et_dark_lover.setText(userBean.getDark_lover());
		}
		tagsAdapter.setData(tag_list);
		
		if(!Utils.isEmity(userBean.getFilm())){
			et_film.setText(userBean.getFilm());
		}
		if(!Utils.isEmity(userBean.getMusic())){
			et_music.setText(userBean.getMusic());
		}
		if(!Utils.isEmity(userBean.getGame_pic())){
			Utils.setBitmap(EditUserInfoUI.this, userBean.getGame_pic(), iv_game);
		}
		// The hobbies are copied into the static fields so HobbiesUI receives them and onResume
		// does not hide them again.
		if(!Utils.isEmity(userBean.getUser_hobby())){
			user_hobby = userBean.getUser_hobby();
			tv_user_hobby.setText(userBean.getUser_hobby());
			tv_user_hobby.setVisibility(View.VISIBLE);
		}else{
			tv_user_hobby.setVisibility(View.GONE);
		}
		if(!Utils.isEmity(userBean.getUser_hobbydesc())){
			user_hobbydesc = userBean.getUser_hobbydesc();
			tv_user_hobbydesc.setText(userBean.getUser_hobbydesc());
			tv_user_hobbydesc.setVisibility(View.VISIBLE);
		}else{
			tv_user_hobbydesc.setVisibility(View.GONE);
		}
		if(!Utils.isEmity(userBean.getHometown())){
			tv_hometown.setText(userBean.getHometown());
		}
		if(!Utils.isEmity(userBean.getTeam())){
			et_team.setText(userBean.getTeam());
		}
		
		// 照片墙
		listImg = new ArrayList<ImageView>();
		listClose = new ArrayList<ImageView>();
		setImgData();
	}
	
	//设置照片墙
	private void setImgData(){
		if (img_list == null) {
			img_list = new ArrayList<ImgListBean>();
		}
		
		// The full-screen viewer receives this list together with the tapped slot index, so both
		// must stay in img_list order.
		imgList = new ArrayList<String>();
		for(int i = 0; i < img_list.size(); i++){
			imgList.add(img_list.get(i).getImg_url());
		}
		
		int[] arrImgIds = getImgIds();
		int[] arrImgCloseIds = getImgCloseIds();
		
		for (int i = 0; i < 4; i++) {
			if (i < img_list.size()) {
				imgUrl = img_list.get(i).getImg_url();
			} else {
				imgUrl = "";
			}
			ImageView iv_img = (ImageView) findViewById(arrImgIds[i]);
			iv_img.setVisibility(View.VISIBLE); // the layout's slots start invisible, as the profile screen wants them
			// The slot index is stored as a tag on the image and on its delete button, so their
			// shared click handlers can read it back.
			iv_img.setTag(i);
			ImageView iv_close = (ImageView) findViewById(arrImgCloseIds[i]);
			iv_close.setTag(i);
			
			listImg.add(iv_img);
			listClose.add(iv_close);
			
			// An empty slot shows a gray placeholder and hides its delete button. Tapping it
			// records the slot and opens the picture popup with type 2.
			if (Utils.isEmity(imgUrl)) {
				iv_close.setVisibility(View.GONE);
				iv_img.setBackgroundResource(R.drawable.icon_gray_picture);
				iv_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						position = (Integer) v.getTag();
						type = 2;
						if (popUtils == null) {
							popUtils = new PopUtils(v, EditUserInfoUI.this, handler,
									102, null);
						} else {
							popUtils.showAsDropDown(v);
						}
					}
				});
			} else {
				// A filled slot shows its delete button, which asks for confirmation with
				// dialog_type 1. Tapping the image opens the viewer at that index.
				iv_close.setVisibility(View.VISIBLE);
				iv_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						position = (Integer) v.getTag();
						dialog_type = 1;
						dialogUtil.showTipDialog(EditUserInfoUI.this, "确定删除该照片？");
					}
				});
				iv_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditUserInfoUI.this,LookMorePicUI.class);
						intent.putExtra("position", (Integer)v.getTag());
						intent.putStringArrayListExtra("img", imgList);
						startActivity(intent);
					}
				});
			}
			String url;
			// Remote URLs get "_300" appended, so a URL u is loaded as u + "_300". Local paths and
			// empty strings are passed through unchanged.
			if(!Utils.isEmity(imgUrl) && imgUrl.contains("http://")){
				url = imgUrl + "_300";
			} else {
				url = imgUrl;
			}
			// A failed load clears the slot's image; for an empty URL the gray placeholder
			// background then shows.
			bitmapUtils.display(iv_img, url,
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							container.setImageBitmap(null);
						}
					});
		}
	}
	
	//图片Id数组
	private int[] getImgIds(){
		// Index i here pairs with index i of getImgCloseIds; setImgData relies on both arrays
		// keeping the same slot order.
		int[] arrImgIds = {
				R.id.iv_user_center_img_1,
				R.id.iv_user_center_img_2,
				R.id.iv_user_center_img_3,
				R.id.iv_user_center_img_4,
		};
		return arrImgIds;
	}
	
	//图片Close Id数组
	private int[] getImgCloseIds(){
		int[] arrImgCloseIds = {
			R.id.iv_user_center_img_close_1,
			R.id.iv_user_center_img_close_2,
			R.id.iv_user_center_img_close_3,
			R.id.iv_user_center_img_close_4,
		};
		return arrImgCloseIds;
	}
	
	@Override
	protected void back() {
		// Leaving the screen always asks first; dialog_type 2 makes the confirm button call
		// finish.
		dialog_type = 2;
		dialogUtil.showTipDialog(this, "是否放弃已经编辑的信息？");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the class spinner is handled. class_id receives the item text from
		// R.array.spinner_class, not its index.
		switch (parent.getId()) {
		case R.id.sp_edit_user_info_class:
			class_id = (String) arrayAdapter.getItem(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/** 获取地址信息省信息 */
	private void getAddrInfo() {

		// Requests the top-level regions (pid "0"), each carrying its own city list. A failure is
		// silent, which leaves the hometown spinners empty.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("pid", "0");
		String url = Utils.getTempUrl(map, "Sys/regionlist");
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RequestReturnBean rrb = DataAnalysisUtil
						.analysisAddrList(responseInfo.result);
				if ("1".equals(rrb.getStatus())) {
					if (rrb.getAddrList() != null) {
						// The new list becomes visible to ProvinceAdapter the next time the
						// hometown dialog binds it.
						listAddressBean = rrb.getListAddressBean();
					}
				} else if ("0".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
				}
			}
		});
	}
	
	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.tv_common_tip_dialog_cancle:	//提示框取消
			dialogUtil.dismissTipDialog();
			break;
			
		case R.id.tv_common_tip_dialog_ok:	//提示框确定
			dialogUtil.dismissTipDialog();
			// The shared tip dialog's OK either deletes the pending photo or discards the edits,
			// depending on which action opened it.
			if(1 == dialog_type){
				delUserImg();
			}else if(2 == dialog_type){
				finish();
			}
			break;
			
		case R.id.tv_department_dialog_1:		//文理艺术
			// Departments are stored on screen as one character in both the header and the form;
			// at save, Utils.getDepartmentNum maps the form text back to a code.
			tv_department.setText("文");
			tv_department_type.setText("文");
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_department_dialog_2:
			tv_department.setText("理");
			tv_department_type.setText("理");
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_department_dialog_3:
			tv_department.setText("艺");
			tv_department_type.setText("艺");
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_department_dialog_4:
			tv_department.setText("体");
			tv_department_type.setText("体");
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_department_dialog_5:
			tv_department.setText("医");
			tv_department_type.setText("医");
			dialogUtil.dismissDialog();
			break;
			
		case R.id.tv_love_dialog_boy:		//单身
			// Love state is also kept as one character, which Utils.getLoveNum converts at save.
			tv_love_state.setText("单");
			dialogUtil.dismissDialog();
			break;
			
		case R.id.tv_love_dialog_girl:		//恋爱中
			tv_love_state.setText("恋");
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_sex_dialog_boy:		//男
			// Both sex choices update the header icon and the form text immediately, but they
			// reach the server only at save through user_sex.
			user_sex = "1";
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
			tv_user_sex.setText("男");
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_sex_dialog_girl:		//女
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
			tv_user_sex.setText("女");
			user_sex = "2";
			dialogUtil.dismissDialog();
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen and refreshes the tags, game picture and hobbies
		// from the static fields.
		super.onResume();
		//设置标签
		if(tag_list != null){
			tagsAdapter.setData(tag_list);
		}
		//游戏
		if(gameBean != null){
			if(!Utils.isEmity(gameBean.getGame_pic())){
				Utils.setBitmap(EditUserInfoUI.this, gameBean.getGame_pic(), iv_game);
			}
		}

		if(!Utils.isEmity(user_hobby)){
			tv_user_hobby.setText(user_hobby);
			tv_user_hobby.setVisibility(View.VISIBLE);
		}else{
			tv_user_hobby.setVisibility(View.GONE);	
		}
		if(!Utils.isEmity(user_hobbydesc)){
			tv_user_hobbydesc.setText(user_hobbydesc);
			tv_user_hobbydesc.setVisibility(View.VISIBLE);
		}else{
			tv_user_hobbydesc.setVisibility(View.GONE);	
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to pickUtil, which was built with this activity as its
		// pick listener.
		pickUtil.pickResult(requestCode, resultCode, data);
	}

	/** 家乡选择dialog */
	private void showHometownDialog() {
		// Inflates a new dialog view each time, so the spinner fields point at that dialog's
		// spinners.
		LayoutInflater factory = LayoutInflater.from(EditUserInfoUI.this);
		final View textEntryView = factory.inflate(R.layout.hometown_dialog,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoUI.this);
		builder.setView(textEntryView);
		
		sp_provinces = (Spinner) textEntryView.findViewById(R.id.sp_hometown_dialog_provinces);
		sp_city = (Spinner) textEntryView.findViewById(R.id.sp_hometown_dialog_city);
		
		sp_provinces.setAdapter(provinceAdapter);
		sp_provinces.setOnItemSelectedListener(provinceOnItemSelectedListener);
		
		// Starts on the first province and its first city. hometown_id is set here, while province
		// and city are set by the selection listeners.
		if(listAddressBean != null && listAddressBean.size() > 0){
			sp_provinces.setSelection(0);

			listCityBean = listAddressBean.get(0).getLisCityBean();
			sp_city.setAdapter(cityAdapter);
			sp_city.setOnItemSelectedListener(cityOnItemSelectedListener);
			if(listCityBean != null && listCityBean.size() > 0){
				hometown_id = listCityBean.get(0).getRegion_id();
				sp_city.setSelection(0);
			}
		}
		/* 设置标题 */
		builder.setTitle("选择家乡");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm only updates the shown text; hometown_id was already set by the spinners
				// and is sent at save.
				tv_hometown.setText(province + city);
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	/** listener 选择省级列表 */
	AdapterView.OnItemSelectedListener provinceOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		// Switching province swaps in that province's cities and defaults to the first one.
		// Setting the adapter again makes the city spinner redraw from the new list. A province
		// with no cities leaves the previous city list, city and hometown_id in place.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			List<CityBean> cities = listAddressBean.get(position).getLisCityBean();
			province = listAddressBean.get(position).getRegion_name();
			if(cities != null && cities.size() > 0){
				listCityBean = cities;
				hometown_id = listCityBean.get(0).getRegion_id();
				city = listCityBean.get(0).getRegion_name();
				
				sp_city.setAdapter(cityAdapter);
				sp_city.setOnItemSelectedListener(cityOnItemSelectedListener);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	
	/** listener 选择城市列表 */
	AdapterView.OnItemSelectedListener cityOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// position indexes the city list that was current when the city spinner was last
			// bound.
			hometown_id = listCityBean.get(position).getRegion_id();
			city = listCityBean.get(position).getRegion_name();
			
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	
	/**
	 * Expects initContent to have filled the three content arrays first; onMyClick calls it right
	 * before this method.
	 */
	private void showBirthdayDialog() {
		LayoutInflater factory = LayoutInflater.from(EditUserInfoUI.this);
		final View textEntryView = factory.inflate(R.layout.birthday_picker,
				null);
		Calendar calendar = Calendar.getInstance();
		int curYear=calendar.get(Calendar.YEAR);    
        int curMonth=calendar.get(Calendar.MONTH) + 1;    
        int curDay=calendar.get(Calendar.DAY_OF_MONTH);  
        
		yearWheel = (WheelView) textEntryView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) textEntryView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) textEntryView.findViewById(R.id.daywheel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoUI.this);
		builder.setView(textEntryView);
		
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));//设置年的显示数据
		// Wheel index i stands for year 1970+i; the years end at last year, its last entry, where
		// the wheel opens. Months and days use index = value - 1, so they open on today's date.
		yearWheel.setCurrentItem(curYear-1970-1);//初始化时显示的数据
		yearWheel.setCyclic(true);//可循环滚动
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());//设置滚动效果
		
		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));//设置月的显示数据
		monthWheel.setCurrentItem(curMonth-1);
		monthWheel.setCyclic(true);//可循环滚动
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		
		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));//设置日的显示数据
		dayWheel.setCurrentItem(curDay-1);
		dayWheel.setCyclic(true);//可循环滚动
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		/* 设置标题 */
		builder.setTitle("选择生日");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The months and days are zero-padded, so the result matches yyyy-MM-dd, for
				// example 1995-03-07, which is the pattern the save step parses.
				StringBuffer sb = new StringBuffer(); 
				sb.append(yearWheel.getCurrentItemValue()).append("-") 
				.append(monthWheel.getCurrentItemValue()).append("-") 
				.append(dayWheel.getCurrentItemValue()); 
				tv_birthdar.setText(sb.toString());
				tv_star.setText(Utils.getAstro(sb.toString()));
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	/**
	 * 初始化日期wheelview的内容
	 */
	public void initContent() { 
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR); 
        
		//设置年 
		yearContent = new String[year-1970]; 
		for (int i = 0; i < year-1970; i++) { 
			yearContent[i] = String.valueOf(i+1970); 
		} 
		//设置月 
		monthContent = new String[12]; 
		for (int i = 0; i < 12; i++) { 
			monthContent[i] = String.valueOf(i+1); 
			// Single digits get a leading zero, so 3 becomes "03".
			if (monthContent[i].length() < 2) { 
				monthContent[i] = "0" + monthContent[i]; 
			} 
		} 
		//设置日 
		dayContent = new String[31]; 
		for (int i = 0; i < 31; i++) { 
			dayContent[i] = String.valueOf(i+1); 
			if (dayContent[i].length() < 2) { 
				dayContent[i] = "0" + dayContent[i]; 
			} 
		} 
	} 

	@Override
	public void picPicked(String path, Bitmap bmp) {
		if(Utils.isEmity(path)){
			application.showToast("图片选择失败，请再次尝试");
		}else{
			// The image is decoded from the path and written back to the same path before it is
			// used.
			bitmap = FileUtils.downloadImage(this, path);
			FileUtils.SaveBitmap(bitmap, path);
			
			Message msg = new Message();
			// Avatar and cover keep their file for the save request and are shown through the
			// handler. A wall photo is previewed in its slot and uploaded at once behind a
			// non-cancelable dialog.
			if(type == 0){
				topFile = new File(path);
				msg.what = 1;
				handler.sendMessage(msg);
			}else if(1 == type){
				bgFile = new File(path);
				msg.what = 2;
				handler.sendMessage(msg);
			}else if(2 == type){
				listImg.get(position).setImageBitmap(bitmap);
				loadingDialog.show();
				loadingDialog.setCancelable(false);
				addUserImg(path);
				
			}
		}
	}
	
	/**省级适配器*/
	private class ProvinceAdapter extends BaseAdapter {

		private Context context;

		public ProvinceAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listAddressBean == null ? 0 : listAddressBean.size();
		}

		@Override
		public Object getItem(int position) {
			return listAddressBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressBean addressBean = listAddressBean.get(position);
			View view = null;
			// A recycled row view is reused and only its text is reset.
			if (convertView == null) {
				view = View.inflate(context, R.layout.address_spinner_item, null);
			} else {
				view = convertView;
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_address_spinner_item);
			tv_name.setText(addressBean.getRegion_name());

			return view;
		}

	}
	
	/**城市适配器*/
	private class CityAdapter extends BaseAdapter {

		private Context context;

		public CityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listCityBean == null ? 0 : listCityBean.size();
		}

		@Override
		public Object getItem(int position) {
			return listCityBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityBean cityBean = listCityBean.get(position);
			View view = null;
			if (convertView == null) {
				view = View.inflate(context, R.layout.city_spinner_item, null);
			} else {
				view = convertView;
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_city_spinner_item);
			// The name is set only if the row layout has the expected text view.
			if (tv_name != null) {
				tv_name.setText(cityBean.getRegion_name());
			}

			return view;
		}

	}
}
