/*
 * Sends a form-encoded POST built from a RequestBody and delivers the result to the Handler. A 200
 * response is converted according to resultType, posted with what set to responseID, and any other
 * status code sends -1. Exceptions reach HttpRequest.run, which also sends -1.
 */
package com.tormetro.takeoffsingle.network.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tormetro.takeoffsingle.network.HttpRequest;
import com.tormetro.takeoffsingle.ui.bean.RequestBody;
import com.tormetro.takeoffsingle.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestPost extends HttpRequest {
	protected final String TAG = "HttpRequestPost";

	public HttpRequestPost(RequestBody requestBody, Handler mHandler) {
		super(requestBody, mHandler);
	}

	@Override
	public void execute() throws Exception {
		// Every request waits half a second before opening the connection.
		Thread.sleep(500);

	    HttpURLConnection conn = null;
    	OutputStream out = null;
    	InputStream is = null;
		try {
			URL mURL = new URL(this.requestBody.url);// URL对象

			conn = (HttpURLConnection) mURL.openConnection();// 使用URL打开一个链接，下面设置这个连接
			// 设置为true后才能写入参数
			conn.setDoOutput(true);

			conn.setRequestMethod("POST");
			// With TIMEOUT at 5000 this gives a 15000 ms connect timeout and a 35000 ms read
			// timeout.
			conn.setConnectTimeout(TIMEOUT * 3);// 超时时间
			conn.setReadTimeout(TIMEOUT * 7);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type" , "application/x-www-form-urlencoded"); // 设置通用的请求属性

			Map<String, String> requestParams = this.requestBody.requestParams;
			StringBuilder content = new StringBuilder();
			// Stays false only before the first pair, so "&" goes between pairs, e.g. {a=1, b="x
			// y"} becomes "a=1&b=x+y" in the map's iteration order.
			boolean isAdd = false;
			// Builds "key=value&key=value" with keys and values URL-encoded as UTF-8.
			Iterator<Map.Entry<String, String>> mIterator = requestParams.entrySet().iterator();
			while (mIterator.hasNext()) {
				Map.Entry<String, String> entry = mIterator.next();
				if (isAdd) {
					content.append("&");
				}
				content.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
				String value = entry.getValue();
				// String.valueOf turns a null value into the text "null", which is then sent as
				// is.
				content.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));

				if (!isAdd)
					isAdd = true;
			}

			// 向服务器写入数据
			byte[] data = content.toString().getBytes(); // 获得二进制数据
			Log.i(TAG, "RequestURL: " + this.requestBody.url + "?" + content.toString());
			// 设置内容长度
			conn.setRequestProperty("Content-length", String.valueOf(data.length));
			conn.connect();
			out = conn.getOutputStream();

			out.write(data);
			out.flush();
			out.close();
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 连接成功
				 is = conn.getInputStream();
				int resultType = this.requestBody.resultType;
				
				Message msg = new Message();
				Utils util = new Utils();
				// Types: 2 gives a bitmap, 1 gives the operater's result for the body text, 3
				// gives raw bytes, 4 gives a string, 5 returns without a message; a message still
				// goes out with a null obj when type 1 has no operater or for any other type.
				if (resultType == 2) {
					msg.obj = util.getBigmap(is);//图片转换
				} else if(resultType == 1) {
					if (this.requestBody.operater != null) {
						msg.obj = this.requestBody.operater.operate(util.getString(is), false);//JSON转换的地方
					} 
				} else if (resultType == 3) {
					byte[] array = util.getByteArray(is);
					msg.obj = array;
				} else if(resultType == 4) {
					String str = util.getString(is);
					msg.obj = str;
				} else if(resultType == 5) {
					// 不发送消息
					return;
				}
				msg.what = this.requestBody.responseID;
				mHandler.sendMessage(msg);
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(-1);
				}
			}
		} finally {
			try {
				if (conn != null) {
		        	conn.disconnect();
		        }
		        if (out != null) {
		        	out.close();
		        }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } finally {
		        // The input stream is closed in the inner finally, so it is closed even if
		        // disconnect or closing the output stream throws.
		        if(is != null){  
		        	try {
		        		is.close();
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
	            } 
	        }
		}
	}

}
