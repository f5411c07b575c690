/*
 * Tests the three tribe jobs end to end, and holds the static helpers that TribeRulesTest also
 * uses: tribes, row, confirm and waitToast. Each test registers users with Api and may seed
 * memberships and roles with Api.call. It then logs in through tribes() and moves between screens
 * with Screens.tap and Screens.next. Screens that fill in later are awaited with Api.idleUntil
 * polling a condition on the views, and onResume is driven by hand through resume() to simulate
 * coming back to a screen. The list rows are read through row(), which lays the ListView out so
 * that its children exist.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The tribe jobs: find and join, take part, administer. */
@RunWith(RobolectricTestRunner.class)
public class TribeTest {
	/**
	 * A static class rule, so one backend wraps all tests of this class.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void findAndJoinFromTheListAndByTag() throws Exception {
		Api.register("13710000001", "abc123");
		CampusCrazyTribalUI tribal = tribes("13710000001");
		final ListView list = (ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal);
		// Row 0 is the first of the four listed tribes; its name is checked before joining.
		View basketball = row(list, 0);
		assertEquals("篮球部落", text(basketball, R.id.tv_campus_crazy_tribal_item_name));
		basketball.findViewById(R.id.ll_campus_crazy_tribal_item_join).performClick();
		confirm("确定加入该部落并接受该部落消息吗？");
		waitToast("加入部落成功");
		// A join from the list goes straight to the tribe chat, whose extras carry the tribe id
		// "1" and the type "2".
		ChatUI chat = Screens.next(tribal, ChatUI.class);
		assertEquals("1", chat.getIntent().getStringExtra("t_id"));
		assertEquals("2", chat.getIntent().getStringExtra("t_type"));

		// back on the list the tribe offers its chat; search by the tag 摄影 finds the tribe tagged with it
		resume(tribal);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, 0).findViewById(R.id.ll_campus_crazy_tribal_item_chat).getVisibility() == View.VISIBLE;
			}
		});
		Screens.tap(tribal, R.id.tv_common_headbar_screen);
		SearchUI search = Screens.next(tribal, SearchUI.class);
		final GridView tags = (GridView) search.findViewById(R.id.gv_campus_crazy_tribal_search);
		// The tag grid fills in after the search screen opens, so the test waits for all eight
		// tags before clicking position 2.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags.getAdapter().getCount() == 8;
			}
		});
		tags.performItemClick(null, 2, 2);
		SearchResultUI result = Screens.next(search, SearchResultUI.class);
		ListView found = (ListView) result.findViewById(R.id.lv_campus_crazy_tribal);
		waitRows(found, 1);
		assertEquals("光影摄影社", text(row(found, 0), R.id.tv_campus_crazy_tribal_item_name));

		// its detail joins it and opens its chat
		found.performItemClick(row(found, 0), found.getHeaderViewsCount(), 0);
		CampusCrazyTribalDetailUI detail = Screens.next(result, CampusCrazyTribalDetailUI.class);
		Screens.waitText(detail, R.id.tv_common_headbar_screen, "加入");
		assertEquals("一起扫街，一起拍西湖", text(detail, R.id.tv_campus_crazy_tribal_item_desc));
		Screens.tap(detail, R.id.tv_common_headbar_screen);
		confirm("确定加入该部落并接受该部落消息吗？");
		waitToast("加入部落成功");
		// The photography tribe's chat opens with t_id "2".
		assertEquals("2", Screens.next(detail, ChatUI.class).getIntent().getStringExtra("t_id"));
	}

	@Test
	public void membersChiefMyTribesAndLeave() throws Exception {
		// Bob joins tribe 3 through the API first, so its row reads one member before this user
		// joins.
		String bob = Api.register("13710000012", "abc123");
		Api.call("Tribe/add", "user_id", bob, "tribe_id", "3");
		Api.register("13710000011", "abc123");
		CampusCrazyTribalUI tribal = tribes("13710000011");
		final ListView list = (ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal);
		assertEquals("已有1个小伙伴加入", text(row(list, 2), R.id.tv_campus_crazy_tribal_item_join_member));
		// The clicked position is the header count plus 2, the same item as row(list, 2).
		list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 0);
		CampusCrazyTribalDetailUI detail = Screens.next(tribal, CampusCrazyTribalDetailUI.class);
		Screens.waitText(detail, R.id.tv_common_headbar_screen, "加入");
		Screens.tap(detail, R.id.tv_common_headbar_screen);
		confirm("确定加入该部落并接受该部落消息吗？");
		waitToast("加入部落成功");
		Screens.next(detail, ChatUI.class);

		// a member of a tribe without a chief applies and becomes its chief
		resume(detail);
		// After resume the head bar reads 退出, showing this user is now a member.
		Screens.waitText(detail, R.id.tv_common_headbar_screen, "退出");
		assertEquals("酋长(暂无)", text(detail, R.id.tv_campus_crazy_tribal_item_chief_name));
		Screens.tap(detail, R.id.ll_campus_crazy_tribal_item_chief);
		// Despite the wording of the toast, the next resume expects the chief picture to show, so
		// here the application takes effect without a separate approval step.
		waitToast("申请已提交，请耐心等待审核");
		resume(detail);
		final View chiefPic = detail.findViewById(R.id.fl_campus_crazy_tribal_item_chief_pic);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chiefPic.getVisibility() == View.VISIBLE;
			}
		});

		// the member list: the chief (with the chief badge) and bob
		assertEquals("已有2个小伙伴加入", text(detail, R.id.tv_campus_crazy_tribal_item_join_member));
		Screens.tap(detail, R.id.tv_campus_crazy_tribal_item_join_member);
		JoinMemberListUI members = Screens.next(detail, JoinMemberListUI.class);
		ListView people = (ListView) members.findViewById(R.id.lv_join_member_list);
		waitRows(people, 2);
		// Only the first row, the chief, carries the chief badge.
		assertEquals(View.VISIBLE, row(people, 0).findViewById(R.id.iv_certification_all_chief).getVisibility());
		assertEquals(View.GONE, row(people, 1).findViewById(R.id.iv_certification_all_chief).getVisibility());

		// my tribes list it and open its chat
		Screens.tap(tribal, R.id.tv_common_headbar_manage);
		TribalManageUI mine = Screens.next(tribal, TribalManageUI.class);
		ListView myList = (ListView) mine.findViewById(R.id.lv_tribal_manage);
		waitRows(myList, 1);
		assertEquals("吃货联盟", text(row(myList, 0), R.id.tv_tribal_manage_item_content_name));
		myList.performItemClick(row(myList, 0), myList.getHeaderViewsCount(), 0);
		assertEquals("3", Screens.next(mine, ChatUI.class).getIntent().getStringExtra("t_id"));

		// leaving closes the detail; the tribe is gone from my tribes and has no chief again
		Screens.tap(detail, R.id.tv_common_headbar_screen);
		confirm("确定要退出该部落吗？");
		waitToast("退出部落成功");
		assertTrue(detail.isFinishing());
		// The refresh is called by hand because my tribes is never resumed here; it must then list
		// no tribes.
		mine.onRefresh();
		waitRows(myList, 0);
		resume(tribal);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until row 2's count is back to one member, bob, after this user's leave is
				// reloaded.
				return text(row(list, 2), R.id.tv_campus_crazy_tribal_item_join_member).equals("已有1个小伙伴加入");
			}
		});
		// The leaver was the chief, so the tribe shows no chief again.
		assertEquals("酋长(暂无)", text(row(list, 2), R.id.tv_campus_crazy_tribal_item_chief_name));
	}

	@Test
	public void chiefEditsTheTribeAndManagesMembers() throws Exception {
		// the chief got there as in the test before: joined, then applied
		String me = Api.register("13710000021", "abc123");
		Api.call("Tribe/add", "user_id", me, "tribe_id", "4");
		Api.call("Tribe/chief", "user_id", me, "tribe_id", "4");
		for (String phone : new String[] { "13710000022", "13710000023" }) {
			Api.call("Tribe/add", "user_id", Api.register(phone, "abc123"), "tribe_id", "4");
		}
		CampusCrazyTribalUI tribal = tribes("13710000021");
		ListView list = (ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal);
		// Row 3 and the header count plus 3 both name the fourth tribe.
		list.performItemClick(row(list, 3), list.getHeaderViewsCount() + 3, 0);
		CampusCrazyTribalDetailUI detail = Screens.next(tribal, CampusCrazyTribalDetailUI.class);
		Screens.waitText(detail, R.id.tv_common_headbar_screen, "退出");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_campus_crazy_tribal_detail_setting).getVisibility());

		// name, description and a picture from the gallery
		Screens.tap(detail, R.id.rl_campus_crazy_tribal_detail_manage);
		CampusCrazyTribalManageUI manage = Screens.next(detail, CampusCrazyTribalManageUI.class);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.rl_campus_crazy_tribal_manage_set_chief).getVisibility());
		// An empty name is refused with a toast before the real values are typed.
		Screens.type(manage, R.id.et_campus_crazy_tribal_manage_name, "");
		Screens.tap(manage, R.id.tv_common_headbar_screen);
		waitToast("部落名称不能为空");
		Screens.type(manage, R.id.et_campus_crazy_tribal_manage_name, "读书会");
		Screens.type(manage, R.id.et_campus_crazy_tribal_manage_desc, "每周共读一本好书");
		Screens.tap(manage, R.id.iv_campus_crazy_tribal_manage_pic);
		// The picture tap opens a popup; its gallery entry starts a pick activity for a result.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tvpictures_dialog_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result hands back the file URI of a PNG from Screens.png, as a gallery would.
		shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.png(null))));
		Screens.tap(manage, R.id.tv_common_headbar_screen);
		waitToast("修改成功");
		resume(detail);
		Screens.waitText(detail, R.id.tv_campus_crazy_tribal_item_name, "读书会");
		assertEquals("每周共读一本好书", text(detail, R.id.tv_campus_crazy_tribal_item_desc));
		// The stored picture is read back through the API and must be a digit-named PNG under the
		// upload path.
		String pic = Api.call("Tribe/info", "user_id", me, "tribe_id", "4").getJSONObject("data").getString("tribe_pic");
		assertTrue(pic, pic.matches("http://203.0.113.10/upload/\\d+\\.png"));

		// the second member is made sub-chief and unmade again on the same list
		Screens.tap(manage, R.id.rl_campus_crazy_tribal_manage_set_chief);
		TribalJoinMemberManageUI setChief = Screens.next(manage, TribalJoinMemberManageUI.class);
		ListView members = (ListView) setChief.findViewById(R.id.lv_tribal_join_member_manage);
		waitRows(members, 3);
		assertEquals("酋长", text(row(members, 0), R.id.tv_user_center_auth));
		assertEquals("普通成员", text(row(members, 1), R.id.tv_user_center_auth));
		row(members, 1).findViewById(R.id.ll_menu).performClick();
		waitToast("设置小酋长成功");
		// This is the local waitText(ListView, int, String), which polls the row's role label
		// rather than a view by id.
		waitText(members, 1, "小酋长");
		row(members, 1).findViewById(R.id.ll_menu).performClick();
		waitToast("已取消小酋长");
		waitText(members, 1, "普通成员");

		// the third is kicked out; the detail counts two members
		Screens.tap(manage, R.id.rl_campus_crazy_tribal_manage_off_gremlins);
		TribalJoinMemberManageUI kick = Screens.next(manage, TribalJoinMemberManageUI.class);
		ListView kickList = (ListView) kick.findViewById(R.id.lv_tribal_join_member_manage);
		waitRows(kickList, 3);
		// Row 2 is the third member, a plain member.
		row(kickList, 2).findViewById(R.id.ll_menu).performClick();
		waitToast("已踢出该成员");
		waitRows(kickList, 2);
		resume(detail);
		// Three members less the kicked one gives 已有2个小伙伴加入 once the detail is resumed.
		Screens.waitText(detail, R.id.tv_campus_crazy_tribal_item_join_member, "已有2个小伙伴加入");
	}

	// ---- helpers ----

	/** Logs in and opens the Campus crazy tab's tribes, with the four tribes listed. */
	static CampusCrazyTribalUI tribes(String phone) throws Exception {
		// Tab 1 holds the tribes entry; waiting for all four rows lets callers use row indexes 0
		// to 3 at once.
		Activity crazy = Screens.tab(Screens.login(phone, "abc123"), 1);
		Screens.tap(crazy, R.id.rltribal_campus_crazy);
		CampusCrazyTribalUI tribal = Screens.next(crazy, CampusCrazyTribalUI.class);
		waitRows((ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal), 4);
		return tribal;
	}

	/**
	 * Re-fetches the row on every poll, because row() lays the list out again and the child views
	 * may change.
	 */
	static void waitText(final ListView list, final int i, final String auth) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return auth.equals(text(row(list, i), R.id.tv_user_center_auth));
			}
		});
	}

	/** The screen comes back to the front, as after the screen it opened closes. */
	static void resume(Activity screen) {
		// Only onResume is run, reflectively; no other lifecycle step of the screen takes place.
		ReflectionHelpers.callInstanceMethod(screen, "onResume");
	}

	/** The row the list shows for item i, laid out as on a screen. */
	static View row(ListView list, int i) {
		// A fixed 480 by 4000 exact measure and layout makes the ListView create child views for
		// its rows, so tall lists of a few rows have every row as a child.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position. With one header, first visible 0
		// and i = 2, this gives child 3.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** Taps 确定 on the tip dialog, which must ask the question. */
	static void confirm(String question) {
		// Idling first lets the dialog the tap queued appear, so it is the latest AlertDialog.
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, text(d.getWindow().getDecorView(), R.id.tv_common_tip_dialog_content));
		d.findViewById(R.id.tv_common_tip_dialog_ok).performClick();
	}

	/**
	 * Polls until the latest toast has exactly this text, then resets the toasts. Without the
	 * reset, a second waitToast("加入部落成功"), as in findAndJoinFromTheListAndByTag, would match the
	 * first toast and not wait for the new one.
	 */
	static void waitToast(final String text) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShadowToast.reset();
	}
}
