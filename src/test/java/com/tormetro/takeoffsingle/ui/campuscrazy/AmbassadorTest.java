/*
 * Robolectric tests of the campus ambassador application and the candidate screens. joinForm logs
 * in a fresh user, finds the ad whose image came from R.drawable.ad_ambassador on the 校园疯 pager
 * and takes the form it starts. The form's submit is checked for its on-screen refusals, success
 * and a second attempt. candidate() polls until a rendered row of the candidate list shows the
 * given name and school. The group and same-school screens are then driven through their sliding
 * right panel and header buttons.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.lib.SlidingMenu;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 校园大使: apply from the first ad of 校园疯; the candidates screens list the applicants. */
@RunWith(RobolectricTestRunner.class)
public class AmbassadorTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	/**
	 * One password for every user in these tests.
	 */
	private static final String PASS = "123456";

	@Test
	public void applyFromTheAdAndShowAmongTheCandidates() throws Exception {
		// The form is filled with a name and a picture, then submitted.
		CampusAmbassadorJoinUI join = joinForm("13700000001");
		Screens.type(join, R.id.et_campus_ambassador_real_name, "李晓梅");
		Screens.pick(join, R.id.iv_campus_ambassador_join_pic);
		Screens.tap(join, R.id.tv_campus_ambassador_join_submit);
		waitToast("申请成功");

		// the candidates screen, started by its Intent (nothing in the app starts it)
		CampusAmbassadorGroupUI group = Robolectric.buildActivity(CampusAmbassadorGroupUI.class).setup().get();
		// The new applicant must show with the school registered by default.
		candidate(group, "李晓梅", "浙江大学");
		assertEquals("候选人", text(group, R.id.tv_common_headbar_title));
		SlidingMenu menu = (SlidingMenu) group.findViewById(R.id.slidingmenu_campus_ambassador_group);
		// Opening the right panel changes the header title and hides the header's screen button.
		Screens.tap(group, R.id.tv_campus_ambassador_join); // 报名参加 opens the right panel
		assertTrue(menu.isOpenRightView());
		assertEquals("报名参加", text(group, R.id.tv_common_headbar_title));
		assertEquals(View.GONE, group.findViewById(R.id.tv_common_headbar_screen).getVisibility());
		// Back closes the panel first and restores the title, without leaving the screen.
		Screens.tap(group, R.id.iv_common_headbar_back);
		assertFalse(menu.isOpenRightView());
		assertEquals("候选人", text(group, R.id.tv_common_headbar_title));

		// 本校: the same list without its join row; its header opens the panel, then 拉票
		Screens.tap(group, R.id.tv_common_headbar_screen);
		CampusAmbassadorSameGroupUI same = Screens.next(group, CampusAmbassadorSameGroupUI.class);
		candidate(same, "李晓梅", "浙江大学");
		// The same-school list hides its join row.
		assertEquals(View.GONE, same.findViewById(R.id.rl_campus_ambassador_join).getVisibility());
		Screens.tap(same, R.id.tv_common_headbar_screen);
		assertTrue(((SlidingMenu) same.findViewById(R.id.slidingmenu_campus_ambassador_group)).isOpenRightView());
		// With the panel open, the same header button is relabelled and now starts the canvass
		// screen.
		assertEquals("拉票", text(same, R.id.tv_common_headbar_screen));
		Screens.tap(same, R.id.tv_common_headbar_screen);
		Screens.next(same, CampusAmbassadorCanvassUI.class);
		Screens.tap(same, R.id.iv_common_headbar_back);
		assertEquals("本校候选人", text(same, R.id.tv_common_headbar_title));
		// With the panel closed, back finishes the screen.
		Screens.tap(same, R.id.iv_common_headbar_back);
		assertTrue(same.isFinishing());
	}

	@Test
	public void applicationNeedsNameAndPictureAndIsOnce() throws Exception {
		CampusAmbassadorJoinUI join = joinForm("13700000002");
		Screens.tap(join, R.id.tv_campus_ambassador_join_submit);
		// Checks run in order: empty name first, then missing picture, and both are refused on the
		// screen.
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		Screens.type(join, R.id.et_campus_ambassador_real_name, "王磊");
		Screens.tap(join, R.id.tv_campus_ambassador_join_submit);
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
		Screens.pick(join, R.id.iv_campus_ambassador_join_pic);
		Screens.tap(join, R.id.tv_campus_ambassador_join_submit);
		waitToast("申请成功");
		Screens.tap(join, R.id.tv_campus_ambassador_join_submit);
		// The server refuses a second application from the same user.
		waitToast("你已经报名了");
	}

	/** Logs in and taps the first ad of 校园疯 (the ambassador one); answers the form it opens. */
	private static CampusAmbassadorJoinUI joinForm(String phone) throws Exception {
		Api.register(phone, PASS);
		CampusCrazyUI campus = (CampusCrazyUI) Screens.tab(Screens.login(phone, PASS), 1);
		ViewPager ads = (ViewPager) campus.findViewById(R.id.vp_campus_crazy);
		// Every pager child is checked, and any one built from the ambassador image is clicked.
		for (int i = 0; i < ads.getChildCount(); i++) {
			ImageView ad = (ImageView) ads.getChildAt(i).findViewById(R.id.iv_gallery_image);
			if (shadowOf(ad.getDrawable()).getCreatedFromResId() == R.drawable.ad_ambassador) {
				ads.getChildAt(i).performClick();
			}
		}
		// The clicks only post the start; idling lets it run before the next intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return Screens.next(campus, CampusAmbassadorJoinUI.class);
	}

	/** Waits until the candidate list shows an applicant of this name, from this school. */
	private static void candidate(Activity screen, final String name, final String school) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_campus_ambassador);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Rows are rendered fresh on each poll, so late server data shows up.
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (name.equals(text(row, R.id.tvname_campus_ambassador_item))
							&& school.equals(text(row, R.id.tvcampus_campus_ambassador_item))) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
