/*
 * The statics hold the customer saved on this phone, read from the "customer_param" preferences by
 * init. register, auth and verify post a form to the customer service with the verb appended to
 * URL, and they block until the answer arrives. All three go through call(), which checks the HTTP
 * status, parses the JSON and tests its success flag. Each failure returns null and leaves its
 * text in the shared static errorMessage. auth and verify need the custId that register returned.
 */
package com.synedex.online.model;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.HttpClientUtil;
import com.synedex.online.util.ServerInterface;

/**
 * The app's customer: the statics hold the one on this phone (saved in the preferences
 * "customer_param"), an instance is the server's answer to register and verify.
 */
public class Customer {

	/**
	 * The verb is appended directly, as in URL + "register".
	 */
	private static final String URL = "http://ecol.service.example/ecol/customer/customerAction!";

	/**
	 * These statics stay "" (and "false" for custState) until init is called.
	 */
	public static String custID = "";
	public static String simNumber = "";
	/** "true" when the phone number is bound. */
	public static String custState = "false";
	public static String custMobile = "";
	/** The server's text for the last failed call. */
	public static String errorMessage = "";

	private int custId;
	private String token;
	private boolean authState;
	private int prodId;
	private String mobile;
	private String createDate;

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("customer_param", Context.MODE_PRIVATE);
		custID = sp.getString("cust_id", "");
		simNumber = sp.getString("sim_number", "");
		// Anything other than exactly "true" is stored as "false".
		custState = "true".equals(sp.getString("cust_state", "")) ? "true" : "false";
		custMobile = sp.getString("cust_mobile", "");
	}

	/** Blocking: registers the SIM, gives the new (or known) customer, null on failure. */
	public static Customer register(String sim) {
		List<NameValue> params = common();
		params.add(new NameValue("cust.token", sim));
		return FastJsonTools.getObject(call("register", params), Customer.class);
	}

	/** Blocking: asks the server to send a code to mobile; false on failure. */
	public static boolean auth(String custId, String sim, String mobile) {
		List<NameValue> params = common();
		params.add(new NameValue("cust.custId", custId));
		params.add(new NameValue("cust.token", sim));
		params.add(new NameValue("cust.mobile", mobile));
		// An empty reply still counts as success, because call() returns "" rather than null when
		// the data is absent.
		return call("auth", params) != null;
	}

	/** Blocking: binds mobile with the code it received; the bound customer, null on failure. */
	public static Customer verify(String custId, String sim, String code, String mobile) {
		List<NameValue> params = common();
		params.add(new NameValue("cust.custId", custId));
		params.add(new NameValue("cust.token", sim));
		params.add(new NameValue("cust.mobile", mobile));
		params.add(new NameValue("cust.authCode", code));
		return FastJsonTools.getObject(call("verify", params), Customer.class);
	}

	private static List<NameValue> common() {
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new NameValue("protocolVersion", ServerInterface.getAppVersion()));
		// A fresh time-based id on each call.
		params.add(new NameValue("requestId", "" + ServerInterface.getTimeMills()));
		return params;
	}

	/** Posts the call; the data's JSON text on success ("" when none), else null with errorMessage set. */
	private static String call(String verb, List<NameValue> params) {
		HttpClientUtil httpUtil = new HttpClientUtil();
		int status = httpUtil.httpClientPost2(URL + verb, params);
		// Any status except 200 fails, and the error text comes from HttpClientUtil.
		if (status != 200) {
			errorMessage = httpUtil.getNetWorkErrorInfo(status);
			return null;
		}
		JSONObject obj = null;
		try {
			// A parse error is caught, so obj stays null and is treated like a missing answer.
			obj = JSON.parseObject(httpUtil.getWebContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj == null) {
			errorMessage = "服务器没有应答";
			return null;
		}
		if (!obj.getBooleanValue("success")) {
			// A failure without an "error" text gets "操作失败".
			errorMessage = obj.getString("error") == null ? "操作失败" : obj.getString("error");
			return null;
		}
		Object data = obj.get("data");
		// The data part is written back to JSON text for FastJsonTools. For example,
		// {"success":true,"data":{"custId":5}} gives "{\"custId\":5}".
		return data == null ? "" : JSON.toJSONString(data);
	}

	public int getCustId() {
		return custId;
	}

	public void setCustId(int custId) {
		this.custId = custId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAuthState(boolean authState) {
		this.authState = authState;
	}

	/**
	 * The same "true"/"false" text that custState uses.
	 */
	public String getAuthState4String() {
		return authState ? "true" : "false";
	}

	public int getProdId() {
		return prodId;
	}

	public void setProdId(int prodId) {
		this.prodId = prodId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/** "yyyy-MM-dd HH:mm:ss", the date first. */
	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
