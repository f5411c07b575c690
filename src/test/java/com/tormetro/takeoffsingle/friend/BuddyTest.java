/*
 * Drives the friends area end to end under Robolectric. Each test seeds users and follow relations
 * through Api calls, logs in through Screens, taps through the screens, and then checks lists,
 * toasts, share intents and the extras of the next started activity. All tests in the class use
 * one backend, so each test registers its own block of phone numbers and its users stay apart. The
 * helpers at the end name a user, open the add screen, pick a sort order, and follow a share popup
 * to the intent it sends.
 */
package com.tormetro.takeoffsingle.friend;

import static com.tormetro.takeoffsingle.Screens.rows;
import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.user;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static com.tormetro.takeoffsingle.Screens.waitText;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.PhoneContacts;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusTakeOffSingleUnionListUI;
import com.tormetro.takeoffsingle.ui.friend.AddressListUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyAddSchoolListUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyAddUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyInvertUI;
import com.tormetro.takeoffsingle.ui.friend.BuddySearchInformationUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyUI;
import com.tormetro.takeoffsingle.ui.me.AutLevelUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 小伙伴: my friends, fans and follows; finding people by phone, hometown, school and address book; sharing. */
@RunWith(RobolectricTestRunner.class)
public class BuddyTest {
	/**
	 * A class rule, so a single instance serves every test of the class, and users registered
	 * earlier are still present later.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void myFriendsFansAndFollows() throws Exception {
		String me = Api.register("13100000001", "123456");
		String ming = named("13100000002", "小明");
		String hong = named("13100000003", "小红");
		String fan = named("13100000004", "粉丝甲");
		String idol = named("13100000005", "偶像乙");
		String idol2 = named("13100000006", "偶像丙");
		for (String[] f : new String[][] { { me, ming }, { ming, me }, { me, hong }, { hong, me }, { fan, me }, { me, idol },
				{ me, idol2 } }) {
			// Each pair is the follower first and the followed user second.
			Api.call("User/followUser", "user_id", f[0], "f_user_id", f[1]);
		}
		ControlCenterUI main = Screens.login("13100000001", "123456");
		BuddyUI buddies = (BuddyUI) Screens.tab(main, 3);
		ListView list = (ListView) buddies.findViewById(R.id.lv_buddy);
		waitRows(list, 2);
		assertEquals("2", text(buddies, R.id.tv_buddy_totol_num));

		// Searching for one character of a name narrows the list to the single friend whose name
		// matches.
		Screens.search(buddies, R.id.et_buddy_search, "明");
		waitRows(list, 1);
		assertEquals(ming, user(list, 0).getUser_id());
		// tapRow takes a list position. Position 1 opens the same user that user(list, 0)
		// returned, so positions run one ahead of user indexes.
		Screens.tapRow(list, 1);
		assertEquals(ming, Screens.next(buddies, UserInfoUI.class).getIntent().getStringExtra("user_id"));

		sort(buddies, R.id.tv_sorting_dialog_fans); // those who follow me, friends too
		waitRows(list, 3);
		assertEquals(fan, user(list, 2).getUser_id());
		// The header label changes with the chosen sort.
		assertEquals("粉丝", text(buddies, R.id.tv_buddy_type));
		sort(buddies, R.id.tv_sorting_dialog_focus);
		waitRows(list, 4);
		assertEquals("4", text(buddies, R.id.tv_buddy_totol_num));
		assertEquals(idol2, user(list, 3).getUser_id());

		// The three entries open the same list screen and differ only in the type extra: like_me
		// gives "2", each_like gives "3" and me_like gives "1".
		int[] rows = { R.id.ll_buddy_like_me, R.id.tv_buddy_each_like, R.id.ll_buddy_me_like }; // 互相喜欢: its label
		for (int i = 0; i < rows.length; i++) {
			Screens.tap(buddies, rows[i]);
			assertEquals(new String[] { "2", "3", "1" }[i],
					Screens.next(buddies, CampusTakeOffSingleUnionListUI.class).getIntent().getStringExtra("type"));
		}
	}

	@Test
	public void findByPhone() throws Exception {
		Api.register("13200000001", "123456");
		String bei = named("13200000002", "小北");
		Api.call("Tribe/add", "user_id", bei, "tribe_id", "1");
		Api.call("Tribe/chief", "user_id", bei, "tribe_id", "1");
		BuddyAddUI add = openAdd("13200000001");
		Screens.tap(add, R.id.rl_buddy_add_phonenum);
		Screens.type(add, R.id.et_buddy_add_user_phone, "13200000002");
		Screens.tap(add, R.id.tv_buddy_add_phonesearch);
		// The phone search answers asynchronously, so the test waits for the nickname before it
		// reads the other fields of the result card.
		waitText(add, R.id.tv_user_center_nickname, "小北");
		assertEquals("浙江大学", text(add, R.id.tv_user_center_school));
		// 小北 is a tribe's chief, not an ambassador
		assertEquals(View.VISIBLE, add.findViewById(R.id.iv_certification_all_chief).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.iv_certification_all_ambassador).getVisibility());
		// The result card opens the found user's info screen.
		Screens.tap(add, R.id.ll_buddy_add_person);
		assertEquals(bei, Screens.next(add, UserInfoUI.class).getIntent().getStringExtra("user_id"));
	}

	/**
	 * The two users get different hometowns, so only the one chosen through the province and city
	 * spinners may come back.
	 */
	@Test
	public void findByHometown() throws Exception {
		Api.register("13300000001", "123456");
		String suzhou = Api.register("13300000002", "123456");
		String hangzhou = Api.register("13300000003", "123456");
		Api.call("User/updateuser", "user_id", suzhou, "hometown_id", "1202");
		Api.call("User/updateuser", "user_id", hangzhou, "hometown_id", "1101");
		BuddyAddUI add = openAdd("13300000001");
		final Spinner provinces = (Spinner) add.findViewById(R.id.sp_buddy_add_provinces);
		// The province spinner is filled by a request, so the test waits until it holds its two
		// entries before it selects one.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return provinces.getCount() == 2;
			}
		});
		Screens.tap(add, R.id.rl_buddy_add_hometown);
		// Idling the main looper lets the selection listener run and refill the city spinner,
		// whose first entry is then checked.
		provinces.setSelection(1); // 江苏省
		shadowOf(Looper.getMainLooper()).idle();
		Spinner cities = (Spinner) add.findViewById(R.id.sp_buddy_add_city);
		assertEquals("南京市", text(cities.getSelectedView(), R.id.tv_city_spinner_item));
		cities.setSelection(1); // 苏州市
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(add, R.id.tv_buddy_add_hometown_search);
		// The search opens a results screen that carries the chosen hometown id, and its list must
		// hold exactly the one matching user.
		BuddySearchInformationUI found = Screens.next(add, BuddySearchInformationUI.class);
		assertEquals("1202", found.getIntent().getStringExtra("hometown_id"));
		ListView list = (ListView) found.findViewById(R.id.lv_buddy_lookup_list);
		waitRows(list, 1);
		assertEquals(suzhou, user(list, 0).getUser_id());
	}

	/**
	 * Only the user moved to school 3 should match the 南京 search. The third user is left
	 * unchanged, and the single expected row shows they are not listed.
	 */
	@Test
	public void findBySchool() throws Exception {
		Api.register("13400000001", "123456");
		String nanjing = Api.register("13400000002", "123456");
		Api.register("13400000003", "123456"); // at my own school
		Api.call("User/updateuser", "user_id", nanjing, "school_id", "3");
		BuddyAddUI add = openAdd("13400000001");
		Screens.tap(add, R.id.rl_buddy_add_school);
		BuddyAddSchoolListUI school = Screens.next(add, BuddyAddSchoolListUI.class);
		// The search word is typed and then submitted with the search button, which reveals the
		// matching schools.
		Screens.type(school, R.id.et_buddy_lookup_list, "南京");
		Screens.tap(school, R.id.tv_buddy_lookup_list);
		ListView schools = (ListView) school.findViewById(R.id.lv_buddy_lookup_list_school);
		waitRows(schools, 1);
		assertEquals(View.VISIBLE, schools.getVisibility());
		// Tapping the first school loads that school's users into the second list.
		Screens.tapRow(schools, 0);
		ListView list = (ListView) school.findViewById(R.id.lv_buddy_lookup_list);
		waitRows(list, 1);
		assertEquals(nanjing, user(list, 0).getUser_id());
		assertEquals("南京大学", user(list, 0).getSchool_name());
		// As in the friends list, position 1 is the first user.
		Screens.tapRow(list, 1);
		assertEquals(nanjing, Screens.next(school, UserInfoUI.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void addressBookFriends() throws Exception {
		// The three contacts are written with a country code, with spaces and with dashes, and one
		// of them is a landline. At first only 小北's number belongs to an account, so one row is
		// expected.
		PhoneContacts.install("小北", "+86 135 0000 0002", "张三", "135-0000-0003", "妈妈", "0571 8888 8888");
		Api.register("13500000001", "123456");
		String bei = Api.register("13500000002", "123456");
		BuddyAddUI add = openAdd("13500000001");
		Screens.tap(add, R.id.rl_buddy_add_addressbook);
		AddressListUI book = Screens.next(add, AddressListUI.class);
		ListView list = (ListView) book.findViewById(R.id.lv_address_list);
		// Opening the screen syncs the address book and reports success with a toast before the
		// list fills.
		waitToast("同步通讯录成功");
		waitRows(list, 1);
		assertEquals(bei, user(list, 0).getUser_id());

		String zhang = Api.register("13500000003", "123456"); // 张三 joins
		// Registering 张三's number after the first sync and syncing again adds a second row for
		// that user.
		Screens.tap(book, R.id.tv_common_headbar_screen); // 同步
		waitRows(list, 2);
		assertEquals(zhang, user(list, 1).getUser_id());
		Screens.tapRow(list, 2);
		assertEquals(zhang, Screens.next(book, UserInfoUI.class).getIntent().getStringExtra("user_id"));
	}

	/**
	 * Follows the share and invite entries of three tabs. Every share goes through the share
	 * helper, which expects a chooser wrapping an ACTION_SEND intent, and the test checks that
	 * intent's text or subject.
	 */
	@Test
	public void shareAndInvite() throws Exception {
		Api.register("13600000001", "123456");
		ControlCenterUI main = Screens.login("13600000001", "123456");
		Activity campus = Screens.tab(main, 1);
		Screens.tap(campus, R.id.iv_common_headbar_invitation);
		Intent send = share(campus, R.id.iv_share_dialog_qq);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("校园大使"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://203.0.113.90/app.apk"));

		Activity buddies = Screens.tab(main, 3);
		Screens.tap(buddies, R.id.iv_common_headbar_add);
		BuddyAddUI add = Screens.next(buddies, BuddyAddUI.class);
		Screens.tap(add, R.id.iv_common_headbar_add);
		assertEquals("脱单分享到微信", share(add, R.id.iv_share_dialog_friend).getStringExtra(Intent.EXTRA_SUBJECT));

		Activity me = Screens.tab(main, 4);
		Screens.tap(me, R.id.rl_me_aut_level);
		AutLevelUI level = Screens.next(me, AutLevelUI.class);
		Screens.tap(level, R.id.ll_aut_level_invert);
		send = share(level, R.id.iv_share_dialog_friend_circle);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("给我认证吧"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.shareapp.example/Indexp.aspx"));
		Screens.tap(level, R.id.ll_aut_level_invert);
		String qq = share(level, R.id.iv_share_dialog_qq).getStringExtra(Intent.EXTRA_TEXT);
		// indexOf equals lastIndexOf when the link occurs exactly once. It is also true when the
		// link is absent, because both are then -1.
		assertEquals(qq.indexOf("http://www.shareapp.example"), qq.lastIndexOf("http://www.shareapp.example")); // once

		// This screen is built directly because no step of this flow starts it. Tapping its phone
		// row must start no activity.
		BuddyInvertUI invert = Robolectric.buildActivity(BuddyInvertUI.class).setup().get(); // nothing starts it
		assertEquals("邀请", text(invert, R.id.tv_common_headbar_title));
		Screens.tap(invert, R.id.rl_buddy_invert_phone);
		assertNull(shadowOf(invert).getNextStartedActivity());
	}

	/**
	 * The empty and malformed inputs are checked right after the tap, so their toasts appear
	 * without waiting on the backend. The unregistered number needs the server's answer, hence
	 * waitToast.
	 */
	@Test
	public void searchesRefuseEmptyOrWrongInput() throws Exception {
		Api.register("13700000001", "123456");
		ControlCenterUI main = Screens.login("13700000001", "123456");
		BuddyUI buddies = (BuddyUI) Screens.tab(main, 3);
		Screens.search(buddies, R.id.et_buddy_search, "");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		Screens.tap(buddies, R.id.iv_common_headbar_add);
		BuddyAddUI add = Screens.next(buddies, BuddyAddUI.class);
		Screens.tap(add, R.id.rl_buddy_add_phonenum);
		Screens.tap(add, R.id.tv_buddy_add_phonesearch);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits fails the phone format check.
		Screens.type(add, R.id.et_buddy_add_user_phone, "1370000000");
		Screens.tap(add, R.id.tv_buddy_add_phonesearch);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// This number is well formed but not registered, so the result card stays hidden.
		Screens.type(add, R.id.et_buddy_add_user_phone, "13799999999");
		Screens.tap(add, R.id.tv_buddy_add_phonesearch);
		waitToast("该手机号还没有注册脱单");
		assertEquals(View.GONE, add.findViewById(R.id.ll_buddy_add_person).getVisibility());

		Screens.tap(add, R.id.rl_buddy_add_school);
		BuddyAddSchoolListUI school = Screens.next(add, BuddyAddSchoolListUI.class);
		Screens.tap(school, R.id.tv_buddy_lookup_list);
		assertEquals("检索内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	private static String named(String phone, String name) throws Exception {
		// Every test user shares the same password, which openAdd relies on when it logs in.
		String id = Api.register(phone, "123456");
		Api.call("User/updateuser", "user_id", id, "user_name", name);
		return id;
	}

	/** Logs in, opens the Buddies tab and taps the add icon. */
	private static BuddyAddUI openAdd(String phone) throws Exception {
		// Tab index 3 is the friends tab.
		BuddyUI buddies = (BuddyUI) Screens.tab(Screens.login(phone, "123456"), 3);
		Screens.tap(buddies, R.id.iv_common_headbar_add);
		return Screens.next(buddies, BuddyAddUI.class);
	}

	/** Opens the sorting popup and picks an entry. */
	private static void sort(BuddyUI buddies, int entry) {
		Screens.tap(buddies, R.id.llsorting_buddy_add);
		// The sort choices live in a popup window, found as the application's latest popup. Idling
		// afterwards lets the list reload before the test counts rows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an icon of the share popup; answers the text Intent inside the share chooser started. */
	private static Intent share(Activity screen, int icon) {
		// The popup is read as the latest one the application opened, so this helper must run
		// right after the tap that shows the share popup.
		View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(icon);
		// Each icon's parent holds the icon's label as its second child, and that label must match
		// the icon's content description.
		TextView word = (TextView) ((ViewGroup) view.getParent()).getChildAt(1); // under the icon
		assertEquals(view.getContentDescription(), word.getText().toString());
		view.performClick();
		// The click starts a chooser, and the ACTION_SEND intent inside its EXTRA_INTENT is what
		// this helper returns.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}
}
