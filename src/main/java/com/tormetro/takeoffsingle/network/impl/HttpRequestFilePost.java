/*
 * Uploads text fields and files in one multipart/form-data POST, then hands the server's reply to
 * the same answer method the GET request uses. Each text entry becomes a part with its value in
 * UTF-8, each file becomes a part streamed from disk, and a closing delimiter ends the body. The
 * connection is dropped in finally, including when a write or a missing file throws.
 */
package com.tormetro.takeoffsingle.network.impl;

import android.os.Handler;
import android.util.Log;

import com.tormetro.takeoffsingle.ui.bean.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequestFilePost extends HttpRequestGet {
	protected final String TAG = "HttpRequestFilePost";
	/**
	 * Built once when the class loads, so every upload in the process uses the same delimiter; it
	 * has to match the one given in the Content-Type header.
	 */
	private static final String BOUNDARY = "----TakeOffSingleBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	public HttpRequestFilePost(RequestBody requestBody, Handler mHandler) {
		super(requestBody, mHandler);
	}

	@Override
	public void execute() throws Exception {
		HttpURLConnection conn = null;
		try {
			URL mURL = new URL(this.requestBody.url);
			conn = (HttpURLConnection) mURL.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT * 3);// 超时时间
			conn.setReadTimeout(TIMEOUT * 7);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			Log.i(TAG, "RequestURL: " + this.requestBody.url);
			conn.connect();
			// The whole body must be written and the stream closed before answer reads the
			// response code.
			OutputStream out = conn.getOutputStream();

			// 文字参数
			Map<String, String> requestParams = this.requestBody.requestParams;
			if (requestParams != null) {
				for (Map.Entry<String, String> entry : requestParams.entrySet()) {
					StringBuilder part = new StringBuilder();
					// Every part starts with "--" and the boundary on a line of its own, then its
					// headers, a blank line and the content.
					part.append("--").append(BOUNDARY).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					part.append(LINE_END);
					part.append(entry.getValue()).append(LINE_END);
					out.write(part.toString().getBytes("UTF-8"));
				}
			}
			// 文件参数
			Map<String, File> requestFileParams = this.requestBody.requestFileParams;
			if (requestFileParams != null) {
				for (Map.Entry<String, File> entry : requestFileParams.entrySet()) {
					File file = entry.getValue();
					StringBuilder part = new StringBuilder();
					part.append("--").append(BOUNDARY).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					part.append("Content-Type: application/octet-stream").append(LINE_END);
					part.append(LINE_END);
					out.write(part.toString().getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					try {
						// Copies the file 4096 bytes at a time, so it is never held in memory
						// whole; the input is closed even if a read or write throws.
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The boundary followed by "--" marks the end of the body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// NetUtils.requestNetFile leaves resultType unset: that is the JSON case.
			answer(conn, this.requestBody.resultType == null ? 1 : this.requestBody.resultType);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
