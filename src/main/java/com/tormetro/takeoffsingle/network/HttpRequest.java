/*
 * Runs one network request on a worker thread and reports through an optional Handler. It sends
 * -1000 before calling the subclass's execute and -1 if execute throws. Afterwards it drops the
 * RequestBody reference.
 */
package com.tormetro.takeoffsingle.network;

import android.os.Handler;

import com.tormetro.takeoffsingle.ui.bean.RequestBody;

public abstract class HttpRequest implements Runnable {
	// 超时数据
    protected final int TIMEOUT = 5000;
    
    protected RequestBody requestBody;
    protected Handler mHandler;
    
    public HttpRequest(RequestBody requestBody, Handler mHandler) {
    	this.requestBody = requestBody;
    	this.mHandler = mHandler;
	}
    
	@Override
	public void run() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(-1000);
		}
		try {
			execute();
		} catch (Exception e) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(-1);
			}
			e.printStackTrace();		
		}
		
		requestBody = null;
	}
	
	public abstract void execute() throws Exception;
}
