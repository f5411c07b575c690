/*
 * End-to-end Robolectric tests of the app's messaging: users are registered and act through Api
 * calls against the backend from the class rule, their pushes are delivered into the app, and the
 * tests then check screens, notifications, alerts and the local database. The helpers receive,
 * push and tipped wait with Api.idleUntil or idle the main looper, so the asynchronous handling of
 * a push has finished before anything is asserted. The db field reads the database file that holds
 * the app's conversations (MessageBean) and single messages (MsgBean). Each test uses its own
 * phone numbers.
 */
package com.tormetro.takeoffsingle.ui.message;

import static com.tormetro.takeoffsingle.Screens.rows;
import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static com.tormetro.takeoffsingle.Screens.waitShown;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.LoginUI;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyHugDataUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalDetailUI;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.FeedBackUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.me.SettingUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Utils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Messages pushed to me, the message list, its settings, and the alerts. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * One backend serves every test in the class. It is created once, before the first test.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	/**
	 * Applied to each test separately, unlike the class rule above.
	 */
	@Rule
	public Settle settle = new Settle();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Opens "single.db" in the test application. Queries on it see what the app stored: one
	 * MessageBean per conversation, matched by its u column, and one MsgBean per message.
	 */
	private final DbUtils db = DbUtils.create(app, "single.db");

	@Test
	public void receiveAMessage() throws Exception {
		// register returns the new user's id. That id is what later appears as u, t_id or user_id.
		String ann = Api.register("13200000001", "123456");
		String me = Api.register("13200000002", "123456");
		Api.call("User/updateuser", "user_id", ann, "user_name", "安");
		ControlCenterUI main = Screens.login("13200000002", "123456");
		View dot = main.findViewById(R.id.iv_tab_mess_dian);
		// No message has come yet, so the tab's dot starts out GONE.
		assertEquals(View.GONE, dot.getVisibility());

		// two messages from Ann: stored, the dot lit, a notification that opens her chat
		receive(ann, me, "今晚有空吗");
		receive(ann, me, "一起吃饭吧");
		waitShown(dot);
		// Two messages from one sender are expected to leave exactly one notification posted.
		assertEquals(1, notifications().size());
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ChatUI.class.getName(), open.getComponent().getClassName());
		assertEquals(ann, open.getStringExtra("t_id"));
		// "1" is the same t_type that receive sends with every message.
		assertEquals("1", open.getStringExtra("t_type"));

		// the message list shows the conversation with its unread count; opening it clears the count
		MessageUI messages = (MessageUI) Screens.tab(main, 2);
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		View row = row(list, 0);
		assertEquals("安", text(row, R.id.tv_message_item_name));
		assertEquals("一起吃饭吧", text(row, R.id.tv_message_item_last_mess));
		assertEquals("2", text(row, R.id.tv_message_item_num));
		// tapRow takes the ListView position, which is one above the adapter index that row()
		// uses. So position 1 opens adapter row 0, and the other tests tap at + 1 in the same way.
		Screens.tapRow(list, 1);
		ChatUI chat = Screens.next(messages, ChatUI.class);
		ListView shown = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		assertEquals(2, rows(shown).getCount());
		// The conversation row keeps the unread count that the list showed as "2". Opening the
		// chat sets it back to 0.
		MessageBean conversation = db.findFirst(Selector.from(MessageBean.class).where("u", "=", ann));
		assertEquals(0, conversation.getNum());

		// while her chat is open, her next message is added to it, and no notification is posted
		notificationManager().cancelAll();
		// Sleeps until the next whole second. For example, at a clock of ...12.300 s it sleeps 700
		// ms.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000); // a later second: the chat takes one message a second
		receive(ann, me, "我到了");
		waitRows(shown, 3);
		assertEquals("我到了", ((MsgBean) rows(shown).getItem(2)).getContent());
		assertEquals(0, notifications().size());

		// back on the list: nothing unread, the dot is off
		Screens.tap(chat, R.id.iv_common_headbar_back);
		// onResume is invoked by reflection and the main looper is idled, so the list reloads its
		// rows before they are read.
		ReflectionHelpers.callInstanceMethod(messages, "onResume");
		shadowOf(Looper.getMainLooper()).idle();
		// A read conversation hides its count as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_message_item_num).getVisibility());
		assertEquals("我到了", text(row(list, 0), R.id.tv_message_item_last_mess));
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void invitationsFollowsTeamNewsAndSystemMessagesInTheList() throws Exception {
		String bob = Api.register("13200000011", "123456");
		String me = Api.register("13200000012", "123456");
		Api.call("User/updateuser", "user_id", bob, "user_name", "鲍勃");
		// Team/create answers with the new team's id in "data".
		String team = Api.call("Team/create", "user_id", bob, "team_theme", "周日爬山", "team_type", "2", "team_num", "5",
				"team_time", "1900000000", "end_time", "1900003600", "team_addr", "北高峰", "team_desc", "早点出发", "lon",
				"120.12", "lat", "30.26").getString("data");
		// Joining the team lets the team's news reach this user.
		Api.call("Team/add", "user_id", me, "team_id", team);
		ControlCenterUI main = Screens.login("13200000012", "123456");

		// Bob invites me to his tribe and follows me; the backend tells the team's news; the operator a notice
		Api.call("User/invite_list", "user_id", bob, "rid", "1", "rtype", "0", "invite_list", "[\"" + me + "\"]");
		Api.call("User/followUser", "user_id", bob, "f_user_id", me);
		// Only the invite and the follow go through the backend's push queue. The three kinds
		// below are broadcast straight into the app.
		Api.deliverPushes(app, me);
		// Payload keys as used here: l is the message kind, b the team id, t a time, and m the
		// text of a notice.
		push("{\"l\":\"7\",\"b\":\"" + team + "\",\"t\":\"1900000000\"}");
		push("{\"l\":\"8\",\"b\":\"" + team + "\",\"t\":\"1900000001\"}");
		push("{\"l\":\"9\",\"m\":\"系统维护通知：今晚十点停机\",\"t\":\"1900000002\"}");
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Five rows are expected in all, but only four with a non-empty name. One
				// conversation stays without a name.
				List<MessageBean> rows = db.findAll(Selector.from(MessageBean.class).where("name", "!=", ""));
				return rows != null && rows.size() == 4 && db.findAll(Selector.from(MessageBean.class)).size() == 5;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_tab_mess_dian).getVisibility());

		MessageUI messages = (MessageUI) Screens.tab(main, 2);
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		assertEquals(5, rows(list).getCount());
		// The five arrays run in parallel: index k describes the expected text, target screen,
		// extra key and id for kind kinds[k].
		String[] kinds = { "4", "6", "7", "8", "9" };
		String[] shown = { "篮球部落邀请你加入部落", "鲍勃关注了你", "周日爬山抱团开始", "周日爬山抱团已解散", "系统维护通知：今晚十点停机" };
		Class<?>[] opens = { CampusCrazyTribalDetailUI.class, UserInfoUI.class, CampusCrazyHugDataUI.class,
				CampusCrazyHugDataUI.class, null };
		String[] keys = { "tribe_id", "user_id", "team_id", "team_id", null };
		String[] ids = { "1", bob, team, team, null };
		for (int k = 0; k < kinds.length; k++) {
			int at = 0;
			// Rows are found by kind because the list order isn't fixed. A kind with no row runs
			// past the end and fails inside getItem.
			while (!kinds[k].equals(((MessageBean) rows(list).getItem(at)).getL())) {
				at++;
			}
			assertEquals(shown[k], text(row(list, at), R.id.tv_message_item_last_mess));
			Screens.tapRow(list, at + 1);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// start caused by its own tap.
			Intent open = shadowOf(messages).getNextStartedActivity();
			if (opens[k] == null) {
				assertEquals(null, open); // a system message opens nothing
			} else {
				assertEquals(opens[k].getName(), open.getComponent().getClassName());
				// Each target screen gets its id under its own extra key. For example, the follow
				// opens UserInfoUI with user_id set to bob.
				assertEquals(ids[k], open.getStringExtra(keys[k]));
			}
		}
	}

	@Test
	public void deleteAConversationClearAChatReportAPartner() throws Exception {
		String ann = Api.register("13200000021", "123456");
		String bob = Api.register("13200000022", "123456");
		String me = Api.register("13200000023", "123456");
		Api.call("User/updateuser", "user_id", ann, "user_name", "安");
		Api.call("User/updateuser", "user_id", bob, "user_name", "鲍勃");
		Api.call("Tribe/add", "user_id", ann, "tribe_id", "1");
		Api.call("Tribe/chief", "user_id", ann, "tribe_id", "1");
		ControlCenterUI main = Screens.login("13200000023", "123456");
		receive(ann, me, "明天交作业");
		receive(ann, me, "别忘了");
		receive(bob, me, "借我笔记");
		MessageUI messages = (MessageUI) Screens.tab(main, 2);
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		assertEquals(2, rows(list).getCount());

		// a swipe takes Bob's conversation out of the list and of the phone
		int bobs = bob.equals(((MessageBean) rows(list).getItem(0)).getU()) ? 0 : 1;
		// The ll_menu view of a row is its delete action. The idle below lets the list and
		// database update.
		row(list, bobs).findViewById(R.id.ll_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(list).getCount());
		assertEquals(ann, ((MessageBean) rows(list).getItem(0)).getU());
		// The deletion also removes the conversation from the database, not only from the adapter.
		assertEquals(0, db.findAll(Selector.from(MessageBean.class).where("u", "=", bob)).size());

		// Ann's chat settings show her; clearing the history empties the chat here
		Screens.tapRow(list, 1);
		ChatUI chat = Screens.next(messages, ChatUI.class);
		ListView shown = (ListView) chat.findViewById(R.id.lv_message_liaotian_message);
		assertEquals(2, rows(shown).getCount());
		Settle.quiet(); // the chat's own Im/msglog is answered before the history is cleared
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(chat, R.id.iv_common_headbar_select);
		final MessageSettingUI settings = Screens.next(chat, MessageSettingUI.class);
		// The nickname only appears once the settings screen has loaded the partner's data.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "安".equals(((TextView) settings.findViewById(R.id.tv_user_center_nickname)).getText().toString());
			}
		});
		// Ann is a tribe's chief, not an ambassador
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_certification_all_chief).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.iv_certification_all_ambassador).getVisibility());
		Screens.tap(settings, R.id.ll_message_setting_empty);
		assertEquals("历史记录清空", ShadowToast.getTextOfLatestToast());
		// Clearing the history deletes every MsgBean stored for that partner.
		assertEquals(0, db.findAll(Selector.from(MsgBean.class).where("user_id", "=", ann)).size());
		// The chat only rereads its messages in onResume, so the empty state shows up after this
		// call.
		ReflectionHelpers.callInstanceMethod(chat, "onResume");
		assertEquals(0, rows(shown).getCount());
		// what comes in afterwards is still there when the chat shows again
		receive(ann, me, "收到了吗");
		Screens.waitRows(shown, 1);
		// A message that arrives after the clear is stored normally and survives the next reload.
		ReflectionHelpers.callInstanceMethod(chat, "onResume");
		assertEquals(1, rows(shown).getCount());

		// and the report of Ann: empty is refused on the phone, a text is sent
		Screens.tap(settings, R.id.ll_message_setting_report);
		FeedBackUI report = Screens.next(settings, FeedBackUI.class);
		assertEquals(ann, report.getIntent().getStringExtra("report_user_id"));
		Screens.tap(report, R.id.btn_feedback_submit);
		// The empty report is refused with a toast before anything is sent.
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		Screens.type(report, R.id.et_feedback_content, "发广告骚扰");
		Screens.tap(report, R.id.btn_feedback_submit);
		waitToast("举报成功");
		assertTrue(report.isFinishing());
	}

	@Test
	public void alertsFollowTheSettings() throws Exception {
		String ann = Api.register("13200000031", "123456");
		String bob = Api.register("13200000032", "123456");
		String me = Api.register("13200000033", "123456");
		Api.call("User/updateuser", "user_id", ann, "user_name", "安");
		Api.call("User/updateuser", "user_id", bob, "user_name", "鲍勃");
		// the phone has a notification sound and its ringer up
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Registers the default notification sound with ShadowMediaPlayer, at 500 ms, so a player
		// set to that URI can prepare and start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// A non-zero ringer volume, here 5, is set before any alert is expected to sound.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer the app creates, so playing() can count the ones started.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		// Tab 4 is the "me" screen, where the settings are reached.
		MeUI mine = (MeUI) Screens.tab(Screens.login("13200000033", "123456"), 4);
		Screens.tap(mine, R.id.rl_me_setting);
		SettingUI setting = Screens.next(mine, SettingUI.class);

		receive(ann, me, "第一条"); // as set at first: a sound
		tipped();
		// Exactly one started player means the first message played a sound.
		assertEquals(1, playing(players));
		assertFalse(vibrator().isVibrating());

		// Turns on vibration for friends' messages. The sound count is checked again afterwards.
		Screens.tap(setting, R.id.rl_setting_friend_mess_vibration);
		receive(ann, me, "第二条");
		tipped();
		assertEquals(1, playing(players));
		assertTrue(vibrator().isVibrating());

		// friends' messages silenced; other messages (here a follow) vibrate
		Screens.tap(setting, R.id.rl_setting_friend_mess_mute);
		Screens.tap(setting, R.id.rl_setting_mess_vibration);
		// Resets the vibrator's recorded state, so isVibrating reports only what the next messages
		// cause.
		ShadowVibrator.reset();
		receive(ann, me, "第三条");
		tipped();
		// With friends' messages muted, the new message from ann makes no vibration.
		assertFalse(vibrator().isVibrating());
		Api.call("User/followUser", "user_id", bob, "f_user_id", me);
		Api.deliverPushes(app, me);
		tipped();
		// The follow is a different kind of message, so it falls under the general vibration
		// setting turned on above.
		assertTrue(vibrator().isVibrating());
		// The count of started players is still one after the muted message and the follow.
		assertEquals(1, playing(players));
	}

	@Test
	public void theDotIsForWhoeverIsLoggedIn() throws Exception {
		String ann = Api.register("13200000041", "123456");
		String me = Api.register("13200000042", "123456");
		// A third account is registered for the user who logs in after the logout.
		Api.register("13200000043", "123456");
		Api.call("User/updateuser", "user_id", ann, "user_name", "安");
		ControlCenterUI main = Screens.login("13200000042", "123456");
		receive(ann, me, "在吗");
		waitShown(main.findViewById(R.id.iv_tab_mess_dian));

		// I log out, unread; my roommate logs in on this phone: nothing of mine lights his dot
		MeUI mine = (MeUI) Screens.tab(main, 4);
		Screens.tap(mine, R.id.tv_me_login_out);
		Screens.next(mine, LoginUI.class);
		main = Screens.login("13200000043", "123456");
		// The unread message belongs to the logged-out account, so the dot stays GONE for the new
		// one.
		assertEquals(View.GONE, main.findViewById(R.id.iv_tab_mess_dian).getVisibility());
		MessageUI messages = (MessageUI) Screens.tab(main, 2);
		// The new account's message list starts with no rows.
		assertEquals(0, rows((ListView) messages.findViewById(R.id.lv_message)).getCount());
	}

	/** Waits for the notification that ends the handling of a push (the alert comes just before it). */
	private void tipped() throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notifications().size() == 1;
			}
		});
		notificationManager().cancelAll();
	}

	private ShadowVibrator vibrator() {
		// The shadow exposes whether the system vibrator is currently vibrating.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** How many players have started: each alert sound is one. */
	private static int playing(List<MediaPlayer> players) {
		// Counts the players whose state is STARTED at the time of the call.
		int n = 0;
		for (MediaPlayer p : players) {
			n += shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
		}
		return n;
	}

	/** Delivers a push the backend sends on its own (team news, notices), as the push service does. */
	private void push(String payload) {
		// Builds the broadcast the push receiver listens for, limited to the app's own package,
		// with the JSON under "content".
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		intent.setPackage(app.getPackageName());
		intent.putExtra("content", payload);
		app.sendBroadcast(intent);
		// Idling runs the receiver and the work it posts to the main thread before push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user (named) sends text to me; the push service delivers it; waits until MessThread has stored it and the name. */
	private void receive(String from, String to, final String text) throws Exception {
		// Sends a text as user from to user to through Im/send, with the same fixed type, t_type
		// and tpl_id values every time.
		Api.call("Im/send", "user_id", from, "type", "0", "content", text, "content_time", "0", "t_type", "1", "t_id",
				to, "tpl_id", "1");
		Api.deliverPushes(app, to);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Messages are looked up by their text, so each text must be unique within a test.
				// The wait also requires the conversation's name to be filled in.
				MessageBean row = db.findFirst(Selector.from(MessageBean.class).where("content", "=", text));
				return db.findFirst(Selector.from(MsgBean.class).where("content", "=", text)) != null && row != null
						&& !Utils.isEmity(row.getName());
			}
		});
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private List<Notification> notifications() {
		// Lists the notifications currently posted. Cancelled ones are not counted.
		return shadowOf(notificationManager()).getAllNotifications();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view from the adapter with no view to reuse. It shows the adapter's
		// current data, but it is not the view attached to the list.
		return rows(list).getView(i, null, list);
	}
}
