/*
 * Sends a GET request with the body's parameters appended to its URL as a UTF-8 encoded query,
 * then turns a 200 reply into a Message for the handler according to resultType. answer is shared
 * with the multipart POST subclass. It reads the body as an image, a parsed object, bytes or text,
 * and closes the input stream it opened.
 */
package com.tormetro.takeoffsingle.network.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tormetro.takeoffsingle.network.HttpRequest;
import com.tormetro.takeoffsingle.ui.bean.RequestBody;
import com.tormetro.takeoffsingle.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestGet extends HttpRequest {
	protected final String TAG = "HttpRequestGet";

	public HttpRequestGet(RequestBody requestBody, Handler mHandler) {
		super(requestBody, mHandler);
	}

	@Override
	public void execute() throws Exception {
		HttpURLConnection conn = null;
		try {
			// 参数拼接到url后面，值按UTF-8编码
			StringBuilder content = new StringBuilder();
			Map<String, String> requestParams = this.requestBody.requestParams;
			// requestParams must not be null; an empty map leaves the URL as given.
			Iterator<Map.Entry<String, String>> mIterator = requestParams.entrySet().iterator();
			while (mIterator.hasNext()) {
				Map.Entry<String, String> entry = mIterator.next();
				if (content.length() > 0) {
					content.append("&");
				}
				content.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
				content.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			String url = this.requestBody.url;
			if (content.length() > 0) {
				// Joins with & when the URL already has a query, and otherwise starts one with ?;
				// for example a?x=1 with {p: 1} becomes a?x=1&p=1.
				url += (url.contains("?") ? "&" : "?") + content.toString();
			}
			Log.i(TAG, "RequestURL: " + url);

			URL mURL = new URL(url);
			conn = (HttpURLConnection) mURL.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT * 3);// 超时时间
			conn.setReadTimeout(TIMEOUT * 7);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();

			answer(conn, this.requestBody.resultType);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Hands the answer to the handler as resultType says: 2 image, 1 parsed by the operater, 3 raw
	 * bytes, 4 text, 5 no message at all; -1 when the server did not answer 200.
	 */
	protected void answer(HttpURLConnection conn, int resultType) throws Exception {
		// On any status other than 200, only -1 is sent (when there is a handler), and the body is
		// not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(-1);
			}
			return;
		}
		InputStream is = conn.getInputStream();
		try {
			Message msg = new Message();
			Utils util = new Utils();
			if (resultType == 2) {
				msg.obj = util.getBigmap(is);//图片转换
			} else if (resultType == 1) {
				if (this.requestBody.operater != null) {
					msg.obj = this.requestBody.operater.operate(util.getString(is), false);//JSON转换的地方
				}
			} else if (resultType == 3) {
				msg.obj = util.getByteArray(is);
			} else if (resultType == 4) {
				msg.obj = util.getString(is);
			} else if (resultType == 5) {
				// 不发送消息
				return;
			}
			// The message id is the request's responseID, so one handler can tell apart answers to
			// several requests; a resultType of 1 with no operater still sends a message whose obj
			// is null.
			msg.what = this.requestBody.responseID;
			mHandler.sendMessage(msg);
		} finally {
			is.close();
		}
	}

}
