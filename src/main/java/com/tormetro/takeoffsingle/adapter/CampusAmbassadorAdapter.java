/*
 * Lists campus ambassador applicants as rows of avatar, name and school. The constructor starts
 * one GET request for the list, so the adapter shows nothing until the answer arrives. A
 * successful answer replaces listBean and refreshes the rows, a status of 0 shows the server's
 * message as a toast, and a network failure leaves the list empty.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园大使候选人列表: the callers pass no data, so the adapter loads the applicants itself (Sys/Ablist).
 */
public class CampusAmbassadorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list rather than null, so getCount and getView work before the request
	 * returns.
	 */
	private List<UserBean> listBean = new ArrayList<UserBean>();

	public CampusAmbassadorAdapter(Context context) {
		this.context = context;
		getAbList();
	}

	/**
	 * 获取候选人
	 */
	private void getAbList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", MeApplication.getMeApplication().user_id);
		// Asks for page 1 with up to 9999 entries, so one request fetches the whole list.
		map.put("p", "1");
		map.put("num", "9999");
		String url = Utils.getTempUrl(map, Constants.SYSABLIST);
		HttpUtils httpUtils = new HttpUtils();
		// With zero retries, a failed request is not sent again and onFailure is reached at once.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(infos.result);
				// Status 1 means success and carries the users; any status other than 1 or 0 is
				// ignored and the old list stays.
				if ("1".equals(returnBean.getStatus())) {
					listBean = returnBean.getListUserBean();
					notifyDataSetChanged();
				} else if ("0".equals(returnBean.getStatus())) {
					MeApplication.getMeApplication().showToast(returnBean.getInfo());
				}
			}
		});
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused through convertView; picture, name and
			// school are set again every time, so a reused row shows no leftover data.
			convertView = View.inflate(context, R.layout.campus_ambassador_item, null);
		}
		UserBean userBean = listBean.get(position);
		Utils.setBitmap(context, userBean.getUser_pic(), (ImageView) convertView.findViewById(R.id.iv_campus_ambassador));
		((TextView) convertView.findViewById(R.id.tvname_campus_ambassador_item)).setText(userBean.getUser_name());
		((TextView) convertView.findViewById(R.id.tvcampus_campus_ambassador_item)).setText(userBean.getSchool_name());
		return convertView;
	}
}
