/*
 * Starts the app from its launch intent and follows the screens the welcome screen opens. On the
 * first launch the guide appears, and its visible start button leads to login. A second launch in
 * the same test goes straight to login. The second test logs in, checks the screen class of each
 * of the five tabs, then checks that back only warns and that destroying the main screen leaves no
 * receivers for the tab and message-list broadcasts.
 */
package com.tormetro.takeoffsingle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.message.MessageUI;
import com.tormetro.takeoffsingle.ui.near.NearUI;
import com.tormetro.takeoffsingle.util.Constants;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** From the launcher: the guide on a fresh install, then the login screen, and logging in to the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	/**
	 * Shared by the launch helper and the receiver checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void guideOnceThenLogin() {
		Intent next = launch();
		assertEquals(GuideUI.class.getName(), next.getComponent().getClassName());
		GuideUI guide = Robolectric.buildActivity(GuideUI.class, next).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		pages.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// ViewPager keeps only some pages as children. After moving to page 2, the loop looks
		// through the children that are present and clicks the start button wherever it is
		// visible.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View start = pages.getChildAt(i).findViewById(R.id.btn_guide_viewpager_item);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertEquals(LoginUI.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// The guide shows only once: the second launch opens the login screen.
		assertEquals(LoginUI.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void loginOpensTheFiveTabs() throws Exception {
		Api.register("13700000001", "abc123");
		ControlCenterUI main = Screens.login("13700000001", "abc123");
		Class<?>[] screens = { NearUI.class, CampusCrazyUI.class, MessageUI.class, BuddyUI.class, MeUI.class };
		// Walks the tabs from the last index down, checking that each tab index maps to the screen
		// class at the same position in the array.
		for (int i = screens.length - 1; i >= 0; i--) {
			assertEquals(screens[i], Screens.tab(main, i).getClass());
		}

		// back once only warns; leaving the main screen lets go of its and the messages tab's receivers
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Destroying the main screen through Instrumentation runs its onDestroy. Afterwards no
		// receiver answers either broadcast action.
		new Instrumentation().callActivityOnDestroy(main);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Constants.TAB_ACTION)).isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Constants.MESSAGE_LIST_ACTION)).isEmpty());
	}

	/** Starts the app as the launcher does; returns the screen the welcome screen opens after its pause. */
	private Intent launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, intent).setup().get();
		// Advances the main looper's clock by three seconds so the welcome screen's delayed start
		// runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(welcome).getNextStartedActivity();
	}
}
