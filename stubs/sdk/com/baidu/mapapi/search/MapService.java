/*
 * Part of the Baidu SDK stand-ins (no such class in the SDK): the HTTP link to the map service at
 * api.map.baidu.com, which the hosts setting points at the replacement backend in stubs/server.
 * Shared by MKSearch and com.baidu.location.LocationClient.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class MapService {

	private static final String BASE = "http://api.map.baidu.com";

	private MapService() {
	}

	/** GETs path (with its query) from the map service and parses the JSON reply. */
	public static JSONObject get(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("map service: HTTP " + conn.getResponseCode() + " for " + path);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return JSON.parseObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs work on a background thread, as the SDK's network requests do. */
	public static void async(Runnable work) {
		Thread t = new Thread(work, "baidu-map-service");
		t.setDaemon(true);
		t.start();
	}

	/** Hands an answer to the main thread, where the SDK's callbacks arrive. */
	public static void onMain(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
