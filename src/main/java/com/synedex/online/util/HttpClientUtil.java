/*
 * Sends one GET or POST over HttpURLConnection. The public methods build a URL-encoded form or
 * query with encode, and request opens the connection, writes any form, then reads the status and,
 * only for 200, the body into webContext. Each request clears webContext first, so getWebContext
 * after a failed or non-200 call returns null.
 */
package com.synedex.online.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.synedex.online.model.NameValue;

/**
 * One HTTP request (use one instance per request, off the UI thread). Each call returns the
 * HTTP status, or a negative code when no answer came (STATUS_NO_CONNECTION, STATUS_TIMEOUT);
 * the body of a 200 answer is kept for getWebContext(). Forms and query strings are UTF-8, and
 * a null value goes out as "".
 */
public class HttpClientUtil {

	public static final int STATUS_NO_CONNECTION = -1;
	public static final int STATUS_TIMEOUT = -2;
	private static final int TIMEOUT = 20000;

	private String webContext;

	/**
	 * Converts the Apache pairs to NameValue; null params become an empty list, so a POST with an
	 * empty body is still sent.
	 */
	public int httpClientPost(String url, List<NameValuePair> params) {
		List<NameValue> list = new ArrayList<NameValue>();
		if (params != null)
			for (NameValuePair p : params)
				list.add(new NameValue(p.getName(), p.getValue()));
		return httpClientPost2(url, list);
	}

	public int httpClientPost2(String url, List<NameValue> params) {
		return request(url, "POST", encode(params));
	}

	public int httpClientGet(String url) {
		return request(url, "GET", null);
	}

	public int httpClientGet(String url, List<NameValue> params) {
		String query = encode(params);
		// Empty params leave the URL unchanged; otherwise "?" or "&" is chosen, e.g. "a?x=1" with
		// b=2 becomes "a?x=1&b=2".
		if (query.length() > 0)
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		return request(url, "GET", null);
	}

	public String getWebContext() {
		return webContext;
	}

	/**
	 * Maps a status to a user message: the two negative codes, 404, any status of 500 or more, and
	 * a generic text with the number for the rest, e.g. 302.
	 */
	public String getNetWorkErrorInfo(int status) {
		switch (status) {
		case STATUS_NO_CONNECTION:
			return "网络连接失败，请检查网络设置";
		case STATUS_TIMEOUT:
			return "网络连接超时，请稍后再试";
		case 404:
			return "请求的服务不存在(404)";
		default:
			if (status >= 500)
				return "服务器繁忙，请稍后再试(" + status + ")";
			return "网络请求失败(" + status + ")";
		}
	}

	private static String encode(List<NameValue> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null)
			return "";
		try {
			for (NameValue nv : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(nv.getName(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(nv.getValue() == null ? "" : nv.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private int request(String url, String method, String form) {
		webContext = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (form != null) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The length is counted in UTF-8 bytes; after URLEncoder the form is ASCII, so it
				// equals the character count.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			// getResponseCode returns 4xx and 5xx codes without throwing, but their body is not
			// read, so webContext stays null.
			if (status == 200)
				webContext = read(conn.getInputStream());
			return status;
		} catch (SocketTimeoutException e) {
			return STATUS_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			return STATUS_NO_CONNECTION;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
		} finally {
			in.close();
		}
		// Always decoded as UTF-8, whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
