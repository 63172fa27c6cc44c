/*
 * Stand-in for the old WeChat SDK's "send a message to WeChat" request. lastReq is the last
 * request handed over to the WeChat app (the stand-in's record of what was shared).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	/**
	 * No SDK counterpart; only this stub's sendReq sets it.
	 */
	public static Req lastReq;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
