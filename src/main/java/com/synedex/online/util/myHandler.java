/*
 * Subclasses override OnResult; the message's own fields are ignored.
 */
package com.synedex.online.util;

import android.os.Handler;
import android.os.Message;

/**
 * Carries the result of work done on a pool thread back to the UI thread: the worker sets
 * result, then sends a message; every message hands result to OnResult, null included.
 */
public class myHandler extends Handler {

	public Object result;

	/**
	 * Binds to the looper of the creating thread, so it must be created on the UI thread.
	 */
	public myHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		OnResult(result);
	}

	public void OnResult(Object result) {
	}
}
