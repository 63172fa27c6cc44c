/*
 * Gives callers the customer's id and token from Customer's static fields, and the full address of
 * each server action. Every address is ECOL plus a module path such as publisher/, store/, order/,
 * peccdelegate/, customer/ or emersuccor/, then an action name after "!". Nothing here sends a
 * request; callers post to the address they pick.
 */
package com.synedex.online.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.synedex.online.model.Customer;

/**
 * The customer's credentials and the addresses of the server's services.
 */
public class ServerInterface {

	/**
	 * Ends in "/" so each getter appends its path without a separator.
	 */
	private static final String ECOL = "http://ecol.service.example/ecol/";

	/** "" until the SIM is registered. */
	public static String getCustID() {
		// Reads Customer.custID at every call, so it follows the latest value set there; null maps
		// to "".
		return Customer.custID == null ? "" : Customer.custID;
	}

	/** The token is the SIM's IMSI. */
	public static String getCustToken() {
		// Reads Customer.simNumber at every call, mapping null to "", so the token changes
		// whenever that field does.
		return Customer.simNumber == null ? "" : Customer.simNumber;
	}

	/** The app's version as the server knows it; keep it equal to the manifest's versionName. */
	public static String getAppVersion() {
		return "1.0";
	}

	/**
	 * Wall-clock milliseconds since the epoch, read at each call.
	 */
	public static long getTimeMills() {
		return System.currentTimeMillis();
	}

	/** True when the customer's phone is bound (cust_state "true"). */
	public static boolean getCustAuthState(Context context) {
		// A missing key or any value other than "true", such as "false", gives false.
		SharedPreferences sp = context.getSharedPreferences("customer_param", Context.MODE_PRIVATE);
		return "true".equals(sp.getString("cust_state", ""));
	}

	/** Placeholder: no WeChat app id is made. */
	public static String getWeiXinAppID() {
		return "YOUR_WEIXIN_APP_ID";
	}

	/** The share page of an article; the article id is appended. */
	public static String getWeiXinInfoUrl() {
		// Ends with "=", so article 7 gives an address ending in infoId=7.
		return ECOL + "emersuccor/infoAction!share?info.infoId=";
	}

	/** Placeholder, like ECarApplication's map key. */
	public static String getBaiduApiKey() {
		return "YOUR_BAIDU_MAP_KEY";
	}

	public static String getUpdateInfoURL() {
		return ECOL + "publisher/upgradeAction!check";
	}

	public static String getAdvertURL() {
		return ECOL + "publisher/advertAction!get";
	}

	public static String getUserInfoURL() {
		return ECOL + "customer/customerAction!userInfo";
	}

	public static String getCouponValueUrl() {
		return ECOL + "store/couponAction!value";
	}

	public static String getAddFeedBack() {
		return ECOL + "publisher/feedbackAction!add";
	}

	public static String getAddCommontUrl() {
		return ECOL + "store/storeCommentAction!add";
	}

	public static String getAddCtUrl() {
		return ECOL + "store/storeAction!add";
	}

	public static String getTakeCouponUrl() {
		return ECOL + "store/couponAction!take";
	}

	public static String getPushURL() {
		return ECOL + "publisher/pushAction!list";
	}

	public static String getProductListURL() {
		return ECOL + "publisher/productAction!list";
	}

	public static String getProductDetailURL() {
		return ECOL + "publisher/productAction!detail";
	}

	public static String getDrawLotteryURL() {
		return ECOL + "publisher/drawAction!draw";
	}

	public static String getDrawLotteryListURL() {
		return ECOL + "publisher/drawAction!list";
	}

	public static String getOrderFeeURL() {
		return ECOL + "order/orderAction!fee";
	}

	public static String getAddOrderURL() {
		return ECOL + "order/orderAction!add";
	}

	public static String getOrderListURL() {
		return ECOL + "order/orderAction!list";
	}

	public static String getOrderDetailURL() {
		return ECOL + "order/orderAction!detail";
	}

	public static String getCarListURL() {
		return ECOL + "peccdelegate/carAction!list";
	}

	public static String getAddCarURL() {
		return ECOL + "peccdelegate/carAction!add";
	}

	public static String getEditCarURL() {
		return ECOL + "peccdelegate/carAction!edit";
	}

	public static String getDeleteCarURL() {
		return ECOL + "peccdelegate/carAction!delete";
	}

	public static String getCarInfoURL() {
		return ECOL + "peccdelegate/carAction!carInfo";
	}

	public static String getCheckCarCodeURL() {
		return ECOL + "peccdelegate/carAction!checkCarCode";
	}

	public static String getPeccancyListURL() {
		return ECOL + "peccdelegate/peccancyAction!list";
	}

	/** A fault photo of a rescue record (form part "image"). */
	public static String getUploadRescueImageURL() {
		// uploadPhoto_Activity posts here with the customer's token and id and the record's
		// rescue.rescueId.
		return ECOL + "emersuccor/rescueAction!uploadImage";
	}

	public static String getCarPositionURL() {
		return ECOL + "customer/customerAction!carPosition";
	}
}
