/*
 * Builds one row per DynamicBean post for a list, showing the poster's profile badges, the liking
 * users' avatars, the post body and its comments. A post is drawn either as a plain post (text
 * plus up to two pictures) or, when pk_state is "1", as a PK with an originator side and a
 * challenger side. Taps on avatars and pictures open UserInfoUI or LookPicUI directly. Every other
 * action (vote, like, comment, report, pick challenger, row tap) is sent as a Message to the
 * Handler given at construction, with codes 111 to 120 in what and the bean or blog id in obj.
 * setData must supply the list before rows are built, and showTextViewContent turns text with
 * emoji markers into a flow of TextViews.
 */
package com.tormetro.takeoffsingle.adapter;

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

public class CampusDynamicFocusAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list reference as given by setData, not a copy. Until setData runs it is
	 * null, and getCount then reports 0.
	 */
	private List<DynamicBean> list;
	/**
	 * Receives every action message built in getView. Each click handler calls sendMessage on it
	 * directly, so it must be set before rows can be tapped.
	 */
	private Handler handler;

	public CampusDynamicFocusAdapter(Context context, Handler handlerBack) {
		this.context = context;
		this.handler = handlerBack;
	}

	/**
	 * Replacing the reference and calling notifyDataSetChanged makes the ListView ask getCount
	 * again and rebuild its visible rows. Passing null empties the list.
	 */
	public void setData(List<DynamicBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Valid only for 0 <= position < getCount(), because it reads the list directly.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with a post after setData reorders or
		// replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. Each row therefore
		// starts from the layout's own visibilities, which is what branches that only handle some
		// values (e.g. the chief, ambassador, WeChat and like flags) fall back to.
		View view = View.inflate(context, R.layout.campus_dynamic_focus_item, null);

		LinearLayout llSystem = (LinearLayout) view.findViewById(R.id.ll_campus_dynamic_focus_item_system);
		LinearLayout llFriend = (LinearLayout) view.findViewById(R.id.ll_campus_dynamic_focus_item_friend);
		// Every row hides the system section and shows the friend section; nothing below switches
		// them back.
		llSystem.setVisibility(View.GONE);
		llFriend.setVisibility(View.VISIBLE);

		CircleImageView civ_pic = (CircleImageView) view.findViewById(R.id.civ_campus_dynamic_focus_item_pic);
		TextView tv_nick = (TextView) view.findViewById(R.id.tv_campus_dynamic_focus_item_nick);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_campus_dynamic_focus_item_time);
		ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_certification_all_sex);
		// 认证状态
		ImageView iv_auth = (ImageView) view.findViewById(R.id.iv_user_center_auth_state);
		// 班级text
		TextView tv_class = (TextView) view.findViewById(R.id.tv_certification_all_class);
		// 班长icon

		ImageView iv_chief = (ImageView) view.findViewById(R.id.iv_certification_all_chief);
		// 爱心icon
		ImageView iv_ambassador = (ImageView) view.findViewById(R.id.iv_certification_all_ambassador);
		// 部门text
		TextView tv_department = (TextView) view.findViewById(R.id.tv_certification_all_department);

		// 感情
		TextView tv_love = (TextView) view.findViewById(R.id.tv_certification_all_love);
		// 标签
		TextView tv_labels = (TextView) view.findViewById(R.id.tv_certification_all_labels);
		// 微信
		ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_certification_all_wechat);
		// 内容
		WrapLinerLayout ll_chatcontent = (WrapLinerLayout) view.findViewById(R.id.wll_campuc_dynamic_focus_item_content);
		LinearLayout ll_image = (LinearLayout) view.findViewById(R.id.ll_campuc_dynamic_focus_item_image);
		ImageView iv_one = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_image_one);
		ImageView iv_two = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_image_two);

		// pk 布局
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

		// 评论
		ImageView iv_dynamic_comment = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_comment);
		ImageView iv_dynamic_praise = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_praise);
		ImageView iv_report = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_dynamic_report);
		NestedListView lv_commentlist = (NestedListView) view.findViewById(R.id.lv_campuc_dynamic_focus_item_commentlist);

		// The bean is final so the click listeners below can capture it. The listeners read its
		// fields when tapped, not when bound, so later changes to the same bean (e.g. is_support)
		// affect them.
		final DynamicBean dynamicBean = list.get(position);
		// The report button is hidden only on the current user's own posts. If no user id is
		// stored, the equality test is skipped and the button shows.
		if (MeApplication.getMeApplication().user_id != null && MeApplication.getMeApplication().user_id.equals(dynamicBean.getUser_id())) {
			iv_report.setVisibility(View.GONE);
		} else {
			iv_report.setVisibility(View.VISIBLE);
		}

		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);

		// 用户头像
		if (!Utils.isEmity(dynamicBean.getUser_pic())) {
			bitmapUtils.display(civ_pic, dynamicBean.getUser_pic());
		}
		// 是否认证
		String auth_state = dynamicBean.getAuth_state();
		// Only the value "5" shows the certification badge. Null or any other value hides it.
		if ("5".equals(auth_state)) {
			iv_auth.setVisibility(View.VISIBLE);
		} else {
			iv_auth.setVisibility(View.GONE);
		}

		civ_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoUI.class);
				intent.putExtra("user_id", dynamicBean.getUser_id());
				context.startActivity(intent);
			}
		});

		// 昵称
		if (!Utils.isEmity(dynamicBean.getUser_name())) {
			tv_nick.setText(dynamicBean.getUser_name());
		}
		// 时间
		if (!Utils.isEmity(dynamicBean.getAdd_time())) {
			// add_time is formatted by Utils.getData with the pattern "yyyy-MM-dd HH:mm". An empty
			// value hides the time view instead of leaving it blank.
			tv_time.setText(Utils.getData("yyyy-MM-dd HH:mm", dynamicBean.getAdd_time()));
		} else {
			tv_time.setVisibility(View.GONE);
		}

		// 性别
		String user_sex = dynamicBean.getUser_sex();
		// "1" picks the man drawable and "2" the women drawable. Anything else, including null,
		// hides the icon.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		// 班级
		if (!Utils.isEmity(dynamicBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(dynamicBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		// 班长
		if ("1".equals(dynamicBean.getChief())) {
			iv_chief.setVisibility(View.VISIBLE);
		} else if ("0".equals(dynamicBean.getChief())) {
			iv_chief.setVisibility(View.GONE);
		}

		// 是否爱心大使
		String is_ab = dynamicBean.getIs_ab();
		// As with the chief and WeChat flags, only "1" and "0" are handled. Any other value leaves
		// the icon at the layout's default visibility.
		if ("1".equals(is_ab)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else if ("0".equals(is_ab)) {
			iv_ambassador.setVisibility(View.GONE);
		}
		// 我的部门
		if (!Utils.isEmity(dynamicBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(dynamicBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		// 感情状态
		if (!Utils.isEmity(dynamicBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(dynamicBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		// 标签
		if (!Utils.isEmity(dynamicBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(dynamicBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}

		// 微信认证
		if ("1".equals(dynamicBean.getWx_auth())) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else if ("0".equals(dynamicBean.getWx_auth())) {
			iv_wechat.setVisibility(View.GONE);
		}

		// 判断是否有点赞用户
		ImageView view_2 = (ImageView) view.findViewById(R.id.iv_campuc_dynamic_focus_item_line_2);

		// The liking users fill at most three avatar slots. The loop stops at whichever is
		// shorter, the user list or the id arrays. For example, 5 likers fill slots 1 to 3, and 2
		// likers fill slots 1 and 2 while slot 3 keeps its layout visibility.
		final List<UserBean> listUserBean = dynamicBean.getListUserBean();

		if (listUserBean != null && listUserBean.size() > 0) {
			view_2.setVisibility(View.VISIBLE);

			int[] joinMemberFlId = getJoinMemberFlId();
			int[] joinMemberImageId = getJoinMemberImageId();

			for (int i = 0; i < listUserBean.size() && i < joinMemberFlId.length; i++) {
				UserBean userBean = listUserBean.get(i);
				RelativeLayout fl = (RelativeLayout) view.findViewById(joinMemberFlId[i]);
				fl.setVisibility(View.VISIBLE);
				CircleImageView iv_top = (CircleImageView) view.findViewById(joinMemberImageId[i]);
				// The user id is stored as the view's tag, so the click listener reads the id from
				// v.getTag() rather than from the loop variable.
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
			TextView tv_like_num = (TextView) view.findViewById(R.id.tv_campuc_dynamic_focus_item_like_num);
			// The count comes from like_num with the suffix "人", not from listUserBean's size, so
			// it can be larger than the three avatars shown.
			tv_like_num.setText(dynamicBean.getLike_num() + "人");
			tv_like_num.setVisibility(View.VISIBLE);

		} else {
			view_2.setVisibility(View.GONE);
		}

		// 内容
		if ("0".equals(dynamicBean.getPk_state())) {
			// 不是pk信息

			llPk.setVisibility(View.GONE);
			// pk_state "0" is a plain post: text in ll_chatcontent plus up to two pictures. If
			// pk_state is neither "0" nor "1", neither branch runs and the content views keep
			// their layout defaults.
			ll_chatcontent.setVisibility(View.VISIBLE);
			showTextViewContent(view, dynamicBean.getBlog_content(), ll_chatcontent);

			if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0) {
				ll_image.setVisibility(View.VISIBLE);

				// The "_300" suffix is added only to the URL that is displayed. The click passes
				// the unsuffixed URL to LookPicUI under the key "imgUrl".
				bitmapUtils.display(iv_one, dynamicBean.getPic_list().get(0) + "_300");
				iv_one.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LookPicUI.class);
						intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
						context.startActivity(intent);
					}
				});

				// With exactly one picture the second slot is made INVISIBLE rather than GONE, so
				// it still takes up its space in the row.
				if (dynamicBean.getPic_list().size() >= 2) {
					bitmapUtils.display(iv_two, dynamicBean.getPic_list().get(1) + "_300");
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
			// pk
			llPk.setVisibility(View.VISIBLE);
			// In PK mode the post text goes into the PK container (ll_chat_pk_content) instead of
			// the plain content area, which stays hidden.
			ll_chatcontent.setVisibility(View.GONE);
			ll_image.setVisibility(View.GONE);

			showTextViewContent(view, dynamicBean.getBlog_content(), ll_chat_pk_content);

			TextView tv_pk_result = (TextView) view.findViewById(R.id.tv_campuc_dynamic_focus_item_pk_result);
			String pk_result = dynamicBean.getPk_result();
			// pk_result "1" shows the PK as ended. Any other value, including null, shows it as
			// still running.
			if ("1".equals(pk_result)) {
				tv_pk_result.setText("PK已结束");
			} else {
				tv_pk_result.setText("PK进行中");
			}

			// A non-empty f_user_id marks that a challenger has joined. The challenger's avatar
			// and id come from the f_user_* fields, and the originator's from the post's own user
			// fields.
			if (!Utils.isEmity(dynamicBean.getF_user_id())) {
				// 已有挑战者

				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);

				bitmapUtils.display(civ_challenger_head, dynamicBean.getF_user_pic());
				bitmapUtils.display(civ_originator_head, dynamicBean.getUser_pic());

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

				tv_support_one.setText(dynamicBean.getSupport_num1());
				tv_support_two.setText(dynamicBean.getSupport_num2());

				// Both PK pictures are bound only when at least two are present: index 0 is the
				// originator's side and index 1 the challenger's. With fewer, both picture views
				// keep the layout's image and get no click handler.
				if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() >= 2) {
					bitmapUtils.display(iv_originator_pic, dynamicBean.getPic_list().get(0) + "_300");
					bitmapUtils.display(iv_challenger_pic, dynamicBean.getPic_list().get(1) + "_300");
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
				// A vote is refused if the PK has ended, then again if is_support is not "0".
				// is_support is set to "1" on the bean before the message is sent, so a second tap
				// on either side gets the repeat-vote toast at once. The message carries what 111,
				// obj blog id and arg1 1 for the originator's side.
				iv_bullish_one.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(dynamicBean.getPk_result())) {
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						} else {
							if ("0".equals(dynamicBean.getIs_support())) {
								// 可以支持

								dynamicBean.setIs_support("1");

								Message msg = new Message();
								msg.what = 111;
								msg.obj = dynamicBean.getBlog_id();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							} else {
								MeApplication.getMeApplication().showToast("不可重复投票");
							}
						}
					}
				});

				// Same checks as the other vote button, but arg1 is 2 for the challenger's side.
				// Both buttons share the bean's single is_support flag, so voting on one side also
				// blocks the other.
				iv_bullish_two.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(dynamicBean.getPk_result())) {
							MeApplication.getMeApplication().showToast("PK已结束,不可投票");
						} else {

							if ("0".equals(dynamicBean.getIs_support())) {
								// 可以支持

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
				// 还没有挑战者

				ll_image.setVisibility(View.GONE);
				ll_chatcontent.setVisibility(View.GONE);
				// With no challenger, only the originator side is filled. The challenger slot
				// shows add_pic_pk, and tapping it sends what 119 with the whole bean. The support
				// counts and vote buttons are hidden.
				bitmapUtils.display(civ_originator_head, dynamicBean.getUser_pic());

				civ_originator_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, UserInfoUI.class);
						intent.putExtra("user_id", dynamicBean.getUser_id());
						context.startActivity(intent);
					}
				});

				if (dynamicBean.getPic_list() != null && dynamicBean.getPic_list().size() != 0) {
					// A single picture is enough here, and only index 0 is used, for the
					// originator side.
					bitmapUtils.display(iv_originator_pic, dynamicBean.getPic_list().get(0) + "_300");
					iv_originator_pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LookPicUI.class);
							intent.putExtra("imgUrl", dynamicBean.getPic_list().get(0));
							context.startActivity(intent);
						}
					});
				}

				// 接受者 留白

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

				tv_support_one.setVisibility(View.GONE);
				iv_bullish_one.setVisibility(View.GONE);
				tv_support_two.setVisibility(View.GONE);
				iv_bullish_two.setVisibility(View.GONE);

			}
		}

		// 回复动态
		iv_dynamic_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the comment icon sends what 114 with the bean, for every post type.
				Message msg = new Message();
				msg.what = 114;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});

		// 赞
		if ("1".equals(dynamicBean.getIs_like())) {
			// 已赞
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_click);
		} else if ("0".equals(dynamicBean.getIs_like())) {
			// A click handler is attached only when is_like is "0", so already-liked rows have
			// none. The handler checks is_like again when tapped and sends what 113 only if it is
			// still "0". Values other than "0" and "1" keep the layout's icon and get no handler.
			iv_dynamic_praise.setImageResource(R.drawable.icon_praise_enclick);
			iv_dynamic_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("0".equals(dynamicBean.getIs_like())) {
						Message msg = new Message();
						msg.what = 113;
						msg.obj = dynamicBean;
						handler.sendMessage(msg);
					}
				}
			});
		}

		iv_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Report sends what 116 with the bean. The button was hidden above for the user's
				// own posts.
				Message msg = new Message();
				msg.what = 116;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);
			}
		});

		List<CommentBean> comm_list = dynamicBean.getComm_list();
		if (comm_list != null && comm_list.size() != 0) {
			// A new nested adapter is built per row and given the list view. Tapping a comment
			// sends what 115 with the bean, and arg1 holds the tapped comment's position within
			// comm_list.
			CampusDynamicNestedListViewAdapter nestedListViewAdapter = new CampusDynamicNestedListViewAdapter(context, lv_commentlist);
			lv_commentlist.setAdapter(nestedListViewAdapter);
			nestedListViewAdapter.setAdapterData(comm_list);

			lv_commentlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Message msg = new Message();
					msg.what = 115;
					msg.obj = dynamicBean;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		} else {
			// With no comments, no adapter or item listener is attached to the nested list.
			lv_commentlist.setVelocityScale(8f);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row outside views with their own listeners sends what 120 with the
				// bean. Child views that have click listeners handle their own taps instead.
				Message msg = new Message();
				msg.what = 120;
				msg.obj = dynamicBean;
				handler.sendMessage(msg);

			}
		});

		return view;
	}

	public void showTextViewContent(View convertView, String content, WrapLinerLayout ll_chatcontent) {

		// The container is cleared first, so calling this again replaces the old segments rather
		// than appending to them.
		ll_chatcontent.removeAllViews();

		// Utils.getContentData gives pairs of [flag, text], each added in order as its own
		// TextView. The flag "yes" marks an emoji token and "no" marks plain text. Other flags are
		// skipped.
		List<String[]> listData = Utils.getContentData(content);
		for (int i = 0; i < listData.size(); i++) {
			String[] arrData = listData.get(i);
			if ("yes".equals(arrData[0])) {
				// 表情
				String emojiStr = FaceConversionUtil.getDrawable(arrData[1]);
				if (emojiStr != null) {
					try {
						TextView tv = new TextView(context);
						int resID = context.getResources().getIdentifier(emojiStr, "drawable", context.getPackageName());
						int size = context.getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, resID, emojiStr, size);
						tv.setText(spannableString);
						ll_chatcontent.addView(tv);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("no".equals(arrData[0])) {
				TextView tv = new TextView(context);
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Text segments are parsed as HTML, so markup inside them is rendered rather than
				// shown as raw text.
				tv.setText(Html.fromHtml(arrData[1]));
				ll_chatcontent.addView(tv);
			}
		}

	}

	// 某动态点赞用户的ImageView ID ，目前定时3个，没有再new
	private int[] getJoinMemberImageId() {
		// Entry i must be the avatar inside the layout at entry i of getJoinMemberFlId. The array
		// length, three, caps how many liking users are drawn.
		int[] joinMemberViewIDs = {

		R.id.iv_campuc_dynamic_focus_item_1,

		R.id.iv_campuc_dynamic_focus_item_2,

		R.id.iv_campuc_dynamic_focus_item_3 };

		return joinMemberViewIDs;
	}

	// 某动态点赞用户的ImageView 父布局ID ，目前定时3个，没有再new
	private int[] getJoinMemberFlId() {
		// Each layout starts in the row layout's own state and is made visible only when a liking
		// user fills it. Its order must match getJoinMemberImageId.
		int[] joinMemberFIds = {

		R.id.rl_campuc_dynamic_focus_item_1,

		R.id.rl_campuc_dynamic_focus_item_2,

		R.id.rl_campuc_dynamic_focus_item_3
		};

		return joinMemberFIds;
	}

}
