// Stand-in for MTA's StatService: records the screen statistics calls instead of reporting them.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

	/** Each call as "onResume SimpleClassName" / "onPause SimpleClassName". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		CALLS.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		CALLS.add("onPause " + context.getClass().getSimpleName());
	}
}
