/*
 * Common base for screens, giving them two kinds of blocking progress dialog and a centered toast
 * with a custom layout. Subclasses pair showProgressDialog with hideProgressDialog and
 * showProgressDialog2 with hideProgressDialog2. Both dialogs are closed whenever the activity
 * saves its state.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.util.DialogFactory;

public class BaseActivity extends Activity {

	protected ProgressDialog progressDialog;
	protected Dialog dialog;
	protected Toast toast;

	public void showProgressDialog() {
		// The ProgressDialog is kept after hiding and reused, so only the first call creates it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_view);
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgressDialog2(String msg) {
		// The message only takes effect when no dialog exists; hideProgressDialog2 clears the
		// field, so the next call builds a new dialog with the new text.
		if (dialog == null) {
			dialog = DialogFactory.creatRequestDialog2(this, msg);
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	public void hideProgressDialog2() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showMessage(String msg) {
		 LayoutInflater inflater = getLayoutInflater();// 调用Activity的getLayoutInflater()
		 View layout = inflater.inflate(R.layout.toast_view, (ViewGroup)
		 findViewById(R.id.ll_toast));
		
		 TextView text = (TextView) layout.findViewById(R.id.toast_view_text);
		 text.setText(msg);
		
		 // Each call builds a new Toast around the freshly inflated layout and keeps only the
		 // latest one in the field.
		 toast = new Toast(getApplicationContext()); // 获取Toast实例
		 toast.setGravity(Gravity.CENTER, 0, 0);// 设置显示在界面上的位置
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.setView(layout);// 装入之前设置好的带有指定布局的View对象
		 toast.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both dialogs are closed before state is saved, and the second dialog's field is reset to
		// null, so a later showProgressDialog2 builds a new one.
		hideProgressDialog();
		hideProgressDialog2();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
