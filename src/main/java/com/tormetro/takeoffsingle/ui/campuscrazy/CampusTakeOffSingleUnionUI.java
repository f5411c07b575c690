/*
 * Shows nearby single users as swipeable cards in a MultiViewGroup and sends a request for each
 * swipe. prepareData shows a loading dialog that cannot be cancelled. It requests every nearby
 * user in one call, but only when the app holds both a longitude and a latitude. On success the
 * list goes to multiViewGroup and this activity is registered as its slide listener. A left slide
 * sends a like request and a right slide sends a remove request. The like and pass buttons start
 * those slides only when the card list is non-empty. The three text buttons open the list screen
 * with type 1, 2 or 3.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.LoadingDialog;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.MultiViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园版-脱单大联盟
 */
public class CampusTakeOffSingleUnionUI extends BaseUI implements MultiViewGroup.SlideListener
{
	/**特效view*/
	private MultiViewGroup multiViewGroup;
	
	/**本APP全局application*/
	private MeApplication application;
	
	/**附近单身列表*/
	private List<UserBean> listBean;
	
	/**
	 * Shown in prepareData and dismissed when the location is missing or a response or failure
	 * arrives.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void loadViewLayout()
	{
		this.setContentView(R.layout.campus_takeoffsingle_union);
	}

	@Override
	protected void findView_AddListener()
	{
		multiViewGroup=(MultiViewGroup) this.findViewById(R.id.mymultiViewGroup);
		// Every id whose listener is set here is handled as a case in onMyClick.
		TextView tv_like=(TextView) this.findViewById(R.id.tv_campus_takeoffsingle_union_item_me_like);
		tv_like.setOnClickListener(this);
		TextView tv_likeMe=(TextView) this.findViewById(R.id.tv_campus_takeoffsingle_union_item_like_me);
		tv_likeMe.setOnClickListener(this);
		TextView tv_mutualLike=(TextView) this.findViewById(R.id.tv_campus_takeoffsingle_union_item_mutual_like);
		tv_mutualLike.setOnClickListener(this);
		
		LinearLayout ll_like=(LinearLayout) this.findViewById(R.id.ll_campus_takeoffsingle_union_like);
		ll_like.setOnClickListener(this);
		LinearLayout ll_pass=(LinearLayout) this.findViewById(R.id.ll_campus_takeoffsingle_union_pass);
		ll_pass.setOnClickListener(this);
	}

	@Override
	protected void prepareData()
	{
		this.setTitle("脱单大联盟");
		// The switch in onMyClick has a tv_common_headbar_screen case that opens the add screen in
		// update mode.
		this.setRightButton("更换图片");
		
		application = MeApplication.getMeApplication();
		listBean=new ArrayList<UserBean>();
		
		loadingDialog = new LoadingDialog(this, "正在加载中...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		//判断经纬度是否为空
		if (!Utils.isEmity(application.lng) && !Utils.isEmity(application.lat))
		{
			nearSingleList();
		}
		else
		{
			loadingDialog.dismiss();
			application.showToast("获取位置失败，请刷新尝试");
		}
	}
	
	/**
	 * 附近单身列表
	 */
	private void nearSingleList()
	{
		Map<String,String> map=new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", "1");
		// Asks for page 1 with 9999 users, so all nearby users arrive in one response and there is
		// no paging.
		map.put("num", "9999");
		map.put("lon", application.lng);
		map.put("lat", application.lat);
		
		String url = Utils.getTempUrl(map, "User/nearSingleList");
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>()
		{
			
			@Override
			public void onFailure(HttpException error, String msg)
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{
				if (loadingDialog != null)
				{
					// The dialog is closed first, before the status is checked.
					loadingDialog.dismiss();
				}
				
				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(infos.result);

				if ("1".equals(returnBean.getStatus()))
				{
					// The list and this activity, as slide listener, are handed over before init()
					// is called.
					listBean=returnBean.getListUserBean();
					multiViewGroup.setListBean(listBean);
					multiViewGroup.setSlideListener(CampusTakeOffSingleUnionUI.this);
					multiViewGroup.init();
				}
				else if ("0".equals(returnBean.getStatus()))
				{
					// Status "0" shows the server's message and leaves multiViewGroup without a
					// list.
					application.showToast(returnBean.getInfo());
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * 删除用户
	 */
	private void removeUser(String f_user_id)
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);

		// Sent for a right slide. The response is parsed but not acted on, and listBean here is
		// not changed.
		String url = Utils.getTempUrl(map, "User/removeNearUser");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{
				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(infos.result);

				if ("1".equals(returnBean.getStatus()))
				{
					
				}
				else if ("0".equals(returnBean.getStatus()))
				{

				}
			}
		});
	}
	
	/**
	 * 喜欢用户
	 */
	private void likeUser(String f_user_id)
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);

		// Sent for a left slide. Neither status nor a failure changes any state.
		String url = Utils.getTempUrl(map, "User/likeUser");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{
				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(infos.result);

				if ("1".equals(returnBean.getStatus()))
				{

				}
				else if ("0".equals(returnBean.getStatus()))
				{

				}
			}
		});
	}

	@Override
	protected void onMyClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		//我喜欢的
		case R.id.tv_campus_takeoffsingle_union_item_me_like:
			intent=new Intent(this, CampusTakeOffSingleUnionListUI.class);
			// Types "1", "2" and "3" set the list screen's title to me-like, likes-me and mutual
			// respectively.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		//喜欢我的
		case R.id.tv_campus_takeoffsingle_union_item_like_me:
			intent=new Intent(this, CampusTakeOffSingleUnionListUI.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		//相互喜欢的
		case R.id.tv_campus_takeoffsingle_union_item_mutual_like:
			intent=new Intent(this, CampusTakeOffSingleUnionListUI.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		//喜欢
		case R.id.ll_campus_takeoffsingle_union_like:
			// Guards against a null or empty card list and shows a toast instead of sliding.
			if (multiViewGroup.getListBean() != null && multiViewGroup.getListBean().size() > 0)
			{
				// The like button slides left, matching onLeftSlide, which sends the like request.
				multiViewGroup.slideToLeft();
			}
			else
			{
				application.showToast("当前无用户");
			}
			break;
		//过
		case R.id.ll_campus_takeoffsingle_union_pass:
			if (multiViewGroup.getListBean() != null && multiViewGroup.getListBean().size() > 0)
			{
				// The pass button slides right, matching onRightSlide, which sends the remove
				// request.
				multiViewGroup.slideToRight();
			}
			else
			{
				application.showToast("当前无用户");
			}
			break;
			//更换图片
		case R.id.tv_common_headbar_screen:
			intent=new Intent(this, CampusTakeOffSingleUnionAddUI.class);
			// isUpdate true opens the add screen in its change-picture mode. There is no break,
			// but default only breaks.
			intent.putExtra("isUpdate", true);
			startActivity(intent);
		default:
			break;
		}
	}

	@Override
	protected void back()
	{
		this.finish();
	}
	
	/**
	 * 左划-----喜欢
	 */
	@Override
	public void onLeftSlide(String userId)
	{
		//喜欢用户
		likeUser(userId);
	}

	/**
	 * 右划------过
	 */
	@Override
	public void onRightSlide(String userId)
	{
		//删除用户
		removeUser(userId);
	}

}
