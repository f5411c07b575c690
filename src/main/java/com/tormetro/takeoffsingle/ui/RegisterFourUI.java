/*
 * Collects the profile step of registration: an avatar picture, a nickname and a sex, which are
 * then sent to the server in one POST request. Tapping the round image opens a PopUtils popup. Its
 * choice reaches the handler as message 102 and starts camera or gallery picking through
 * PicPickUtils. onActivityResult hands results back to PicPickUtils, and picPicked stores the file
 * and posts message 1 so the handler shows the image. The sex dialog reports through callBack. On
 * a "1" reply the name and picture path are saved to config and ControlCenterUI is started.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.LoadingDialog;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.library.BasePhotoCropActivity;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterFourUI extends BasePhotoCropActivity implements
		DialogUtil.DialogClickCallBack, PicPickUtils.OnPickedlistener {

	/**
	 * 组件
	 */
	private CircleImageView iv_pic;
	private TextView tvSex;
	private EditText etName;
	private PopUtils popUtils;
	private DialogUtil dialogUtil;
	private PicPickUtils pickUtil;
	/**
	 * 图片
	 */
	private Bitmap bitmap;
	/**
	 * Picked image file. It stays null until picPicked receives a non-empty path, and the OK click
	 * refuses to upload while it is null.
	 */
	private File topFile;
	/**
	 * 值
	 */
	private String user_name;
	/**
	 * Set to "1" in prepareData, so the sex check passes even if the dialog is never opened;
	 * callBack sets it to "1" or "2".
	 */
	private String user_sex;
	private String user_id;

	private MeApplication application;
	private LoadingDialog loadingDialog;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_four);
	}

	@Override
	protected void findView_AddListener() {
		TextView tvOk = (TextView) findViewById(R.id.tv_register_four_ok);
		tvOk.setOnClickListener(this);
		iv_pic = (CircleImageView) findViewById(R.id.civ_register_four_pic);
		iv_pic.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.edit_register_four_nickname);
		tvSex = (TextView) findViewById(R.id.text_register_four_sex);
		tvSex.setOnClickListener(this);
	}

	/**
	 * Message 1 shows the picked bitmap. Message 102 carries the id of the clicked popup view in
	 * arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				iv_pic.setImageBitmap(bitmap);
				break;

			case 102: {
				int click_id = msg.arg1;
				if (click_id == R.id.tvsex_dialog_layout) {
					popUtils.dismiss();
					// The camera branch passes 300, 300 to doPickPhotoAction and the gallery
					// branch passes 250, 250; both enable cropping before launching.
					pickUtil.doPickPhotoAction(300, 300);
					pickUtil.setDoCrop(true);
					pickUtil.doTakePhoto();
				} else if (click_id == R.id.tvpictures_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(250, 250);
					pickUtil.setDoCrop(true);
					pickUtil.doPickPhotoFromGallery();
				} else if (click_id == R.id.tvphoto_dialog_layout) {
					popUtils.dismiss();
				} else {
					popUtils.dismiss();
				}
			}
				break;
			}
		}
	};

	@Override
	protected void prepareData() {
		setTitle("注册");
		application = MeApplication.getMeApplication();
		dialogUtil = new DialogUtil();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		pickUtil = new PicPickUtils(this, this);
		user_sex = "1";
		user_id = MeApplication.getMeApplication().user_id;
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.civ_register_four_pic:
			// The popup is built on the first tap; later taps reuse the same instance and show it
			// below the tapped view.
			if (popUtils == null)
				popUtils = new PopUtils(v, this, handler,
						102, null);
			else
				popUtils.showAsDropDown(v);
			break;
		case R.id.text_register_four_sex:
			dialogUtil.showSexDialog(this);
			break;
		case R.id.tv_register_four_ok:
			user_name = etName.getText().toString();
			// Checks run in order: avatar, then nickname, then sex. The first failure shows its
			// toast, and no request is sent.
			if (topFile == null) {
				application.showToast("头像不能为空");
			} else if (Utils.isEmity(user_name)) {
				application.showToast("昵称不能为空");
			} else if (Utils.isEmity(user_sex)) {
				application.showToast("性别不能为空");
			} else {
				// Not cancelable; it is dismissed in both the failure and success callbacks.
				loadingDialog = new LoadingDialog(RegisterFourUI.this);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				getUpUserData();
			}
			break;
		}
	}

	/**
	 * 上传个人信息
	 */
	private void getUpUserData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("user_name", user_name);
		map.put("user_sex", user_sex);
		// Id, name and sex go into the URL via Utils.getTempUrl, while the picture is sent as the
		// body parameter user_pic.
		String url = Utils.getTempUrl(map, "User/updateuser");
		RequestParams params = new RequestParams();
		if (topFile != null)
			params.addBodyParameter("user_pic", topFile);
		HttpUtils httpUtils = new HttpUtils();
		// 设置重试次数 times=0的话，不会重连
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String error) {
						application.showToast("网络异常，请稍后重试");
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						String json = responseInfo.result;
						RequestReturnBean requestReturnBean = DataAnalysisUtil
								.analysis(json);
						// A status other than "1" or "0" gives no toast and keeps the screen as it
						// is; the dialog has already been dismissed above.
						if ("1".equals(requestReturnBean.getStatus())) {
							application.user_sex = user_sex;
							MyConfig.setConfig(RegisterFourUI.this, "config", "user_name", user_name);
							// Saves the local path of the picked file, not anything returned by
							// the server.
							MyConfig.setConfig(RegisterFourUI.this, "config", "user_pic", topFile.getPath());
							application.showToast("修改成功");
							startActivity(new Intent(RegisterFourUI.this,
									ControlCenterUI.class));
						} else if ("0".equals(requestReturnBean.getStatus())) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							application.showToast("修改失败");
						}
					}
				});
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.tv_sex_dialog_boy:
			tvSex.setText("男");
			user_sex = "1";
			dialogUtil.dismissDialog();
			break;
		case R.id.tv_sex_dialog_girl:
			tvSex.setText("女");
			user_sex = "2";
			dialogUtil.dismissDialog();
			break;
		}
	}

	/**
	 * Every activity result goes to pickUtil, which reports finished picks through picPicked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		pickUtil.pickResult(requestCode, resultCode, data);
	}

	@Override
	public void picPicked(String path, Bitmap bmp) {
		if (Utils.isEmity(path)) {
			application.showToast("图片选择失败，请再次尝试");
		} else {
			// Decodes the file at path again; the bmp argument is not used.
			bitmap = BitmapFactory.decodeFile(path);
			topFile = new File(path);
			// The image view itself is updated only in the handler's message 1 case.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
