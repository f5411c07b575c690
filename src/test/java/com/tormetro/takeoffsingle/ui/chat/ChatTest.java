/*
 * These Robolectric tests drive the chat screen end to end against one backend shared by the whole
 * class. Users are registered through Api, placed near each other, and logged in through the app's
 * own screens. Each message is then checked in up to three places: the chat's list rows, the
 * MsgBean table in the local single.db, and the receiving side's Im/msglog. The helpers form a
 * chain: loginNear places both users and logs in, profile opens the other user from the Near tab,
 * and the test then taps the chat entry. Each test uses its own phone numbers and latitude.
 */
package com.tormetro.takeoffsingle.ui.chat;

import static com.tormetro.takeoffsingle.Screens.rows;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyHugDataUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyHugUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalDetailUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalUI;
import com.tormetro.takeoffsingle.ui.me.LoginStateUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.ui.message.MessageUI;
import com.tormetro.takeoffsingle.ui.message.MessageSettingUI;
import com.tormetro.takeoffsingle.ui.near.NearUI;
import com.tormetro.takeoffsingle.util.Constants;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Chat: with a user, in a tribe or a team; what is sent, kept, and what the other side sees. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * JUnit requires a ClassRule field to be static, so a single backend serves every test in the
	 * class.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	/**
	 * JUnit creates a fresh instance of this rule for each test method.
	 */
	@Rule
	public Settle settle = new Settle();

	/**
	 * This is the Robolectric application, and db() opens the app's database through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chatWithAUserFromTheProfile() throws Exception {
		String ann = Api.register("13100000001", "123456");
		String me = Api.register("13100000002", "123456");
		// The user chat is addressed with t_type "1" and the receiver's id as t_id; the same pair
		// later reads the log back.
		send(ann, "1", me, "你好，我是安"); // sent while my phone was off: only the log has it
		UserInfoUI profile = profile(loginNear(ann, "13100000002", 30.27));
		Screens.tap(profile, R.id.ll_user_info_chat);
		ChatUI chat = Screens.next(profile, ChatUI.class);
		ListView list = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		// The single row is the message Ann sent earlier, loaded from the backend log when the
		// chat opens.
		waitRows(list, 1);
		assertEquals("你好，我是安", content(list, 0));

		// text: shown at once, kept here, and in Ann's log
		Screens.type(chat, R.id.et_sendmessage, "周末一起去图书馆吗");
		Screens.tap(chat, R.id.iv_send);
		// The new text is row 1, below Ann's message at row 0, and it appears before any network
		// reply is awaited.
		assertEquals("周末一起去图书馆吗", content(list, 1));
		// Exactly one local row is expected, so a message stored twice would fail here.
		assertEquals(1, db().findAll(Selector.from(MsgBean.class).where("content", "=", "周末一起去图书馆吗")).size());
		// The log is read newest first, so once it holds two entries, index 0 is the message just
		// sent.
		waitLog(ann, "1", me, 2);
		assertEquals("周末一起去图书馆吗", log(ann, "1", me).getJSONObject(0).getString("content"));

		// an emoji from the face panel is sent as its text
		Screens.tap(chat, R.id.btn_face);
		Screens.tap(chat, R.id.tv_face);
		// The face grid is taken as the first child of ll_faceview, and its adapter items are the
		// emoji strings that get sent.
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.ll_faceview)).getChildAt(0);
		String face = (String) faces.getAdapter().getItem(0);
		// The click passes a null view at position 0, which matches the item read above.
		faces.performItemClick(null, 0, 0);
		assertEquals(face, content(list, 2));
		waitLog(ann, "1", me, 3);
		assertEquals(face, log(ann, "1", me).getJSONObject(0).getString("content"));

		// a picture from the gallery is shown at once and uploaded; Ann gets its address
		Screens.tap(chat, R.id.btn_face);
		Screens.tap(chat, R.id.btn_face);
		Screens.tap(chat, R.id.tv_pic);
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// This plays the gallery's part by returning a file Uri to a generated PNG as the picked
		// image.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.png(null))));
		// Idling runs the activity's result handling, which adds the picture row before the
		// assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		// After the text, emoji and picture, the picture is row 3, and type "1" marks a picture
		// row.
		assertEquals("1", ((MsgBean) rows(list).getItem(3)).getType());
		waitLog(ann, "1", me, 4);
		JSONObject picture = log(ann, "1", me).getJSONObject(0);
		assertEquals("1", picture.getString("type"));
		// The backend receives the uploaded picture's address rather than a local file path.
		assertTrue(picture.getString("content").startsWith("http://203.0.113.10/upload/"));

		// a draft left in the box is there when the chat opens again
		Screens.type(chat, R.id.et_sendmessage, "晚上见");
		Screens.tap(chat, R.id.iv_common_headbar_back);
		// Back finishes the chat, so the draft below must come from state saved outside the
		// activity.
		assertTrue(chat.isFinishing());
		Screens.tap(profile, R.id.ll_user_info_chat);
		chat = Screens.next(profile, ChatUI.class);
		assertEquals("晚上见", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// the header opens the chat's settings for Ann
		Screens.tap(chat, R.id.iv_common_headbar_select);
		MessageSettingUI settings = Screens.next(chat, MessageSettingUI.class);
		// The settings screen receives Ann's id as its user_id extra.
		assertEquals(ann, settings.getIntent().getStringExtra("user_id"));
	}

	@Test
	public void cameraPictureAndVoice() throws Exception {
		String ann = Api.register("13100000011", "123456");
		String me = Api.register("13100000012", "123456");
		UserInfoUI profile = profile(loginNear(ann, "13100000012", 31.27));
		Screens.tap(profile, R.id.ll_user_info_chat);
		ChatUI chat = Screens.next(profile, ChatUI.class);
		ListView list = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);

		// the camera writes its picture where the app asked; the picture goes out as one
		Screens.tap(chat, R.id.btn_face);
		Screens.tap(chat, R.id.tv_camera);
		ShadowActivity.IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The output Uri is the one the app put in the capture intent, so the file is written
		// exactly where the app will read it.
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// This stands in for the camera by writing a 1600 by 1200 PNG to that path.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		// The result data is null because the picture is delivered through the output file, not
		// the intent.
		shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		waitLog(ann, "1", me, 1);
		assertEquals("1", log(ann, "1", me).getJSONObject(0).getString("type"));

		// voice: a press under a second is too short and sends nothing
		Screens.tap(chat, R.id.cb_input_type);
		View voice = chat.findViewById(R.id.btn_voice_send);
		assertEquals(View.VISIBLE, voice.getVisibility());
		touch(voice, MotionEvent.ACTION_DOWN);
		// Down and up are sent back to back, so the press lasts far under a second.
		touch(voice, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短！", ShadowToast.getTextOfLatestToast());
		// The count is still 1 (the camera picture), so the short press added no row.
		assertEquals(1, rows(list).getCount());

		// held longer it is sent; the host's recorder writes no file, so the upload fails
		hold(chat, false);
		// Row 1 has type "2", the voice type, and it is added even though the upload later fails.
		assertEquals("2", ((MsgBean) rows(list).getItem(1)).getType());
		waitToast("消息发送失败，又重新发送");
		// Ann's log still holds only the picture.
		assertEquals(1, log(ann, "1", me).length());

		// with the sound where the recorder was told to write it, Ann gets the voice message
		hold(chat, true);
		waitLog(ann, "1", me, 2);
		JSONObject said = log(ann, "1", me).getJSONObject(0);
		assertEquals("2", said.getString("type"));
		assertTrue(said.getString("content").endsWith(".amr"));
		// The recorded length is at least 1 because hold keeps the button down for 1.3 s.
		assertTrue(Double.parseDouble(said.getString("content_time")) >= 1);
	}

	@Test
	public void offlineTheChatAsksForItsPartnerOnceMoreOnly() throws Exception {
		String ann = Api.register("13100000061", "123456");
		Api.register("13100000062", "123456");
		UserInfoUI profile = profile(loginNear(ann, "13100000062", 32.27));
		// This counts requests for the chat partner's info while the network is unreachable.
		final AtomicInteger asked = new AtomicInteger();
		ProxySelector given = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // the network is down: no connection gets through
			@Override
			public List<Proxy> select(URI uri) {
				// Only requests to Im/getTargetInfo are counted, but every request is sent through
				// the dead proxy below.
				if (uri.getPath().endsWith("Im/getTargetInfo")) {
					asked.incrementAndGet();
				}
				// Routing through a proxy on loopback port 1 makes every connection attempt fail.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			Screens.tap(profile, R.id.ll_user_info_chat);
			Screens.next(profile, ChatUI.class);
			// Four rounds of quiet and idle leave time for further retries, so a count above 2
			// would be caught.
			for (int i = 0; i < 4; i++) {
				Settle.quiet();
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// The default selector is JVM-wide, so it is restored even on failure; otherwise later
			// tests would lose the network.
			ProxySelector.setDefault(given);
		}
		// Two requests means the first attempt plus exactly one retry.
		assertEquals(2, asked.get());
	}

	@Test
	public void chatInATribeAndATeam() throws Exception {
		String bob = Api.register("13100000021", "123456");
		Api.register("13100000022", "123456");
		// Bob joins tribe 1 on the backend, so he is a member who can read the tribe's log.
		Api.call("Tribe/add", "user_id", bob, "tribe_id", "1");
		Screens.locate(32.27, 120.1200);
		// Im/send and Im/msglog address the team by the id found in "data".
		String team = Api.call("Team/create", "user_id", bob, "team_theme", "周末骑行", "team_type", "2", "team_num",
				"5", "team_time", "1900000000", "end_time", "1900003600", "team_addr", "西湖边", "team_desc", "一起来",
				"lon", "120.1200", "lat", "32.27").getString("data");
		Activity crazy = Screens.tab(Screens.login("13100000022", "123456"), 1);

		// the tribe: joined from the tribe list, whose chat then opens
		Screens.tap(crazy, R.id.rltribal_campus_crazy);
		CampusCrazyTribalUI tribal = Screens.next(crazy, CampusCrazyTribalUI.class);
		ListView tribes = (ListView) tribal.findViewById(R.id.lv_campus_crazy_tribal);
		// The list must hold its four tribes before rows can be tapped.
		waitRows(tribes, 4);
		// Populating builds the child views, which getChildAt needs to return a row.
		shadowOf(tribes).populateItems();
		// The first row after the headers is taken as tribe 1, and the later tribe_id assertion
		// checks that.
		tribes.getChildAt(tribes.getHeaderViewsCount()).findViewById(R.id.ll_campus_crazy_tribal_item_join).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_common_tip_dialog_ok).performClick();
		waitToast("加入部落成功");
		// The chat is expected to open right after joining succeeds.
		ChatUI chat = Screens.next(tribal, ChatUI.class);
		// The tribe chat uses t_type "2" with tribe id "1".
		groupSend(chat, bob, "2", "1", "部落的朋友们好");
		Screens.tap(chat, R.id.iv_common_headbar_select);
		assertEquals("1", Screens.next(chat, CampusCrazyTribalDetailUI.class).getIntent().getStringExtra("tribe_id"));

		// the team: joined from its data screen, whose chat then opens
		Screens.tap(crazy, R.id.rlhug_campus_crazy);
		CampusCrazyHugUI hug = Screens.next(crazy, CampusCrazyHugUI.class);
		ListView teams = (ListView) hug.findViewById(R.id.lv_campus_crazy_hug);
		waitRows(teams, 1);
		shadowOf(teams).performItemClick(teams.getHeaderViewsCount());
		final CampusCrazyHugDataUI data = Screens.next(hug, CampusCrazyHugDataUI.class);
		// The test waits for the team's theme to load so that the join acts on a screen filled
		// with data.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "周末骑行".equals(((TextView) data.findViewById(R.id.tv_campus_crazy_hug_data_theme)).getText().toString());
			}
		});
		Screens.tap(data, R.id.ll_campus_crazy_hug_data_jion);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_common_tip_dialog_ok).performClick();
		// Joining starts the chat asynchronously, so the test waits until an activity has been
		// started.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(data).peekNextStartedActivity() != null;
			}
		});
		chat = Screens.next(data, ChatUI.class);
		// The team chat uses t_type "3" with the created team's id.
		groupSend(chat, bob, "3", team, "几点出发？");
		Screens.tap(chat, R.id.iv_common_headbar_select);
		assertEquals(team, Screens.next(chat, CampusCrazyHugDataUI.class).getIntent().getStringExtra("team_id"));
	}

	@Test
	public void bubbleStyleFromLoginState() throws Exception {
		String ann = Api.register("13100000031", "123456");
		String me = Api.register("13100000032", "123456");
		ControlCenterUI main = loginNear(ann, "13100000032", 33.27);
		MeUI mine = (MeUI) Screens.tab(main, 4);
		Screens.tap(mine, R.id.rl_me_login_state);
		LoginStateUI styles = Screens.next(mine, LoginStateUI.class);
		GridView grid = (GridView) styles.findViewById(R.id.gv_loginstate);
		// Asking the adapter for a view with no convertView builds a fresh item whose checkbox
		// click selects the style at position 2.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.cb_login_state_item).performClick(); // 粉红女皇
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(styles, R.id.iv_common_headbar_back);

		UserInfoUI profile = profile(main);
		Screens.tap(profile, R.id.ll_user_info_chat);
		ChatUI chat = Screens.next(profile, ChatUI.class);
		ListView list = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		Screens.type(chat, R.id.et_sendmessage, "换了个气泡");
		Screens.tap(chat, R.id.iv_send);
		// With no earlier messages, the sent text is row 0, and its bubble background shows the
		// chosen style.
		View bubble = rows(list).getView(0, null, list).findViewById(R.id.tv_chatcontent);
		assertEquals(R.drawable.chat_bg_3, shadowOf(bubble.getBackground()).getCreatedFromResId());
		waitLog(ann, "1", me, 1);
		// The style at grid position 2 reaches the backend as tpl_id "3", matching chat_bg_3.
		assertEquals("3", log(ann, "1", me).getJSONObject(0).getString("tpl_id"));
	}

	@Test
	public void olderMessagesComeOnPull() throws Exception {
		String ann = Api.register("13100000041", "123456");
		String me = Api.register("13100000042", "123456");
		// Twenty messages are one more page than the chat loads at first.
		for (int i = 1; i <= 20; i++) {
			send(ann, "1", me, "第" + i + "条");
		}
		UserInfoUI profile = profile(loginNear(ann, "13100000042", 34.27));
		Screens.tap(profile, R.id.ll_user_info_chat);
		ChatUI chat = Screens.next(profile, ChatUI.class);
		ListView list = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		// The first page holds 15 rows.
		waitRows(list, 15); // the newest page, oldest at the top
		// The oldest of the newest 15 is message 20 minus 15 plus 1, which is 6.
		assertEquals("第6条", content(list, 0));
		assertEquals("第20条", content(list, 14));
		// The list is scrolled to its top before the pull, and idling lets the selection take
		// effect.
		list.setSelection(0); // scrolled up to the top, then pulled further
		shadowOf(Looper.getMainLooper()).idle();
		Screens.pull(list);
		// The pull adds the 5 older messages, giving 20 rows with message 1 at the top.
		waitRows(list, 20);
		assertEquals("第1条", content(list, 0));
		assertEquals("第20条", content(list, 19));
	}

	@Test
	public void aRefusedMessageStaysHereAndIsNotSentAgain() throws Exception {
		String bob = Api.register("13100000051", "123456");
		String me = Api.register("13100000052", "123456");
		String team = Api.call("Team/create", "user_id", bob, "team_theme", "夜跑", "team_type", "2", "team_num", "5",
				"team_time", "1900000000", "end_time", "1900003600", "team_addr", "操场", "team_desc", "慢跑",
				"lon", "120.12", "lat", "35.27").getString("data");
		Api.call("Team/add", "user_id", me, "team_id", team);
		ControlCenterUI main = Screens.login("13100000052", "123456");
		send(bob, "3", team, "今晚八点");
		// Pushes are delivered to the app for my id, so the conversation for Bob's team message
		// appears in the Message tab.
		Api.deliverPushes(app, me);
		MessageUI messages = (MessageUI) Screens.tab(main, 2);
		final ListView conversations = (ListView) messages.findViewById(R.id.lv_message);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test waits until exactly one conversation is listed.
				return rows(conversations).getCount() == 1;
			}
		});

		// Bob takes me out of the team; its conversation is still here, but what I send there is refused
		Api.call("Team/removeUser", "user_id", bob, "f_user_id", me, "team_id", team);
		Screens.tapRow(conversations, 1);
		ChatUI chat = Screens.next(messages, ChatUI.class);
		ListView list = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		Screens.type(chat, R.id.et_sendmessage, "等等我");
		Screens.tap(chat, R.id.iv_send);
		// The refused text still shows, at row 1 below Bob's message.
		assertEquals("等等我", content(list, 1));
		waitToast("消息发送失败，又重新发送");
		Thread.sleep(1500); // time for a resend, were there one
		shadowOf(Looper.getMainLooper()).idle();
		// Bob's log holds only his own message, so neither the first send nor any resend reached
		// the team.
		assertEquals(1, log(bob, "3", team).length());
		// A single local row shows the refused message was neither removed nor stored again.
		assertEquals(1, db().findAll(Selector.from(MsgBean.class).where("content", "=", "等等我")).size());
	}

	/** Sends text in a group chat: shown at once, kept here, and in the member's log. */
	private void groupSend(ChatUI chat, String member, String tType, String tId, String text) throws Exception {
		ListView list = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		Screens.type(chat, R.id.et_sendmessage, text);
		Screens.tap(chat, R.id.iv_send);
		// The new text is checked at the last row, whatever history the chat already held.
		assertEquals(text, content(list, rows(list).getCount() - 1));
		// The row is found by its text, so each text sent through groupSend must be unique in its
		// test.
		MsgBean kept = db().findFirst(Selector.from(MsgBean.class).where("content", "=", text));
		assertEquals(tType, kept.getT_type());
		assertEquals(tId, kept.getT_id());
		// The member's log must hold exactly one entry, so the group must have had no earlier
		// messages.
		waitLog(member, tType, tId, 1);
		assertEquals(text, log(member, tType, tId).getJSONObject(0).getString("content"));
	}

	/**
	 * Holds the voice button down 1.3 s, as a finger does. With sound, the test plays the microphone's part: it writes
	 * an AMR file where the app told the recorder to write one.
	 */
	private static void hold(ChatUI chat, boolean sound) throws Exception {
		View voice = chat.findViewById(R.id.btn_voice_send);
		touch(voice, MotionEvent.ACTION_DOWN);
		if (sound) {
			// The file name comes from the chat's private field amrName, read after the down event
			// has been dispatched and the looper idled.
			File amr = new File(Constants.path + "/com.tormetro.takeoffsingle/audio/"
					+ ReflectionHelpers.getField(chat, "amrName") + ".amr");
			// Only the AMR header bytes are written; this is enough for the upload to find a file.
			Files.write(amr.toPath(), "#!AMR\n".getBytes("US-ASCII"));
		}
		// Real time passes in 50 ms steps while the main looper runs, so delayed main-thread work
		// still happens during the 1.3 s hold.
		long end = System.currentTimeMillis() + 1300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The release ends the recording, and its length decides whether the message is sent.
		touch(voice, MotionEvent.ACTION_UP);
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, at point (10, 10) with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
		// Idling runs whatever the touch posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts the other user at this place and me right beside, then I log in. */
	private static ControlCenterUI loginNear(String other, String myPhone, double lat) throws Exception {
		// The other user is placed at the given latitude and a fixed longitude.
		Api.locate(other, lat, 120.1200);
		Screens.locate(lat + 0.0001, 120.1200);
		return Screens.login(myPhone, "123456");
	}

	/** The other user's profile: the nearest user the Near tab lists. */
	private static UserInfoUI profile(ControlCenterUI main) throws Exception {
		NearUI near = (NearUI) Screens.tab(main, 0);
		final ListView list = (ListView) near.findViewById(R.id.lv_near);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < rows(list).getCount(); i++) {
					// Near rows are maps, and the wait ends once a row whose "bean" is the
					// hot-tribes entry has loaded.
					if ("大学生热门部落".equals(((Map<?, ?>) rows(list).getItem(i)).get("bean"))) {
						return true;
					}
				}
				return false;
			}
		});
		// Row 1 is taken as the nearest user.
		Screens.tapRow(list, 1);
		return Screens.next(near, UserInfoUI.class);
	}

	private static JSONObject send(String from, String tType, String tId, String text) throws Exception {
		// Type "0" is plain text, with a zero duration and template 1.
		return Api.call("Im/send", "user_id", from, "type", "0", "content", text, "content_time", "0", "t_type", tType,
				"t_id", tId, "tpl_id", "1");
	}

	/** The chat as the backend keeps it for this user, newest first. */
	private static JSONArray log(String userId, String tType, String tId) throws Exception {
		// This reads only the first page of 15, newest first, with no last_id; a count above 15
		// can never be seen here.
		return Api.call("Im/msglog", "user_id", userId, "last_id", "", "t_type", tType, "t_id", tId, "num", "15", "p",
				"1").getJSONArray("data");
	}

	private static void waitLog(final String userId, final String tType, final String tId, final int n)
			throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The length must equal n exactly, so a log that grows past n never ends the wait.
				return log(userId, tType, tId).length() == n;
			}
		});
	}

	private DbUtils db() {
		// The local database single.db is opened anew on each call.
		return DbUtils.create(app, "single.db");
	}

	private static String content(ListView list, int row) {
		// Each row item is cast to MsgBean, the type the chat adapter holds.
		return ((MsgBean) rows(list).getItem(row)).getContent();
	}
}
