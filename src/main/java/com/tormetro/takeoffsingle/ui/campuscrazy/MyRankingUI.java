/*
 * Fetches the current user's rankings once, when the screen is prepared, and writes them into
 * three text views. getMyRank's success callback stores the parsed map in mapData and then calls
 * setValue. setValue reads the all_rank, school_rank and sex_rank keys. A value of "0" is shown as
 * "暂无排名" and any other value is shown as it is.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 *         我的排名
 */
public class MyRankingUI extends BaseUI {

	private MeApplication application;

	/**
	 * Empty until a successful reply replaces it with the parsed map; setValue runs only after
	 * that replacement.
	 */
	private Map<String, String> mapData;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_ranking);
	}

	@Override
	protected void findView_AddListener() {
	}

	@Override
	protected void prepareData() {
		this.setTitle("我的排名");

		application = MeApplication.getMeApplication();
		mapData = new HashMap<String, String>();

		// A single request; the screen has no refresh, so the values stay as first loaded.
		getMyRank();
	}

	private void getMyRank() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/rank");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisRank(arg0.result);
				// A "0" reply only shows the server's info text, and the three views keep their
				// layout text.
				if ("1".equals(returnBean.getStatus())) {
					mapData = returnBean.getMap();
					setValue();
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	private void setValue() {

		TextView tv_all_num = (TextView) this
				.findViewById(R.id.tv_my_ranking_all_num);
		TextView tv_school_num = (TextView) this
				.findViewById(R.id.tv_my_ranking_school_num);
		TextView tv_sex_num = (TextView) this
				.findViewById(R.id.tv_my_ranking_sex_num);

		// Example: an all_rank of "0" shows "暂无排名", while "12" shows 12. The same rule applies to
		// the school and sex ranks below.
		if("0".equals(mapData.get("all_rank"))){
			tv_all_num.setText("暂无排名");
		}else{
			tv_all_num.setText(mapData.get("all_rank"));
		}
		
		if("0".equals(mapData.get("school_rank"))){
			tv_school_num.setText("暂无排名");
		}else{
			tv_school_num.setText(mapData.get("school_rank"));
		}
		
		if("0".equals(mapData.get("sex_rank"))){
			tv_sex_num.setText("暂无排名");
		}else{
			 tv_sex_num.setText(mapData.get("sex_rank"));
		}
	}

	@Override
	protected void onMyClick(View view) {

	}

	@Override
	protected void back() {
		this.finish();
	}
}
