/*
 * Both toast methods share one path: each inflates its own layout, puts msg into that layout's
 * tv_message view and shows the toast centred for the short duration. The loading dialog fills a
 * view with the same tv_message id.
 */
package com.synedex.online.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.R;

/**
 * The app's loading dialog and its success / failure toasts.
 */
public class DialogFactory {

	/** A loading dialog showing msg; the caller shows it. */
	public static Dialog creatRequestDialog2(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.custom_progress_dialog2);
		((TextView) dialog.findViewById(R.id.tv_message)).setText(msg);
		return dialog;
	}

	public static void showToastSucess(Context context, String msg) {
		showToast(context, R.layout.toast_sucess, msg);
	}

	public static void showToastFail(Context context, String msg) {
		showToast(context, R.layout.toast_fail, msg);
	}

	private static void showToast(Context context, int layoutId, String msg) {
		// With a null parent, the layout's root width and height attributes are not applied.
		View layout = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) layout.findViewById(R.id.tv_message)).setText(msg);
		// The toast is built on the application context, not on the context that inflated its
		// view.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
