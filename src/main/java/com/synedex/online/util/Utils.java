/*
 * Reads the SIM's subscriber id through TelephonyManager and never returns null.
 */
package com.synedex.online.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Utils {

	/** The SIM's IMSI, "" when there is none (or it can't be read). */
	public static String getImsiNumber(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return imsi == null ? "" : imsi;
	}
}
