/*
 * Stand-in for the old WeChat SDK's factory. WeChat is another app (package com.tencent.mm): the
 * API reports an API level only when that package is installed, and sendReq hands a request over
 * (when installed) by keeping it in SendMessageToWX.lastReq and logging it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	/** The API level the installed WeChat supports (sharing to the timeline included). */
	private static final int SUPPORTED_API = 0x21020001;

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id + (installed() ? "" : ": WeChat not installed"));
				return installed();
			}

			@Override
			public int getWXAppSupportAPI() {
				// The SDK reads the level from the installed WeChat, while this stub reports this
				// fixed value for any installed version.
				return installed() ? SUPPORTED_API : 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!installed()) {
					Log.i("WXAPI", "sendReq: WeChat not installed");
					return false;
				}
				// No checkArgs call is made here, unlike the SDK.
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req r = (SendMessageToWX.Req) req;
					SendMessageToWX.lastReq = r;
					String link = r.message.mediaObject instanceof WXWebpageObject
							? ((WXWebpageObject) r.message.mediaObject).webpageUrl : null;
					Log.i("WXAPI", "sendReq to WeChat: scene=" + r.scene + " title=" + r.message.title + " link=" + link);
				}
				return true;
			}

			private boolean installed() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}
