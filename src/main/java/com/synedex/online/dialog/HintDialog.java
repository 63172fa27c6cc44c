/*
 * A two-button dialog in the app's dialog style. The constructor sets the title and text and makes
 * the left button dismiss it. The right button does nothing until setRightOnClickListener gives it
 * a listener.
 */
package com.synedex.online.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synedex.online.R;

/**
 * A confirmation: the right button does what its listener says, the left one dismisses.
 */
public class HintDialog extends Dialog {

	public HintDialog(Context context, String title, String message) {
		super(context, R.style.dialog);
		setContentView(R.layout.hint_dialog);
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
		((TextView) findViewById(R.id.dialogText)).setText(message);
		findViewById(R.id.dialogLeftBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Replaces any earlier listener. The dialog is not dismissed for the caller, so the listener
	 * must call dismiss() if it should close.
	 */
	public void setRightOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.dialogRightBtn).setOnClickListener(listener);
	}
}
