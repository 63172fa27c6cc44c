/*
 * Stand-in for the old WeChat SDK's media message: a title, a thumbnail and the shared object.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Lacks the SDK's description field.
 */
public class WXMediaMessage {

	public String title;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** An object a message shares (a web page here). */
	public interface IMediaObject {
	}
}
