/*
 * Stand-in for the Baidu map SDK's engine manager (the SDK is not served by any registry here).
 * The key check is a licence check: this stand-in always refuses the key, and reports so on the
 * main thread through MKGeneralListener.onGetPermissionState(300). Search and map classes do not
 * depend on it.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	/** The permission state for a refused key. */
	private static final int PERMISSION_REFUSED = 300;

	public BMapManager(Context context) {
	}

	/** Starts the (plain) engine, which always succeeds; the key is refused asynchronously. */
	public boolean init(String key, final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPermissionState(PERMISSION_REFUSED);
			}
		});
		return true;
	}

	public void destroy() {
	}
}
