/*
 * Lists own-school posts by reusing CampusDynamicFocusAdapter's rows and handler messages, and
 * adds no behaviour of its own.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;

/**
 * 本校动态列表：行与关注动态相同，点击同样以消息交给handler
 */
public class CampusDynamicSchoolAdapter extends CampusDynamicFocusAdapter {

	public CampusDynamicSchoolAdapter(Context context, Handler handler) {
		super(context, handler);
	}
}
