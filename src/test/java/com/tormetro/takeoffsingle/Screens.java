package com.tormetro.takeoffsingle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.LoginUI;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Test helpers that drive the real screens as a user does. */
public class Screens {

	/** Logs in through LoginUI and opens the main screen it starts. */
	public static ControlCenterUI login(String phone, String password) throws Exception {
		final LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		type(login, R.id.et_login_num, phone);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.tv_login_login).performClick();
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return next(login, ControlCenterUI.class);
	}

	/** Opens the screen that {@code from} started last, as Android would; it must be a {@code type}. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps a tab of the main screen and answers the screen it shows. */
	public static Activity tab(ControlCenterUI main, int index) {
		main.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps a view (the screen's network check passes on the host). */
	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
