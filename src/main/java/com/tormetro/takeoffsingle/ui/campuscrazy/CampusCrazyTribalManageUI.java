/*
 * Edits one tribe passed in as the serialized "tribeBean" extra: prepareData reads it and setValue
 * fills the picture, name and description, then shows or locks controls by the bean's auth value.
 * Tapping the picture opens a PopUtils popup whose choice comes back to handler as message 102,
 * which starts a camera or gallery pick with an 800x800 crop. pickUtil was built with this screen
 * as its OnPickedlistener, and picPicked stores the chosen image in file. The done button copies
 * the texts into name and desc, and updateTribeList sends them with the picture, if any, to
 * Tribe/update.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 校园疯－部落－部落管理
 */
public class CampusCrazyTribalManageUI extends BaseUI implements PicPickUtils.OnPickedlistener {

	private BitmapUtils bitmapUtils;
	private MeApplication application;
	
	private CircleImageView iv_pic;
	private RelativeLayout rl_set_chief;
	private EditText et_name;
	private EditText et_desc;
	/**
	 * Tribe being edited; setValue and updateTribeList both dereference it, so the launching
	 * intent must carry the "tribeBean" extra.
	 */
	private TribeBean tribeBean;
	/**
	 * Tracks whether llAutValue is shown; each tap on the aut row flips it and the panel's
	 * visibility together.
	 */
	private boolean isAut = false;
	private LinearLayout llAutValue;
	
	private TextView tv_add;
	/**
	 * Picture chosen in picPicked; it stays null until then, and while null updateTribeList adds
	 * no tribe_pic part.
	 */
	private File file;
	/**
	 * Built on the first picture tap; later taps reuse the same popup through showAsDropDown.
	 */
	private PopUtils popUtils;
	private PicPickUtils pickUtil;
	/**
	 * Captured from the edit texts when done is tapped, then read by updateTribeList.
	 */
	private String name;
	private String desc;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_tribal_manage);

	}

	@Override
	protected void findView_AddListener() {
		// The header's screen button serves as the done action here.
		tv_add = (TextView) findViewById(R.id.tv_common_headbar_screen);
		tv_add.setText("完成");
		tv_add.setOnClickListener(this);
		
		rl_set_chief = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_manage_set_chief);
		rl_set_chief.setOnClickListener(this);
		
		RelativeLayout rl_off_gremlins = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_manage_off_gremlins);
		rl_off_gremlins.setOnClickListener(this);
		
		RelativeLayout rl_aut = (RelativeLayout) findViewById(R.id.rl_campus_crazy_tribal_manage_aut);
		rl_aut.setOnClickListener(this);
		
		llAutValue = (LinearLayout) findViewById(R.id.ll_campus_crazy_tribal_manage_aut_value);
		
		et_name = (EditText) findViewById(R.id.et_campus_crazy_tribal_manage_name);
		et_desc = (EditText) findViewById(R.id.et_campus_crazy_tribal_manage_desc);
		
		iv_pic = (CircleImageView) findViewById(R.id.iv_campus_crazy_tribal_manage_pic);
		iv_pic.setOnClickListener(this);
		
	}

	@Override
	protected void prepareData() {
		setTitle("部落管理");
		bitmapUtils = new BitmapUtils(this);
		application = MeApplication.getMeApplication();
		pickUtil = new PicPickUtils(this, this);
		
		// setValue needs both this bean and the views looked up in findView_AddListener to be
		// present.
		tribeBean = (TribeBean) getIntent().getSerializableExtra("tribeBean");
		
		setValue();
	}

	private void updateTribeList(){
		Map<String, String> map = new HashMap<>();
		map.put("user_id", application.user_id);
		// The text fields go into Utils.getTempUrl with the "Tribe/update" path to build the URL;
		// only the picture travels in the POST body.
		map.put("tribe_id", tribeBean.getTribe_id());
		map.put("tribe_name", name);
		map.put("tribe_desc", desc);
		
		RequestParams params = new RequestParams();
		
		if(file != null){
			params.addBodyParameter("tribe_pic",file);
		}
		
		String url = Utils.getTempUrl(map, "Tribe/update");
		
		HttpUtils httpUtils = new HttpUtils();
		// No automatic retries, so a failed update is never sent twice; failures are reported
		// with a toast.
		httpUtils.configRequestRetryCount(0);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						application.showToast("保存失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Both status "1" and "0" toast the server's info text; any other status
						// shows nothing.
						RequestReturnBean returnBean = DataAnalysisUtil
								.analysisTribeList(arg0.result);
						if ("1".equals(returnBean.getStatus())) {
							application.showToast(returnBean.getInfo());
						} else if ("0".equals(returnBean.getStatus())) {
							application.showToast(returnBean.getInfo());
						}
					}
				});
	}
	
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		//选择相册
		case R.id.iv_campus_crazy_tribal_manage_pic:
			if(popUtils == null){
				popUtils = new PopUtils(v, this, handler, 102, null);
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		//设置酋长
		case R.id.rl_campus_crazy_tribal_manage_set_chief:
			// Both member rows open the same screen and differ only in the type extra, 1 here and
			// 2 below.
			Intent intent = new Intent(this,TribalJoinMemberManageUI.class);
			intent.putExtra("type", 1);
			intent.putExtra("tribeBean", tribeBean);
			startActivity(intent);
			break;
		//踢出小鬼
		case R.id.rl_campus_crazy_tribal_manage_off_gremlins:
			Intent intent2 = new Intent(this,TribalJoinMemberManageUI.class);
			intent2.putExtra("type", 2);
			intent2.putExtra("tribeBean", tribeBean);
			startActivity(intent2);
			break;
		//部落授权
		case R.id.rl_campus_crazy_tribal_manage_aut:
			if(isAut == true){
				isAut = false;
				llAutValue.setVisibility(View.GONE);
			} else {
				isAut = true;
				llAutValue.setVisibility(View.VISIBLE);
			}
			break;
		//完成
		case R.id.tv_common_headbar_screen:
			name = et_name.getText().toString();
			desc = et_desc.getText().toString();
			
			// Only the name is required; an empty description is still sent, and returning here
			// skips the request.
			if(Utils.isEmity(name)){
				application.showToast("部落名称不能为空");
				return;
			}
			
			updateTribeList();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置页面值
	 */
	private void setValue() {
		// Auth values other than "1" and "2" leave the layout's default visibility and focus
		// untouched.
		bitmapUtils.display(iv_pic, tribeBean.getTribe_pic());
		et_name.setText(tribeBean.getTribe_name());
		et_desc.setText(tribeBean.getTribe_desc());
		
		//用户身份，1表示管理员：长，2表示普通用户
		String auth = tribeBean.getAuth();
		if("1".equals(auth)){
			tv_add.setVisibility(View.VISIBLE);
			rl_set_chief.setVisibility(View.VISIBLE);
		}else if("2".equals(auth)){
			// Ordinary members can't focus the fields, and the done button and chief row are
			// hidden.
			iv_pic.setFocusable(false);
			et_name.setFocusable(false);
			et_desc.setFocusable(false);
			
			tv_add.setVisibility(View.GONE);
			rl_set_chief.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to pickUtil whatever its request code.
		pickUtil.pickResult(requestCode, resultCode, data);
	}

	@Override
	public void picPicked(String path, Bitmap bmp) {
		// The bmp argument is replaced by the image loaded from path and saved back to that path,
		// so file refers to the re-saved image.
		bmp = FileUtils.downloadImage(this,path);
		FileUtils.SaveBitmap(bmp,path);
		file = new File(path);
		iv_pic.setImageBitmap(bmp);
	}
	
	@Override
	protected void back() {
		finish();
	}
	
	/**
	 * Receives popup clicks: 102 matches the code given to PopUtils in onMyClick, and arg1 holds
	 * the clicked view's id.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			// 第一个按钮pop的布局中的事件
			case 102:
				int id = msg.arg1;
				if (id == R.id.tvsex_dialog_layout) {
					popUtils.dismiss();
					// Camera and gallery both set the 800x800 size and cropping before the pick
					// starts; any other id only closes the popup.
					pickUtil.doPickPhotoAction(800,800);
					pickUtil.setDoCrop(true);
					pickUtil.doTakePhoto();
				} else if (id == R.id.tvpictures_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(800,800);
					pickUtil.setDoCrop(true);
					pickUtil.doPickPhotoFromGallery();
				} else if (id == R.id.tvphoto_dialog_layout) {
					popUtils.dismiss();
				} else {
					popUtils.dismiss();
				}

				break;

			}
		}
	};
}
