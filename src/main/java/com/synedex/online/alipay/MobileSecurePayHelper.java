/*
 * Asks the package manager whether the Alipay secure-pay plugin is installed. When it is missing,
 * it offers to open the plugin's store page. The Activity given to the constructor is used for the
 * dialog, the package lookup and the launch.
 */
package com.synedex.online.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Checks for the Alipay secure-pay plugin app that the payment screens pay through.
 */
public class MobileSecurePayHelper {

	/** Package of the Alipay secure-pay plugin app. */
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		this.mContext = context;
	}

	/**
	 * True when the plugin app is installed. Otherwise it offers to install it from the app store
	 * and answers false, so nothing is paid this time.
	 */
	public boolean detectMobile_sp() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// exception is the "not installed" branch.
			mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			new AlertDialog.Builder(mContext)
					.setTitle("安装提示")
					.setMessage("为保证您的交易安全，需要您安装支付宝安全支付服务，才能进行付款。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
							// Checking resolveActivity first means that a phone without a store
							// app gets a toast instead of a failed start.
							if (intent.resolveActivity(mContext.getPackageManager()) != null) {
								mContext.startActivity(intent);
							} else {
								Toast.makeText(mContext, "没有可用的应用商店，无法安装安全支付服务", Toast.LENGTH_SHORT).show();
							}
						}
					})
					.setNegativeButton("取消", null)
					.show();
			// The dialog is only shown here; false is returned at once, without waiting for the
			// user's choice.
			return false;
		}
	}
}
