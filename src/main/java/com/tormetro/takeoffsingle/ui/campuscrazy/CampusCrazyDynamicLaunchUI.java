/*
 * Composes and uploads a post in one of four modes: a new normal post with up to two pictures and
 * an optional topic, a new PK, an edit of the post passed in the Intent, or joining that PK as
 * challenger. Text and, for new posts, location go into the request URL, picked files go as pic1
 * and pic2 in the POST body, and a status "1" answer closes the screen. A pick runs from a tapped
 * image through the PopUtils menu, handler message 102 and PicPickUtils to picPicked, which files
 * the result by the view saved in iv_picking.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布动态 / 发起PK；type为"edit"时编辑bean这条动态，为"involced_pk"时以挑战者身份参与bean这个PK
 */
public class CampusCrazyDynamicLaunchUI extends BaseUI implements PicPickUtils.OnPickedlistener,
		AdapterView.OnItemClickListener {

	private MeApplication application;
	private PicPickUtils pickUtil;
	private PopUtils popUtils;
	/** null:发布, "edit":编辑, "involced_pk":参与PK */
	private String type;
	/**
	 * Read from the "bean" extra and dereferenced without a null check in the edit and join
	 * branches, so the caller must pass it whenever type is "edit" or "involced_pk".
	 */
	private DynamicBean bean;
	/** 发起的是PK */
	private boolean isPk;
	private EditText et_content;
	private LinearLayout ll_dynamic;
	private LinearLayout ll_pkpic;
	private LinearLayout ll_topic;
	private ImageView iv_dynamic_1;
	private ImageView iv_dynamic_2;
	private ImageView iv_pk_1;
	private ImageView iv_pk_2;
	private TextView tv_topic;
	private TextView tv_pk;
	private ListView lv_topic;
	/** 正在选图的位置 */
	private ImageView iv_picking;
	/** 自己的第一、二张图 */
	private File file1;
	private File file2;
	/**
	 * Null until the topic request succeeds; onMyClick treats null as not loaded yet, and
	 * onItemClick indexes it by the tapped list position.
	 */
	private List<Map<String, String>> listTopic;
	/**
	 * Null until a topic row is tapped; send adds it only for a normal new post, and toggling PK
	 * leaves it as it was.
	 */
	private String topic_id;
	private Dialog leaveDialog;

	/**
	 * Receives the PopUtils choice as what 102 with the tapped row's view id in arg1; both
	 * branches close the menu, ask PicPickUtils for an 800 by 800 image with cropping off, then
	 * open the camera or the gallery.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				int index = msg.arg1;
				popUtils.dismiss();
				if (index == R.id.tvsex_dialog_layout) {// 拍照
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(false);
					pickUtil.doTakePhoto();
				} else if (index == R.id.tvpictures_dialog_layout) {// 相册
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(false);
					pickUtil.doPickPhotoFromGallery();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_dynamic_launch);
	}

	@Override
	protected void findView_AddListener() {
		et_content = (EditText) findViewById(R.id.et_campus_crazy_dynamic_launch_content);
		ll_dynamic = (LinearLayout) findViewById(R.id.ll_campus_crazy_dynamic_launch_dynamic);
		ll_pkpic = (LinearLayout) findViewById(R.id.ll_campus_crazy_dynamic_launch_pkpic);
		ll_topic = (LinearLayout) findViewById(R.id.ll_campus_crazy_dynamic_launch_topic);
		iv_dynamic_1 = (ImageView) findViewById(R.id.iv_campus_crazy_dynamic_launch_dynamic_1);
		iv_dynamic_1.setOnClickListener(this);
		iv_dynamic_2 = (ImageView) findViewById(R.id.iv_campus_crazy_dynamic_launch_dynamic_2);
		iv_dynamic_2.setOnClickListener(this);
		iv_pk_1 = (ImageView) findViewById(R.id.iv_campus_crazy_dynamic_launch_pk_1);
		iv_pk_1.setOnClickListener(this);
		iv_pk_2 = (ImageView) findViewById(R.id.iv_campus_crazy_dynamic_launch_pk_2);
		iv_pk_2.setOnClickListener(this);
		tv_topic = (TextView) findViewById(R.id.tv_compus_crazy_dynamic_launch_topic);
		tv_topic.setOnClickListener(this);
		tv_pk = (TextView) findViewById(R.id.tv_compus_crazy_dynamic_launch_pk);
		tv_pk.setOnClickListener(this);
		lv_topic = (ListView) findViewById(R.id.lv_campus_crazy_dynamic_launch_topic);
		lv_topic.setOnItemClickListener(this);
	}

	/**
	 * prepareData writes to et_content, tv_pk and the image views, so it needs
	 * findView_AddListener to have run first.
	 */
	@Override
	protected void prepareData() {
		application = MeApplication.getMeApplication();
		pickUtil = new PicPickUtils(this, this);
		type = getIntent().getStringExtra("type");
		bean = (DynamicBean) getIntent().getSerializableExtra("bean");
		setRightButton("发布");
		// Edit mode hides the PK toggle so the post keeps its kind, which comes from pk_state: "1"
		// opens the PK area, any other value or null the normal one; text and pictures are then
		// prefilled there.
		if ("edit".equals(type)) {
			setTitle("编辑动态");
			tv_pk.setVisibility(View.GONE);
			et_content.setText(bean.getBlog_content());
			isPk = "1".equals(bean.getPk_state());
			showPk(isPk);
			// 原来的图，重新选择即替换
			ImageView[] ivs = isPk ? new ImageView[] { iv_pk_1, iv_pk_2 } : new ImageView[] { iv_dynamic_1, iv_dynamic_2 };
			List<String> pic_list = bean.getPic_list();
			// At most two URLs are shown, so a longer pic_list shows only its first two. They are
			// only displayed: file1 and file2 stay null, and send uploads no picture that is not
			// picked again.
			for (int i = 0; pic_list != null && i < pic_list.size() && i < 2; i++) {
				Utils.setBitmap(this, pic_list.get(i), ivs[i]);
			}
		} else if ("involced_pk".equals(type)) {
			// Joining hides the text field and the toggle and shows the starter's first picture on
			// the left; only iv_pk_2 can be picked here, and picPicked stores that pick in file1,
			// the challenger's upload.
			setTitle("参与PK");
			et_content.setVisibility(View.GONE);
			tv_pk.setVisibility(View.GONE);
			showPk(true);
			// 左边是发起者的图，右边选自己的图
			if (bean.getPic_list() != null && bean.getPic_list().size() != 0) {
				Utils.setBitmap(this, bean.getPic_list().get(0), iv_pk_1);
			}
		} else {
			setTitle("发布动态");
		}
	}

	/**
	 * 切换普通动态 / PK 的图片区，PK不带话题
	 */
	private void showPk(boolean pk) {
		ll_dynamic.setVisibility(pk ? View.GONE : View.VISIBLE);
		ll_pkpic.setVisibility(pk ? View.VISIBLE : View.GONE);
		tv_topic.setVisibility(pk ? View.GONE : View.VISIBLE);
		ll_topic.setVisibility(View.GONE);
		tv_pk.setText(pk ? "取消PK" : "发起PK");
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:// 发布
			send();
			break;
		case R.id.iv_campus_crazy_dynamic_launch_dynamic_1:
		case R.id.iv_campus_crazy_dynamic_launch_dynamic_2:
			pickPic(v);
			break;
		case R.id.iv_campus_crazy_dynamic_launch_pk_1:
			// 发起者的图
			if (!"involced_pk".equals(type)) {
				pickPic(v);
			}
			break;
		case R.id.iv_campus_crazy_dynamic_launch_pk_2:
			// 挑战者的图
			if ("involced_pk".equals(type)) {
				pickPic(v);
			}
			break;
		case R.id.tv_compus_crazy_dynamic_launch_topic:// 话题
			// Opening the panel fetches topics only while listTopic is null, so a failed or
			// still-pending request is sent again on the next opening, while a loaded list is kept
			// for the rest of the screen.
			if (ll_topic.getVisibility() == View.VISIBLE) {
				ll_topic.setVisibility(View.GONE);
			} else {
				ll_topic.setVisibility(View.VISIBLE);
				if (listTopic == null) {
					getTopicList();
				}
			}
			break;
		case R.id.tv_compus_crazy_dynamic_launch_pk:// 发起PK / 取消PK
			// file1 and file2 serve both areas, so switching kind clears them and resets the
			// upload icons; otherwise a picture picked in one area would be uploaded from the
			// other.
			isPk = !isPk;
			file1 = null;
			file2 = null;
			iv_dynamic_1.setImageResource(R.drawable.icon_up_photo);
			iv_dynamic_2.setImageResource(R.drawable.icon_up_photo);
			iv_pk_1.setImageResource(R.drawable.icon_up_photo);
			showPk(isPk);
			break;
		default:
			break;
		}
	}

	private void pickPic(View v) {
		// Remembers which image opened the menu; picPicked later uses it to choose file1 or file2
		// and to show the result. The PopUtils built on the first pick is reused and shown under
		// the tapped view on later picks.
		iv_picking = (ImageView) v;
		if (popUtils == null) {
			popUtils = new PopUtils(v, this, handler, 102, null);
		} else {
			popUtils.showAsDropDown(v);
		}
	}

	/**
	 * 发布、发起PK、编辑或参与PK；文字在地址里，图片pic1、pic2在请求体里
	 */
	private void send() {
		// Checks run per mode: joining needs file1 and sends no text; every other mode needs
		// non-empty text, and a new PK also needs file1. Location goes only with new posts and
		// PKs, topic_id only with a normal post. Example: a new normal post with text "hi", no
		// topic and a picture only in slot 2 calls Blog/send with user_id, content, lat and lng in
		// the URL and only pic2 in the body. Files are added only when non-null, so an edit
		// without new picks sends an empty body.
		String content = et_content.getText().toString();
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("user_id", application.user_id);
		String api;
		if ("involced_pk".equals(type)) {
			if (file1 == null) {
				application.showToast("请上传图片");
				return;
			}
			map.put("blog_id", bean.getBlog_id());
			api = "Blog/sendpk";
		} else {
			if (Utils.isEmity(content)) {
				application.showToast("内容不能为空");
				return;
			}
			map.put("content", content);
			if ("edit".equals(type)) {
				map.put("blog_id", bean.getBlog_id());
				api = "Blog/update";
			} else if (isPk) {
				if (file1 == null) {
					application.showToast("请上传图片");
					return;
				}
				map.put("lat", application.lat);
				map.put("lng", application.lng);
				api = "Blog/sendpk";
			} else {
				map.put("lat", application.lat);
				map.put("lng", application.lng);
				if (topic_id != null) {
					map.put("topic_id", topic_id);
				}
				api = "Blog/send";
			}
		}
		RequestParams params = new RequestParams();
		if (file1 != null) {
			params.addBodyParameter("pic1", file1);
		}
		if (file2 != null) {
			params.addBodyParameter("pic2", file2);
		}
		HttpUtils httpUtils = new HttpUtils();
		// With retries at 0, a failed POST is reported once rather than sent again.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getTempUrl(map, api), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				application.showToast("网络异常，请稍后尝试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Only status "1" closes the screen; "0" shows the server's info and keeps the
				// draft, and any other status changes nothing.
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					finish();
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	/**
	 * 话题列表
	 */
	private void getTopicList() {
		// Sends only user_id; a network failure is ignored silently, leaving listTopic null so the
		// next opening of the panel asks again.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "Blog/topiclist");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisTopiclist(arg0.result);
				if ("1".equals(returnBean.getStatus()) && returnBean.getListMap() != null) {
					listTopic = returnBean.getListMap();
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < listTopic.size(); i++) {
						names.add(listTopic.get(i).get("topic_name"));
					}
					lv_topic.setAdapter(new ArrayAdapter<String>(CampusCrazyDynamicLaunchUI.this,
							R.layout.topic_item, R.id.tv_topic_item_name, names));
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 选中话题
		topic_id = listTopic.get(position).get("topic_id");
		// Names were added to the adapter in listTopic order, so position indexes both. Example:
		// tapping row 1 whose topic_name is "study" stores that row's topic_id, shows "#study#"
		// and closes the panel.
		tv_topic.setText("#" + listTopic.get(position).get("topic_name") + "#");
		ll_topic.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		pickUtil.pickResult(requestCode, resultCode, data);
	}

	@Override
	public void picPicked(String path, Bitmap bmp) {
		if (Utils.isEmity(path)) {
			return;
		}
		// Only the second normal slot maps to file2; iv_dynamic_1, iv_pk_1 and iv_pk_2 all write
		// file1, which is the challenger's picture when joining a PK.
		if (iv_picking == iv_dynamic_2) {
			file2 = new File(path);
		} else {
			file1 = new File(path);
		}
		iv_picking.setImageBitmap(bmp);
	}

	@Override
	protected void back() {
		// 写了内容或选了图，先确认是否放弃
		if (Utils.isEmity(et_content.getText().toString()) && file1 == null && file2 == null) {
			finish();
			return;
		}
		// The dialog is built once and reused; its yes and no views share one listener that always
		// dismisses, and only yes finishes the screen.
		if (leaveDialog == null) {
			View v = View.inflate(this, R.layout.launch_dynamic_piece, null);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leaveDialog.dismiss();
					if (v.getId() == R.id.tv_launch_dynamic_piece_yes) {
						finish();
					}
				}
			};
			v.findViewById(R.id.tv_launch_dynamic_piece_yes).setOnClickListener(listener);
			v.findViewById(R.id.tv_launch_dynamic_piece_no).setOnClickListener(listener);
			leaveDialog = new Dialog(this, R.style.custom_dialog_style);
			leaveDialog.setContentView(v);
		}
		leaveDialog.show();
	}
}
