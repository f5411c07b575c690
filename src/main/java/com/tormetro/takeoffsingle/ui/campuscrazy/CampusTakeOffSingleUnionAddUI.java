/*
 * Screen for choosing and uploading the user's photo for the union feature. Tapping the image
 * shows a PopUtils menu whose choice comes back to handler as message 102, and handler then starts
 * camera or gallery picking through PicPickUtils. The result flows through onActivityResult and
 * pickResult into picPicked, which stores the image in file and previews it, and submit posts that
 * file to User/updateuser. When started with isUpdate true, the current photo is loaded first, and
 * after a successful upload the screen just closes instead of opening the union list.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 脱单大联盟
 * 
 * 
 */
public class CampusTakeOffSingleUnionAddUI extends BaseUI implements
		PicPickUtils.OnPickedlistener {

	/**
	 * containts view
	 */
	private ImageView iv_pic;

	/**
	 * userinfo and picpickutlis and pop
	 */
	private UserBean userBean;
	/**
	 * Built in prepareData with this activity as both host and pick listener, so picked images
	 * arrive in picPicked.
	 */
	private PicPickUtils pickUtil;
	private PopUtils popUtils;
	/**
	 * Set only by picPicked; submit refuses to upload while it is still null.
	 */
	private File file;
	private MeApplication application;
	/**
	 * Read from the "isUpdate" extra, default false. It decides whether the existing photo is
	 * fetched and whether a successful upload opens CampusTakeOffSingleUnionUI.
	 */
	private boolean isUpdate;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_takeoffsingle_union_add);
	}

	@Override
	protected void findView_AddListener() {
		iv_pic = (ImageView) findViewById(R.id.iv_campus_takeoffsingle_union_add_pic);
		iv_pic.setOnClickListener(this);
		// TextView
		TextView tv_submit = (TextView) findViewById(R.id.tv_campus_takeoffsingle_union_add_submit);
		tv_submit.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("脱单大联盟");
		application = MeApplication.getMeApplication();
		pickUtil = new PicPickUtils(CampusTakeOffSingleUnionAddUI.this,
				CampusTakeOffSingleUnionAddUI.this);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		if (isUpdate) {
			getUserInfo();
		}
	}

	/**
	 * 获取用户信息，设置头像
	 */
	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", application.user_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/userinfo");
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				application.showToast("网络异常，请稍后尝试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				userBean = DataAnalysisUtil
						.analysisUserInfo(responseInfo.result);
				// Only a non-empty user_photo is drawn; an empty one leaves iv_pic as it was.
				if ("1".equals(userBean.getStatus())) {
					if (!Utils.isEmity(userBean.getUser_photo())) {
						Utils.setBitmap(CampusTakeOffSingleUnionAddUI.this,
								userBean.getUser_photo(), iv_pic);
					}

				} else if ("0".equals(userBean.getStatus())) {
					application.showToast("获取数据失败，请稍后尝试");
				}

			}
		});
	}

	/**
	 * 作为图片上传
	 */
	private void updateuser() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/updateuser");
		RequestParams param = new RequestParams();
		// The photo goes as a multipart body part named user_photo, while user_id travels in the
		// URL built by getTempUrl.
		param.addBodyParameter("user_photo", file);
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				application.showToast("网络异常，请稍后尝试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only the status of the parsed reply is read. "1" opens the union list on a
				// first-time upload, then toasts and closes; "0" toasts the failure and stays, so
				// the user can resubmit.
				RequestReturnBean rrBean = DataAnalysisUtil
						.analysisLikeList(responseInfo.result);
				if ("1".equals(rrBean.getStatus())) {
					if (!isUpdate) {// 跳转到脱单大联盟
						Intent intent = new Intent(
								CampusTakeOffSingleUnionAddUI.this,
								CampusTakeOffSingleUnionUI.class);
						startActivity(intent);
					}

					application.showToast("图片上传成功");
					finish();
				} else if ("0".equals(rrBean.getStatus())) {
					application.showToast("图片上传失败");
				}

			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_campus_takeoffsingle_union_add_pic: // 上传图片
			// The first tap only builds the PopUtils with the handler and code 102, so menu
			// choices come back as that message; later taps reshow it.
			if (popUtils == null) {
				popUtils = new PopUtils(v, CampusTakeOffSingleUnionAddUI.this,
						handler, 102, null);
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		case R.id.tv_campus_takeoffsingle_union_add_submit:// 提交
			if (file == null) {
				application.showToast("请选择上传图片");
			} else {
				updateuser();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go straight to PicPickUtils, which reports picked images through picPicked.
		pickUtil.pickResult(requestCode, resultCode, data);// 选择图片
	}

	@Override
	public void picPicked(String imageUri, Bitmap bm) {
		// An empty uri means nothing usable came back, so file and the preview stay unchanged.
		if (Utils.isEmity(imageUri)) {
			application.showToast("图片选择失败，请再次尝试");
		} else {
			// The bitmap is loaded from imageUri and written back to that same path before file
			// points at it, so the upload sends the saved copy.
			Bitmap bitmap = FileUtils.downloadImage(
					CampusTakeOffSingleUnionAddUI.this, imageUri);
			FileUtils.SaveBitmap(bitmap, imageUri);
			file = new File(imageUri);
			iv_pic.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void back() {
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				// arg1 carries the id of the tapped menu item. Both picking branches request
				// 800x800 and turn cropping off before launching, differing only in camera versus
				// gallery, and every branch dismisses the popup.
				int tag = msg.arg1;
				if (tag == R.id.tvsex_dialog_layout) {
					popUtils.dismiss();
					// photo
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(false);
					pickUtil.doTakePhoto();
				} else if (tag == R.id.tvpictures_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(false);
					pickUtil.doPickPhotoFromGallery();
				} else if (tag == R.id.tvphoto_dialog_layout) {
					popUtils.dismiss();

				} else {
					popUtils.dismiss();
				}
				break;
			}
		}
	};

}
