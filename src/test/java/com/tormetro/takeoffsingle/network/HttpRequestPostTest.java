/*
 * Sends login POSTs through NetUtils.requestNet with four result types and checks what reaches a
 * main-looper Handler. The handler files each message's obj under its what, and the request id
 * passed in becomes that key. The JSON_DATA calls go through ReturnDataOperate and arrive as
 * RequestReturnBean. NO_RETURN delivers nothing and DATA delivers the raw answer string. A message
 * under Constants.PREPARE_OPERATE is also expected.
 */
package com.tormetro.takeoffsingle.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.callback.impl.ReturnDataOperate;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.NetUtils;
import com.tormetro.takeoffsingle.util.Utils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** NetUtils' POST (the path chat text takes): its result types and ReturnDataOperate's reading of the answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestPostTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	/**
	 * Keyed by message what; a repeated what keeps only its latest obj.
	 */
	private final Map<Integer, Object> answers = new HashMap<Integer, Object>();
	/**
	 * Runs on the main looper, so answers only fill while Api.idleUntil lets that looper run.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.put(msg.what, msg.obj);
		}
	};

	@Test
	public void resultTypesAndStatusRule() throws Exception {
		Api.register("13900000001", "secret");
		// A wrong password must come back as status "0" with the server's message and no data.
		login("wrong", Constants.JSON_DATA, 1, new ReturnDataOperate());
		login("secret", Constants.JSON_DATA, 2, new ReturnDataOperate());
		// NO_RETURN with no operate: the request is sent, but id 3 must never appear in answers.
		login("secret", Constants.NO_RETURN, 3, null);
		// DATA hands the body over unparsed, so answer 4 is the raw JSON text.
		login("secret", Constants.DATA, 4, null);
		// one request thread: once 4 answers, 3 has run and sent nothing
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answers.containsKey(4);
			}
		});

		RequestReturnBean refused = (RequestReturnBean) answers.get(1);
		assertEquals("0", refused.getStatus());
		assertEquals("密码错误", refused.getInfo());
		assertNull(refused.getData());
		RequestReturnBean accepted = (RequestReturnBean) answers.get(2);
		assertEquals("1", accepted.getStatus());
		assertTrue(accepted.getData().contains("13900000001"));
		assertFalse(answers.containsKey(3));
		assertTrue(((String) answers.get(4)).startsWith("{\"status\":\"1\""));
		assertTrue(answers.containsKey(Constants.PREPARE_OPERATE));
	}

	private void login(String password, int resultType, int id, ReturnDataOperate operate) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		query.put("user_name", "13900000001");
		Map<String, String> body = new HashMap<String, String>();
		// The password is sent as its MD5, the same form Api.call uses in the other tests.
		body.put("user_pass", new MD5Util().createMD5(password));
		// User name travels in the URL built by Utils.getTempUrl, and the hashed password in the
		// POST body.
		new NetUtils().requestNet(RuntimeEnvironment.getApplication(), NetUtils.POST_REQUEST, resultType, id,
				Utils.getTempUrl(query, "User/login"), body, operate, handler);
	}
}
