/*
 * Edits the user's tags with two grids. One shows every tag returned by Sys/taglist for the user's
 * sex, the other shows EditUserInfoUI.tag_list. Clicking a tag in the full grid appends it to
 * tag_list unless a tag with the same interest name is already there. Clicking one in the my-tags
 * grid removes it. Both refresh the my-tags adapter through setData, and the result stays in the
 * static list.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.LabelsAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.LableBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑界面的个人标签
 * 
 * 
 */
public class LabelsUI extends BaseUI implements AdapterView.OnItemClickListener {
	private GridViewForScrollView gridViewAll;// 所有标签
	private GridViewForScrollView gridViewMe;// 我的标签
	private MeApplication application;
	private List<LableBean> listLableBean;
	/**
	 * The last tag picked from the full grid, used only inside onItemClick.
	 */
	private LableBean lableBean;
	private LabelsAdapter allLableAdapter;
	private LabelsAdapter meLableAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.lable);

	}

	@Override
	protected void findView_AddListener() {
		gridViewAll = (GridViewForScrollView) findViewById(R.id.gv_alltags_individual_labels);
		gridViewAll.setOnItemClickListener(this);
		gridViewMe = (GridViewForScrollView) findViewById(R.id.gv_metags_individual_labels);
		gridViewMe.setOnItemClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("个人标签");
		application = MeApplication.getMeApplication();
		listLableBean = new ArrayList<LableBean>();
		// The my-tags grid shows the static EditUserInfoUI.tag_list, so edits here change the
		// caller's list directly.
		if (EditUserInfoUI.tag_list == null) {
			EditUserInfoUI.tag_list = new ArrayList<LableBean>();
		}
		// The last argument tells the two LabelsAdapter instances apart: 1 for all tags, 2 for my
		// tags.
		allLableAdapter = new LabelsAdapter(this, listLableBean,
				1);
		gridViewAll.setAdapter(allLableAdapter);
		meLableAdapter = new LabelsAdapter(this, EditUserInfoUI.tag_list,
				2);
		gridViewMe.setAdapter(meLableAdapter);
		getTaglist();
	}

	@Override
	protected void onMyClick(View v) {

	}

	@Override
	protected void back() {
		finish();

	}

	private void getTaglist() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("sex", application.user_sex);
		// num 9999 asks for all tags in one response; no page parameter is sent.
		map.put("num", "9999");
		String url = Utils.getTempUrl(map, "Sys/taglist");
		// 发送请求
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RequestReturnBean bean = DataAnalysisUtil
								.analysisTagList(responseInfo.result);

						if ("1".equals(bean.getStatus())) {
							// The parsed list replaces the field and goes to the adapter, so grid
							// positions match what onItemClick reads.
							listLableBean = bean.getListLableBean();
							allLableAdapter.setData(listLableBean);

						} else if ("0".equals(bean.getStatus())) {
							application.showToast(bean.getInfo());
						}
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {

		switch (adapter.getId()) {
		case R.id.gv_alltags_individual_labels:
			// Indexes listLableBean, which is empty until the tag request succeeds, as is the
			// all-tags grid.
			lableBean = listLableBean.get(position);
			// Duplicates are judged by equal interest names, not by object identity. With tag_list
			// holding a tag named A, clicking A again finds a match and adds nothing, while
			// clicking B appends it.
			int size = EditUserInfoUI.tag_list.size();
			if (size > 0) {
				boolean isHas = false;
				for (int i = 0; i < size; i++) {
					LableBean b = EditUserInfoUI.tag_list.get(i);
					if (lableBean.getInterest_name().equals(
							b.getInterest_name())) {
						isHas = true;
						break;
					}
				}
				if(!isHas){
				EditUserInfoUI.tag_list.add(lableBean);
				}
			} else {
				// An empty tag_list cannot hold a duplicate, so the tag is added without a check.
				EditUserInfoUI.tag_list.add(lableBean);
				
			}
			// 设置新的me标签，刷新界面
			meLableAdapter.setData(EditUserInfoUI.tag_list);
			break;
		case R.id.gv_metags_individual_labels:
			// position is an int, so this removes by index in the list that the my-tags grid
			// shows.
			EditUserInfoUI.tag_list.remove(position);
			meLableAdapter.setData(EditUserInfoUI.tag_list);

			break;

		default:
			break;
		}

	}
}
