// Stand-in for XG push's XGPushManager: registration answers at once with a token made from the account.
package com.tencent.android.tpush;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {

	private static String account;

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		XGPushManager.account = account;
		String token;
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(account.getBytes(StandardCharsets.UTF_8));
			token = String.format("%040x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context) {
		account = null;
	}
}
