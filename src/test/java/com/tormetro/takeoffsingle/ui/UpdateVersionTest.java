/*
 * Tests the update flow against the version that the backend's Sys/version_check reports, chosen
 * per test through the backend.version system property. Logging in triggers a check from the main
 * screen, and the Me tab's version row triggers one on demand. A newer version brings up a dialog
 * with the current version, the latest version and the change notes. Confirming downloads the
 * package and starts its installer, while cancelling only closes the dialog.
 */
package com.tormetro.takeoffsingle.ui;

import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.me.MeUI;

import org.json.JSONArray;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Updating the app: the main screen and MeUI's version row ask the server's version; a newer one is offered and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@After
	public void serverVersionBack() {
		System.clearProperty("backend.version");
	}

	@Test
	public void aNewerVersionIsOfferedOnStartDownloadedAndInstalled() throws Exception {
		// Set before login, because logging in is what triggers the check from the main screen.
		System.setProperty("backend.version", "9.9.9");
		Api.register("13500000001", "abc123");
		final ControlCenterUI main = Screens.login("13500000001", "abc123");
		Dialog dialog = waitDialog();
		// The app reports itself as 1.0.0, so 9.9.9 counts as newer.
		assertEquals("当前版本：1.0.0", text(dialog, R.id.tv_update_version_dialog_current_version));
		assertEquals("最新版本：9.9.9", text(dialog, R.id.tv_update_version_dialog_update_version));
		assertNotes(dialog);

		dialog.findViewById(R.id.tv_update_version_dialog_ok).performClick();
		// Confirming starts the download. The main screen finishes once it has started the
		// installer, so the test waits for isFinishing before it reads that intent.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.isFinishing();
			}
		});
		Intent install = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must hold the same bytes as the package at the url the version check
		// reports.
		InputStream served = new URL(Api.call("Sys/version_check").getJSONObject("data").getString("url")).openStream();
		assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		served.close();
	}

	@Test
	public void theVersionRowSaysCurrentOrOffersTheNewerOne() throws Exception {
		System.setProperty("backend.version", "1.0"); // this version, in two parts: the main screen and the row offer none
		Api.register("13500000002", "abc123");
		MeUI me = (MeUI) Screens.tab(Screens.login("13500000002", "abc123"), 4);
		Screens.tap(me, R.id.rl_me_version);
		waitToast("当前为最新版本");
		// With the property cleared, the backend's default version must also count as current.
		System.clearProperty("backend.version");
		// Clears the recorded toasts, so the next waitToast needs a new toast and cannot match the
		// first one again.
		ShadowToast.reset();
		Screens.tap(me, R.id.rl_me_version);
		waitToast("当前为最新版本");
		// Neither of the two checks showed a dialog.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// 1.1.0 is above 1.0.0, so this time the row offers the update.
		System.setProperty("backend.version", "1.1.0");
		Screens.tap(me, R.id.rl_me_version);
		Dialog dialog = waitDialog();
		assertEquals("最新版本：1.1.0", text(dialog, R.id.tv_update_version_dialog_update_version));
		assertNotes(dialog);
		// Cancelling only dismisses the dialog; the Me screen stays open.
		dialog.findViewById(R.id.tv_update_version_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(me.isFinishing());
	}

	/** The change notes of the stand-in's version, one row each. */
	private static void assertNotes(Dialog dialog) throws Exception {
		ListView list = (ListView) dialog.findViewById(R.id.lv_update_version_dialog_update_content);
		ListAdapter notes = list.getAdapter();
		JSONArray update = Api.call("Sys/version_check").getJSONObject("data").getJSONArray("update");
		// The notes are compared with the update array of the version check row by row, so the
		// counts must match first.
		assertEquals(update.length(), notes.getCount());
		for (int i = 0; i < update.length(); i++) {
			assertEquals(update.getString(i), ((TextView) notes.getView(i, null, list)).getText().toString());
		}
	}

	private static Dialog waitDialog() throws Exception {
		// The version check answers asynchronously, so the helper idles until the latest dialog
		// exists and is showing, then returns that dialog.
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
