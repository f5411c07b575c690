// Stand-in for XG push's XGPushTextMessage: a pushed text (pass-through) message.
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String content;

	public XGPushTextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
