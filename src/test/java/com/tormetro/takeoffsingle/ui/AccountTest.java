/*
 * Robolectric tests of the account screens against a backend shared by the class, each test with
 * its own phone number. Screens are built with start() or reached through Screens.next from the
 * previous screen's started intent. Asynchronous replies are awaited through Api.idleUntil
 * wrappers: waitCode for a sent code, waitStarted for a new screen, and refusal for the error
 * dialog. Results are checked on screen, in the saved config, on the backend through Api.call, and
 * in the push manager's static account field read by reflection.
 */
package com.tormetro.takeoffsingle.ui;

import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitFinishing;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.server.Backend;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.me.SettingUI;
import com.tormetro.takeoffsingle.ui.me.UpdatePassUI;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.MyConfig;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The account jobs: log in, register, reset a forgotten password, change it, log out; and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	/**
	 * The Robolectric application, used for the saved config and the popup window shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theNextStartFillsInTheSavedAccount() throws Exception {
		Api.register("13600000001", "abc123");
		Screens.login("13600000001", "abc123");

		// A fresh LoginUI after a login must read the number and password saved by that login.
		LoginUI again = start();
		assertEquals("13600000001", text(again, R.id.et_login_num));
		assertEquals("abc123", text(again, R.id.et_login_password));
		Screens.tap(again, R.id.tv_login_login);
		// Login ends by finishing the screen and starting ControlCenterUI.
		waitFinishing(again);
		assertEquals(ControlCenterUI.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerThroughTheFourScreensThenLogIn() throws Exception {
		RegisterThreeUI three = toStepThree("13600000002", null);
		Screens.type(three, R.id.ed_register_three_school, "浙江");
		Screens.tap(three, R.id.tv_register_three_retrieve);
		final Spinner departments = (Spinner) three.findViewById(R.id.sp_register_three_departments);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The department spinner fills only after the school lookup returns; three entries
				// mean it has loaded.
				return departments.getCount() == 3;
			}
		});
		assertEquals("浙江大学", ((Spinner) three.findViewById(R.id.sp_register_three_school)).getSelectedItem());
		departments.setSelection(1);
		((Spinner) three.findViewById(R.id.sp_register_three_class)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(three, R.id.tv_register_three_next);
		// Next goes to the server first, so the test waits until the next screen's intent appears.
		waitStarted(three);
		RegisterFourUI four = Screens.next(three, RegisterFourUI.class);

		Screens.tap(four, R.id.civ_register_four_pic);
		// The picture button opens a popup window; this item in it starts the gallery pick.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvpictures_dialog_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(four).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Feeds a PNG file back as the pick result, as the gallery would.
		shadowOf(four).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.png(null))));
		Screens.type(four, R.id.edit_register_four_nickname, "小新");
		Screens.tap(four, R.id.text_register_four_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_dialog_girl).performClick();
		Screens.tap(four, R.id.tv_register_four_ok);
		waitStarted(four);
		assertEquals(ControlCenterUI.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
		// The nickname and a local copy of the picture are saved in config under "config".
		assertEquals("小新", MyConfig.getConfig(app, "config", "user_name", ""));
		assertTrue(new File(MyConfig.getConfig(app, "config", "user_pic", "")).isFile());

		// toStepThree set the password to "pass" plus phone.substring(9): "13600000002" gives
		// "02", so "pass02".
		Screens.login("13600000002", "pass02");
		JSONObject user = Api.call("User/login", "user_name", "13600000002", "user_pass", md5("pass02")).getJSONObject("data");
		assertEquals("小新", user.getString("user_name"));
		// The girl choice is stored as sex "2".
		assertEquals("2", user.getString("user_sex"));
		// The picture was uploaded, so the server holds a path under its upload folder.
		assertTrue(user.getString("user_pic").startsWith(Backend.HOST + "/upload/"));
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		Api.register("13600000003", "old333");
		LoginUI login = start();
		Screens.tap(login, R.id.tv_login_forget_pass);
		ForgetPassUI forget = Screens.next(login, ForgetPassUI.class);
		// The forgot-password screen reuses the registration step-one view ids.
		Screens.type(forget, R.id.ed_register_one_phonenum, "13600000003");
		Screens.tap(forget, R.id.tv_register_one_getverificationcode);
		waitCode("13600000003");
		// The code typed is the one the backend last issued for this number.
		Screens.type(forget, R.id.ed_register_one_verificationcode, Backend.lastCode("13600000003"));
		Screens.tap(forget, R.id.tv_register_one_next);
		ResetPassUI reset = Screens.next(forget, ResetPassUI.class);
		Screens.type(reset, R.id.edit_reset_pass_password, "new333");
		Screens.type(reset, R.id.edit_reset_pass_againpassword, "new333");
		Screens.tap(reset, R.id.tv_reset_pass_ok);
		// A reset ends by starting LoginUI, which the test then takes over.
		waitStarted(reset);

		LoginUI back = Screens.next(reset, LoginUI.class);
		Screens.type(back, R.id.et_login_num, "13600000003");
		Screens.type(back, R.id.et_login_password, "old333");
		// The old password no longer works, and the screen shows the server's refusal in a dialog.
		assertEquals("密码错误", refusal(back));
		assertFalse(back.isFinishing());
		Screens.login("13600000003", "new333");
	}

	@Test
	public void changeThePassword() throws Exception {
		Api.register("13600000004", "old444");
		MeUI me = (MeUI) Screens.tab(Screens.login("13600000004", "old444"), 4);
		Screens.tap(me, R.id.rl_me_setting);
		SettingUI setting = Screens.next(me, SettingUI.class);
		Screens.tap(setting, R.id.rl_me_setting_update_pass);
		UpdatePassUI update = Screens.next(setting, UpdatePassUI.class);
		Screens.type(update, R.id.edit_updata_pass_oldpass, "old444");
		Screens.type(update, R.id.edit_updata_pass_newpass, "new444");
		Screens.type(update, R.id.edit_updata_pass_newagainpass, "new444");
		Screens.tap(update, R.id.tv_reset_pass_ok);
		waitFinishing(update);

		LoginUI login = Screens.next(update, LoginUI.class);
		// After the change, the login screen comes up with the new password already filled in.
		assertEquals("new444", text(login, R.id.et_login_password));
		Screens.tap(login, R.id.tv_login_login);
		waitFinishing(login);
	}

	@Test
	public void logOutReturnsToLoginAndStopsThePush() throws Exception {
		String id = Api.register("13600000005", "abc555");
		MeUI me = (MeUI) Screens.tab(Screens.login("13600000005", "abc555"), 4);
		// While logged in, the push account is "ls_" followed by the user id.
		assertEquals("ls_" + id, pushAccount());
		Screens.tap(me, R.id.tv_me_login_out);

		// Log out must finish the Me screen, clear the push account and keep the number for the
		// next login, but not the password.
		assertTrue(me.isFinishing());
		assertNull(pushAccount());
		LoginUI login = Screens.next(me, LoginUI.class);
		assertEquals("13600000005", text(login, R.id.et_login_num));
		assertEquals("", text(login, R.id.et_login_password));
	}

	@Test
	public void badNumbersAndEmptyCodesAreRefusedOnTheScreen() throws Exception {
		Api.register("13600000006", "abc666");
		LoginUI login = start();
		Screens.tap(login, R.id.tv_login_register);
		RegisterOneUI one = Screens.next(login, RegisterOneUI.class);
		// Ten digits: refused on the screen before any request.
		Screens.type(one, R.id.ed_register_one_phonenum, "1360000000");
		Screens.tap(one, R.id.tv_register_one_getverificationcode);
		assertEquals("手机号格式有误请重新输入", ShadowToast.getTextOfLatestToast());
		Screens.type(one, R.id.ed_register_one_phonenum, "13600000007");
		Screens.tap(one, R.id.tv_register_one_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Without a code, next starts no screen.
		assertNull(shadowOf(one).getNextStartedActivity());

		// a bad number first does not block the code for the right one
		Screens.tap(login, R.id.tv_login_forget_pass);
		ForgetPassUI forget = Screens.next(login, ForgetPassUI.class);
		Screens.type(forget, R.id.ed_register_one_phonenum, "23600000006");
		Screens.tap(forget, R.id.tv_register_one_getverificationcode);
		assertEquals("手机号格式有误请重新输入", ShadowToast.getTextOfLatestToast());
		Screens.type(forget, R.id.ed_register_one_phonenum, "13600000006");
		Screens.tap(forget, R.id.tv_register_one_getverificationcode);
		waitCode("13600000006");
	}

	@Test
	public void theServerRefusalsAreShown() throws Exception {
		Api.register("13600000008", "abc888");
		LoginUI login = start();

		// a registered number gets no new code; a wrong code gets no account
		Screens.tap(login, R.id.tv_login_register);
		RegisterOneUI one = Screens.next(login, RegisterOneUI.class);
		Screens.type(one, R.id.ed_register_one_phonenum, "13600000008");
		Screens.tap(one, R.id.tv_register_one_getverificationcode);
		// The backend refuses a code for a number that is already registered.
		waitToast("该手机号已注册");
		// "0000" is typed in place of the issued code, so the account request at step three must
		// fail.
		RegisterThreeUI three = toStepThree("13600000009", "0000");
		Screens.type(three, R.id.ed_register_three_school, "南京");
		Screens.tap(three, R.id.tv_register_three_retrieve);
		final Spinner schools = (Spinner) three.findViewById(R.id.sp_register_three_school);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One school entry means the lookup has returned and a school is selected, so next
				// can submit.
				return schools.getCount() == 1;
			}
		});
		Screens.tap(three, R.id.tv_register_three_next);
		waitToast("验证码错误");
		assertNull(shadowOf(three).getNextStartedActivity());

		// the old password must be right to change it
		MeUI me = (MeUI) Screens.tab(Screens.login("13600000008", "abc888"), 4);
		Screens.tap(me, R.id.rl_me_setting);
		SettingUI setting = Screens.next(me, SettingUI.class);
		Screens.tap(setting, R.id.rl_me_setting_update_pass);
		UpdatePassUI update = Screens.next(setting, UpdatePassUI.class);
		Screens.type(update, R.id.edit_updata_pass_oldpass, "abc000");
		Screens.type(update, R.id.edit_updata_pass_newpass, "new888");
		Screens.type(update, R.id.edit_updata_pass_newagainpass, "new888");
		Screens.tap(update, R.id.tv_reset_pass_ok);
		waitToast("原密码错误");
		// A wrong old password keeps the update screen open and starts nothing.
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	/** LoginUI → RegisterOneUI (code asked, then the given one or the one sent) → RegisterTwoUI → RegisterThreeUI. */
	private RegisterThreeUI toStepThree(String phone, String code) throws Exception {
		LoginUI login = start();
		Screens.tap(login, R.id.tv_login_register);
		RegisterOneUI one = Screens.next(login, RegisterOneUI.class);
		Screens.type(one, R.id.ed_register_one_phonenum, phone);
		Screens.tap(one, R.id.tv_register_one_getverificationcode);
		waitCode(phone);
		// A null code means the test uses the one the backend sent.
		Screens.type(one, R.id.ed_register_one_verificationcode, code == null ? Backend.lastCode(phone) : code);
		Screens.tap(one, R.id.tv_register_one_next);
		RegisterTwoUI two = Screens.next(one, RegisterTwoUI.class);
		Screens.type(two, R.id.edit_register_two_takeoff, "sn" + phone);
		// The password is "pass" plus the last two digits of the phone number.
		Screens.type(two, R.id.edit_register_two_password, "pass" + phone.substring(9));
		Screens.type(two, R.id.edit_register_two_againpassword, "pass" + phone.substring(9));
		Screens.tap(two, R.id.tv_register_two_next);
		return Screens.next(two, RegisterThreeUI.class);
	}

	private static LoginUI start() {
		// A new LoginUI built and taken through its setup lifecycle, on its own rather than
		// started from another screen.
		return Robolectric.buildActivity(LoginUI.class).setup().get();
	}

	/** Taps login on the filled-in screen; answers the text of the refusal dialog. */
	private static String refusal(LoginUI login) throws Exception {
		Screens.tap(login, R.id.tv_login_login);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until an alert dialog is actually showing, not just created.
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvinformation_filed_dialog)).getText().toString();
	}

	private static void waitCode(final String phone) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the toast and a code on the backend are needed: the toast alone does not
				// show that the backend stored a code.
				return "验证码已发送".equals(ShadowToast.getTextOfLatestToast()) && Backend.lastCode(phone) != null;
			}
		});
	}

	private static void waitStarted(final Activity screen) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeking leaves the started intent in place for the read that follows.
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
	}

	private static String md5(String text) throws Exception {
		return new MD5Util().createMD5(text);
	}

	/** The account the push stand-in is registered for (null when unregistered). */
	private static String pushAccount() throws Exception {
		// A static field, so it is read with a null instance after access is forced open.
		Field f = XGPushManager.class.getDeclaredField("account");
		f.setAccessible(true);
		return (String) f.get(null);
	}
}
