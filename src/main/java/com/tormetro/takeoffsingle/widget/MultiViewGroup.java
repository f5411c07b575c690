/*
 * Shows user profiles as a stack of swipeable cards. init inflates one card per UserBean that has
 * a photo, and onLayout places every card at the same origin, so the last card added is drawn on
 * top. Dragging a card moves it with the pointer. On release past 100 px it notifies SlideListener
 * with the user id, then animates out, and the view and its listBean entry are removed together
 * when the animation ends; a shorter drag snaps back. slideToLeft and slideToRight do the same for
 * the top card without touch, and card index and list index stay equal throughout.
 */
package com.tormetro.takeoffsingle.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.List;

public class MultiViewGroup extends ViewGroup implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Subtracted from every card dimension in initView; nothing in this class changes it from 0.
	 */
	private int padding = 0;
	/**
	 * Despite the names, these four hold the card's left, top, right and bottom edges captured on
	 * ACTION_DOWN, so a short drag can restore the card exactly.
	 */
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	/**
	 * Last dragged left and top of the touched card; ACTION_UP decides between left swipe, right
	 * swipe and snap-back from mx alone.
	 */
	private int mx;
	private int my;
	/**
	 * Full size from the latest measure spec; cards use only 7/10 of the height, and both stay 0
	 * until the first onMeasure runs.
	 */
	private int width;
	private int height;
	/**
	 * Touch point inside the card at ACTION_DOWN, used as the grab offset while moving.
	 */
	private float x;
	private float y;
	private Animation leftAnimation;
	private Animation rightAnimation;
	private List<UserBean> listBean;
	private Context mContext;

	private SlideListener slideListener;

	private RelativeLayout rl_header;
	private LinearLayout ll_bottom;
	/**
	 * initView overwrites these for each child in order, so after a measure pass they point at
	 * views of the last child, which is the top card.
	 */
	private RelativeLayout rl_float;
	private ImageView iv_pass_float;
	private ImageView iv_like_float;

	public MultiViewGroup(Context context) {
		super(context);
		mContext = context;
	}

	public MultiViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setListBean(List<UserBean> listBean) {
		this.listBean = listBean;
	}

	public List<UserBean> getListBean() {
		return listBean;
	}

	/**
	 * setListBean must come first; with a null list the header and bottom bar found by the latest
	 * initView are hidden instead.
	 */
	public void init() {
		if (listBean != null) {
			for (int i = 0; i < listBean.size(); i++) {
				UserBean userBean = listBean.get(i);
				if (!Utils.isEmity(userBean.getUser_photo())) {
					View childView = View.inflate(mContext,
							R.layout.campus_takeoffsingle_union_top, null);
					setData(childView, userBean, i);
					childView.setLayoutParams(new LayoutParams(width, height));
					addView(childView);
				} else {
					// Removing a photo-less entry and stepping i back keeps child index equal to
					// list index: for [A without photo, B], A is removed at i 0, i becomes -1,
					// then 0 again, and B becomes child 0 with tag 0.
					listBean.remove(i);
					i--;
				}
			}
		} else {
			rl_header.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Fits the bottom bar, header, float overlay and card to width - padding, and the body image
	 * and card to 70% of height: with height 1000 and padding 0 they get 700 px.
	 */
	private void initView(View childView) {
		rl_float = (RelativeLayout) childView
				.findViewById(R.id.rl_campus_takeoffsingle_union_top_float);
		ImageView iv_boby = (ImageView) childView
				.findViewById(R.id.iv_campus_takeoffsingle_union_item_boby);
		rl_header = (RelativeLayout) childView
				.findViewById(R.id.rl_campus_takeoffsingle_union_header);
		ll_bottom = (LinearLayout) childView
				.findViewById(R.id.ll_campus_takeoffsingle_union_bottom);

		LayoutParams layoutParams = ll_bottom.getLayoutParams();
		layoutParams.width = width - padding;
		ll_bottom.setLayoutParams(layoutParams);

		layoutParams = iv_boby.getLayoutParams();
		layoutParams.width = width - padding;
		layoutParams.height = (height * 7 / 10) - padding;
		iv_boby.setLayoutParams(layoutParams);

		layoutParams = rl_header.getLayoutParams();
		layoutParams.width = width - padding;
		rl_header.setLayoutParams(layoutParams);

		layoutParams = rl_float.getLayoutParams();
		layoutParams.width = width - padding;
		rl_float.setLayoutParams(layoutParams);

		layoutParams = childView.getLayoutParams();
		layoutParams.height = (height * 7 / 10) - padding;
		layoutParams.width = width - padding;
		childView.setLayoutParams(layoutParams);

		iv_pass_float = (ImageView) childView
				.findViewById(R.id.iv_campus_takeoffsingle_union_top_pass_float);
		iv_like_float = (ImageView) childView
				.findViewById(R.id.iv_campus_takeoffsingle_union_top_like_float);
	}

	/**
	 * The user-info text is tagged with the list position so onClick can look the bean up again.
	 */
	private void setData(View childView, UserBean userBean, int position) {
		TextView tv_userinfo = (TextView) childView
				.findViewById(R.id.tv_campus_takeoffsingle_union_top_user_info);
		tv_userinfo.setOnClickListener(this);
		tv_userinfo.setTag(position);
		ImageView iv_boby = (ImageView) childView
				.findViewById(R.id.iv_campus_takeoffsingle_union_item_boby);
		if (!Utils.isEmity(userBean.getUser_photo())) {
			Utils.setBitmap(mContext, userBean.getUser_photo(), iv_boby);
		}

		TextView tv_nickname = (TextView) childView
				.findViewById(R.id.tv_campus_takeoffsingle_union_top_user_name);
		TextView tv_school = (TextView) childView
				.findViewById(R.id.tv_campus_takeoffsingle_union_top_user_school);

		ImageView iv_sex = (ImageView) childView
				.findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) childView
				.findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) childView
				.findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) childView
				.findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) childView
				.findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) childView
				.findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) childView
				.findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) childView
				.findViewById(R.id.iv_certification_all_wechat);

		TextView tvDistance = (TextView) childView
				.findViewById(R.id.tv_campus_takeoffsingle_union_top_distance);
		TextView tvTime = (TextView) childView
				.findViewById(R.id.tv_campus_takeoffsingle_union_top_time);
		TextView tvDec = (TextView) childView
				.findViewById(R.id.tv_campus_takeoffsingle_union_top_user_desc);
		// Empty text fields are cleared rather than left with old content, while optional badges
		// below are set GONE.
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		} else {
			tv_nickname.setText("");
		}
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
		} else {
			tv_school.setText("");
		}
		if (!Utils.isEmity(userBean.getUser_sign())) {
			tvDec.setText(userBean.getUser_sign());
		} else {
			tvDec.setText("");
		}

		String user_sex = userBean.getUser_sex();
		// Only "1" picks the man drawable; any other value, null included, shows the women
		// drawable.
		if ("1".equals(user_sex)) {
			iv_sex.setImageResource(R.drawable.man);
		} else {
			iv_sex.setImageResource(R.drawable.women);
		}

		if (!Utils.isEmity(userBean.getClass_id())) {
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
			tv_department.setText(Utils.getDepartmentName(userBean
					.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(userBean.getUser_hobby())) {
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

		// An empty auth state becomes "0", so setAutState hides all five certification icons.
		String auth_state = userBean.getAuth_state();
		if (Utils.isEmity(auth_state)) {
			auth_state = "0";
		}
		setAutState(childView, auth_state);

		if (!Utils.isEmity(userBean.getDistance())) {
			tvDistance.setText(userBean.getDistance());
		} else {
			tvDistance.setText("");
		}
		if (!Utils.isEmity(userBean.getTime())) {
			tvTime.setText(Utils.getStandardDate(userBean.getTime()));
		} else {
			tvTime.setText("");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The full height is kept in the field, but this view reports and gives each child only
		// 7/10 of it.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height * 7 / 10);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Each measure pass re-attaches the listener and retags every child with its current
			// index, so tags follow removals made since the last pass.
			child.setOnTouchListener(this);
			child.setTag(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height * 7 / 10, MeasureSpec.EXACTLY));
			// Running initView for every child in order leaves the shared float fields on the last
			// child.
			initView(child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every child gets the same rectangle at 0,0 regardless of l and t, so cards overlap fully
		// and drawing order puts the last one on top.
		int startLeft = 0;
		int startTop = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.layout(startLeft, startTop, startLeft + width, startTop
					+ height * 7 / 10);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tag is the child's index, which equals the matching position in listBean.
		final int position = (Integer) v.getTag();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			// No break follows, so ACTION_DOWN falls through to the move step; with no movement
			// yet mx equals the card's current left, so the card stays put.
			paddingLeft = v.getLeft();
			paddingTop = v.getTop();
			paddingRight = v.getRight();
			paddingBottom = v.getBottom();
		case MotionEvent.ACTION_MOVE:
			// The card's new left/top is the pointer's position in the group minus the offset
			// inside the card recorded on down. So a card grabbed 40 px from its left edge, with
			// the pointer at x 300 in the group, sits at left 260.
			mx = (int) (v.getLeft() + event.getX() - x);
			my = (int) (v.getTop() + event.getY() - y);
			v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());

			// Within 5 px either way the overlay state is left as it was; further left shows the
			// like icon, further right the pass icon.
			if (mx < -5) {
				rl_float.setVisibility(View.VISIBLE);
				iv_pass_float.setVisibility(View.GONE);
				iv_like_float.setVisibility(View.VISIBLE);
			} else if (mx > 5) {
				rl_float.setVisibility(View.VISIBLE);
				iv_pass_float.setVisibility(View.VISIBLE);
				iv_like_float.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
			// With mx -150 this takes the left branch, with 150 the right branch, and with 60 the
			// card snaps back.
			if (mx < -100) {
				// The listener is told at release, before the out animation has played.
				if (slideListener != null) {
					slideListener.onLeftSlide(listBean.get(position)
							.getUser_id());
				}
				leftAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.dync_out_to_left);
				v.startAnimation(leftAnimation);
				Log.e("左滑:", "left");
				leftAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// View and list entry go together so later children and list entries stay
						// aligned by index.
						removeView(v);
						listBean.remove(position);
					}
				});
			} else if (mx > 100) {
				Log.e("右滑:", "right");
				if (slideListener != null) {
					slideListener.onRightSlide(listBean.get(position)
							.getUser_id());
				}
				rightAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.dync_out_to_right);
				v.startAnimation(rightAnimation);
				rightAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						removeView(v);
						listBean.remove(position);
					}
				});
			} else {
				// A short drag hides the overlay and restores the bounds saved on ACTION_DOWN.
				rl_float.setVisibility(View.GONE);
				iv_pass_float.setVisibility(View.GONE);
				iv_like_float.setVisibility(View.GONE);
				v.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the move and up events coming to the touched card.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_campus_takeoffsingle_union_top_user_info:
			// The tag set in setData is the list position; the profile screen opens with that
			// user's id as the "user_id" extra.
			if (listBean != null && listBean.size() > 0) {
				UserBean userBean = listBean.get((Integer) v.getTag());
				Intent intent = new Intent(mContext, UserInfoUI.class);
				intent.putExtra("user_id", userBean.getUser_id());
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 单击右滑动画
	 */
	public void slideToRight() {
		// The top card is the last child added, which is also the last list entry. An empty
		// listBean, or a top card still animating out, returns early.
		if (listBean.isEmpty()
				|| getChildAt(listBean.size() - 1).getAnimation() != null) {
			return;
		}
		// position is captured before the animation so the end callback removes the same entry
		// even though the list is read again later.
		final int position = listBean.size() - 1;
		if (slideListener != null) {
			slideListener.onRightSlide(listBean.get(position).getUser_id());
		}
		final View childAt = getChildAt(position);

		rightAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.dync_out_to_right);
		childAt.startAnimation(rightAnimation);
		rightAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeView(childAt);
				listBean.remove(position);
			}
		});
	}

	/**
	 * 单击左滑动画
	 */
	public void slideToLeft() {
		// Same guard as slideToRight: while the top card still has its animation it is on its way
		// out, so a second call returns instead of notifying twice for one card.
		if (listBean.isEmpty()
				|| getChildAt(listBean.size() - 1).getAnimation() != null) {
			return;
		}
		final int position = listBean.size() - 1;
		if (slideListener != null) {
			slideListener.onLeftSlide(listBean.get(position).getUser_id());
		}
		// The top card is the child at the last list index, as init and onLayout keep child and
		// list order the same.
		final View childAt = getChildAt(position);

		leftAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.dync_out_to_left);
		childAt.startAnimation(leftAnimation);
		leftAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeView(childAt);
				listBean.remove(position);
			}
		});
	}

	private void setAutState(View childView, String auth_state) {
		// The first N of the five icons are shown, N being auth_state parsed as a decimal integer:
		// "3" shows icons 1 to 3 and hides 4 and 5, and any value of 5 or more shows all five.
		int[] arrIds = getIds();
		for (int i = 0; i < arrIds.length; i++) {
			ImageView iv = (ImageView) childView.findViewById(arrIds[i]);
			if (i < Integer.parseInt(auth_state)) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}

	private int[] getIds() {
		// A new array is built on each call; its order fixes which icon counts as first, second
		// and so on.
		int[] arrIds = { R.id.iv_me_certification_1, R.id.iv_me_certification_2,
				R.id.iv_me_certification_3, R.id.iv_me_certification_4,
				R.id.iv_me_certification_5 };
		return arrIds;
	}

	/**
	 * 滑动监听
	 */
	public interface SlideListener {

		/**
		 * 向左滑动
		 * 
		 * @param userId
		 */
		public void onLeftSlide(String userId);

		/**
		 * 向右滑动
		 * 
		 * @param userId
		 */
		public void onRightSlide(String userId);

	}

	/**
	 * One listener at a time; with null set, swipes still animate and remove cards but no callback
	 * is made, since every call checks for null.
	 */
	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

}
