/*
 * A single Robolectric test that starts the app from its launch intent, then keeps opening
 * whatever screen the current one starts until one starts none. Each screen gets three seconds of
 * main-looper time to move on. The last screen's visible texts and hints are printed in tree
 * order, and its window is drawn to a PNG.
 */
package com.tormetro.takeoffsingle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app as the launcher does (the manifest's MAIN/LAUNCHER activity) with the backend stand-in, follows
 * the screens it opens by itself, prints what the last one shows and writes it to target/start.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * The backend starts before the class and stops after it; the per-test Settle rule runs after
	 * the test body.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			// Each intent must name a component class, and that class must be an Activity or
			// asSubclass throws.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("== " + screen.getSimpleName());
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// the welcome screen moves on after its 2 s
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// Null when the screen started nothing, which ends the loop with activity holding the
			// last screen.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's laid-out size, and the view tree is drawn into it
		// before compressing.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// An invisible or gone view is skipped along with all its children. A TextView with text
		// prints it; an empty one prints its hint in brackets, or nothing when it has no hint.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0) {
				System.out.println(text.getText());
			} else if (text.getHint() != null) {
				System.out.println("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
