package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches an uncaught exception, logs it and writes it to a file under Constants.path, then hands
 * it on to the handler that was there before.
 */
public class SingleCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "SingleCrashHandler";
	private static final String _crash = "/com.tormetro.takeoffsingle/crash";

	private static SingleCrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private SingleCrashHandler() {
	}

	public static synchronized SingleCrashHandler getInstance() {
		if (instance == null) {
			instance = new SingleCrashHandler();
		}
		return instance;
	}

	/**
	 * Installs the handler; BaseUI calls this in every screen, only the first call installs it.
	 */
	public void init(Context context) {
		// Without this check a second init would store this handler as its own previous one, and a
		// crash would call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		// The previous handler is kept so that a crash still reaches it after being recorded.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		String trace = sw.toString();
		Log.e(TAG, trace);
		// Constants.path is null until MeApplication.onCreate sets it. Before that the trace is
		// only logged.
		if (Constants.path != null) {
			try {
				File dir = new File(Constants.path + _crash);
				dir.mkdirs();
				// Each crash gets its own file named by its time in milliseconds.
				FileWriter writer = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
				writer.write(trace);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no previous handler, the crash is only recorded and nothing here ends the process.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
