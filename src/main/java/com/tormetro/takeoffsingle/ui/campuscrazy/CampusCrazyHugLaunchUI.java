/*
 * Collects a new 抱团 from the form, checks the required fields in order and sends everything to
 * Team/create, closing the screen when the server answers with status "1". A picture arrives
 * through picPicked after PicPickUtils finishes its camera, gallery or crop round trip via
 * onActivityResult. picPicked keeps the file for upload and posts message 1 so the handler shows
 * the bitmap. Each time dialog rebuilds the wheels and writes its result into tv_start_time or
 * tv_end_time, whose text launch() parses back with the same yyyy-MM-dd HH:mm pattern. User id,
 * location and toasts come from the shared MeApplication.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.wheel.StrericWheelAdapter;
import com.tormetro.takeoffsingle.wheel.WheelView;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发起抱团: theme, one of six types (team_type "1".."6", the order of Constants.TEAM_TYPE_ID),
 * number of people, start and end time, place, description and picture, sent to Team/create.
 */
public class CampusCrazyHugLaunchUI extends BaseUI implements
		PicPickUtils.OnPickedlistener {
	/**
	 * Set in prepareData; supplies user_id, lat and lng for the request and the toast used for
	 * every message.
	 */
	private MeApplication application;
	/**
	 * Built in prepareData with this activity as both host and listener, so onActivityResult can
	 * pass results to it.
	 */
	private PicPickUtils pickUtil;
	/**
	 * Created on the first tap on the picture and reused for later taps.
	 */
	private PopUtils popUtils;
	/**
	 * 抱团照片
	 */
	private CircleImageView civ_pic;
	private EditText et_theme;
	/**
	 * 开始、结束时间, shown as "yyyy-MM-dd HH:mm"
	 */
	private TextView tv_start_time;
	private TextView tv_end_time;
	private EditText et_addr;
	private EditText et_desc;
	private EditText et_team_num;
	/**
	 * 类型 1..6
	 */
	private RadioButton[] rbTypes;
	/**
	 * Decoded in picPicked and put on civ_pic by the handler on message 1.
	 */
	private Bitmap bitmap;
	/**
	 * 照片地址, null until a picture is picked
	 */
	private File file;

	/**
	 * Kept as fields because the dialog's OK listener reads them after showTimeDialog returns;
	 * each dialog replaces them.
	 */
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	/**
	 * Refilled by initContent before each dialog.
	 */
	private String[] yearContent, monthContent, dayContent, hourContent,
			minuteContent;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_hug_launch);
	}

	@Override
	protected void findView_AddListener() {
		civ_pic = (CircleImageView) findViewById(R.id.civ_campus_crazy_hug_launch_team_pic);
		civ_pic.setOnClickListener(this);
		et_theme = (EditText) findViewById(R.id.et_campus_crazy_hug_launch_team_theme);
		tv_start_time = (TextView) findViewById(R.id.tv_campus_crazy_hug_launch_team_start_time);
		tv_start_time.setOnClickListener(this);
		tv_end_time = (TextView) findViewById(R.id.tv_campus_crazy_hug_launch_team_end_time);
		tv_end_time.setOnClickListener(this);
		et_addr = (EditText) findViewById(R.id.et_campus_crazy_hug_launch_team_addr);
		et_desc = (EditText) findViewById(R.id.et_campus_crazy_hug_launch_team_desc);
		et_team_num = (EditText) findViewById(R.id.et_campus_crazy_hug_launch_team_num);
		// Array index i stands for team_type i + 1, so this order decides the type sent.
		rbTypes = new RadioButton[] {
				(RadioButton) findViewById(R.id.rb_campus_crazy_hug_launch_type_1),
				(RadioButton) findViewById(R.id.rb_campus_crazy_hug_launch_type_2),
				(RadioButton) findViewById(R.id.rb_campus_crazy_hug_launch_type_3),
				(RadioButton) findViewById(R.id.rb_campus_crazy_hug_launch_type_4),
				(RadioButton) findViewById(R.id.rb_campus_crazy_hug_launch_type_5),
				(RadioButton) findViewById(R.id.rb_campus_crazy_hug_launch_type_6) };
		TextView tv_launch = (TextView) findViewById(R.id.tv_campus_crazy_hug_launch);
		tv_launch.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("发起抱团");
		application = MeApplication.getMeApplication();
		pickUtil = new PicPickUtils(this, this);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.civ_campus_crazy_hug_launch_team_pic:
			// The first tap only constructs the popup, handing it the handler and code 102 for its
			// option clicks; later taps show the same instance below the picture.
			if (popUtils == null) {
				popUtils = new PopUtils(v, this, handler, 102, null);
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		case R.id.tv_campus_crazy_hug_launch_team_start_time:
			showTimeDialog(tv_start_time, "开始时间");
			break;
		case R.id.tv_campus_crazy_hug_launch_team_end_time:
			showTimeDialog(tv_end_time, "结束时间");
			break;
		case R.id.tv_campus_crazy_hug_launch:
			launch();
			break;
		}
	}

	/**
	 * 发布抱团
	 */
	private void launch() {
		String theme = et_theme.getText().toString();
		String team_type = null;
		// There is no break, so the last checked button wins; with none checked team_type stays
		// null and the check below stops the send.
		for (int i = 0; i < rbTypes.length; i++) {
			if (rbTypes[i].isChecked()) {
				team_type = String.valueOf(i + 1);
			}
		}
		String start = tv_start_time.getText().toString();
		String end = tv_end_time.getText().toString();
		String num = et_team_num.getText().toString();
		// The checks stop at the first failure, so only one toast shows; address and description
		// may be empty.
		if (Utils.isEmity(theme)) {
			application.showToast("抱团主题不能为空");
			return;
		}
		if (team_type == null) {
			application.showToast("请选择抱团类型");
			return;
		}
		if (Utils.isEmity(start) || Utils.isEmity(end)) {
			application.showToast("请选择抱团时间");
			return;
		}
		if (Utils.isEmity(num)) {
			application.showToast("抱团人数不能为空");
			return;
		}
		// A LinkedHashMap keeps the parameters in the order they are put when getTempUrl builds
		// the URL.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("team_theme", theme);
		map.put("team_type", team_type);
		map.put("team_num", num);
		// Times go as Unix seconds, parsed with the pattern they are shown in.
		map.put("team_time", String.valueOf(Utils.getDataUnix("yyyy-MM-dd HH:mm", start)));
		map.put("end_time", String.valueOf(Utils.getDataUnix("yyyy-MM-dd HH:mm", end)));
		map.put("team_addr", et_addr.getText().toString());
		map.put("team_desc", et_desc.getText().toString());
		// The team is placed where its creator is, as the nearby list asks by lon and lat.
		map.put("lon", application.lng);
		// MeApplication sets lat and lng only once LocationClient has reported a location; until
		// then both are null.
		map.put("lat", application.lat);
		String url = Utils.getTempUrl(map, "Team/create");

		HttpUtils httpUtils = new HttpUtils();
		// xUtils will not resend a failed request.
		httpUtils.configRequestRetryCount(0);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(responseInfo.result);
				// Status "1" shows the server text and closes the screen; "0" shows it and keeps
				// the form; any other status does nothing.
				if ("1".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					back();
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		};
		// With a picture the fields stay in the URL and the file goes as the team_pic body part.
		if (file != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("team_pic", file);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		} else {
			httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
		}
	}

	/**
	 * 时间选择: year, month, day, hour and minute wheels, opening on now
	 */
	private void showTimeDialog(final TextView tvTime, String title) {
		Utils.setWheelViewTextSize(this);
		// Rebuilt on every call so the year list follows the current date.
		initContent();
		View view = LayoutInflater.from(this).inflate(R.layout.time_picker, null);
		Calendar calendar = Calendar.getInstance();
		yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) view.findViewById(R.id.daywheel);
		hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
		// The year wheel starts at this year, so index 0 is now.
		setWheel(yearWheel, yearContent, 0);
		// Calendar.MONTH is 0-based, which matches the index into "01".."12": May gives 4, which
		// shows "05".
		setWheel(monthWheel, monthContent, calendar.get(Calendar.MONTH));
		// DAY_OF_MONTH starts at 1, so the 15th becomes index 14, which shows "15".
		setWheel(dayWheel, dayContent, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Hours and minutes start at 0, so index and value agree: 18:30 selects indexes 18 and 30.
		setWheel(hourWheel, hourContent, calendar.get(Calendar.HOUR_OF_DAY));
		setWheel(minuteWheel, minuteContent, calendar.get(Calendar.MINUTE));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setTitle(title);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// yyyy-MM-dd HH:mm from the zero-padded wheel values, e.g. "2020-05-01 18:30".
				StringBuffer sb = new StringBuffer();
				sb.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue()).append(" ")
						.append(hourWheel.getCurrentItemValue()).append(":")
						.append(minuteWheel.getCurrentItemValue());
				tvTime.setText(sb.toString());
				// The text is set before the dialog closes.
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void setWheel(WheelView wheel, String[] content, int current) {
		// Each wheel gets its own adapter, opens at index current and wraps from the last value to
		// the first.
		wheel.setAdapter(new StrericWheelAdapter(content));
		wheel.setCurrentItem(current);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private void initContent() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// 今年和明年
		yearContent = new String[] { String.valueOf(year), String.valueOf(year + 1) };
		monthContent = numbers(1, 12);
		dayContent = numbers(1, 31);
		hourContent = numbers(0, 23);
		minuteContent = numbers(0, 59);
	}

	/**
	 * from..to as two-digit texts
	 */
	private String[] numbers(int from, int to) {
		// Both ends are included: numbers(1, 12) gives 12 entries, "01" to "12".
		String[] content = new String[to - from + 1];
		for (int i = 0; i < content.length; i++) {
			content[i] = String.valueOf(from + i);
			// Single digits get a leading zero, so 5 becomes "05" and the text fits the HH:mm
			// pattern launch() parses.
			if (content[i].length() < 2) {
				content[i] = "0" + content[i];
			}
		}
		return content;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to pickUtil, which ignores results that are not RESULT_OK.
		pickUtil.pickResult(requestCode, resultCode, data);
	}

	@Override
	public void picPicked(String path, Bitmap bmp) {
		// Loads a downsampled copy for display.
		bitmap = FileUtils.downloadImage(this, path);
		// This file is what gets uploaded on 发布.
		file = new File(path);
		// The image is set later, when the handler processes message 1.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 102:// 弹窗选项, arg1 为所点选项的 id
				int position = msg.arg1;
				// Both photo options ask for an 800 x 800 cropped picture and differ only in
				// camera or gallery; any other id just closes the popup.
				if (position == R.id.tvsex_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(true);
					pickUtil.doTakePhoto();
				} else if (position == R.id.tvpictures_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(true);
					pickUtil.doPickPhotoFromGallery();
				} else {
					popUtils.dismiss();
				}
				break;
			case 1:
				civ_pic.setImageBitmap(bitmap);
				break;
			}
		};
	};
}
