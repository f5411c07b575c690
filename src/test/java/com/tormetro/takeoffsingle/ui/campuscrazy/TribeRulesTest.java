/*
 * Exercises three tribe rules through the screens: the search input, who may see members or apply
 * for chief, and what a sub-chief may do. Each test registers its own phone numbers through Api.
 * When a test needs memberships or roles before the screens open, it seeds them with Api.call. It
 * then opens the tribe list with TribeTest.tribes and drives taps. It waits on toasts, rows or
 * shown views through the helpers that TribeTest and Screens provide.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static com.tormetro.takeoffsingle.Screens.waitShown;
import static com.tormetro.takeoffsingle.Screens.waitText;
import static com.tormetro.takeoffsingle.ui.campuscrazy.TribeTest.confirm;
import static com.tormetro.takeoffsingle.ui.campuscrazy.TribeTest.row;
import static com.tormetro.takeoffsingle.ui.campuscrazy.TribeTest.tribes;
import static com.tormetro.takeoffsingle.ui.campuscrazy.TribeTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the tribe jobs rest on: search input, who may apply for chief, what a sub-chief may do. */
@RunWith(RobolectricTestRunner.class)
public class TribeRulesTest {
	/**
	 * The backend rule is a static class rule, so it wraps all three tests once rather than each
	 * test on its own.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void typedSearchNeedsTextAndShowsTheMatchesOrNone() throws Exception {
		Api.register("13720000001", "abc123");
		CampusCrazyTribalUI tribal = tribes("13720000001");
		Screens.tap(tribal, R.id.tv_common_headbar_screen);
		SearchUI search = Screens.next(tribal, SearchUI.class);
		// An empty query must only toast; the assertNull below proves no result screen was
		// started.
		Screens.search(search, R.id.et_search, "");
		waitToast("搜索内容不能为空");
		assertNull(shadowOf(search).getNextStartedActivity());

		// A one-element case is a query expected to find nothing; a two-element case also names
		// the first match. For example, {"围棋"} must show the no-result view with the list GONE,
		// while {"读", "书虫俱乐部"} must show one row named 书虫俱乐部.
		String[][] cases = { { "围棋" }, { "读", "书虫俱乐部" } };
		for (String[] c : cases) {
			// Every case searches again from the same SearchUI, which stays open behind each
			// result screen.
			Screens.search(search, R.id.et_search, c[0]);
			SearchResultUI result = Screens.next(search, SearchResultUI.class);
			ListView found = (ListView) result.findViewById(R.id.lv_campus_crazy_tribal);
			if (c.length == 1) {
				View none = result.findViewById(R.id.ll_search_result_no);
				waitShown(none);
				assertEquals(View.GONE, found.getVisibility());
			} else {
				waitRows(found, 1);
				assertEquals(c[1], text(row(found, 0), R.id.tv_campus_crazy_tribal_item_name));
			}
		}
	}

	@Test
	public void chiefNeedsMembershipOnTheListAndFromTheSearch() throws Exception {
		// tribe 3 has no members yet: the list stops both member list and application itself
		Api.register("13720000011", "abc123");
		CampusCrazyTribalUI tribal = tribes("13720000011");
		ListView list = (ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal);
		// Row 2 is the third of the four tribes that tribes() waits for.
		row(list, 2).findViewById(R.id.tv_campus_crazy_tribal_item_join_member).performClick();
		waitToast("该部落中没有好友");
		row(list, 2).findViewById(R.id.ll_campus_crazy_tribal_item_chief).performClick();
		waitToast("您不是部落成员");

		// the search result skips both checks: the member list opens empty, the backend refuses the application
		SearchResultUI result = search(tribal, "美食");
		ListView found = (ListView) result.findViewById(R.id.lv_campus_crazy_tribal);
		row(found, 0).findViewById(R.id.tv_campus_crazy_tribal_item_join_member).performClick();
		// Idling the main looper runs the work the click queued, so the member list screen has
		// been started before Screens.next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.next(result, JoinMemberListUI.class);
		row(found, 0).findViewById(R.id.ll_campus_crazy_tribal_item_chief).performClick();
		waitToast("申请提交失败");

		// the search result's own join button joins the tribe
		row(found, 0).findViewById(R.id.ll_campus_crazy_tribal_item_join).performClick();
		confirm("确定加入该部落并接受该部落消息吗？");
		waitToast("加入部落成功");
	}

	@Test
	public void subChiefOnlyKicksPlainMembers() throws Exception {
		// Api.register answers the new user's id, which the Api.call seeding below takes as
		// user_id.
		String chief = Api.register("13720000021", "abc123");
		String sub = Api.register("13720000022", "abc123");
		String plain = Api.register("13720000023", "abc123");
		// All three join tribe 1 before the chief and sub-chief roles are given among them.
		for (String user : new String[] { chief, sub, plain }) {
			Api.call("Tribe/add", "user_id", user, "tribe_id", "1");
		}
		Api.call("Tribe/chief", "user_id", chief, "tribe_id", "1");
		Api.call("Tribe/addSdjunct", "user_id", chief, "f_user_id", sub, "tribe_id", "1");

		// the sub-chief gets the manage row but not the settings, and a read-only form
		CampusCrazyTribalUI tribal = tribes("13720000022");
		ListView list = (ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal);
		// ListView positions count header views, so item 0 is clicked at getHeaderViewsCount().
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		CampusCrazyTribalDetailUI detail = Screens.next(tribal, CampusCrazyTribalDetailUI.class);
		// The head bar reading 退出 marks the detail as loaded for a member, before the
		// role-dependent rows are checked.
		waitText(detail, R.id.tv_common_headbar_screen, "退出");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_campus_crazy_tribal_detail_manage).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_campus_crazy_tribal_detail_setting).getVisibility());
		Screens.tap(detail, R.id.rl_campus_crazy_tribal_detail_manage);
		CampusCrazyTribalManageUI manage = Screens.next(detail, CampusCrazyTribalManageUI.class);
		// For the sub-chief, the head bar button is hidden, the set-chief row is gone and the name
		// field takes no focus.
		assertEquals(View.GONE, manage.findViewById(R.id.tv_common_headbar_screen).getVisibility());
		assertEquals(View.GONE, manage.findViewById(R.id.rl_campus_crazy_tribal_manage_set_chief).getVisibility());
		assertFalse(manage.findViewById(R.id.et_campus_crazy_tribal_manage_name).isFocusable());

		// a plain member is kicked
		Screens.tap(manage, R.id.rl_campus_crazy_tribal_manage_off_gremlins);
		TribalJoinMemberManageUI kick = Screens.next(manage, TribalJoinMemberManageUI.class);
		ListView members = (ListView) kick.findViewById(R.id.lv_tribal_join_member_manage);
		// The three members are listed; row 2, labelled 普通成员, is the plain member who gets kicked.
		waitRows(members, 3);
		assertEquals("普通成员", text(row(members, 2), R.id.tv_user_center_auth));
		row(members, 2).findViewById(R.id.ll_menu).performClick();
		waitToast("已踢出该成员");
		waitRows(members, 2);
	}

	/**
	 * Opens search from the tribe list's head bar and waits for the result list to show a row, so
	 * callers can use row 0 at once.
	 */
	private static SearchResultUI search(CampusCrazyTribalUI tribal, String text) throws Exception {
		Screens.tap(tribal, R.id.tv_common_headbar_screen);
		SearchUI search = Screens.next(tribal, SearchUI.class);
		Screens.search(search, R.id.et_search, text);
		SearchResultUI result = Screens.next(search, SearchResultUI.class);
		waitRows((ListView) result.findViewById(R.id.lv_campus_crazy_tribal), 1);
		return result;
	}
}
