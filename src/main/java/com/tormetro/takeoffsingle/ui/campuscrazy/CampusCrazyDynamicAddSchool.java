/*
 * Lets the user search schools by name, pick one from a spinner and save it as the school they
 * attend. prepareData starts the spinner with an empty adapter. The search click sends the typed
 * name to Sys/schoollist, and getNetWork fills the spinner from the reply. onItemSelected turns
 * the chosen name into schoolId. The next click sends user_id and schoolId to User/addmyschool,
 * and the screen closes when the server reports success.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.SchoolBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加学校选项界面
 */
public class CampusCrazyDynamicAddSchool extends BaseUI implements AdapterView.OnItemSelectedListener {
	/**
	 * Kept parallel to listSchoolName, so the same position in each list refers to one school, and
	 * onItemSelected depends on this.
	 */
	private List<SchoolBean> listSchool;//请求网络获取的列表集合
	private ListView lv_school;
	private ArrayAdapter<String> adapter;
	private List<String> listSchoolName;
	/**
	 * Null until a school is selected, and set back to null on every successful search so an id
	 * from an earlier result list cannot be submitted.
	 */
	private String schoolId;//学校的ID值
	private Spinner spinner;
	private ArrayAdapter schoolAdapter;
	private TextView tv_sousou;
	private EditText et_sousou;
	private String user_id;
	private MeApplication application;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crzay_dynamic_add_school);

	}

	@Override
	protected void findView_AddListener() {
		et_sousou = (EditText) findViewById(R.id.ed_register_three_school);
		tv_sousou = (TextView) findViewById(R.id.tv_register_three_retrieve);
		tv_sousou.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.sp_register_three_school);
		lv_school = (ListView) findViewById(R.id.lv_campus_crzay_dynamic_list);
		TextView tView = (TextView) findViewById(R.id.tv_register_three_next);
		tView.setOnClickListener(this);
	}
	
	@Override
	protected void prepareData() {
		application = MeApplication.getMeApplication();
		// Read once when the screen is prepared; if it is empty, both search and submit refuse to
		// send a request.
		user_id =application.user_id;
		setTitle("选择学校");
		
		//添加下拉选框的值
		schoolAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_1);
		schoolAdapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(schoolAdapter);
		spinner.setOnItemSelectedListener(this);
		
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_1);
		lv_school.setAdapter(adapter);

	}
	
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_three_retrieve:
			String strSoso = et_sousou.getText().toString();
			// Both the search text and user_id must be non-empty, so the same toast appears when
			// either is missing.
			if (!Utils.isEmity(strSoso) && !Utils.isEmity(user_id)) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("school_name", strSoso);
				// Utils.getTempUrl builds the request address from the endpoint path and the
				// school_name entry.
				String url = Utils.getTempUrl(map, "Sys/schoollist");
				getNetWork(url);
			}else {
				application.showToast("检索内容不能为空");
			}
			break;

		case R.id.tv_register_three_next:
			
			// Requires a non-empty user and a selected school, so submitting before any search
			// only shows the toast.
			if (user_id != null && schoolId != null && !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(schoolId)) {
				//添加该用户就读的学校
				Map<String ,String> map = new HashMap<String, String>();
				String key = "user_id";
				map.put(key, user_id);
				String key1 = "school_id";
				map.put(key1, schoolId);
				String url = Utils.getTempUrl(map, "User/addmyschool");
				addSchool(url);
			}else {
				application.showToast("请选择学校");
			}
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void back() {
		finish();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner position indexes both lists, and the id comes from the bean's map keyed by
		// the displayed name.
		String schoolName = listSchoolName.get(position);
		SchoolBean schoolBean = listSchool.get(position);
		Map<String, String> mapSchoolBean = schoolBean.getMapSchoolBean();
		schoolId = mapSchoolBean.get(schoolName);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	/**
	 * 根据学校名称检索学校列表
	 * @param url 请求地址
	 */
	private void getNetWork(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// No retries, so each click sends exactly one request.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisAddSchool(responseInfo.result);
				// Status "1" replaces the lists, "0" shows the server message, and any other
				// status leaves the screen unchanged.
				if ("1".equals(returnBean.getStatus())) {
					listSchool = returnBean.getListSchool();
					listSchoolName = returnBean.getListSchoolName();
					if (listSchoolName != null) {
						schoolAdapter.clear();
						schoolAdapter.addAll(listSchoolName);
						// Cleared before reselecting, so an empty result list leaves no school
						// chosen.
						schoolId = null;
						if (!listSchoolName.isEmpty()) {
							spinner.setSelection(0);
							// Called directly because setSelection(0) may not notify the listener
							// when position 0 is already selected, and schoolId would then stay
							// null.
							onItemSelected(spinner, null, 0, 0);
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});

	}
	
	/**
	 * Sends the chosen school for the user; on status "1" it shows the server message and closes
	 * the screen, and on "0" it shows the message and stays open.
	 */
	private void addSchool(String url ) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					finish();
				}else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
				
			}
		});
		
	}

}
