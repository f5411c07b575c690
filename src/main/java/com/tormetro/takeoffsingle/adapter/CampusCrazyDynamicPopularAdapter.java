/*
 * Builds one feed row per DynamicBean and routes every tap either to an activity or to the Handler
 * passed in by the caller. setData must supply the list before rows appear, since getCount reports
 * zero while it is null. For each row, getView fills in the author's profile badges, up to three
 * liker avatars, and either the normal text-and-image layout or the two-sided PK layout, then
 * attaches the comment list. Actions that need work outside the adapter (vote, like, comment,
 * report, open a comment, start a PK, open the detail) become Messages whose what code names the
 * action and whose obj is the blog id or the bean itself. showTextViewContent turns a content
 * string into a sequence of TextViews, one per text or emoji segment.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.BitmapHelp;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.WrapLinerLayout;
import com.tormetro.takeoffsingle.widget.CircleImageView;
import com.tormetro.takeoffsingle.widget.NestedListView;

import java.util.List;

/**
 * 
 * 校园疯狂动态详情逻辑(集合方式)
 *
 */
public class CampusCrazyDynamicPopularAdapter extends BaseAdapter {
	
	/**
	 * Used for inflating rows, looking up resources and starting activities; every click listener
	 * created in getView captures it.
	 */
	private Context context;
	/**
	 * Null until setData is called; getCount treats null the same as empty.
	 */
	private List<DynamicBean> list;
	/**
	 * Receives a Message for each action the adapter does not handle itself; the what codes used
	 * here are 111, 113, 114, 115, 116, 119 and 120.
	 */
	private Handler handler;
	public CampusCrazyDynamicPopularAdapter(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	/**
	 * Replaces the list reference rather than copying items, then notifies so the ListView calls
	 * getCount and getView again.
	 */
	public void setData(List<DynamicBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null or empty list gives 0, so getView and getItem are not reached before setData has
		// supplied items.
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position comes from the range that getCount reports, so it indexes the current list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when setData reorders the list.
		return position;
	}
	
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// A new row is inflated on every call and convertView is never used, so each row starts
    	// from the layout's default visibilities and images and keeps nothing from an earlier
    	// bind.
    	View view = View.inflate(context, R.layout.campus_dynamic_focus_item, null);
    	
    	//系统动态专区
    	LinearLayout llSystem = (LinearLayout) view.findViewById(R.id.ll_campus_dynamic_focus_item_system);
    	//好友动态专区
    	LinearLayout llFriend = (LinearLayout) view.findViewById(R.id.ll_campus_dynamic_focus_item_friend);
    	//隐藏系统动态消息
    	llSystem.setVisibility(View.GONE);
    	//显示好友动态
    	llFriend.setVisibility(View.VISIBLE);
    	//头像
    	CircleImageView civ_pic = (CircleImageView) view.findViewById(R.id.civ_campus_dynamic_focus_item_pic);
    	//认证类型
    	ImageView iv_auth = (ImageView) view.findViewById(R.id.iv_user_center_auth_state);
    	
    	//用户昵称
    	TextView tv_nick = (TextView) view.findViewById(R.id.tv_campus_dynamic_focus_item_nick);
    	//发表动态时间
    	TextView tv_time = (TextView) view.findViewById(R.id.tv_campus_dynamic_focus_item_time);
    	//性别
    	ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_certification_all_sex);
    	//班级name
    	TextView tv_class = (TextView) view.findViewById(R.id.tv_certification_all_class);
    	//班长/团支书
    	ImageView iv_chief = (ImageView) view.findViewById(R.id.iv_certification_all_chief);
    	//使馆/援建
    	ImageView iv_ambassador = (ImageView) view.findViewById(R.id.iv_certification_all_ambassador);
    	//院系&专业
    	TextView tv_department = (TextView) view.findViewById(R.id.tv_certification_all_department);
    	//爱情状态
    	TextView tv_love = (TextView) view.findViewById(R.id.tv_certification_all_love);
    	//个人标签
    	TextView tv_labels = (TextView) view.findViewById(R.id.tv_certification_all_labels);
    	//微信
    	ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_certification_all_wechat);
    	
    	//内容
    	WrapLinerLayout ll_chatcontent = (WrapLinerLayout) view.findViewById(R.id.wll_campuc_dynamic_focus_item_content);
    	LinearLayout ll_image = (LinearLayout) view.findViewById(R.id.ll_campuc_dynamic_focus_item_image);  	
    	ImageView iv_one = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_image_one);
    	ImageView iv_two = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_image_two);
    	//PK内容
    	LinearLayout llPk = (LinearLayout) view.findViewById(R.id.ll_campuc_dynamic_focus_item_pk);
    	WrapLinerLayout ll_chat_pk_content = (WrapLinerLayout) view.findViewById(R.id.wll_campuc_dynamic_focus_item_all);
    	CircleImageView civ_originator_head = (CircleImageView) view.findViewById(R.id.civ_campus_dynamic_focus_item_originator_head);
    	ImageView iv_originator_pic = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_launch_pic);
    	TextView tv_support_one = (TextView) view.findViewById(R.id.tv_campuc_dynamic_focus_item_support_one);
    	ImageView iv_bullish_one = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_bullish_one);
    	CircleImageView civ_challenger_head = (CircleImageView) view.findViewById(R.id.civ_campus_dynamic_focus_item_challenger_head);
    	ImageView iv_challenger_pic = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_challenger_pic);
    	TextView tv_support_two = (TextView) view.findViewById(R.id.tv_campuc_dynamic_focus_item_support_two);
    	ImageView iv_bullish_two = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_bullish_two);
    	//评论
    	ImageView iv_dynamic_comment = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_comment);
    	//点赞
    	ImageView iv_dynamic_praise = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_praise);
    	//举报
    	ImageView iv_report = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_report);
    	//评论集合
    	NestedListView lv_commentlist = (NestedListView) view.findViewById(R.id.lv_campuc_dynamic_focus_item_commentlist);
    	
    	
    	// Final so the anonymous listeners can capture it; it is the same object held in the list,
    	// so setIs_support calls made in a listener change the list's data too.
    	final DynamicBean dynamicBean = list.get(position);
    	//自己的动态不能举报
		if(MeApplication.getMeApplication().user_id!=null &&MeApplication.getMeApplication().user_id.equals(dynamicBean.getUser_id())){
			// The report button is hidden only when a user is logged in and the post's user_id
			// matches; a null current user_id always shows it.
			iv_report.setVisibility(View.GONE);
		}else{
			iv_report.setVisibility(View.VISIBLE);
		}

    	//加载头像
    	BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// The avatar is requested only for a non-empty URL; otherwise the layout's default image
		// stays.
		if(!Utils.isEmity(dynamicBean.getUser_pic())){
			bitmapUtils.display(civ_pic, dynamicBean.getUser_pic());
		}
		
		civ_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoUI.class);
				intent.putExtra("user_id", dynamicBean.getUser_id());
				context.startActivity(intent);
			}
		});
		
		//认证类型
		String auth_state = dynamicBean.getAuth_state();
		// Only auth_state "5" shows the certification badge; every other value, null included,
		// hides it.
		if("5".equals(auth_state)){
			iv_auth.setVisibility(View.VISIBLE);
		}else{
			iv_auth.setVisibility(View.GONE);
		}
		//title
		if(!Utils.isEmity(dynamicBean.getUser_name())){
			tv_nick.setText(dynamicBean.getUser_name());
		}else{
			tv_nick.setText("");
		}
		//动态发表时间
		if(!Utils.isEmity(dynamicBean.getAdd_time())){
			// Utils.getStandardDate formats the raw add_time; when it is empty the time view is
			// removed from the layout instead of showing blank text.
			tv_time.setText(Utils.getStandardDate(dynamicBean.getAdd_time()));
		}else {
			tv_time.setVisibility(View.GONE);
		}
		//显示个人信息  性别
		String user_sex = dynamicBean.getUser_sex();
		// "1" picks the male icon, "2" the female icon, and any other value hides the icon.
		if("1".equals(user_sex)){
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		}else if("2".equals(user_sex)){
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		}else {
			iv_sex.setVisibility(View.GONE);
		}
		// 班级
		if (!Utils.isEmity(dynamicBean.getClass_id())){
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(dynamicBean.getClass_id()));
		}else {
			tv_class.setVisibility(View.GONE);
		}
		// 班长/团支书
		if("1".equals(dynamicBean.getChief())){
			// Only "1" and "0" are handled, here and for is_ab and wx_auth below; any other value
			// leaves the layout's default visibility.
			iv_chief.setVisibility(View.VISIBLE);
		}else if("0".equals(dynamicBean.getChief())){
			iv_chief.setVisibility(View.GONE);
		}
		// 使馆/援建
		String is_ab = dynamicBean.getIs_ab();
		if("1".equals(is_ab)){
			iv_ambassador.setVisibility(View.VISIBLE);
		}else if("0".equals(is_ab)){
			iv_ambassador.setVisibility(View.GONE);
		}
		//院系&专业
		if (!Utils.isEmity(dynamicBean.getDepartment_type())){
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(dynamicBean.getDepartment_type()));
		}else {
			tv_department.setVisibility(View.GONE);
		}
		//爱情状态
		if (!Utils.isEmity(dynamicBean.getLove_state())){
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(dynamicBean.getLove_state()));
		}else {
			tv_love.setVisibility(View.GONE);
		}
		//个人标签
		if (!Utils.isEmity(dynamicBean.getUser_hobby())){
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(dynamicBean.getUser_hobby());
		}else {
			tv_labels.setVisibility(View.GONE);
		}
		//微信认证
		if("1".equals(dynamicBean.getWx_auth())){
			iv_wechat.setVisibility(View.VISIBLE);
		}else if("0".equals(dynamicBean.getWx_auth())){
			iv_wechat.setVisibility(View.GONE);
		}
		
		//两条分割下来之间的灰色线露出
		ImageView view_2 = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_line_2);
		//有人为其点赞
		List<UserBean> listUserBean = dynamicBean.getListUserBean();
		// The separator line and like count appear only when the liker list has entries; with no
		// likers neither the count nor any avatar slot is shown.
		if (listUserBean != null && listUserBean.size() > 0) {
			view_2.setVisibility(View.VISIBLE);
			int[] joinMemberFlId = getJoinMemberFlId();
			int[] joinMemberImageId = getJoinMemberImageId();
			//加载点赞的人数多少
			for (int i = 0; i < listUserBean.size() && i < joinMemberFlId.length; i++) {
				final UserBean userBean = listUserBean.get(i);
				// Only three avatar slots exist, so at most the first three likers are shown.
				RelativeLayout fl = (RelativeLayout) view.findViewById(joinMemberFlId[i]);
				fl.setVisibility(View.VISIBLE);
				CircleImageView iv_top = (CircleImageView) view.findViewById(joinMemberImageId[i]);
				// The liker's id is stored on the view and read back from the tag in onClick, so
				// each avatar opens its own user even though one listener class serves all three.
				iv_top.setTag(userBean.getUser_id());
				if (!Utils.isEmity(userBean.getUser_pic())) {
					Utils.setBitmap(context,userBean.getUser_pic(), iv_top);
				}
				iv_top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserInfoUI.class);
						intent.putExtra("user_id", (String) v.getTag());
						context.startActivity(intent);
					}
				});
			}
			TextView tv_like_num = (TextView) view.findViewById(R.id.tv_campuc_dynamic_focus_item_like_num);
			// The count comes from like_num, not the list size, so a post whose like_num is 12 and
			// whose liker list holds three users shows three avatars and "12人".
			tv_like_num.setText(dynamicBean.getLike_num() +"人");
			tv_like_num.setVisibility(View.VISIBLE);
		} else {
			view_2.setVisibility(View.GONE);
		}
		
		//动态分PK部分 0 普通  1 PK
		if("0".equals(dynamicBean.getPk_state())){
			//普通部分
			llPk.setVisibility(View.GONE);
			// Normal post: the PK block is hidden and the text plus up to two images are shown.
			ll_chatcontent.setVisibility(View.VISIBLE);
			//设置文字
			showTextViewContent(view, dynamicBean.getBlog_content(), ll_chatcontent);
			//设置图片
			if(dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0){
				// Both images follow the same pattern: the row loads the URL with "_300" appended,
				// while a tap opens LookPicUI with the plain URL.
				ll_image.setVisibility(View.VISIBLE);
				bitmapUtils.display(iv_one, dynamicBean.getPic_list().get(0) + "_300");
				//跳转单个图片原图
				iv_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LookPicUI.class);
						intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
						context.startActivity(intent);
					}
				});
				if(dynamicBean.getPic_list().size() >= 2){
					bitmapUtils.display(iv_two,dynamicBean.getPic_list().get(1) + "_300");
					iv_two.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(1));
							context.startActivity(intent);
						}
					});
					iv_two.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE keeps the second image's space in the layout, unlike GONE, when
					// there is only one picture.
					iv_two.setVisibility(View.INVISIBLE);
				}
			}else{
				ll_image.setVisibility(View.GONE);
			}
		}else if("1".equals(dynamicBean.getPk_state())){
			// PK post. A pk_state other than "0" or "1" matches neither branch, so such a row
			// keeps the layout's default visibilities for both content blocks.
			llPk.setVisibility(View.VISIBLE);
			ll_chatcontent.setVisibility(View.GONE);
			ll_image.setVisibility(View.GONE);
			//文字
			showTextViewContent(view, dynamicBean.getBlog_content(), ll_chat_pk_content);
			//显示PK状态 1 PK已结束  其他 PK进行中
			TextView tv_pk_result = (TextView) view.findViewById(R.id.tv_campuc_dynamic_focus_item_pk_result);
			String pk_result = dynamicBean.getPk_result();

			// Only pk_result "1" counts as finished; null or any other value shows the PK as in
			// progress.
			if("1".equals(pk_result)){
				tv_pk_result.setText("PK已结束");
			}else{
				tv_pk_result.setText("PK进行中");
			}

			//设置pk图片上传  接受者不为空和为空
			if(!Utils.isEmity(dynamicBean.getF_user_id())){
				//接受者不为空
				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				// A receiver exists, so both sides get avatars, support counts, voting buttons
				// and, when at least two pictures exist, the two PK images (first picture for the
				// originator, second for the receiver).
				bitmapUtils.display(civ_challenger_head, dynamicBean.getF_user_pic());
				bitmapUtils.display(civ_originator_head, dynamicBean.getUser_pic());

				//点击头像分别跳转个人派表
				civ_challenger_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getF_user_id());
						context.startActivity(intent);
					}
				});
				civ_originator_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						context.startActivity(intent);
					}
				});

				tv_support_one.setText(dynamicBean.getSupport_num1());
				tv_support_two.setText(dynamicBean.getSupport_num2());
				//pk图
				if(dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() >= 2){
					//第一张为发起者图片 第二张为接受者图片
					bitmapUtils.display(iv_originator_pic, dynamicBean.getPic_list().get(0) + "_300");
					bitmapUtils.display(iv_challenger_pic,dynamicBean.getPic_list().get(1) + "_300");

					//点击大图和放大
					iv_originator_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							context.startActivity(intent);
						}
					});
					iv_challenger_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(1));
							context.startActivity(intent);
						}
					});
				}

				//投票 通知handler处理投票
				iv_bullish_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// pk_result and is_support are read when the button is tapped, not when
						// the row was bound, so later changes to the bean take effect without a
						// rebind.
						if("1".equals(dynamicBean.getPk_result())){
							//已结束无法投票
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						}else{
							//进行投票
							if("0".equals(dynamicBean.getIs_support())){
								//投1票
								dynamicBean.setIs_support("1");
								// is_support is set to "1" before the message is sent, so a second
								// tap on either side's button shows the repeat-vote toast instead
								// of sending again; the blog id, not the bean, goes in obj.
								Message msg = new Message();
								msg.what = 111;
								msg.obj = dynamicBean.getBlog_id();
								//投给第一方
								msg.arg1 = 1;
								// arg1 tells the handler which side gets the vote: 1 here, 2 in
								// the matching listener below.
								handler.sendMessage(msg);

							}else{
								//已经投过票(不可重复投票)
								MeApplication.getMeApplication().showToast("不可重复投票");
							}
						}
					}
				});

				// Same checks as the first side, so one vote per bean covers both buttons
				// together.
				iv_bullish_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("1".equals(dynamicBean.getPk_result())){
							//已结束无法投票
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						}else{
							//进行投票
							if("0".equals(dynamicBean.getIs_support())){
								//投1票
								dynamicBean.setIs_support("1");
								Message msg = new Message();
								msg.what = 111;
								msg.obj = dynamicBean.getBlog_id();
								//投给第二方
								msg.arg1 = 2;
								handler.sendMessage(msg);

							}else{
								//已经投过票(不可重复投票)
								MeApplication.getMeApplication().showToast("不可重复投票");
							}
						}

					}
				});

			}else{
				//当接收者为空的时候
				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				//只有左边有图片 右边加+号
				bitmapUtils.display(civ_originator_head,dynamicBean.getUser_pic());
				//点击发起者图片跳转到用户个人详情
				iv_originator_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						context.startActivity(intent);
					}
				});
				//加载pk图 有图时改为查看大图
				if(dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0){
					bitmapUtils.display(iv_originator_pic, dynamicBean.getPic_list().get(0) + "_300");
					// This replaces the user-info listener set just above, so with at least one
					// picture a tap on the originator image opens the picture, and without
					// pictures it opens the originator's profile.
					iv_originator_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							context.startActivity(intent);
						}
					});
				}
				// With no receiver yet, the right side shows the add image, and tapping it asks
				// the handler to start a PK for this bean.
				iv_challenger_pic.setImageResource(R.drawable.add_pic_pk);

				//点击右边的添加接受者图片部分跳转到建立pk部分
				iv_challenger_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//去往建立PK部分
						Message msg = new Message();
						// The whole bean is sent so the handler has every field of the post.
						msg.what = 119;
						msg.obj = dynamicBean;
						handler.sendMessage(msg);
					}
				});

				//支持数隐藏
				tv_support_one.setVisibility(View.GONE);
				// With no receiver there is nothing to vote on, so both counts and both vote
				// buttons are hidden.
				iv_bullish_one.setVisibility(View.GONE);
				tv_support_two.setVisibility(View.GONE);
				iv_bullish_two.setVisibility(View.GONE);

			}
		}
		
		//评论 去往发表评论
		iv_dynamic_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// Comment button: the handler receives the bean to start writing a comment.
				msg.what = 114;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		
		//点赞 判断是否已点赞   0 未点  1 已点
		if("1".equals(dynamicBean.getIs_like())){
			//已经点赞过且不能继续点赞
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_click);
		}else if("0".equals(dynamicBean.getIs_like())){
			//未点赞过显示未点赞图标
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_enclick);
			//去通知主界面更改状态
			iv_dynamic_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//当前未点赞过进入点赞动作
					if("0".equals(dynamicBean.getIs_like())){
						// The listener is attached only when is_like was "0" at bind time; the
						// check is repeated on tap, so once the bean's is_like changes the tap
						// sends nothing. A value other than "0" or "1" gets neither an icon change
						// nor a listener.
						Message msg = new Message();
						msg.what = 113;
						msg.obj = dynamicBean;
						handler.sendMessage(msg);
					}
				}
			});
		}
		
		//举报
		iv_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// Sent even for the user's own post, but the button is hidden in that case.
				msg.what = 116;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		//此处显示个人评论数据
		List<CommentBean> comm_list = dynamicBean.getComm_list();
		// With no comments no adapter is set, so the nested list shows nothing.
		if(comm_list == null || comm_list.size() == 0){
			//当评论为0的时候防止打架
			lv_commentlist.setVelocityScale(8);
		}else{
			//加载评论集合
			CampusDynamicNestedListViewAdapter nestedListViewAdapter = new CampusDynamicNestedListViewAdapter(context,lv_commentlist);
			lv_commentlist.setAdapter(nestedListViewAdapter);
			nestedListViewAdapter.setAdapterData(comm_list);
			
			lv_commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Message msg = new Message();
					// arg1 carries the tapped comment's position so the handler can tell which
					// comment in comm_list was chosen.
					msg.what = 115;
					msg.obj = dynamicBean;
					//定位评论角标
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		}
		
		//整个条目
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳到动态详情
				Message msg = new Message();
				// The click on the row itself asks the handler to open the post's detail.
				msg.what = 120;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		
    	// Returned without caching; the next call for the same position builds everything again.
    	return view;
    }


    /**
	 * 显示文本 文本中嵌套有表情图片
	 */
	public void showTextViewContent(View convertView,String content,WrapLinerLayout ll_chatcontent){
		//清空  包含图片和文字
		ll_chatcontent.removeAllViews();
		//解析 生成一个包含对象的集合 yes为图片 no为文字
		List<String[]> listData = Utils.getContentData(content);
		// Utils.getContentData yields segments in display order, each a pair whose first element
		// is "yes" for an emoji name or "no" for text; a segment with any other flag is skipped.
		for(int i=0;i<listData.size();i++){
			String[] arrData = listData.get(i);
			// For an emoji segment, FaceConversionUtil.getDrawable maps the name to a drawable
			// name; a null result drops the segment.
			if("yes".equals(arrData[0])){
				//显示图片
				//传进来的参数是表情图片的名称
				String emojiStr = FaceConversionUtil.getDrawable(arrData[1]);
				if(emojiStr!=null){
					try {
						TextView tv = new TextView(context);
						// The drawable is resolved by name at run time, and the span is sized from
						// the chat_face_size dimension so emojis match the chat layout.
						int resID = context.getResources().getIdentifier(emojiStr, "drawable",context.getPackageName());
						int size = (int)context.getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, resID, emojiStr,size);
						tv.setText(spannableString);
						ll_chatcontent.addView(tv);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if("no".equals(arrData[0])){
				//显示文字
				TextView tv = new TextView(context);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Text segments are parsed as HTML, so markup in the content is rendered rather
				// than shown as raw tags.
				tv.setText(Html.fromHtml(arrData[1]));
				ll_chatcontent.addView(tv);
			}
		}
	}
	
	/**
	 * 点赞用户头像ImageView id集合
	 */
	private int[] getJoinMemberImageId() {
		// Index i of this array must point to the avatar inside the container at index i of
		// getJoinMemberFlId; the two arrays are read in step and must stay the same length.
		return new int[]{R.id.iv_campuc_dynamic_focus_item_1,  R.id.iv_campuc_dynamic_focus_item_2, 
				R.id.iv_campuc_dynamic_focus_item_3};
	}

	private int[] getJoinMemberFlId() {
		// Containers for the three liker slots; getView makes one visible for each liker shown.
		return new int[]{R.id.rl_campuc_dynamic_focus_item_1,R.id.rl_campuc_dynamic_focus_item_2, R.id
				.rl_campuc_dynamic_focus_item_3};
	}
   
   
}
