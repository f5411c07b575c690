/*
 * Drives the Me tab screens end to end under Robolectric, against a backend that BackendRule sets
 * up once for the whole class. Each test registers its own phone numbers through Api, logs in with
 * Screens, taps through the screens, then checks both what the views show and what the server
 * returns from User/userinfo when another user asks for it. The private helpers at the bottom act
 * for the user and the phone: opening the edit form, answering gallery and camera intents with
 * generated PNG files, turning the birthday wheels, confirming dialogs and draining the main
 * looper. They also wait with Api.idleUntil until a screen closes or a view appears. Tests that go
 * through child screens keep the ActivityController of the edit screen so they can pause and
 * resume it around each child.
 */
package com.tormetro.takeoffsingle.me;

import static com.tormetro.takeoffsingle.Screens.open;
import static com.tormetro.takeoffsingle.Screens.tapRow;
import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitRows;
import static com.tormetro.takeoffsingle.Screens.waitText;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.LookMorePicUI;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyMyDynamic;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.AutLevelUI;
import com.tormetro.takeoffsingle.ui.me.BindRenRenUI;
import com.tormetro.takeoffsingle.ui.me.EditUserInfoUI;
import com.tormetro.takeoffsingle.ui.me.FeedBackUI;
import com.tormetro.takeoffsingle.ui.me.GameTagsUI;
import com.tormetro.takeoffsingle.ui.me.HelpUI;
import com.tormetro.takeoffsingle.ui.me.HobbiesUI;
import com.tormetro.takeoffsingle.ui.me.LabelsUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.me.SeeMeListUI;
import com.tormetro.takeoffsingle.ui.me.SettingUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.ui.message.MessageSettingUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Me (个人): my page, editing my profile, tags, game, hobbies, pictures, feedback and reports, help, RenRen. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/**
	 * Static class rule, so one backend serves every test in this class.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void myPageShowsMeAndOpensMyScreens() throws Exception {
		String me = Api.register("13100000001", "123456");
		String other = Api.register("13100000002", "123456");
		Api.call("User/updateuser", "user_id", me, "user_name", "小新");
		// The other user certifies me, which is why only the first certification badge shows on my
		// page below.
		Api.call("User/authentication", "user_id", other, "f_user_id", me);
		// Tab index 4 is the Me tab; the cast fails if another screen sits at that index.
		MeUI mine = (MeUI) Screens.tab(Screens.login("13100000001", "123456"), 4);
		waitText(mine, R.id.tv_me_nick, "小新");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_me_certification_1).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.iv_me_certification_2).getVisibility());
		// Hidden for a user whose name is already set; editMyProfileThenEveryoneSeesIt waits for
		// this row to appear for a user with no name.
		assertEquals(View.GONE, mine.findViewById(R.id.rl_me_perfect_userinfo).getVisibility());

		Screens.tap(mine, R.id.ll_me_data);
		UserInfoUI profile = Screens.next(mine, UserInfoUI.class);
		assertEquals(me, profile.getIntent().getStringExtra("user_id"));
		waitText(profile, R.id.tv_personal_data_names, "小新");
		// On my own profile the head bar offers 编辑资料 and the bottom bar is hidden, while
		// ProfileTest sees that bar on another user's profile.
		assertEquals("编辑资料", text(profile, R.id.tv_common_headbar_screen));
		assertEquals(View.GONE, profile.findViewById(R.id.ll_user_info_bottom).getVisibility());
		Screens.tap(profile, R.id.tv_common_headbar_screen);
		assertEquals("小新", text(Screens.next(profile, EditUserInfoUI.class), R.id.et_edit_user_info_names)); // from the cache
		Screens.tap(profile, R.id.lldynamic_user_center);
		assertEquals(me, Screens.next(profile, CampusCrazyMyDynamic.class).getIntent().getStringExtra("user_id"));

		// rows and screens are parallel arrays: tapping rows[i] must start screens[i], so the two
		// orders must stay in step.
		int[] rows = { R.id.rl_me_aut_level, R.id.rl_me_see_me, R.id.rl_me_setting, R.id.rl_me_help, R.id.rl_me_feedback };
		Class<?>[] screens = { AutLevelUI.class, SeeMeListUI.class, SettingUI.class, HelpUI.class, FeedBackUI.class };
		for (int i = 0; i < rows.length; i++) {
			Screens.tap(mine, rows[i]);
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
			// loop checks only the screen its own tap started.
			assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		}
		Screens.tap(mine, R.id.rl_me_version);
		// The version row answers with a toast rather than a new screen.
		waitToast("当前为最新版本");
	}

	@Test
	public void editMyProfileThenEveryoneSeesIt() throws Exception {
		String me = Api.register("13200000001", "123456");
		String other = Api.register("13200000002", "123456");
		ControlCenterUI main = Screens.login("13200000001", "123456");
		MeUI mine = (MeUI) Screens.tab(main, 4);
		// The 完善资料 row only appears once my profile has loaded, so the test waits before tapping
		// it.
		waitShown(mine, R.id.rl_me_perfect_userinfo);
		Screens.tap(mine, R.id.rl_me_perfect_userinfo);
		EditUserInfoUI edit = Screens.next(mine, EditUserInfoUI.class);
		// Waits until the form has been filled from the server before typing into it.
		waitText(edit, R.id.tv_edit_uesr_info_schools, "浙江大学");
		Screens.type(edit, R.id.et_edit_user_info_names, "小新");
		Screens.type(edit, R.id.et_edit_user_info_signature, "今天也要加油");
		Screens.tap(edit, R.id.tv_edit_uesr_info_user_sex);
		Screens.tapDialog(R.id.tv_sex_dialog_girl);
		Screens.tap(edit, R.id.tv_edit_uesr_info_department);
		Screens.tapDialog(R.id.tv_department_dialog_2);
		Screens.tap(edit, R.id.tv_edit_user_info_love);
		Screens.tapDialog(R.id.tv_love_dialog_girl);
		((Spinner) edit.findViewById(R.id.sp_edit_user_info_class)).setSelection(2);
		// Wheel rows are zero-based: month row 3 gives 04 and day row 9 gives 10, and year row 30
		// gives 2000, so the date reads 2000-04-10.
		birthday(edit, 30, 3, 9);
		assertEquals("2000-04-10", text(edit, R.id.tv_edit_user_info_birthday));
		// The star sign is derived from the chosen date, and 04-10 yields 白羊座.
		assertEquals("白羊座", text(edit, R.id.tv_edit_user_info_star));
		Screens.tap(edit, R.id.tv_edit_user_info_hometown);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.sp_hometown_dialog_provinces)).setSelection(1);
		// The spinner shadow reports a selection only at layout, so idling here lets the province
		// listener load that province's cities before a city row is picked.
		idle();
		((Spinner) dialog.findViewById(R.id.sp_hometown_dialog_city)).setSelection(1);
		ok(dialog);
		// Province row 1 with city row 1 gives 江苏省苏州市.
		assertEquals("江苏省苏州市", text(edit, R.id.tv_edit_user_info_hometown));
		Screens.type(edit, R.id.et_edit_user_info_ta, "隔壁班的");
		Screens.type(edit, R.id.et_edit_user_info_movie, "千与千寻");
		Screens.type(edit, R.id.et_edit_user_info_music, "晴天");
		Screens.type(edit, R.id.et_edit_user_info_community, "吉他社");
		save(edit);

		// Switching to tab 0 and back to the Me tab, then waiting for the new nickname, shows the
		// saved profile reached my page.
		Screens.tab(main, 0);
		Screens.tab(main, 4); // back on my page
		waitText(mine, R.id.tv_me_nick, "小新");
		Screens.tap(mine, R.id.ll_me_data);
		UserInfoUI profile = Screens.next(mine, UserInfoUI.class);
		// shown[i] is the text expected in ids[i]; for example class spinner row 2 shows 大三 and
		// the love dialog choice shows 恋.
		String[] shown = { "小新", "女", "今天也要加油", "大三", "2000-04-10", "白羊座", "恋", "隔壁班的", "千与千寻", "晴天",
				"江苏省苏州市", "吉他社" };
		int[] ids = { R.id.tv_personal_data_names, R.id.tv_personal_data_user_sex, R.id.tv_personal_data_sign,
				R.id.tv_personal_data_class_name, R.id.tv_personal_data_birthday, R.id.tv_personal_data_star,
				R.id.tv_personal_data_love_state, R.id.tv_personal_data_dark_lover, R.id.tv_personal_data_film,
				R.id.tv_personal_data_music, R.id.tv_personal_data_hometown, R.id.tv_personal_data_team };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(profile, ids[i]));
		}
		// Department dialog option 2 is shown as 理.
		assertEquals("理", text(profile, R.id.tv_certification_all_department));

		// Read as the other user, so these are the values everyone else sees.
		JSONObject seen = Api.call("User/userinfo", "user_id", other, "f_user_id", me).getJSONObject("data");
		assertEquals("小新", seen.getString("user_name"));
		assertEquals("江苏省苏州市", seen.getString("hometown"));
		// Class spinner position 2 is stored as class_id "3", and the love dialog choice as
		// love_state "2".
		assertEquals("3", seen.getString("class_id"));
		assertEquals("2", seen.getString("love_state"));
	}

	@Test
	public void pickTagsGameAndHobbies() throws Exception {
		String me = Api.register("13300000001", "123456");
		String other = Api.register("13300000002", "123456");
		ControlCenterUI main = Screens.login("13300000001", "123456");
		// Keeping the controller lets the test pause the edit screen while a child screen is open
		// and resume it afterwards, as a phone would.
		ActivityController<EditUserInfoUI> c = openEdit(main);
		EditUserInfoUI edit = c.get();

		Screens.tap(edit, R.id.ll_edit_user_info_labels);
		c.pause();
		LabelsUI labels = Screens.next(edit, LabelsUI.class);
		AdapterView<?> all = (AdapterView<?>) labels.findViewById(R.id.gv_alltags_individual_labels);
		AdapterView<?> chosen = (AdapterView<?>) labels.findViewById(R.id.gv_metags_individual_labels);
		// All eight tags must be listed before any tap, otherwise the positions would point at
		// missing rows.
		waitRows(all, 8);
		for (int position : new int[] { 0, 2, 0, 3 }) { // 篮球 twice is one tag
			tapRow(all, position);
		}
		// Positions 0, 2 and 3 give three chosen tags, because the second tap on 0 adds nothing.
		assertEquals(3, chosen.getAdapter().getCount());
		tapRow(chosen, 0); // 篮球 off again
		// Removing chosen row 0 leaves the tags at positions 2 and 3, which the server lists below
		// as 摄影 and 旅行.
		assertEquals(2, chosen.getAdapter().getCount());
		Screens.tap(labels, R.id.iv_common_headbar_back);
		c.resume();
		// After the resume, the edit screen's own tag grid shows the two kept tags.
		assertEquals(2, ((AdapterView<?>) edit.findViewById(R.id.gv_edit_user_info_lable)).getAdapter().getCount());

		Screens.tap(edit, R.id.ll_edit_user_info_game);
		c.pause();
		GameTagsUI games = Screens.next(edit, GameTagsUI.class);
		AdapterView<?> grid = (AdapterView<?>) games.findViewById(R.id.gv_the_games);
		waitRows(grid, 4);
		EditText search = (EditText) games.findViewById(R.id.edit_the_games);
		search.requestFocus(); // the user taps into it
		// Robolectric does not move the activity's current focus by itself, so it is set so that
		// getCurrentFocus returns the search field.
		shadowOf(games).setCurrentFocus(search);
		search.setText("王者");
		// Sends the keyboard's search action, which narrows the four games down to one match for
		// 王者.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(grid, 1);
		tapRow(grid, 0);
		// Picking a game closes the game screen at once.
		assertTrue(games.isFinishing());
		c.resume();

		Screens.tap(edit, R.id.ll_edit_user_info_user_hobby);
		c.pause();
		HobbiesUI hobbies = Screens.next(edit, HobbiesUI.class);
		Screens.type(hobbies, R.id.et_hobbies_user_hobby, "吉他");
		Screens.type(hobbies, R.id.et_hobbies_user_hobbydesc, "弹了三年");
		// The head bar action saves the hobby and closes the screen.
		Screens.tap(hobbies, R.id.tv_common_headbar_screen);
		assertTrue(hobbies.isFinishing());
		c.resume();
		assertEquals("吉他", text(edit, R.id.tv_edit_user_info_user_hobby));
		// A name is required, because saving with an empty one is refused with 昵称不能为空 in
		// editRulesAndRefusals.
		Screens.type(edit, R.id.et_edit_user_info_names, "小新");
		save(edit);

		JSONObject seen = Api.call("User/userinfo", "user_id", other, "f_user_id", me).getJSONObject("data");
		JSONArray tags = seen.getJSONArray("tag_list");
		assertEquals(2, tags.length());
		assertEquals("摄影", tags.getJSONObject(0).getString("tag_name"));
		assertEquals("旅行", tags.getJSONObject(1).getString("tag_name"));
		assertEquals("王者荣耀", seen.getString("game_name"));
		// Only the end of game_pic is checked, because the server decides the rest of the URL.
		assertTrue(seen.getString("game_pic").endsWith("game_2.png"));
		assertEquals("吉他", seen.getString("user_hobby"));
		assertEquals("弹了三年", seen.getString("user_hobbydesc"));
		MeUI mine = (MeUI) Screens.tab(main, 4);
		Screens.tap(mine, R.id.ll_me_data);
		UserInfoUI profile = Screens.next(mine, UserInfoUI.class);
		assertEquals(2, ((AdapterView<?>) profile.findViewById(R.id.gv_personal_data_layout_lable)).getAdapter().getCount());
		assertEquals("吉他", text(profile, R.id.tv_personal_data_user_hobby));
	}

	@Test
	public void picturesAndThePhotoWall() throws Exception {
		String me = Api.register("13400000001", "123456");
		String other = Api.register("13400000002", "123456");
		ControlCenterUI main = Screens.login("13400000001", "123456");
		ActivityController<EditUserInfoUI> c = openEdit(main);
		EditUserInfoUI edit = c.get();
		// The tvpictures_dialog_layout row is the gallery choice, as gallery() asserts
		// ACTION_PICK.
		choose(edit, R.id.iv_user_center_userpic, R.id.tvpictures_dialog_layout);
		gallery(edit, 500, 300);
		assertEquals(View.VISIBLE, edit.findViewById(WALL[3]).getVisibility()); // an empty slot to add to
		// The tvsex_dialog_layout row of the same popup is the camera choice, as camera() asserts
		// ACTION_IMAGE_CAPTURE.
		choose(edit, R.id.iv_user_center_bg, R.id.tvsex_dialog_layout);
		camera(edit, 1200, 600);
		for (int slot = 0; slot < 3; slot++) {
			choose(edit, WALL[slot], R.id.tvpictures_dialog_layout);
			gallery(edit, 160, 120);
			waitToast("图片上传成功");
			// Clears the toasts so the next waitToast needs a new upload message and is not
			// satisfied by the previous one.
			ShadowToast.reset();
		}
		// Deletes the first wall picture after a confirmation dialog.
		Screens.tap(edit, R.id.iv_user_center_img_close_1);
		Screens.tapDialog(R.id.tv_common_tip_dialog_ok);
		waitToast("图片已删除");
		// With only two pictures left, the third slot loses its close button.
		assertEquals(View.GONE, edit.findViewById(R.id.iv_user_center_img_close_3).getVisibility());
		Screens.type(edit, R.id.et_edit_user_info_names, "小新");
		save(edit);

		JSONObject seen = Api.call("User/userinfo", "user_id", other, "f_user_id", me).getJSONObject("data");
		// The server returns sizes that differ from those uploaded: the 500x300 avatar comes back
		// 250x250, the 1200x600 cover 600x400 and each 160x120 wall picture 80x60.
		assertEquals(Arrays.asList(250, 250), size(seen.getString("user_pic")));
		assertEquals(Arrays.asList(600, 400), size(seen.getString("page_cover")));
		JSONArray wall = seen.getJSONArray("img_list");
		// Three uploads minus one deletion leave two wall pictures.
		assertEquals(2, wall.length());
		assertEquals(Arrays.asList(80, 60), size(wall.getJSONObject(1).getString("url")));

		MeUI mine = (MeUI) Screens.tab(main, 4);
		Screens.tap(mine, R.id.ll_me_data);
		UserInfoUI profile = Screens.next(mine, UserInfoUI.class);
		waitShown(profile, R.id.iv_user_center_img_2);
		// On a profile view an empty slot is INVISIBLE rather than showing an add tile as the edit
		// screen does.
		assertEquals(View.INVISIBLE, profile.findViewById(WALL[2]).getVisibility()); // no third picture, no grey tile
		final View avatar = profile.findViewById(R.id.iv_user_center_userpic);
		// The avatar only gets its click listener once the profile with the picture is shown, so
		// the tap below waits for it.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return avatar.hasOnClickListeners(); // once the profile with the picture is shown
			}
		});
		Screens.tap(profile, R.id.iv_user_center_userpic);
		assertEquals(seen.getString("user_pic"), Screens.next(profile, LookPicUI.class).getIntent().getStringExtra("imgUrl"));
		Screens.tap(profile, R.id.iv_user_center_img_2);
		Intent look = Screens.next(profile, LookMorePicUI.class).getIntent();
		// Tapping the second slot passes index 1 along with every wall URL, in the server's order.
		assertEquals(1, look.getIntExtra("position", -1));
		assertEquals(Arrays.asList(wall.getJSONObject(0).getString("url"), wall.getJSONObject(1).getString("url")),
				look.getStringArrayListExtra("img"));
	}

	@Test
	public void feedbackAndReportsOnAUser() throws Exception {
		String me = Api.register("13500000001", "123456");
		String other = Api.register("13500000002", "123456");
		// A userinfo request made by the other user records a visit, which gives the see-me list
		// its single row.
		Api.call("User/userinfo", "user_id", other, "f_user_id", me); // the other looks at my page
		MeUI mine = (MeUI) Screens.tab(Screens.login("13500000001", "123456"), 4);
		Screens.tap(mine, R.id.rl_me_feedback);
		FeedBackUI feedback = Screens.next(mine, FeedBackUI.class);
		assertEquals("意见反馈", text(feedback, R.id.tv_common_headbar_title));
		Screens.tap(feedback, R.id.btn_feedback_submit);
		// The empty-content check answers at once with a toast, with no server call to wait for.
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		submit(feedback, "希望加个夜间模式");
		waitToast("感谢亲的反馈！");

		Screens.tap(mine, R.id.rl_me_see_me);
		SeeMeListUI seen = Screens.next(mine, SeeMeListUI.class);
		ListView list = (ListView) seen.findViewById(R.id.lv_see_me);
		waitRows(list, 1);
		// tapRow counts one row ahead of the users, so row 1 is the first visitor, as
		// whoViewedMeLatestFirst shows with rows 2 and 1.
		Screens.tapRow(list, 1);
		UserInfoUI profile = Screens.next(seen, UserInfoUI.class);
		Screens.tap(profile, R.id.ll_user_info_report);
		// The same FeedBackUI opens in report mode, which its title 举报用户 tells apart from 意见反馈.
		FeedBackUI report = Screens.next(profile, FeedBackUI.class);
		assertEquals("举报用户", text(report, R.id.tv_common_headbar_title));
		submit(report, "发广告");
		waitToast("举报成功");

		Screens.tap(profile, R.id.ll_user_info_chat);
		ChatUI chat = Screens.next(profile, ChatUI.class);
		Screens.tap(chat, R.id.iv_common_headbar_select);
		MessageSettingUI settings = Screens.next(chat, MessageSettingUI.class);
		Screens.tap(settings, R.id.ll_message_setting_report);
		report = Screens.next(settings, FeedBackUI.class);
		// On this third route the reported user reaches the report screen through the
		// report_user_id extra.
		assertEquals(other, report.getIntent().getStringExtra("report_user_id"));
		// The earlier 举报成功 toast would otherwise satisfy the wait below before this report is
		// sent.
		ShadowToast.reset();
		submit(report, "骚扰我");
		waitToast("举报成功");
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		Api.register("13600000001", "123456");
		MeUI mine = (MeUI) Screens.tab(Screens.login("13600000001", "123456"), 4);
		Screens.tap(mine, R.id.rl_me_help);
		HelpUI help = Screens.next(mine, HelpUI.class);
		assertEquals("帮助", text(help, R.id.tv_common_headbar_title));
		WebView page = (WebView) help.findViewById(R.id.wb_help);
		assertEquals(Constants.HELP, shadowOf(page).getLastLoadedUrl());
		View bar = (View) help.findViewById(R.id.tv_common_headbar_title).getParent();
		// The head bar is 48 dp tall in pixels, that is 48 times the density rounded; at density
		// 1.5 that is 72.
		assertEquals(Math.round(48 * help.getResources().getDisplayMetrics().density), bar.getHeight());
		// the page takes the rest of the screen below the bar
		assertEquals(((View) page.getParent()).getHeight() - bar.getHeight(), page.getMeasuredHeight());
	}

	@Test
	public void bindRenRenChecksTheAccount() throws Exception {
		BindRenRenUI bind = Robolectric.buildActivity(BindRenRenUI.class).setup().get(); // nothing starts it
		Screens.tap(bind, R.id.tv_bind_renren_ok);
		assertEquals("人人账号不能为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Screens.type(bind, R.id.et_bind_renren_num, "xiaoxin2015");
		Screens.tap(bind, R.id.tv_bind_renren_ok);
		// A filled account shows no toast and keeps the screen open.
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void editRulesAndRefusals() throws Exception {
		String me = Api.register("13700000001", "123456");
		// Two tag ids set on the server give two tags in the edit form's grid.
		Api.call("User/updateuser", "user_id", me, "user_name", "小新", "tag_list", "3,4"); // set on another phone
		ControlCenterUI main = Screens.login("13700000001", "123456");
		EditUserInfoUI edit = openEdit(main).get();
		assertEquals(2, ((AdapterView<?>) edit.findViewById(R.id.gv_edit_user_info_lable)).getAdapter().getCount());

		// A negative year leaves the wheels untouched and just confirms.
		birthday(edit, -1, 0, 0); // the wheels as they open
		Calendar today = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1, and %02d pads month and day to two digits;
		// the untouched wheels give exactly one year before today.
		assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)), text(edit, R.id.tv_edit_user_info_birthday));

		Screens.type(edit, R.id.et_edit_user_info_names, "");
		Screens.tap(edit, R.id.tv_common_headbar_screen);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// A wall picture is uploaded as soon as it is picked, before anything is saved.
		choose(edit, WALL[0], R.id.tvpictures_dialog_layout);
		gallery(edit, 160, 120);
		waitToast("图片上传成功");
		Screens.tap(edit, R.id.iv_common_headbar_back);
		// Leaving with unsaved edits asks before discarding them.
		assertEquals("是否放弃已经编辑的信息？", dialogText());
		Screens.tapDialog(R.id.tv_common_tip_dialog_cancle);
		assertFalse(edit.isFinishing());
		Screens.tap(edit, R.id.iv_common_headbar_back);
		Screens.tapDialog(R.id.tv_common_tip_dialog_ok);
		assertTrue(edit.isFinishing());
		JSONObject mine = Api.call("User/userinfo", "user_id", me, "f_user_id", me).getJSONObject("data");
		// The discarded edit left the name unchanged, yet the uploaded picture stayed on the
		// server, so img_list holds one.
		assertEquals("小新", mine.getString("user_name"));
		assertEquals(1, mine.getJSONArray("img_list").length());

		edit = openEdit(main).get(); // the photo wall from the server; the photo is then deleted on another phone
		waitShown(edit, R.id.iv_user_center_img_close_1);
		// Deletes that picture on the server with the id read above, while the edit screen still
		// shows it.
		Api.call("User/delUserImg", "user_id", me, "img_id", mine.getJSONArray("img_list").getJSONObject(0).getString("id"));
		Screens.tap(edit, R.id.iv_user_center_img_close_1);
		Screens.tapDialog(R.id.tv_common_tip_dialog_ok);
		waitToast("图片不存在");
		// The refused deletion leaves the slot and its close button in place.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_user_center_img_close_1).getVisibility());
	}

	/**
	 * View ids of the four photo-wall slots, indexed by slot number starting at 0.
	 */
	private static final int[] WALL = { R.id.iv_user_center_img_1, R.id.iv_user_center_img_2, R.id.iv_user_center_img_3,
			R.id.iv_user_center_img_4 };

	// ---- helpers ----

	/** Me tab, 完善资料: the edit screen, its form filled from my profile. */
	private static ActivityController<EditUserInfoUI> openEdit(ControlCenterUI main) throws Exception {
		// Same route as a user: the Me tab, wait for the 完善资料 row, tap it.
		MeUI mine = (MeUI) Screens.tab(main, 4);
		waitShown(mine, R.id.rl_me_perfect_userinfo);
		Screens.tap(mine, R.id.rl_me_perfect_userinfo);
		// The controller from open is returned so callers can pause and resume the edit screen.
		ActivityController<EditUserInfoUI> c = open(mine, EditUserInfoUI.class);
		waitText(c.get(), R.id.tv_edit_uesr_info_schools, "浙江大学");
		return c;
	}

	/** Taps a picture, then a row of the photo popup (相册 or 拍照). */
	private static void choose(Activity screen, int picture, int row) {
		Screens.tap(screen, picture);
		// The photo popup is taken from the application shadow's latest popup window.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(row).performClick();
		idle();
	}

	/** Answers the gallery pick with a w x h picture on the phone. */
	private static void gallery(Activity screen, int w, int h) throws Exception {
		// Takes the request off the queue and fails here if the tapped row did not start a gallery
		// pick.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = File.createTempFile("gallery", ".png");
		// A fresh TYPE_INT_RGB image is all black, so only its size carries meaning.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		// The gallery answers with the picked file's URI as the result data.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		idle();
	}

	/** Answers as the camera does: a w x h photo written where the app asked. */
	private static void camera(Activity screen, int w, int h) throws Exception {
		Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The app chooses where the photo goes through EXTRA_OUTPUT; the test writes the file
		// there and, as a camera does in that case, returns no data.
		File to = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", to);
		shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
		idle();
	}

	/** Width and height of the picture served at the URL. */
	private static java.util.List<Integer> size(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// ImageIO.read returns null for content it cannot decode, and getWidth below then throws.
		BufferedImage img = ImageIO.read(in);
		in.close();
		return Arrays.asList(img.getWidth(), img.getHeight());
	}

	/** Opens the birthday wheels, turns them to the given rows and confirms. */
	private static void birthday(Activity edit, int year, int month, int day) {
		Screens.tap(edit, R.id.tv_edit_user_info_birthday);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a non-negative year turns the wheels; any other call just confirms what is already
		// shown.
		if (year >= 0) {
			((WheelView) dialog.findViewById(R.id.yearwheel)).setCurrentItem(year);
			((WheelView) dialog.findViewById(R.id.monthwheel)).setCurrentItem(month);
			((WheelView) dialog.findViewById(R.id.daywheel)).setCurrentItem(day);
		}
		ok(dialog);
	}

	private static void ok(AlertDialog dialog) {
		// Idles first so queued work in the dialog, such as spinner listeners, runs before the
		// button is read.
		idle();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles after the click so the work the button posts has run before the caller checks the
		// result.
		idle();
	}

	/** Writes the feedback or report and submits it; waits until the screen closes. */
	private static void submit(final Activity screen, String text) throws Exception {
		Screens.type(screen, R.id.et_feedback_content, text);
		Screens.tap(screen, R.id.btn_feedback_submit);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Submit closes the screen once the server has answered, which is what the wait
				// tracks.
				return screen.isFinishing();
			}
		});
	}

	private static String dialogText() {
		// Reads the message of the newest dialog, which must be the common tip dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_tip_dialog_content)).getText()
				.toString();
	}

	/** Taps 保存 and waits until the screen closes. */
	private static void save(final Activity edit) throws Exception {
		Screens.tap(edit, R.id.tv_common_headbar_screen);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Checked after the screen closes so that the success toast has been shown.
		assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
	}

	private static void idle() {
		// Runs every task queued on the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitShown(final Activity screen, final int id) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// findViewById is called on each poll, so the id must exist in the screen's
				// layout.
				return screen.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}
}
