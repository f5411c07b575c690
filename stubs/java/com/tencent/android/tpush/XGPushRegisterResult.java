// Stand-in for XG push's XGPushRegisterResult: the device token of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
