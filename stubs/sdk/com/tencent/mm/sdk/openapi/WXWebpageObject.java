/*
 * Stand-in for the old WeChat SDK's web page object: the shared link.
 */
package com.tencent.mm.sdk.openapi;

/**
 * No constructor taking the URL, unlike the SDK's WXWebpageObject(String).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
