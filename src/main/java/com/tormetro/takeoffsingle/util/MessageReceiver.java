/*
 * Receives callbacks from the push library. Only text messages do work, by handing their content
 * to a new MessThread on the shared thread pool, and a successful registration logs the device
 * token; the other callbacks are empty.
 */
package com.tormetro.takeoffsingle.util;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends XGPushBaseReceiver {

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	// 通知点击回调
	@Override
	public synchronized void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int code) {
	}
	// 设置标签结果
	@Override
	public void onSetTagResult(Context context, int errorCode,
			String tagName) {
	}
    // 删除标签结果
	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {

	}
	//注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		
		// Nothing is logged when either argument is null or when errorCode is nonzero.
		if (context == null || message == null) {
            return;
        }
		if (errorCode == 0) {
			String text = message.getToken(); 
			LogUtils.i("token=", text);
		}
	}
    // 收到透传消息
	@Override
	public synchronized void onTextMessage(Context context,
			XGPushTextMessage message) {
		LogUtils.i("推送收到消息:",message.getContent());
		// Parsing, database writes and requests happen on the pool, not in this callback;
		// synchronized only orders the hand-offs, not the work itself.
		Runnable runnable = new MessThread(context,message.getContent());
		ThreadPoolManager.getInstance().asyncExecuteTask(runnable);
	}
}
