/*
 * Exercises hug teams end to end. Other users create and join teams through Api calls, the phone's
 * last known location is set so the nearby list finds those teams, and the screens are driven with
 * Screens helpers and Robolectric shadows. The list helpers at the end work on the team list, the
 * manage list and the member removal list, picking whichever list id the screen has, and they
 * count or read data rows past any header. Team chat and invitations reach the app's single.db
 * through delivered pushes, and the tests read MessageBean rows from it by their l column. Each
 * test keeps its own phone prefix, and most keep their own latitude, because the class shares one
 * backend.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.message.MessageUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Hug teams (抱团): find, like, join, leave, report, launch, manage, and the invitations they send. */
@RunWith(RobolectricTestRunner.class)
public class HugTeamTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	/**
	 * The password used for every user this class registers and logs in.
	 */
	private static final String PASS = "abc123";
	/**
	 * Every team and the phone share this longitude, so only latitude sets their distances.
	 */
	private static final double LNG = 120.1200;
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Puts the phone at this latitude: its last known place, as the location service keeps it. The
	 * tests of this class share one backend, so each one has its teams in a place of its own, a degree
	 * or more from the others'.
	 */
	private void locate(double lat) {
		// Enables the GPS provider and stores a fix with the current time as its last known
		// location.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(LNG);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/**
	 * Fifteen teams, 约球1 to 约球15, sit 0.001 to 0.015 degrees north of the phone, and 读书会 sits 0.1
	 * north. By distance, 约球1 is first, 约球15 is fifteenth, and 读书会 comes only after a full first
	 * page of 15. The teams are created from 15 down to 1, so the list order cannot simply be
	 * creation order. The creator is also made chief of tribe 1 to show the chief badge on the
	 * rows.
	 */
	@Test
	public void findLikeSearchReloadAndPage() throws Exception {
		double lat = 30.26;
		locate(lat);
		String bob = Api.register("13910000001", PASS);
		for (int i = 15; i >= 1; i--) {
			create(bob, "约球" + i, lat + i * 0.001);
		}
		create(bob, "读书会", lat + 0.1);
		Api.call("Tribe/add", "user_id", bob, "tribe_id", "1");
		Api.call("Tribe/chief", "user_id", bob, "tribe_id", "1");
		Api.register("13910000002", PASS);

		final CampusCrazyHugUI hug = openHug(Screens.login("13910000002", PASS), "约球1");
		assertEquals(15, rows(list(hug)));
		assertEquals("约球1", text(row(hug, 0), R.id.tv_campus_crazy_hug_item_team_theme));
		assertEquals("约球15", text(row(hug, 14), R.id.tv_campus_crazy_hug_item_team_theme));
		// "1/5" means the creator is the one member of the five places that create sets.
		assertEquals("1/5", text(row(hug, 0), R.id.tv_campus_crazy_hug_item_team_num));
		// Bob is a tribe's chief, not an ambassador
		assertEquals(View.VISIBLE, row(hug, 0).findViewById(R.id.iv_certification_all_chief).getVisibility());
		assertEquals(View.GONE, row(hug, 0).findViewById(R.id.iv_certification_all_ambassador).getVisibility());

		// The footer shows only under a full page, and the next page starts with 读书会.
		loadMore(hug);
		assertTrue(rows(list(hug)) > 15);
		assertEquals("读书会", text(row(hug, 15), R.id.tv_campus_crazy_hug_item_team_theme));
		// back on the screen: its first page again, not page 2 once more
		ReflectionHelpers.callInstanceMethod(hug, "onResume");
		waitRows(hug, 15);

		row(hug, 0).findViewById(R.id.iv_campus_crazy_hug_item_praise).performClick();
		// The praise icon turns selected only after the request answers, so the test polls for it.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(hug, 0).findViewById(R.id.iv_campus_crazy_hug_item_praise).isSelected();
			}
		});

		Screens.search(hug, R.id.et_campus_crazy_hug_search, "读书");
		waitRows(hug, 1);
		assertEquals("读书会", text(row(hug, 0), R.id.tv_campus_crazy_hug_item_team_theme));
		Screens.type(hug, R.id.et_campus_crazy_hug_search, ""); // an emptied box shows the nearby teams again
		waitRows(hug, 15);
		Screens.search(hug, R.id.et_campus_crazy_hug_search, "读书");
		waitRows(hug, 1);
		// the search's one row is a short page: no load-more
		assertEquals(View.GONE, list(hug).findViewById(R.id.xlistview_footer_content).getVisibility());

		// 夜跑 is created at the phone's own latitude, so after the pull it is nearest and first.
		// The page still holds 15 rows, and the earlier praise moves with 约球1 to row 1.
		create(bob, "夜跑", lat);
		Screens.pull(list(hug));
		waitFirst(hug, "夜跑");
		assertEquals(15, rows(list(hug)));
		assertTrue(row(hug, 1).findViewById(R.id.iv_campus_crazy_hug_item_praise).isSelected());
	}

	/**
	 * A non-member first sees the invite-friends row but no exit. Joining goes through a tip
	 * dialog, opens the team chat with t_type "3", and then shows exit.
	 */
	@Test
	public void joinLeaveAndReport() throws Exception {
		locate(31.26);
		String bob = Api.register("13920000001", PASS);
		String team = create(bob, "周末爬山", 31.26);
		String me = Api.register("13920000002", PASS);
		final CampusCrazyHugUI hug = openHug(Screens.login("13920000002", PASS), "周末爬山");
		// openData waits for an exact member count: 1 (the creator) before joining and 2 after.
		final CampusCrazyHugDataUI data = openData(hug, 1);
		assertEquals("周末爬山", text(data, R.id.tv_campus_crazy_hug_data_theme));
		assertEquals(View.VISIBLE, data.findViewById(R.id.rl_campus_crazy_hug_data_launchfriend).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.ll_campus_crazy_hug_data_exit).getVisibility());

		Screens.tap(data, R.id.ll_campus_crazy_hug_data_jion);
		okTip();
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(data).peekNextStartedActivity() != null;
			}
		});
		Intent chat = shadowOf(data).getNextStartedActivity();
		assertEquals(ChatUI.class.getName(), chat.getComponent().getClassName());
		assertEquals(team, chat.getStringExtra("t_id"));
		assertEquals("3", chat.getStringExtra("t_type"));
		assertEquals(View.VISIBLE, data.findViewById(R.id.ll_campus_crazy_hug_data_exit).getVisibility());
		// the next look at the team shows me among its two members
		openData(hug, 2);

		// a team chat message reaches me, as a member; leaving drops the team's chat here
		Api.call("Im/send", "user_id", bob, "type", "0", "content", "明早七点", "content_time", "0", "t_type", "3",
				"t_id", team, "tpl_id", "1");
		// Hands the pending pushes for the joined user to the app, which stores the chat message
		// as the row with l "3".
		Api.deliverPushes(app, me);
		// Opens the database the app writes messages into, to read what the pushes produced.
		final DbUtils db = DbUtils.create(app, "single.db");
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// both lookups answered: the row has the message and the team's name
				MessageBean row = db.findFirst(Selector.from(MessageBean.class).where("l", "=", "3"));
				return row != null && "明早七点".equals(row.getContent()) && "周末爬山".equals(row.getName());
			}
		});
		// Leaving goes through a tip dialog too. Afterwards the team's chat row is gone, and the
		// backend lists only the creator as a member.
		Screens.tap(data, R.id.ll_campus_crazy_hug_data_exit);
		okTip();
		waitToast("退出抱团成功");
		assertEquals(View.VISIBLE, data.findViewById(R.id.ll_campus_crazy_hug_data_jion).getVisibility());
		assertNull(db.findFirst(Selector.from(MessageBean.class).where("l", "=", "3")));
		assertEquals(1, Api.call("Team/userlist", "user_id", me, "team_id", team).getJSONArray("data").length());

		// A non-empty report text is accepted by the backend.
		report(data, "虚假活动");
		waitToast("举报成功");
	}

	/**
	 * Launches a team with a picture and finds it in three places: first in the nearby list with
	 * the group-chat button, in the manage list as 1 of 6, and on its data screen. That screen
	 * shows the manage action instead of the bottom bar and repeats the fields entered.
	 */
	@Test
	public void launchShowsInMyTeamsNearbyAndAsMine() throws Exception {
		locate(32.26);
		Api.register("13930000001", PASS);
		CampusCrazyHugUI hug = openHug(Screens.login("13930000001", PASS), null);
		CampusCrazyHugLaunchUI launch = launch(hug, "桌游之夜", "6", true);
		// The picked times are read off the launch screen so the data screen can be compared with
		// them later.
		String start = text(launch, R.id.tv_campus_crazy_hug_launch_team_start_time);
		String end = text(launch, R.id.tv_campus_crazy_hug_launch_team_end_time);

		Screens.pull(list(hug));
		waitFirst(hug, "桌游之夜");
		assertEquals(View.VISIBLE, row(hug, 0).findViewById(R.id.ll_campus_crazy_hug_item_join_2).getVisibility());

		Screens.tap(hug, R.id.tv_common_headbar_manage);
		HugManageUI mine = Screens.next(hug, HugManageUI.class);
		waitRows(mine, 1);
		assertEquals("1/6", text(row(mine, 0), R.id.tv_campus_crazy_hug_item_team_num));
		row(mine, 0).findViewById(R.id.ll_campus_crazy_hug_item_join_2).performClick(); // 群聊
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = Screens.next(mine, ChatUI.class).getIntent();
		assertEquals(Constants.CHAT_TYPE_HU, chat.getStringExtra("t_type"));
		CampusCrazyHugDataUI data = openData(mine, 1);
		// The group chat opened from the manage list carries the same team id as the data screen.
		assertEquals(data.getIntent().getStringExtra("team_id"), chat.getStringExtra("t_id"));
		assertEquals("抱团管理", text(data, R.id.tv_common_headbar_screen));
		assertEquals(View.GONE, data.findViewById(R.id.ll_campus_crazy_hug_data_bottom).getVisibility());
		assertEquals("桌游之夜", text(data, R.id.tv_campus_crazy_hug_data_theme));
		assertEquals(start, text(data, R.id.tv_campus_crazy_hug_data_time));
		assertEquals(end, text(data, R.id.tv_campus_crazy_hug_data_endtime));
		assertEquals("学校后门", text(data, R.id.tv_campus_crazy_hug_data_addr));
		assertEquals("6", text(data, R.id.tv_campus_crazy_hug_data_team_num));
		JSONObject team = Api.call("Team/info", "team_id", data.getIntent().getStringExtra("team_id"))
				.getJSONObject("data");
		// "3" matches the type_3 radio button that launch checks. The picture was uploaded, so
		// team_pic points into the upload folder.
		assertEquals("3", team.getString("team_type"));
		assertTrue(team.getString("team_pic").startsWith("http://203.0.113.10/upload/"));
	}

	/**
	 * Launches a four-place team without a picture, adds two members through the API, removes the
	 * first of them on the remove screen, and then edits the team.
	 */
	@Test
	public void manageEditsAndRemovesAMember() throws Exception {
		locate(33.26);
		Api.register("13940000001", PASS);
		CampusCrazyHugUI hug = openHug(Screens.login("13940000001", PASS), null);
		launch(hug, "篮球三对三", "4", false);
		Screens.tap(hug, R.id.tv_common_headbar_manage);
		HugManageUI mine = Screens.next(hug, HugManageUI.class);
		waitRows(mine, 1);
		CampusCrazyHugDataUI data = openData(mine, 1);
		String team = data.getIntent().getStringExtra("team_id");
		String bob = Api.register("13940000002", PASS);
		String carl = Api.register("13940000003", PASS);
		Api.call("Team/add", "user_id", bob, "team_id", team);
		Api.call("Team/add", "user_id", carl, "team_id", team);

		Screens.tap(data, R.id.tv_common_headbar_screen);
		final CampusCrazyHugManagementUI manage = Screens.next(data, CampusCrazyHugManagementUI.class);
		// The management screen fills its fields asynchronously, so the test waits for the current
		// place count of 4.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(manage, R.id.et_campus_crazy_hug_data_team_num).equals("4");
			}
		});

		Screens.tap(manage, R.id.ll_campus_crazy_hug_launch_kicked);
		CampusCrazyHugManageRemoveUI remove = Screens.next(manage, CampusCrazyHugManageRemoveUI.class);
		// Three rows: the creator and the two joiners. Clicking ll_menu on row 1 removes the first
		// joiner, which leaves the creator and the second joiner, who is index 1 in Team/userlist.
		waitRows(remove, 3);
		row(remove, 1).findViewById(R.id.ll_menu).performClick();
		waitRows(remove, 2);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		JSONArray members = Api.call("Team/userlist", "team_id", team).getJSONArray("data");
		assertEquals(2, members.length());
		assertEquals(carl, members.getJSONObject(1).getString("user_id"));

		// fewer places than members is refused; then the edit with a new picture goes through
		Screens.type(manage, R.id.et_campus_crazy_hug_data_team_num, "1");
		// With two members still in the team, 1 place is refused.
		Screens.tap(manage, R.id.tv_common_headbar_screen);
		waitToast("抱团人数不能少于已加入人数");
		Screens.type(manage, R.id.et_campus_crazy_hug_data_team_num, "8");
		Screens.type(manage, R.id.et_campus_crazy_hug_data_addr, "体育馆");
		pickPicture(manage, R.id.civ_campus_crazy_hug_data_replace);
		Screens.tap(manage, R.id.tv_common_headbar_screen);
		waitToast("修改成功");
		// A successful edit closes the management screen.
		assertTrue(manage.isFinishing());
		JSONObject edited = Api.call("Team/info", "team_id", team).getJSONObject("data");
		assertEquals("8", edited.getString("team_num"));
		assertEquals("体育馆", edited.getString("team_addr"));
		assertTrue(edited.getString("team_pic").startsWith("http://203.0.113.10/upload/"));
	}

	/** The inviter's side: my friend (we follow each other) is listed, ticked and invited, and gets the push. */
	@Test
	public void inviteAFriendToMyTeam() throws Exception {
		// Only a mutual follow counts as a friend. ann follows back and is listed; the fan only
		// follows me and is left out, so the invite list has exactly one row.
		locate(37.26);
		String me = Api.register("13980000001", PASS);
		String ann = Api.register("13980000002", PASS);
		String fan = Api.register("13980000003", PASS);
		String team = create(me, "湖边野餐", 37.26);
		Api.call("User/followUser", "user_id", me, "f_user_id", ann);
		Api.call("User/followUser", "user_id", ann, "f_user_id", me);
		Api.call("User/followUser", "user_id", fan, "f_user_id", me);

		CampusCrazyHugDataUI data = openData(openHug(Screens.login("13980000001", PASS), "湖边野餐"), 1);
		Screens.tap(data, R.id.rl_campus_crazy_hug_data_join);
		final InvertUI invert = Screens.next(data, InvertUI.class);
		final ListView lv = (ListView) invert.findViewById(R.id.lv_invert);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(ann, ((UserBean) lv.getAdapter().getItem(0)).getUser_id());
		// populateItems lays out the rows so that row 0 can be clicked to tick it.
		shadowOf(lv).populateItems();
		lv.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(invert, R.id.tv_common_headbar_screen);
		waitToast("发送邀请成功");
		assertTrue(invert.isFinishing());

		// Logging in as the invited user and delivering their pushes stores an invitation row with
		// l "5". Its b field is the team, its u field is the inviter, and its name is the team's
		// theme.
		Screens.login("13980000002", PASS);
		Api.deliverPushes(app, ann);
		final DbUtils db = DbUtils.create(app, "single.db");
		// The row can exist before its name is filled in, so the poll waits for a non-null name.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				MessageBean m = db.findFirst(Selector.from(MessageBean.class).where("l", "=", "5"));
				return m != null && m.getName() != null;
			}
		});
		MessageBean invite = db.findFirst(Selector.from(MessageBean.class).where("l", "=", "5"));
		assertEquals(team, invite.getB());
		assertEquals(me, invite.getU());
		assertEquals("湖边野餐", invite.getName());
	}

	/** The invited user's side: the invitations arrive as pushes and open the team from the message list. */
	@Test
	public void invitationsArriveAsMessages() throws Exception {
		// No location is set here, because this test reads invitations from the message list
		// rather than from nearby teams.
		String bob = Api.register("13950000001", PASS);
		String team = create(bob, "周五电影", 36.26);
		String me = Api.register("13950000002", PASS);
		// rtype "1" invites to the team given by rid. The next call, with rtype "0" and rid "1",
		// invites to tribe 1.
		Api.call("User/invite_list", "user_id", bob, "rid", team, "rtype", "1", "invite_list", "[\"" + me + "\"]");
		Api.call("User/invite_list", "user_id", bob, "rid", "1", "rtype", "0", "invite_list", "[\"" + me + "\"]");

		ControlCenterUI main = Screens.login("13950000002", PASS);
		Api.deliverPushes(app, me);
		final DbUtils db = DbUtils.create(app, "single.db");
		// Waits until both rows exist and each has its name filled in.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				List<MessageBean> rows = db.findAll(Selector.from(MessageBean.class));
				return rows != null && rows.size() == 2 && rows.get(0).getName() != null && rows.get(1).getName() != null;
			}
		});
		MessageBean invite = db.findFirst(Selector.from(MessageBean.class).where("l", "=", "5"));
		assertEquals("周五电影", invite.getName());
		assertEquals("邀请你加入抱团", invite.getContent());
		// The tribe invitation is the row with l "4", named after tribe 1.
		MessageBean tribe = db.findFirst(Selector.from(MessageBean.class).where("l", "=", "4"));
		assertEquals("篮球部落", tribe.getName());

		MessageUI messages = (MessageUI) Screens.tab(main, 2);
		ListView lv = (ListView) messages.findViewById(R.id.lv_message);
		shadowOf(lv).populateItems();
		// Finds the message row by the team's theme and clicks it. The team invitation opens the
		// data screen for that team id.
		int at = shadowOf(lv).findIndexOfItemContainingText("周五电影");
		shadowOf(lv).performItemClick(at);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(CampusCrazyHugDataUI.class.getName(), open.getComponent().getClassName());
		assertEquals(team, open.getStringExtra("team_id"));
	}

	@Test
	public void launchChecksItsFields() throws Exception {
		// Each pass fills one more field before tapping launch. Pass 0 fills nothing, so the theme
		// is reported missing. Pass 1 fills the theme, so the type is asked for. Pass 2 checks a
		// type, so the time is asked for. Pass 3 picks both times, so the place count is asked
		// for. Each toast is read right after its tap.
		locate(34.26);
		Api.register("13960000001", PASS);
		CampusCrazyHugUI hug = openHug(Screens.login("13960000001", PASS), null);
		Screens.tap(hug, R.id.tv_common_headbar_screen);
		CampusCrazyHugLaunchUI launch = Screens.next(hug, CampusCrazyHugLaunchUI.class);
		String[] steps = { "抱团主题不能为空", "请选择抱团类型", "请选择抱团时间", "抱团人数不能为空" };
		for (int i = 0; i < steps.length; i++) {
			if (i == 1) {
				Screens.type(launch, R.id.et_campus_crazy_hug_launch_team_theme, "自习");
			} else if (i == 2) {
				((RadioButton) launch.findViewById(R.id.rb_campus_crazy_hug_launch_type_6)).performClick();
			} else if (i == 3) {
				pickTime(launch, R.id.tv_campus_crazy_hug_launch_team_start_time, 0);
				pickTime(launch, R.id.tv_campus_crazy_hug_launch_team_end_time, 1);
			}
			Screens.tap(launch, R.id.tv_campus_crazy_hug_launch);
			assertEquals(steps[i], ShadowToast.getTextOfLatestToast());
		}
		// the backend refuses a team for nobody; the screen stays
		Screens.type(launch, R.id.et_campus_crazy_hug_launch_team_num, "0");
		Screens.tap(launch, R.id.tv_campus_crazy_hug_launch);
		waitToast("抱团人数错误");
		assertFalse(launch.isFinishing());
	}

	@Test
	public void mistakesTheScreensCatch() throws Exception {
		locate(35.26);
		String bob = Api.register("13970000001", PASS);
		// team_num "1" makes the team full with its creator alone, so joining is refused with a
		// toast right after the tap.
		Api.call("Team/create", "user_id", bob, "team_theme", "二人自习", "team_type", "6", "team_num", "1",
				"team_time", "1900000000", "end_time", "1900003600", "lon", String.valueOf(LNG), "lat",
				"35.26");
		Api.register("13970000002", PASS);
		CampusCrazyHugUI hug = openHug(Screens.login("13970000002", PASS), "二人自习");
		Screens.search(hug, R.id.et_campus_crazy_hug_search, "");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		CampusCrazyHugDataUI data = openData(hug, 1);
		Screens.tap(data, R.id.ll_campus_crazy_hug_data_jion);
		assertEquals("人员已满,请选择其他抱团", ShadowToast.getTextOfLatestToast());
		// An empty report text is refused before sending.
		report(data, "");
		assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());

		// inviting with no friend ticked
		Screens.tap(data, R.id.rl_campus_crazy_hug_data_join);
		InvertUI invert = Screens.next(data, InvertUI.class);
		Screens.tap(invert, R.id.tv_common_headbar_screen);
		assertEquals("您未选中好友", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Team/create as another user's app sends it; returns the team_id. */
	private static String create(String userId, String theme, double lat) throws Exception {
		// Uses type "2", five places, an address and a description, with start and end 3600 apart.
		// The longitude is always LNG and only the latitude varies. The data field of the answer
		// is the new team id.
		return Api.call("Team/create", "user_id", userId, "team_theme", theme, "team_type", "2", "team_num", "5",
				"team_time", "1900000000", "end_time", "1900003600", "team_addr", "西湖边", "team_desc", "一起来",
				"lon", String.valueOf(LNG), "lat", String.valueOf(lat)).getString("data");
	}

	/** Taps the first row of a team list; waits for the team's data screen to show its members. */
	private static CampusCrazyHugDataUI openData(Activity list, final int members) throws Exception {
		ListView lv = list(list);
		// Position getHeaderViewsCount is the first data row, just past any header.
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		final CampusCrazyHugDataUI data = Screens.next(list, CampusCrazyHugDataUI.class);
		// The member grid fills from a request, so waiting for an exact count also confirms that
		// the membership is as expected.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridView grid = (GridView) data.findViewById(R.id.gv_campus_crazy_hug_data_friend);
				return grid.getAdapter().getCount() == members;
			}
		});
		return data;
	}

	/** 发布 on the team list: fills CampusCrazyHugLaunchUI as a user does and sends it. */
	private CampusCrazyHugLaunchUI launch(CampusCrazyHugUI hug, String theme, String num, boolean picture)
			throws Exception {
		Screens.tap(hug, R.id.tv_common_headbar_screen);
		final CampusCrazyHugLaunchUI launch = Screens.next(hug, CampusCrazyHugLaunchUI.class);
		Screens.type(launch, R.id.et_campus_crazy_hug_launch_team_theme, theme);
		((RadioButton) launch.findViewById(R.id.rb_campus_crazy_hug_launch_type_3)).performClick();
		pickTime(launch, R.id.tv_campus_crazy_hug_launch_team_start_time, 0);
		pickTime(launch, R.id.tv_campus_crazy_hug_launch_team_end_time, 1);
		Screens.type(launch, R.id.et_campus_crazy_hug_launch_team_num, num);
		Screens.type(launch, R.id.et_campus_crazy_hug_launch_team_addr, "学校后门");
		Screens.type(launch, R.id.et_campus_crazy_hug_launch_team_desc, "新手也欢迎");
		if (picture) {
			pickPicture(launch, R.id.civ_campus_crazy_hug_launch_team_pic);
		}
		Screens.tap(launch, R.id.tv_campus_crazy_hug_launch);
		// The launch screen finishes once the backend accepts the team, and only then is the
		// success toast read.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return launch.isFinishing();
			}
		});
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		return launch;
	}

	/** Opens the time dialog, turns the year wheel to now + years, and confirms. */
	private static void pickTime(Activity screen, int id, int years) {
		Screens.tap(screen, id);
		// The time picker is the latest AlertDialog; index years on the year wheel is chosen
		// before confirming.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.yearwheel)).setCurrentItem(years);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the picture, chooses 相册 in the popup, and answers the gallery with a picture on the phone. */
	private void pickPicture(Activity screen, int id) throws Exception {
		Screens.tap(screen, id);
		// The picture choices live in a popup window; this clicks its 相册 entry.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvpictures_dialog_layout)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The gallery is started for a result, and the helper answers that same request.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A nanoTime suffix gives each call its own file in the cache folder. The 120 by 90 PNG
		// has one pixel set so it has some content.
		File png = new File(app.getCacheDir(), "team" + System.nanoTime() + ".png");
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		img.setRGB(5, 5, 0xff8800);
		ImageIO.write(img, "png", png);
		// Answers the pick with RESULT_OK and the file's Uri, then idles so the screen handles the
		// result.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 举报: opens the report dialog, writes the text and sends it. */
	private static void report(Activity data, String text) {
		Screens.tap(data, R.id.ll_campus_crazy_hug_data_report);
		// The report dialog is read as the latest dialog, so this must follow the tap that opens
		// it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_campus_dynamic_editcomm_dialog)).setText(text);
		dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps 确定 in the tip dialog. */
	private static void okTip() {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_common_tip_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the main screen: Campus crazy tab, then 抱团; waits for the nearest team, if one is named. */
	private CampusCrazyHugUI openHug(ControlCenterUI main, String nearest) throws Exception {
		Activity crazy = Screens.tab(main, 1);
		Screens.tap(crazy, R.id.rlhug_campus_crazy);
		CampusCrazyHugUI hug = Screens.next(crazy, CampusCrazyHugUI.class);
		// A null name skips the wait, for callers that expect no teams nearby yet.
		if (nearest != null) {
			waitFirst(hug, nearest);
		}
		return hug;
	}

	private static void waitFirst(final Activity screen, final String theme) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the list has data rows and the first one shows the expected theme.
				return rows(list(screen)) > 0 && theme.equals(text(row(screen, 0), R.id.tv_campus_crazy_hug_item_team_theme));
			}
		});
	}

	private static ListView list(Activity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.lv_campus_crazy_hug);
		// Falls back to the removal screen's list id, so the same helpers work on that screen too.
		if (lv == null) {
			lv = (ListView) screen.findViewById(R.id.lv_campus_crazy_hug_manage_remove);
		}
		return lv;
	}

	private static int rows(ListView lv) {
		// Counts data rows only. For example, 17 adapter entries with one header and one footer
		// give 15 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void waitRows(final Activity screen, final int n) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list(screen)) == n;
			}
		});
	}

	/** Data row i as the list shows it. */
	private static View row(Activity screen, int i) {
		ListView lv = list(screen);
		shadowOf(lv).populateItems();
		// The child index is the header count plus i minus the first visible position. For
		// example, one header, i of 14 and first visible 0 give child 15.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	/** Taps the footer that shows under a full page; waits for the page. */
	private static void loadMore(Activity screen) throws Exception {
		final View footer = list(screen).findViewById(R.id.xlistview_footer_content);
		// The footer is expected visible, since it shows only under a full page.
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The progress bar shows while the next page loads, so its hiding marks the page
				// as arrived.
				return footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE;
			}
		});
	}
}
