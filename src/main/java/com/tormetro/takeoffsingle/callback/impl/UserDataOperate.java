/*
 * Handles user responses: a cancelled call yields null and any other call yields a new UserBean.
 */
package com.tormetro.takeoffsingle.callback.impl;

import android.util.Log;

import com.tormetro.takeoffsingle.callback.DataOperate;
import com.tormetro.takeoffsingle.ui.bean.UserBean;

import org.json.JSONObject;

public class UserDataOperate implements DataOperate<UserBean> {

	@Override
	public UserBean operate(Object oprate, boolean isCanceled) {
		UserBean userBean = null;
		if (isCanceled) {
			
		}else{
				// The bean is created before parsing, so it is returned even when the JSON fails
				// to parse.
				userBean =new UserBean();
			try {
				JSONObject json =new JSONObject((String) oprate);
				int sate = json.getInt("status");
			} catch (Exception e) {
				Log.e(TAG, "解析JSON数据失败");
			}
		}
		return userBean;
	}

}
