// Stand-in for XG push (Tencent, not served by any registry): a text push message.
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
