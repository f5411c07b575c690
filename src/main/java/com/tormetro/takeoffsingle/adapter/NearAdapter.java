/*
 * Binds a mixed "nearby" list into rows with swiping turned off. Each map's "type" entry picks one
 * of three row forms: a person card, a tribe card or a section header. setData swaps the list and
 * redraws. generateView inflates a row, and fillValues shows the matching section, hides the
 * others and fills it from the map's "bean" entry. Clicks are not acted on here: they become
 * Message objects on the Handler given to the constructor, and whoever owns that Handler decides
 * what join, open and header clicks do.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.swipe.SwipeLayout;
import com.tormetro.takeoffsingle.swipe.adapters.BaseSwipeAdapter;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * Class description：附近适配器
 */
public class NearAdapter extends BaseSwipeAdapter{
	private Context context;
	/**
	 * Each map needs a "type" String and a "bean" entry whose class fits that type: UserBean for
	 * "person", TribeBean for "tribal", String for "text". A mismatch fails at the cast in
	 * fillValues.
	 */
	private List<Map<String ,Object>> listMaps;
	/**
	 * userBean, tribeBean and navigation hold only the bean of the row filled last, and every
	 * fillValues call overwrites them.
	 */
	private UserBean userBean;
	private TribeBean tribeBean;
	/**
	 * Holds only the swipe layout of the most recently generated row.
	 */
	private SwipeLayout swipeLayout;
	/**
	 * Receives every click message. The codes are listed where fillValues sends them.
	 */
	private Handler handler;
	private String navigation;
	
	/**
	 * The Handler has to be non-null before a tribe or header row is clicked, because the
	 * listeners send to it directly.
	 */
	public NearAdapter(Context context , Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Accepts null, in which case getCount reports zero rows.
	 */
	public void setData(List<Map<String ,Object>> listMaps){
		this.listMaps = listMaps;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the list is empty until setData supplies
		// items.
		return null != listMaps && !listMaps.isEmpty() ? listMaps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listMaps.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe container id, whatever the position.
		return R.id.swipe;
	}
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.near_item, null);
		swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		// Swiping is off for every row, so these rows behave as plain list items inside the swipe
		// adapter.
		swipeLayout.setSwipeEnabled(false);
		return view;
	}
	
	@Override
	public void fillValues(int position, View view) {
		LinearLayout llUser = (LinearLayout) view.findViewById(R.id.ll_near_item_usermessage);
		RelativeLayout rlColumn = (RelativeLayout) view.findViewById(R.id.rl_near_item_column);
		LinearLayout llTribe = (LinearLayout) view.findViewById(R.id.ll_near_item_tribe);
		final View intervalView = view.findViewById(R.id.view_near_item);
		final View intervalButtomView = view.findViewById(R.id.viewbuttom_near_item);
		final TextView tvNavigation = (TextView) view.findViewById(R.id.tvnavigation_near_item);
		CircleImageView ivPic = (CircleImageView) view.findViewById(R.id.iv_near_item_photo);
		ImageView ivAuth = (ImageView) view.findViewById(R.id.iv_near_item_vip);
		TextView tvNickName = (TextView) view.findViewById(R.id.tv_near_item_nickname);
		TextView tvDistance = (TextView) view.findViewById(R.id.tv_near_item_distance);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_near_item_time);
		TextView tvSchool = (TextView) view.findViewById(R.id.tv_near_item_school);
		ImageView ivSex = (ImageView) view.findViewById(R.id.iv_certification_all_sex);
		ImageView ivLevel = (ImageView) view.findViewById(R.id.iv_certification_all_chief);
		ImageView ivAmbassador = (ImageView) view.findViewById(R.id.iv_certification_all_ambassador);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_certification_all_labels);
		TextView tvLabels = (TextView) view.findViewById(R.id.tv_certification_all_labels);
		TextView tvClass = (TextView) view.findViewById(R.id.tv_certification_all_class);
		TextView tvDepartment = (TextView) view.findViewById(R.id.tv_certification_all_department);
		TextView tvLove = (TextView) view.findViewById(R.id.tv_certification_all_love);
		ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_certification_all_wechat);
		TextView tvDec = (TextView) view.findViewById(R.id.tv_near_item_dec);
		CircleImageView civTribal = (CircleImageView) view.findViewById(R.id.iv_near_item_tribel);
		TextView tvTribalName = (TextView) view.findViewById(R.id.tv_near_item_tribalname);
		TextView tvTribalDec = (TextView) view.findViewById(R.id.tv_near_item_tribaldec);
		LinearLayout llJoinTribal = (LinearLayout) view.findViewById(R.id.ll_near_item_jointribal);
		
		// A "type" other than "person", "tribal" or "text" changes nothing in the row.
		Map<String, Object> map = listMaps.get(position);
		String type = (String) map.get("type");
		// Person rows show only the user block, with both separators hidden.
		if("person".equals(type)){
			llUser.setVisibility(View.VISIBLE);
			rlColumn.setVisibility(View.GONE);
			llTribe.setVisibility(View.GONE);
			intervalView.setVisibility(View.GONE);
			intervalButtomView.setVisibility(View.GONE);
			userBean = (UserBean) map.get("bean");
			if(null != userBean){
				//头像
				if(!Utils.isEmity(userBean.getUser_pic())){
					Utils.setBitmap(context, userBean.getUser_pic(), ivPic);
				}else {
					ivPic.setImageResource(R.drawable.default_top);
				}
				//昵称
				if(!Utils.isEmity(userBean.getUser_name())){
					tvNickName.setText(userBean.getUser_name());
				}else {
					tvNickName.setText("");
				}
				// 距离
				if(!Utils.isEmity(userBean.getDistance())){
					tvDistance.setText(userBean.getDistance());
				}else {
					tvDistance.setText("");
				}
				//时间
				if(!Utils.isEmity(userBean.getTime())){
					// The raw time goes through Utils.getStandardDate before it is shown.
					tvTime.setText(Utils.getStandardDate(userBean.getTime()));
				}
				//学校
				if(!Utils.isEmity(userBean.getSchool_name())){
					tvSchool.setText(userBean.getSchool_name());
				}else {
					tvSchool.setText("");
				}
				//个性签名
				if(!Utils.isEmity(userBean.getUser_sign())){
					tvDec.setText(userBean.getUser_sign());
				}else {
					tvDec.setText("");
				}
				//酋长等级
				if("0".equals(userBean.getChief())){
					ivLevel.setVisibility(View.GONE);
				}else if("1".equals(userBean.getChief())){
					ivLevel.setVisibility(View.VISIBLE);
				}
				//认证
				if("5".equals(userBean.getAuth_state())){
					ivAuth.setVisibility(View.VISIBLE);
				}else {
					ivAuth.setVisibility(View.GONE);
				}
				//爱好
				if(!Utils.isEmity(userBean.getUser_hobby())){
					tvLabels.setVisibility(View.VISIBLE);
					tvLabels.setText(userBean.getUser_hobby());
				}else {
					tvLabels.setVisibility(View.GONE);
				}
				//班级
				if(!Utils.isEmity(userBean.getClass_id())){
					tvClass.setVisibility(View.VISIBLE);
					// Class, department and love state arrive as codes and become display text
					// through Utils lookups.
					tvClass.setText(Utils.getClassName(userBean.getClass_id()));
				}else {
					tvClass.setVisibility(View.GONE);
				}
				//院系
				if(!Utils.isEmity(userBean.getDepartment_type())){
					tvDepartment.setVisibility(View.VISIBLE);
					tvDepartment.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
				}else {
					tvDepartment.setVisibility(View.GONE);
				}
				//恋爱状况
				if(!Utils.isEmity(userBean.getLove_state())){
					tvLove.setVisibility(View.VISIBLE);
					tvLove.setText(Utils.getLoveState(userBean.getLove_state()));
				}else {
					tvLove.setVisibility(View.GONE);
				}
				//性别
				String user_sex = userBean.getUser_sex();
	     		// "1" shows the male icon and "2" the female icon. Anything else, null included,
	     		// hides the icon.
	     		if("1".equals(user_sex)){
	     			ivSex.setVisibility(View.VISIBLE);
	     			ivSex.setImageResource(R.drawable.man);
	     		}else if("2".equals(user_sex)){
	     			ivSex.setVisibility(View.VISIBLE);
	     			ivSex.setImageResource(R.drawable.women);
	     		}else {
	     			ivSex.setVisibility(View.GONE);
	     		}
	     		//大使
	     		String ambassador = userBean.getIs_ab();
				if("1".equals(ambassador)){
					ivAmbassador.setVisibility(View.VISIBLE);
				}else {
					ivAmbassador.setVisibility(View.GONE);
				}
				//微信
				 String wx_auth = userBean.getWx_auth();
				 if("1".equals(wx_auth)){
					iv_wechat.setVisibility(View.VISIBLE); 
				 }else {
					iv_wechat.setVisibility(View.GONE);
				}
			}
		}else if("tribal".equals(type)){
			// Tribe rows show only the tribe block, with both separators hidden.
			llUser.setVisibility(View.GONE);
			rlColumn.setVisibility(View.GONE);
			llTribe.setVisibility(View.VISIBLE);
			intervalView.setVisibility(View.GONE);
			intervalButtomView.setVisibility(View.GONE);
			tribeBean = (TribeBean) map.get("bean");
			// 该行自己的部落，点击时不受其他行覆盖
			final TribeBean itemTribe = tribeBean;
			if(null != tribeBean){
				//图片
				if(!Utils.isEmity(tribeBean.getTribe_pic())){
					Utils.setBitmap(context, tribeBean.getTribe_pic(), civTribal);
				}
				//名称
				tvTribalName.setText(tribeBean.getTribe_name());
				//介绍
				tvTribalDec.setText(tribeBean.getTribe_desc());
				//加入部落
				llJoinTribal.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(null != itemTribe && !TextUtils.isEmpty(itemTribe.getTribe_id())){
							// A join click sends what 10 with the whole TribeBean as obj, and only
							// when the tribe has a non-empty id.
							Message msg = new Message();
							msg.what = 10;
							msg.obj = itemTribe;
							handler.sendMessage(msg);
						}
					}
				});
				//进入部落
				llTribe.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(null != itemTribe && !TextUtils.isEmpty(itemTribe.getTribe_id())){
							// A click elsewhere on the tribe block sends what 11, with only the
							// tribe id String as obj.
							Message msg = new Message();
							msg.what = 11;
							msg.obj = itemTribe.getTribe_id();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}else if("text".equals(type)){
			// Header rows start with the top separator hidden and the bottom one visible. Two
			// known header texts override this below.
			llUser.setVisibility(View.GONE);
			rlColumn.setVisibility(View.VISIBLE);
			llTribe.setVisibility(View.GONE);
			intervalView.setVisibility(View.GONE);
			intervalButtomView.setVisibility(View.VISIBLE);
			navigation = (String) map.get("bean");
			if(!Utils.isEmity(navigation)){
				tvNavigation.setText(navigation);
				// For example, "附近热门抱团" takes the second branch and shows both separators. "脱单大联盟"
				// matches neither branch and keeps the default of a bottom separator only.
				if(navigation.equals("大学生热门部落")){
					intervalView.setVisibility(View.VISIBLE);
					intervalButtomView.setVisibility(View.GONE);
				}else if (navigation.equals("附近热门抱团")) {
					intervalView.setVisibility(View.VISIBLE);
					intervalButtomView.setVisibility(View.VISIBLE);
				}
				rlColumn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The label is read back from tvNavigation, which is why that view is
						// final. The three header texts map to empty messages 4, 8 and 9, and any
						// other text sends nothing.
						String param = tvNavigation.getText().toString();
						if(param.equals("大学生热门部落")){
							handler.sendEmptyMessage(4);
						}else if(param.equals("附近热门抱团")){
							handler.sendEmptyMessage(8);
						}else if(param.equals("脱单大联盟")){
							handler.sendEmptyMessage(9);
						}
					}
				});
			}
		}
	}
	
}
