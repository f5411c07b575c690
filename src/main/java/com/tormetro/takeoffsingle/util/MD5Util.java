package com.tormetro.takeoffsingle.util;

import java.security.MessageDigest;

/**
 * MD5 of a password before it is sent.
 */
public class MD5Util {

	/**
	 * @return the MD5 of the UTF-8 bytes of str as 32 lowercase hex digits
	 */
	public String createMD5(String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// & 0xff turns a byte into 0..255, so each byte gives exactly two digits. -1 gives
			// "ff".
			sb.append(String.format("%02x", digest[i] & 0xff));
		}
		return sb.toString();
	}
}
