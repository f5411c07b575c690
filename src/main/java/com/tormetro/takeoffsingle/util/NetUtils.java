/*
 * Packs request settings into a RequestBody and hands it to a GET, POST or file POST runnable,
 * which HttpThreadPoolManager runs asynchronously; the given Handler is passed to each runnable.
 * The public methods build the body and then call the private senders on a new NetUtils instance.
 */
package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.os.Handler;

import com.tormetro.takeoffsingle.callback.DataOperate;
import com.tormetro.takeoffsingle.network.impl.HttpRequestFilePost;
import com.tormetro.takeoffsingle.network.impl.HttpRequestGet;
import com.tormetro.takeoffsingle.network.impl.HttpRequestPost;
import com.tormetro.takeoffsingle.ui.bean.RequestBody;

import java.io.File;
import java.util.Map;

public class NetUtils {
	/**
	 * Values for the requestType argument of requestNet, which sends only GET_REQUEST and
	 * POST_REQUEST; files go through requestNetFile.
	 */
	public static final int GET_REQUEST = 0;
	public static final int POST_REQUEST = 1;	
	public static final int POST_FILE_REQUEST = 2;
	
	/**
	 * Each call creates its own request object and returns before the request runs.
	 */
	private void get(RequestBody requestBody,Handler handler){
		HttpRequestGet get = new HttpRequestGet(requestBody, handler);
		HttpThreadPoolManager.getInstance().asyncExecuteTask(get);
	}
	
	private void post(RequestBody requestBody,Handler handler){
		HttpRequestPost post = new HttpRequestPost(requestBody,handler);
		HttpThreadPoolManager.getInstance().asyncExecuteTask(post);
	}
	
	private void filePost(RequestBody requestBody,Handler handler){
		HttpRequestFilePost post = new HttpRequestFilePost(requestBody,handler);
		HttpThreadPoolManager.getInstance().asyncExecuteTask(post);
	}
	/**
	 * 发起网络请求，需要对结果进行解析的使用此方法
	 * @param context
	 * @param requestType
	 * @param resultType
	 * @param responseID
	 * @param url
	 * @param requestParams
	 * @param operate DataOperate<?> 自定义数据解析对象
	 * @param handler
	 */
	public void requestNet(Context context,int requestType,int resultType,int responseID,String url,Map<String, String> requestParams,DataOperate<?> operate,Handler handler){
		RequestBody requestBody = new RequestBody();
		requestBody.resultType = resultType;
		requestBody.responseID = responseID;
		requestBody.url = url;
		requestBody.operater = operate;
		requestBody.requestParams = requestParams;
		
		NetUtils http = new NetUtils();
		// Any other requestType, POST_FILE_REQUEST included, builds the body and returns without
		// sending anything.
		if (requestType == GET_REQUEST) {
			http.get(requestBody, handler);
		} else if (requestType == POST_REQUEST) {
			http.post(requestBody, handler);
		}
	}
	/**
	 * post方式提交文件
	 * @param context
	 * @param responseID
	 * @param url
	 * @param requestParams
	 * @param requestFileParams
	 * @param operate
	 * @param handler
	 */
	public void requestNetFile(Context context,int responseID,String url,Map<String, String> requestParams,Map<String, File> requestFileParams,DataOperate<?> operate,Handler handler){
		// Unlike requestNet, this method does not set resultType and adds the file map.
		RequestBody requestBody = new RequestBody();
		requestBody.responseID = responseID;
		requestBody.url = url;
		requestBody.operater = operate;
		requestBody.requestParams = requestParams;
		requestBody.requestFileParams = requestFileParams;
		NetUtils http = new NetUtils();
		http.filePost(requestBody, handler);
	}
}
