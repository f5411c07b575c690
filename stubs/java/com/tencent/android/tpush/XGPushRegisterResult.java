// Stand-in for XG push's XGPushRegisterResult: the device token of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private String token;

	public String getToken() {
		return token;
	}
}
