/*
 * Stand-in for the old WeChat SDK's API: the link from this app to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Declares only three of the SDK's IWXAPI methods.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** The WeChat app's API level, 0 when WeChat is not installed. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
