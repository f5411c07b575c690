/*
 * Finds other users to add. It has a phone-number search section and a hometown province/city
 * picker that each open and close on tap, plus rows that open other search screens and a header
 * button that opens a share popup. prepareData creates the lists and the spinner adapters, then
 * requests the region list; that callback fills the province spinner and writes a default city
 * into hometown_id. A successful phone search goes through setValue, which draws the first
 * matching user into the ll_person card and only then makes it open that user's profile. The inner
 * adapters and selection listeners all read and write the activity's list fields, so assigning a
 * new listCityBean changes what the city spinner shows.
 */
package com.tormetro.takeoffsingle.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.AddressBean;
import com.tormetro.takeoffsingle.ui.bean.CityBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加小伙伴
 */
public class BuddyAddUI extends BaseUI {
	private LinearLayout ll_phonenum;
	private LinearLayout ll_person;
	private EditText et_user_phone;
	private TextView tv_phonesearch;
	/**
	 * Whether the phone-search section is open; each tap on rl_phonenum flips it.
	 */
	private boolean isShowPhone;

	private LinearLayout ll_hometown;
	private Spinner sp_provinces;
	private Spinner sp_city;
	/**
	 * Whether the hometown picker is open; flipped on each tap of rl_hometown.
	 */
	private boolean isHometown;

	/**
	 * Phone search results; only element 0 is ever drawn or opened.
	 */
	private List<UserBean> listBean;
	/**
	 * Provinces, each carrying its own nested city list.
	 */
	private List<AddressBean> listAddressBean;
	/**
	 * Cities of the currently chosen province; CityAdapter reads this field directly.
	 */
	private List<CityBean> listCityBean;
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private PopUtils popUtils;
	private MeApplication application;

	private String user_phone;
	/**
	 * Region id of the chosen city. It stays unset until the region list has loaded, so until then
	 * the hometown search only shows a toast.
	 */
	private String hometown_id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.buddy_add);
	}

	@Override
	protected void findView_AddListener() {
		// The header add icon is given the plane image and opens the share popup in onMyClick.
		ImageView ivAdd = (ImageView) findViewById(R.id.iv_common_headbar_add);
		ivAdd.setImageResource(R.drawable.plane_icon);
		ivAdd.setVisibility(View.VISIBLE);
		ivAdd.setOnClickListener(this);

		RelativeLayout rl_phonenum = (RelativeLayout) findViewById(R.id.rl_buddy_add_phonenum);
		rl_phonenum.setOnClickListener(this);
		ll_phonenum = (LinearLayout) findViewById(R.id.ll_buddy_add_phonenum);
		tv_phonesearch = (TextView) findViewById(R.id.tv_buddy_add_phonesearch);
		tv_phonesearch.setOnClickListener(this);
		et_user_phone = (EditText) findViewById(R.id.et_buddy_add_user_phone);

		// No listener is attached here; setValue adds one only when a result exists.
		ll_person = (LinearLayout) findViewById(R.id.ll_buddy_add_person);

		RelativeLayout rl_hometown = (RelativeLayout) findViewById(R.id.rl_buddy_add_hometown);
		rl_hometown.setOnClickListener(this);
		ll_hometown = (LinearLayout) findViewById(R.id.ll_buddy_add_hometown);
		sp_provinces = (Spinner) findViewById(R.id.sp_buddy_add_provinces);
		sp_city = (Spinner) findViewById(R.id.sp_buddy_add_city);
		TextView tv_hometown_search = (TextView) findViewById(R.id.tv_buddy_add_hometown_search);
		tv_hometown_search.setOnClickListener(this);

		RelativeLayout rl_school = (RelativeLayout) findViewById(R.id.rl_buddy_add_school);
		rl_school.setOnClickListener(this);

		RelativeLayout rl_addressbook = (RelativeLayout) findViewById(R.id.rl_buddy_add_addressbook);
		rl_addressbook.setOnClickListener(this);

		RelativeLayout rl_renren = (RelativeLayout) findViewById(R.id.rl_buddy_add_renren);
		rl_renren.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("添加小伙伴");
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<UserBean>();
		listAddressBean = new ArrayList<AddressBean>();
		listCityBean = new ArrayList<CityBean>();
		provinceAdapter = new ProvinceAdapter(this);
		cityAdapter = new CityAdapter(this);
		isShowPhone = false;
		isHometown = false;
		// Runs last because its callback uses the adapters and lists created above.
		getAddrInfo();

	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.rl_buddy_add_phonenum:
			// Opening restores only the input row. Closing also hides the result card, which stays
			// hidden until the next successful search.
			isShowPhone = isShowPhone ? false : true;
			if (isShowPhone) {
				ll_phonenum.setVisibility(View.VISIBLE);
			} else {
				ll_person.setVisibility(View.GONE);
				ll_phonenum.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_buddy_add_phonesearch:
			user_phone = et_user_phone.getText().toString();
			// The emptiness check runs first, then the format check; a request is sent only when
			// both pass.
			if (Utils.isEmity(user_phone)) {
				application.showToast("手机号码不能为空");
			} else if (!Utils.isMobileNO(user_phone)) {
				application.showToast("手机号格式不正确");
			} else {
				getSearch();
			}
			break;
		case R.id.ll_buddy_add_person:
			Intent intent = new Intent(this, UserInfoUI.class);
			// This case is reached only through the listener that setValue sets when listBean is
			// non-empty, and an empty later result hides the card, so index 0 exists here.
			intent.putExtra("user_id", listBean.get(0).getUser_id());
			startActivity(intent);
			break;
		case R.id.rl_buddy_add_hometown:
			isHometown = isHometown ? false : true;
			if (isHometown) {
				ll_hometown.setVisibility(View.VISIBLE);
			} else {
				ll_hometown.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_buddy_add_hometown_search:
			// hometown_id is filled by the region-list callback or by a spinner choice; before
			// either, the search is refused.
			if (Utils.isEmity(hometown_id)) {
				application.showToast("请选择城市");
			} else {
				Intent intent2 = new Intent(this, BuddySearchInformationUI.class);
				intent2.putExtra("hometown_id", hometown_id);
				startActivity(intent2);
			}
			break;
		case R.id.rl_buddy_add_school:
			startActivity(new Intent(this, BuddyAddSchoolListUI.class));
			break;
		case R.id.rl_buddy_add_addressbook:
			startActivity(new Intent(this, AddressListUI.class));
			break;
		case R.id.iv_common_headbar_add:
			// The share setup runs on every tap, before the popup is built or shown.
			Utils.initShareSDK(this);
			// The popup is built on the first tap only; later taps show the same instance again
			// below the icon.
			if (popUtils == null) {
				popUtils = new PopUtils(v, this, null, 103, "1");
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		}
	}

	/**
	 * Searches by phone, asking for page 1 with 15 per page. On status "1" the returned list
	 * replaces listBean and setValue redraws the card. On status "0" the server's info text is
	 * shown as a toast. Other statuses and failures change nothing.
	 */
	private void getSearch() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", "1");
		map.put("num", "15");
		if (!Utils.isEmity(user_phone))
			map.put("user_phone", user_phone);

		String url = Utils.getTempUrl(map, "User/search");
		HttpUtils httpUtils = new HttpUtils();
		// With zero retries, HttpUtils makes a single attempt per request.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					listBean = returnBean.getListUserBean();
					setValue();
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	/**
	 * Loads the province list, each province with its cities. It binds both spinners and picks a
	 * default city, so a hometown search works without touching either spinner.
	 */
	private void getAddrInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("pid", "0");

		String url = Utils.getTempUrl(map, "Sys/regionlist");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisAddrList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					if (returnBean.getAddrList() != null) {
						listAddressBean = returnBean.getListAddressBean();
						// The listener is attached after the adapter is set, so province changes
						// start driving the city spinner from here on.
						sp_provinces.setAdapter(provinceAdapter);
						sp_provinces.setOnItemSelectedListener(provinceOnItemSelectedListener);
						if (listAddressBean != null && listAddressBean.size() > 0) {
							sp_provinces.setSelection(0);
							// Defaults to the cities of the first province. Example: if province 0
							// has cities A and B, hometown_id becomes A's region id and the city
							// spinner shows A.
							listCityBean = listAddressBean.get(0).getLisCityBean();
							sp_city.setAdapter(cityAdapter);
							sp_city.setOnItemSelectedListener(cityOnItemSelectedListener);
							if (listCityBean != null && listCityBean.size() > 0) {
								hometown_id = listCityBean.get(0).getRegion_id();
								sp_city.setSelection(0);
							}
						}
					}
				} else if ("0".equals(returnBean.getStatus())) {
					// Status "0" carries a message from the server, which is shown; other statuses
					// are ignored.
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	/**
	 * Draws the first user in listBean into the ll_person card, or hides the card when the list is
	 * null or empty. Each field is shown only when it has a value, otherwise its view is hidden,
	 * so no value from an earlier result stays on screen. One exception: the picture, nickname and
	 * school are only overwritten, never cleared.
	 */
	private void setValue() {
		if (listBean != null && listBean.size() > 0) {
			ll_person.setVisibility(View.VISIBLE);
			ll_person.setOnClickListener(this);
			UserBean userBean = listBean.get(0);
			// These views are looked up from the activity layout on every call; they belong to the
			// card inside ll_person.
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

			if (!Utils.isEmity(userBean.getUser_pic())) {
				Utils.setBitmap(this, userBean.getUser_pic(), iv_userpic);
			}
			String auth_state = userBean.getAuth_state();
			// Only auth_state "5" shows the badge; any other value, including null, hides it.
			if ("5".equals(auth_state)) {
				iv_auth_state.setVisibility(View.VISIBLE);
			} else {
				iv_auth_state.setVisibility(View.GONE);
			}

			if (!Utils.isEmity(userBean.getUser_name())) {
				tv_nickname.setText(userBean.getUser_name());
			}
			if (!Utils.isEmity(userBean.getSchool_name())) {
				tv_school.setText(userBean.getSchool_name());
			}

			String user_sex = userBean.getUser_sex();
			// "1" shows the man icon, "2" shows the women icon, and anything else hides the sex
			// icon. For example, "3" or null leaves it hidden.
			if ("1".equals(user_sex)) {
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.drawable.man);
			} else if ("2".equals(user_sex)) {
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.drawable.women);
			} else {
				iv_sex.setVisibility(View.GONE);
			}
			if (!Utils.isEmity(userBean.getClass_id())) {
				tv_class.setVisibility(View.VISIBLE);
				// The stored class_id code is turned into display text by Utils.getClassName; the
				// department and love state below are converted the same way.
				tv_class.setText(Utils.getClassName(userBean.getClass_id()));
			} else {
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
			if (!Utils.isEmity(userBean.getDepartment_type())) {
				tv_department.setVisibility(View.VISIBLE);
				tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
			} else {
				tv_department.setVisibility(View.GONE);
			}
			if (!Utils.isEmity(userBean.getLove_state())) {
				tv_love.setVisibility(View.VISIBLE);
				tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
			} else {
				tv_love.setVisibility(View.GONE);
			}
			if (!Utils.isEmity(userBean.getUser_hobby())) {
				tv_labels.setVisibility(View.VISIBLE);
				// Hobbies are shown exactly as the server sent them, with no conversion.
				tv_labels.setText(userBean.getUser_hobby());
			} else {
				tv_labels.setVisibility(View.GONE);
			}
			String wx_auth = userBean.getWx_auth();
			if ("1".equals(wx_auth)) {
				iv_wechat.setVisibility(View.VISIBLE);
			} else {
				iv_wechat.setVisibility(View.GONE);
			}
		} else {
			ll_person.setVisibility(View.GONE);
		}

	}

	/**
	 * Province spinner adapter. getCount and getView read the outer listAddressBean at call time,
	 * so assigning a new list is picked up at the next redraw. Recycled rows keep their inflated
	 * layout and only have their text replaced.
	 */
	private class ProvinceAdapter extends BaseAdapter {
		private Context context;

		public ProvinceAdapter(Context context) {
			super();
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
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.address_spinner_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_address_spinner_item);
			tv_name.setText(addressBean.getRegion_name());
			return convertView;
		}

	}

	/**
	 * City spinner adapter, built like ProvinceAdapter but reading listCityBean. Callers set it on
	 * the spinner again after changing that list, so the spinner rebuilds its rows.
	 */
	private class CityAdapter extends BaseAdapter {
		private Context context;

		public CityAdapter(Context context) {
			super();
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
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.city_spinner_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_city_spinner_item);
			tv_name.setText(cityBean.getRegion_name());
			return convertView;
		}

	}

	/**
	 * On a province choice, switches the city list to that province and defaults hometown_id to
	 * its first city.
	 */
	AdapterView.OnItemSelectedListener provinceOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			List<CityBean> cities = listAddressBean.get(position).getLisCityBean();
			// If the chosen province has no cities, listCityBean and hometown_id keep their
			// previous values.
			if (cities != null && cities.size() > 0) {
				listCityBean = cities;
				hometown_id = listCityBean.get(0).getRegion_id();
				// The adapter is set again so the city spinner redraws from the new listCityBean.
				sp_city.setAdapter(cityAdapter);
				sp_city.setOnItemSelectedListener(cityOnItemSelectedListener);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Records the region id of the chosen city into hometown_id, indexing the same listCityBean
	 * that CityAdapter shows.
	 */
	AdapterView.OnItemSelectedListener cityOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			hometown_id = listCityBean.get(position).getRegion_id();
			sp_city.setSelection(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	protected void back() {
		finish();
	}

}
