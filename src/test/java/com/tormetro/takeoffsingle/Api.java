package com.tormetro.takeoffsingle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tormetro.takeoffsingle.server.Backend;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Test helpers: backend calls made as the app makes them, push delivery, and waiting on the main looper. */
public class Api {

	/** One backend call with the app's URL rule; returns the answer. */
	public static JSONObject call(String path, String... keyValues) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// keyValues alternate key, value. An odd count throws, and a repeated key keeps its first
		// place with its last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		// The map keeps the order given, and Utils.getTempUrl builds the URL the app would send.
		HttpURLConnection conn = (HttpURLConnection) new URL(Utils.getTempUrl(map, path)).openConnection();
		// An HTTP error status throws here instead of giving back a body.
		InputStream in = conn.getInputStream();
		// "\A" makes the whole body one token. An empty body throws.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/** Registers a user through the SMS code, as RegisterOneUI..RegisterThreeUI do; returns the user_id. */
	public static String register(String phone, String password) throws Exception {
		return register(phone, password, "1");
	}

	/** Registers a user of the school with this school_id; returns the user_id. */
	public static String register(String phone, String password, String school) throws Exception {
		// A code is asked for first so that Backend.lastCode has one for this phone.
		call("User/getcode", "user_phone", phone, "type", "1");
		JSONObject answer = call("User/register", "user_phone", phone, "code", Backend.lastCode(phone), "user_sn",
				"sn" + phone, "school_id", school, "department_id", "1", "class_id", "1", "user_pass",
				new MD5Util().createMD5(password));
		return answer.getString("data");
	}

	/** Delivers the queued pushes for this user as the push service does: a broadcast to the receiver. */
	public static void deliverPushes(Context context, String userId) {
		for (String[] push : Backend.takePushes()) {
			// Only pushes addressed to "ls_" plus this user id are delivered.
			if (push[0].equals("ls_" + userId)) {
				Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
				intent.setPackage(context.getPackageName());
				intent.putExtra("content", push[1]);
				context.sendBroadcast(intent);
			}
		}
		// The broadcast reaches the receiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work posts to it), at most 10 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// The condition is checked after each idle, so one that holds at the deadline still
		// passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The user opens Near at this place, as the app asks: the backend keeps the location. */
	public static void locate(String userId, double lat, double lng) throws Exception {
		// lon takes lng and lat takes lat. Page 1, 15 per page, type 0.
		call("User/nearUserList", "user_id", userId, "p", "1", "num", "15", "type", "0", "lon", String.valueOf(lng), "lat",
				String.valueOf(lat));
	}
}
