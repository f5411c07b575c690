/*
 * Renders each post (DynamicBean) as one list row and turns taps on that row into Handler messages
 * for the hosting screen. setData hands over the list, and getView inflates a fresh row for a
 * position and fills it from the bean: an author header, profile tags, up to three joined members,
 * then either a plain post with up to two images or a two-sided PK with vote buttons. Taps that
 * only open another screen start UserInfoUI or LookPicUI directly. The other actions (vote, like,
 * comment, delete, edit, row click) are sent as Messages whose what code names the action, so the
 * host's Handler must handle those codes. showTextView splits post text into face pieces and HTML
 * pieces inside the wrapping content layouts.
 */
package com.tormetro.takeoffsingle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.WrapLinerLayout;
import com.tormetro.takeoffsingle.widget.CircleImageView;
import com.tormetro.takeoffsingle.widget.NestedListView;

import java.util.List;

/**
 * 校园疯狂动态页ListView适配器
 */
public class CampusCrazyMyDynamicAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load images, resolve resources and start activities from click
	 * listeners.
	 */
	private Context context;

	/**
	 * Stays null until setData is called, and getCount reports 0 until then.
	 */
	private List<DynamicBean> list;

	/**
	 * Receives every row action that this adapter does not handle itself, keyed by Message.what.
	 */
	private Handler handler;

	/**
	 * The list is not set here, so the adapter shows nothing until setData supplies posts.
	 */
	public CampusCrazyMyDynamicAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then notifies the ListView so it calls
	 * getCount and getView again.
	 */
	public void setData(List<DynamicBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Covers both an unset list and an empty one, so the ListView asks for no rows in either
		// case.
		return null == list || 0 == list.size() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below getCount, because it indexes the list directly.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 自定义列表项中的view
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so every visibility and listener set below starts from the
		// layout defaults and nothing carries over from another post.
		View view = View.inflate(context, R.layout.campus_my_dynamic_item, null);
		CircleImageView iv_pic = (CircleImageView) view.findViewById(R.id.civ_campus_dynamic_focus_item_pic);
		ImageView iv_auth = (ImageView) view.findViewById(R.id.iv_user_center_auth_state);
		TextView tv_nick = (TextView) view.findViewById(R.id.tv_campus_dynamic_focus_item_nick);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_campus_dynamic_focus_item_time);

		ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) view.findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) view.findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) view.findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) view.findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) view.findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) view.findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_certification_all_wechat);

		WrapLinerLayout ll_chatcontent = (WrapLinerLayout) view.findViewById(R.id.wll_campuc_dynamic_focus_item_content);
		LinearLayout ll_image = (LinearLayout) view.findViewById(R.id.ll_campuc_dynamic_focus_item_image);
		ImageView iv_one = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_image_one);
		ImageView iv_two = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_image_two);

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

		final ImageView iv_dynamic_comment = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_comment);
		final ImageView iv_dynamic_praise = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_praise);
		final ImageView iv_del = (ImageView) view.findViewById(R.id.iv_campus_dynamic_focus_item_del);
		final ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_edit);

		NestedListView lv_commentlist = (NestedListView) view.findViewById(R.id.lv_campuc_dynamic_focus_item_commentlist);

		// Every click listener below captures this bean, so a handler message carries the post
		// that was tapped and not whatever the position later points to.
		final DynamicBean dynamicBean = list.get(position);

		// Delete and edit only appear when the logged-in user id equals the post author's id, and
		// a null current id hides them.
		if (MeApplication.getMeApplication().user_id != null && MeApplication.getMeApplication().user_id.equals(dynamicBean.getUser_id())) {
			iv_del.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
			iv_edit.setVisibility(View.GONE);
		}

		// 获取图片
		if (!Utils.isEmity(dynamicBean.getUser_pic())) {
			// The author picture falls back to a bundled drawable when the bean has no picture
			// string.
			Utils.setBitmap(context, dynamicBean.getUser_pic(), iv_pic);
		} else {
			iv_pic.setImageResource(R.drawable.default_top);
		}

		// Tapping the author picture opens that author's profile, passing the id under the
		// "user_id" extra.
		iv_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoUI.class);
				intent.putExtra("user_id", dynamicBean.getUser_id());
				context.startActivity(intent);
			}
		});

		String auth_state = dynamicBean.getAuth_state();
		// Only the exact state string "5" shows the badge, and any other value or null hides it.
		if ("5".equals(auth_state)) {
			iv_auth.setVisibility(View.VISIBLE);
		} else {
			iv_auth.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(dynamicBean.getUser_name())) {
			tv_nick.setText(dynamicBean.getUser_name());
		} else {
			tv_nick.setText("");
		}
		// When add_time is empty the time view is left with whatever text the layout gives it.
		if (!Utils.isEmity(dynamicBean.getAdd_time())) {
			tv_time.setText(Utils.getStandardDate(dynamicBean.getAdd_time()));
		}

		String user_sex = dynamicBean.getUser_sex();
		// "1" and "2" select the man and women icons, and any other value, including null, hides
		// the sex icon.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(dynamicBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(dynamicBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		// Only "1" and "0" change visibility here, so any other chief value leaves the badge as
		// the layout defines it. The ambassador and WeChat badges below follow the same rule.
		if ("1".equals(dynamicBean.getChief())) {
			iv_chief.setVisibility(View.VISIBLE);
		} else if ("0".equals(dynamicBean.getChief())) {
			iv_chief.setVisibility(View.GONE);
		}

		String is_ab = dynamicBean.getIs_ab();
		if ("1".equals(is_ab)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else if ("0".equals(is_ab)) {
			iv_ambassador.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(dynamicBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(dynamicBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(dynamicBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(dynamicBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(dynamicBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(dynamicBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}
		if ("1".equals(dynamicBean.getWx_auth())) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else if ("0".equals(dynamicBean.getWx_auth())) {
			iv_wechat.setVisibility(View.GONE);
		}

		// 加入团队会员
		ImageView view_2 = (ImageView) view.findViewById(R.id.iv_dynamic_comm_member_line_2);
		// The member strip, and the like count inside it, are shown only when the post has at
		// least one joined member.
		List<UserBean> listUserBean = dynamicBean.getListUserBean();
		if (null != listUserBean && listUserBean.size() > 0) {
			view_2.setVisibility(View.VISIBLE);
			// The two arrays are parallel: index i names the container and the avatar of the same
			// slot, so their orders must match.
			int[] joinMemberFlId = getJoinMemberFlId();
			int[] joinMemberImageId = getJoinMemberImageId();
			// Stops at the shorter of the member list and the three slots. With five members, only
			// the first three are shown and the rest are ignored.
			for (int i = 0; i < listUserBean.size() && i < joinMemberFlId.length; i++) {
				final UserBean userBean = listUserBean.get(i);
				RelativeLayout fl = (RelativeLayout) view.findViewById(joinMemberFlId[i]);
				fl.setVisibility(View.VISIBLE);
				CircleImageView iv_top = (CircleImageView) view.findViewById(joinMemberImageId[i]);
				// The member's id is stored on the view so the shared click code can read it back
				// through v.getTag().
				iv_top.setTag(userBean.getUser_id());
				if (!Utils.isEmity(userBean.getUser_pic())) {
					Utils.setBitmap(context, userBean.getUser_pic(), iv_top);
				}
				iv_top.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserInfoUI.class);
						intent.putExtra("user_id", (String) v.getTag());
						context.startActivity(intent);
					}
				});
			}
			TextView tv_like_num = (TextView) view.findViewById(R.id.tv_dynamic_comm_member_like_num);
			// A like count of exactly "0" is hidden, and any other value is shown with "人"
			// appended, so "12" displays as "12人".
			if ("0".equals(dynamicBean.getLike_num())) {
				tv_like_num.setVisibility(View.GONE);
			} else {
				tv_like_num.setText(dynamicBean.getLike_num() + "人");
				tv_like_num.setVisibility(View.VISIBLE);
			}
		} else {
			view_2.setVisibility(View.GONE);
		}

		// 是否是PK
		if ("0".equals(dynamicBean.getPk_state())) {
			// A pk_state of "0" is a plain post: the PK block is hidden and the text goes into the
			// normal content layout.
			llPk.setVisibility(View.GONE);
			ll_chatcontent.setVisibility(View.VISIBLE);
			showTextView(view, dynamicBean.getBlog_content(), ll_chatcontent);
			if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0) {
				ll_image.setVisibility(View.VISIBLE);
				// The in-row image loads the list entry with "_300" appended, while tapping it
				// passes the unsuffixed entry to LookPicUI.
				String imgStr0 = dynamicBean.getPic_list().get(0) + "_300";
				Utils.setBitmap(context, imgStr0, iv_one);
				iv_one.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookPicUI.class);
						intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
						context.startActivity(intent);
					}
				});
				// With exactly one picture, the second slot becomes INVISIBLE rather than GONE, so
				// it still takes up its space in the layout.
				if (dynamicBean.getPic_list().size() >= 2) {
					String imgStr1 = dynamicBean.getPic_list().get(1) + "_300";
					Utils.setBitmap(context, imgStr1, iv_two);
					iv_two.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(1));
							context.startActivity(intent);
						}
					});
					iv_two.setVisibility(View.VISIBLE);
				} else {
					iv_two.setVisibility(View.INVISIBLE);
				}
			} else {
				ll_image.setVisibility(View.GONE);
			}
		} else if ("1".equals(dynamicBean.getPk_state())) {
			// A pk_state of "1" is a PK post. Its text goes into the PK content layout, and any
			// other pk_state value shows neither branch's text.
			llPk.setVisibility(View.VISIBLE);
			ll_chatcontent.setVisibility(View.GONE);
			ll_image.setVisibility(View.GONE);
			showTextView(view, dynamicBean.getBlog_content(), ll_chat_pk_content);
			String f_user_id = dynamicBean.getF_user_id();
			// A non-empty f_user_id means a challenger has joined, so both sides get avatars,
			// pictures, counts and vote buttons.
			if (!Utils.isEmity(f_user_id)) {
				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				Utils.setBitmap(context, dynamicBean.getF_user_pic(), civ_challenger_head);
				Utils.setBitmap(context, dynamicBean.getUser_pic(), civ_originator_head);
				civ_challenger_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getF_user_id());
						context.startActivity(intent);
					}
				});
				civ_originator_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						context.startActivity(intent);
					}
				});
				// The support counts are shown as the raw strings from the bean.
				tv_support_one.setText(dynamicBean.getSupport_num1());
				tv_support_two.setText(dynamicBean.getSupport_num2());
				// PK pictures are drawn only when at least two exist: index 0 is the originator's
				// side and index 1 is the challenger's side.
				if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() >= 2) {
					String imgStr0 = dynamicBean.getPic_list().get(0) + "_300";
					String imgStr1 = dynamicBean.getPic_list().get(1) + "_300";
					Utils.setBitmap(context, imgStr0, iv_originator_pic);
					Utils.setBitmap(context, imgStr1, iv_challenger_pic);
					iv_originator_pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							context.startActivity(intent);
						}
					});
					iv_challenger_pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(1));
							context.startActivity(intent);
						}
					});
				}
				iv_bullish_one.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Voting is refused once pk_result is "1".
						String pk_result = dynamicBean.getPk_result();
						if ("1".equals(pk_result)) {
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						} else {
							// Only an is_support of exactly "0" allows a vote. It is set to "1"
							// before sending, so a second tap on either side hits the repeat-vote
							// toast. A null value is also treated as already voted.
							if ("0".equals(dynamicBean.getIs_support())) {
								dynamicBean.setIs_support("1");
								Message msg = new Message();
								msg.what = 111;
								msg.obj = dynamicBean.getBlog_id();
								// arg1 tells the host which side was chosen (1 for the originator,
								// 2 for the challenger), and obj carries the blog id instead of
								// the whole bean.
								msg.arg1 = 1;
								handler.sendMessage(msg);
							} else {
								MeApplication.getMeApplication().showToast("不可重复投票");
							}
						}
					}
				});
				iv_bullish_two.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String pk_result = dynamicBean.getPk_result();
						if ("1".equals(pk_result)) {
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						} else {
							if ("0".equals(dynamicBean.getIs_support())) {
								dynamicBean.setIs_support("1");
								Message msg = new Message();
								msg.what = 111;
								msg.obj = dynamicBean.getBlog_id();
								msg.arg1 = 2;
								handler.sendMessage(msg);
							} else {
								MeApplication.getMeApplication().showToast("不可重复投票");
							}
						}
					}
				});
			} else {
				// With no challenger yet, only the originator's side is filled, and the challenger
				// side becomes an add-picture prompt.
				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				Utils.setBitmap(context, dynamicBean.getUser_pic(), civ_originator_head);
				// This listener opens the author's profile, but it is replaced below when the post
				// has a picture, because setOnClickListener keeps only the latest listener.
				iv_originator_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						context.startActivity(intent);
					}
				});
				if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0) {
					String imgStr0 = dynamicBean.getPic_list().get(0) + "_300";
					Utils.setBitmap(context, imgStr0, iv_originator_pic);
					iv_originator_pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							context.startActivity(intent);
						}
					});
				}
				// Tapping the placeholder sends the whole bean to the host, which is left to
				// handle joining the PK.
				iv_challenger_pic.setImageResource(R.drawable.add_pic_pk);
				iv_challenger_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 119;
						msg.obj = dynamicBean;
						handler.sendMessage(msg);
					}
				});
				// Vote counts and vote buttons are hidden because there is no second side to vote
				// for yet.
				tv_support_one.setVisibility(View.GONE);
				iv_bullish_one.setVisibility(View.GONE);
				tv_support_two.setVisibility(View.GONE);
				iv_bullish_two.setVisibility(View.GONE);
			}
		}

		// 评论
		iv_dynamic_comment.setOnClickListener(new OnClickListener() {
			// The comment button hands the whole bean to the host rather than opening anything
			// itself.
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 114;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		// 点赞
		if ("1".equals(dynamicBean.getIs_like())) {
			// An is_like of "1" shows the pressed icon with no listener, so tapping it again does
			// nothing. Any value other than "1" or "0" leaves both the layout icon and no
			// listener.
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_click);
		} else if ("0".equals(dynamicBean.getIs_like())) {
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_enclick);
			// Only an unliked post sends the like message.
			iv_dynamic_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 113;
					msg.obj = dynamicBean;
					handler.sendMessage(msg);
				}
			});
		}
		// 删除
		iv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// Delete and edit are wired for every post, but their buttons are only visible to
				// the author, as set earlier.
				msg.what = 118;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});

		iv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 117;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});

		// 评论内容
		List<CommentBean> comm_list = dynamicBean.getComm_list();
		// A nested adapter is built per row each time, so comments never come from another post.
		if (null != comm_list && comm_list.size() != 0) {
			CampusDynamicNestedListViewAdapter nestedListViewAdapter = new CampusDynamicNestedListViewAdapter(context, lv_commentlist);
			lv_commentlist.setAdapter(nestedListViewAdapter);
			nestedListViewAdapter.setAdapterData(comm_list);
			lv_commentlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Message msg = new Message();
					msg.what = 115;
					msg.obj = dynamicBean;
					// arg1 is the tapped comment's position inside this post's comment list, and
					// obj is the post itself.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		} else {
			// This velocity scale is applied only to rows whose post has no comments.
			lv_commentlist.setVelocityScale(8f);
		}

		// A tap on the row outside the child views with their own listeners reaches this listener
		// and sends the whole post to the host.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 120;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});
		return view;
	}

	@SuppressLint("NewApi")
	public void showTextView(View convertView, String content, WrapLinerLayout ll_chatcontent) {
		// Clearing first matters because the same content layout is refilled whenever the row is
		// bound again.
		ll_chatcontent.removeAllViews();
		// Each entry pairs a marker at index 0 with its text at index 1. Entries marked "yes" hold
		// a face code and entries marked "no" hold plain text. Entries with any other marker are
		// skipped.
		List<String[]> listData = Utils.getContentData(content);
		for (int i = 0; i < listData.size(); i++) {
			String[] arrData = listData.get(i);
			if ("yes".equals(arrData[0])) {
				// A face code with no matching drawable name returns null and adds no view, so
				// that piece is silently dropped.
				String emojiStr = FaceConversionUtil.getDrawable(arrData[1]);
				if (emojiStr != null) {
					try {
						TextView tv = new TextView(context);
						// The drawable is looked up by name at runtime and scaled to the
						// chat_face_size dimension, so the name returned above must match a
						// drawable in this package.
						int resID = context.getResources().getIdentifier(emojiStr, "drawable", context.getPackageName());
						int size = context.getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, resID, emojiStr, size);
						tv.setText(spannableString);
						ll_chatcontent.addView(tv);
					} catch (Exception e) {
						// A failure while building one face is printed and only that face is lost,
						// and the loop continues with the next piece.
						e.printStackTrace();
					}
				}
			} else if ("no".equals(arrData[0])) {
				// Each text piece gets its own wrap-content TextView, so the wrapping layout can
				// break lines between pieces.
				TextView tv = new TextView(context);
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Text pieces go through Html.fromHtml, so markup inside post text is rendered
				// instead of shown literally.
				tv.setText(Html.fromHtml(arrData[1]));
				ll_chatcontent.addView(tv);
			}
		}
	}

	/**
	 * The three avatar ids are ordered to match the containers returned by getJoinMemberFlId, one
	 * per member slot.
	 */
	private int[] getJoinMemberImageId() {
		int[] joinMemberId = { R.id.iv_dynamic_comm_member_1, R.id.iv_dynamic_comm_member_2, R.id.iv_dynamic_comm_member_3, };
		return joinMemberId;
	}

	/**
	 * The three container ids are in slot order, and their count caps how many joined members a
	 * row can show.
	 */
	private int[] getJoinMemberFlId() {
		int[] joinMemberId = { R.id.rl_dynamic_comm_member_1, R.id.rl_dynamic_comm_member_2, R.id.rl_dynamic_comm_member_3, };
		return joinMemberId;
	}
}
