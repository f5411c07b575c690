package com.tormetro.takeoffsingle;

import org.junit.rules.ExternalResource;

/**
 * Ends a test only when the app's HTTP threads are quiet, so that no answer to one test's request reaches the next
 * test's main looper: {@code @Rule public Settle settle = new Settle();}
 */
public class Settle extends ExternalResource {
	@Override
	protected void after() {
		quiet();
	}

	/** Waits (5 s at most) until no request or pushed message of the app is on its way. */
	public static void quiet() {
		long end = System.currentTimeMillis() + 5000;
		// Five quiet polls in a row, 30 ms apart, are needed, so a thread between two requests is
		// not taken for done.
		int quiet = 0;
		// After 5 s it gives up without failing the test.
		while (quiet < 5 && System.currentTimeMillis() < end) {
			quiet = busy() ? 0 : quiet + 1;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Whether a thread runs a request of the xUtils stand-in, of NetUtils, or a pushed message's MessThread. */
	private static boolean busy() {
		// Threads are recognised by the frames on their stacks.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				String name = frame.getClassName();
				if (name.startsWith("com.lidroid.xutils.HttpUtils") || name.startsWith("com.tormetro.takeoffsingle.network.")
						|| name.startsWith("com.tormetro.takeoffsingle.util.MessThread")) {
					return true;
				}
			}
		}
		return false;
	}
}
