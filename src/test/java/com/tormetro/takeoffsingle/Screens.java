package com.tormetro.takeoffsingle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.LoginUI;
import com.tormetro.takeoffsingle.ui.bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Test helpers that drive the real screens as a user does. */
public class Screens {

	/** Logs in through LoginUI and opens the main screen it starts. */
	public static ControlCenterUI login(String phone, String password) throws Exception {
		final LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		type(login, R.id.et_login_num, phone);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.tv_login_login).performClick();
		// LoginUI finishes once it has started the main screen, so its finishing marks the end of
		// the login.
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
		// Taking the intent removes it, so a started screen can be opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		// An intent without a component is compared whole, so the failure shows the intent.
		assertEquals(type.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps a button of the main screen's bottom bar, as a user does, and answers the screen it shows. */
	public static Activity tab(ControlCenterUI main, int index) {
		// index 0..4 follows the bar's order: near, campus, messages, friends, me.
		int[] bar = { R.id.ll_tab_near, R.id.ll_tab_campus_crazy, R.id.rl_tab_mess, R.id.ll_tab_friend, R.id.ll_tab_me };
		main.findViewById(bar[index]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Types into a search box (which then has the focus) and presses the keyboard's search key. */
	public static void search(Activity screen, int id, String text) {
		EditText box = (EditText) screen.findViewById(id);
		box.requestFocus();
		shadowOf(screen).setCurrentFocus(box); // the host's activity does not look up its focused view
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view (the screen's network check passes on the host). */
	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the device's GPS location, as the phone would know it before the app starts. */
	public static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// A fresh time keeps the fix from reading as old.
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Taps a list row; the position counts the list's header rows, as the list's click listener does. */
	public static void tapRow(AdapterView<?> list, int position) {
		// A fresh row view is built for the click. The id passed is the position, not the
		// adapter's id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view of the dialog shown last. */
	public static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the picture, chooses 相册 in the photo popup and answers the gallery with a picture on the phone. */
	public static void pick(Activity screen, int id) throws Exception {
		tap(screen, id);
		// The tap opened the photo popup; 相册 is chosen in it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvpictures_dialog_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The gallery request the popup started is answered with a new PNG on the phone.
		Intent request = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(null))));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture on the phone: a PNG written to the file (a new one when null), as the gallery or camera leaves it. */
	public static File png(File to) throws Exception {
		File png = to == null ? File.createTempFile("gallery", ".png") : to;
		// 64×48 pixels. A null file gets a new temp file in the system's temp directory.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		return png;
	}

	/** Pulls a list down past its header and lets go, as a finger does. */
	public static void pull(ListView list) {
		// All four events share one down time and come 10 ms apart. The finger moves from y 10 to
		// y 600, 590 px down.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that {@code from} started last and keeps its controller, to pause and resume it. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Unlike next, this needs an intent to have been started; without one it throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** The text a TextView of the screen shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text a TextView inside the view (a list row, say) shows. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until a TextView of the screen shows this text. */
	public static void waitText(final Activity screen, final int id, final String text) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	/** Waits until the view is visible. */
	public static void waitShown(final View v) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return v.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits until the latest toast shows this text. */
	public static void waitToast(final String text) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the screen closes. */
	public static void waitFinishing(final Activity screen) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** The list's own rows, without the pull header and load-more footer. */
	public static Adapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// A list with headers or footers wraps its adapter. Unwrapped, counts and positions leave
		// them out.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits until the list has n rows of its own (without the pull header and load-more footer). */
	public static void waitRows(final AdapterView<?> list, final int n) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for exactly n rows, not at least n.
				return rows(list).getCount() == n;
			}
		});
	}

	/** The user a list of users shows in this row (counted without the pull header). */
	public static UserBean user(AdapterView<?> list, int row) {
		return (UserBean) rows(list).getItem(row);
	}
}
