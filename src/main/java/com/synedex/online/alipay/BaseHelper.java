/*
 * A static helper that opens a simple one-button alert dialog for the payment code, needing only
 * the activity, the texts and an icon resource.
 */
package com.synedex.online.alipay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small helpers of the payment screens.
 */
public class BaseHelper {

	/**
	 * Shows a dialog with the given title, message and icon and one button that closes it.
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
}
