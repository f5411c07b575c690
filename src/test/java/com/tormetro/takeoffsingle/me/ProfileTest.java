/*
 * Tests what one user sees of another: the profile reached from the Near tab, following and
 * unfollowing, the list of visitors, certification in both directions and inviting phone contacts.
 * Each test sets up users, visits and locations on the server through Api before logging in with
 * Screens, then drives the screens and reads lists through the Screens row helpers. openFromNear
 * makes a profile reachable by placing the other user beside this phone and waiting for the Near
 * list to load before tapping its first user row. Inviting contacts fills the phone's address book
 * with PhoneContacts and starts the invite screen directly.
 */
package com.tormetro.takeoffsingle.me;

import static com.tormetro.takeoffsingle.Screens.rows;
import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.user;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static com.tormetro.takeoffsingle.Screens.waitText;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.PhoneContacts;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyUI;
import com.tormetro.takeoffsingle.ui.me.AutLevelInvertUI;
import com.tormetro.takeoffsingle.ui.me.AutLevelUI;
import com.tormetro.takeoffsingle.ui.me.InviteFriendsUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.me.SeeMeListUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.ui.near.NearUI;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/** Another user's profile, following, who viewed me, certification and the contacts to invite. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void followThenUnfollowFromTheProfile() throws Exception {
		String me = Api.register("13500000001", "123456");
		String other = Api.register("13500000002", "123456");
		// The two positions differ by 0.0001 degrees of latitude, about 11 m, so the other user
		// appears in this phone's Near list.
		Api.locate(other, 30.2700, 120.1200);
		Screens.locate(30.2701, 120.1200);
		ControlCenterUI main = Screens.login("13500000001", "123456");
		UserInfoUI profile = openFromNear(main);
		// The shown account number is sn followed by the phone number.
		assertEquals("sn13500000002", text(profile, R.id.tv_personal_data_num));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_user_info_bottom).getVisibility());
		assertEquals("关注", text(profile, R.id.tv_user_info_attention));

		Screens.tap(profile, R.id.ll_user_info_attention);
		// Following asks for confirmation first.
		Screens.tapDialog(R.id.tv_common_tip_dialog_ok);
		waitToast("关注成功");
		assertEquals("取消关注", text(profile, R.id.tv_user_info_attention));
		Api.call("User/followUser", "user_id", other, "f_user_id", me); // followed back: friends
		BuddyUI buddies = (BuddyUI) Screens.tab(main, 3);
		ListView list = (ListView) buddies.findViewById(R.id.lv_buddy);
		waitRows(list, 1);
		// The mutual follow makes one friend, and the total counter matches.
		assertEquals("1", text(buddies, R.id.tv_buddy_totol_num));

		// Row 1 is the first friend, because tapRow counts one row ahead of the users.
		Screens.tapRow(list, 1);
		profile = Screens.next(buddies, UserInfoUI.class);
		waitText(profile, R.id.tv_user_info_attention, "取消关注");
		Screens.tap(profile, R.id.ll_user_info_attention);
		Screens.tapDialog(R.id.tv_common_tip_dialog_ok);
		waitToast("取消关注成功");
		assertEquals("关注", text(profile, R.id.tv_user_info_attention));
		// A pull to refresh reloads the friends list, which is now empty.
		Screens.pull(list);
		waitRows(list, 0);
		assertEquals("0", text(buddies, R.id.tv_buddy_totol_num));
	}

	@Test
	public void whoViewedMeLatestFirst() throws Exception {
		String me = Api.register("13600000001", "123456");
		String first = Api.register("13600000002", "123456");
		String second = Api.register("13600000003", "123456");
		Api.call("User/userinfo", "user_id", first, "f_user_id", me);
		Api.call("User/userinfo", "user_id", second, "f_user_id", me);
		// A repeat visit moves the first user back to the top instead of adding a row, so two rows
		// remain.
		Api.call("User/userinfo", "user_id", first, "f_user_id", me); // looks again
		MeUI mine = (MeUI) Screens.tab(Screens.login("13600000001", "123456"), 4);
		Screens.tap(mine, R.id.rl_me_see_me);
		SeeMeListUI seen = Screens.next(mine, SeeMeListUI.class);
		ListView list = (ListView) seen.findViewById(R.id.lv_see_me);
		waitRows(list, 2);
		assertEquals(first, user(list, 0).getUser_id());
		assertEquals(second, user(list, 1).getUser_id());

		// Row 2 here is user index 1, showing that tapRow counts one ahead of user().
		Screens.tapRow(list, 2);
		assertEquals(second, Screens.next(seen, UserInfoUI.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void certifyAnotherUserOnce() throws Exception {
		String me = Api.register("13700000001", "123456");
		String other = Api.register("13700000002", "123456");
		Api.locate(other, 32.0600, 118.7800);
		Screens.locate(32.0601, 118.7800);
		ControlCenterUI main = Screens.login("13700000001", "123456");
		UserInfoUI profile = openFromNear(main);
		// No one has certified the other user yet, so the first badge is hidden.
		assertEquals(View.GONE, profile.findViewById(R.id.iv_me_certification_1).getVisibility());
		Screens.tap(profile, R.id.tv_user_center_certification_ta);
		AutLevelUI level = Screens.next(profile, AutLevelUI.class);
		assertEquals("ta的认证等级", text(level, R.id.tv_aut_level));
		// The invite panel only shows on my own certification page, as the next test checks.
		assertEquals(View.GONE, level.findViewById(R.id.ll_aut_level_invert).getVisibility());

		Screens.tap(level, R.id.tv_user_center_certification_ta);
		waitToast("认证成功");
		assertEquals(View.GONE, level.findViewById(R.id.tv_user_center_certification_ta).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) level.findViewById(R.id.gv_aut_level);
		waitRows(grid, 1);
		assertEquals(me, user(grid, 0).getUser_id());


		profile = openFromNear(main); // opened again: level 1, and a second try is refused
		assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_me_certification_1).getVisibility());
		Screens.tap(profile, R.id.llcertification_user_center);
		level = Screens.next(profile, AutLevelUI.class);
		// One certification selects the first level badge and not the second.
		assertEquals(true, level.findViewById(R.id.iv_aut_level_1).isSelected());
		assertEquals(false, level.findViewById(R.id.iv_aut_level_2).isSelected());
		Screens.tap(level, R.id.tv_user_center_certification_ta);
		waitToast("你已经认证过ta了");
	}

	@Test
	public void myCertificationEvenBeforeMyProfileLoads() throws Exception {
		String me = Api.register("13800000001", "123456");
		String other = Api.register("13800000002", "123456");
		Api.call("User/authentication", "user_id", other, "f_user_id", me);
		ControlCenterUI main = Screens.login("13800000001", "123456");
		// Clicks the tab view itself and taps right away, with no idling in between.
		main.findViewById(R.id.ll_tab_me).performClick();
		MeUI mine = (MeUI) main.getLocalActivityManager().getCurrentActivity();
		Screens.tap(mine, R.id.rl_me_aut_level); // before the answer to its profile request is taken
		AutLevelUI level = Screens.next(mine, AutLevelUI.class);
		// My own page shows the invite panel and hides the button to certify.
		assertEquals(View.VISIBLE, level.findViewById(R.id.ll_aut_level_invert).getVisibility());
		assertEquals(View.GONE, level.findViewById(R.id.tv_user_center_certification_ta).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) level.findViewById(R.id.gv_aut_level);
		waitRows(grid, 1);
		assertEquals(other, user(grid, 0).getUser_id());
	}

	@Test
	public void inviteContactsToCertify() throws Exception {
		// Two contacts whose numbers are written in different formats.
		PhoneContacts.install("王小明", "138 0000 0001", "李雷", "138-0000-0002");
		InviteFriendsUI invite = Robolectric.buildActivity(InviteFriendsUI.class).setup().get(); // nothing starts it
		Screens.tap(invite, R.id.llphone_invite_friends);
		AutLevelInvertUI contacts = Screens.next(invite, AutLevelInvertUI.class);
		ListView list = (ListView) contacts.findViewById(R.id.lv_aut_level_invert);
		assertEquals(2, list.getAdapter().getCount());
		Screens.type(contacts, R.id.et_aut_level_invert_search, "王");
		// Typing 王 filters the list down to the one matching contact.
		assertEquals(1, list.getAdapter().getCount());
		// Builds the row straight from the adapter, so it does not depend on the list having been
		// laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王小明", ((TextView) row.findViewById(R.id.tv_aut_level_invert_item_name)).getText().toString());
		row.findViewById(R.id.ll_aut_level_invert_item_invert).performClick();
		waitToast("邀请成功");
	}

	/** Opens the profile of the first user the Near tab lists, once it shows the school. */
	private static UserInfoUI openFromNear(ControlCenterUI main) throws Exception {
		NearUI near = (NearUI) Screens.tab(main, 0);
		final ListView list = (ListView) near.findViewById(R.id.lv_near);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each row item is a Map; the wait ends once any row has a bean entry equal to
				// that string.
				for (int i = 0; i < rows(list).getCount(); i++) {
					if ("大学生热门部落".equals(((Map<?, ?>) rows(list).getItem(i)).get("bean"))) {
						return true;
					}
				}
				return false;
			}
		});
		// Taps list row 1, the first user row, since tapRow counts one row ahead of the users.
		Screens.tapRow(list, 1);
		UserInfoUI profile = Screens.next(near, UserInfoUI.class);
		// Waiting for the school shows the profile has loaded from the server.
		waitText(profile, R.id.tv_user_center_school, "浙江大学");
		return profile;
	}
}
