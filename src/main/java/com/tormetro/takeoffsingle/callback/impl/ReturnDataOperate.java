/*
 * Parses a JSON string response into a RequestReturnBean that holds status, info and, on success,
 * data.
 */
package com.tormetro.takeoffsingle.callback.impl;

import android.util.Log;

import com.tormetro.takeoffsingle.callback.DataOperate;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;

import org.json.JSONObject;

/**
 * 操作JSON数据，返回RequestReturnBean对象
 */
public class ReturnDataOperate implements DataOperate<RequestReturnBean> {

	@Override
	public RequestReturnBean operate(Object oprate,boolean isCanceled) {
		RequestReturnBean returnBean = null;
		// A cancelled call returns null and never reads the input.
		if (isCanceled) {
			
		}else{
			returnBean = new RequestReturnBean();
			try {
				JSONObject json =new JSONObject((String) oprate);
				String status=json.getString("status");
				returnBean.setStatus(status);
				returnBean.setInfo(json.getString("info"));
				// Data is copied only when status is the string "1" and the key exists.
				if("1".equals(status)&&json.has("data")){
					returnBean.setData(json.getString("data"));
				}
			} catch (Exception e) {
				Log.e(TAG,"解析JSON数据失败");
			}
		}
		return returnBean;
	}

}
