/*
 * Lazily creates one single-thread executor; the method is synchronized so two first callers can't
 * create two pools.
 */
package com.synedex.online.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one pool that runs the app's server requests. ServerDataHandler is a single object whose
 * status and errorInfo fields each request writes, so the requests run one at a time.
 */
public class ThreadPoolFactory {

	private static ExecutorService instance;

	public static synchronized ExecutorService getInstance() {
		if (instance == null)
			instance = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "server-request");
					// A daemon thread doesn't keep the JVM from exiting, so queued requests can't
					// hold up shutdown.
					t.setDaemon(true);
					return t;
				}
			});
		return instance;
	}
}
