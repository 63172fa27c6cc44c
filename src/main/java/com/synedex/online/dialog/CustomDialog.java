/*
 * The app's dialog with a title, a message, up to two buttons and a progress bar, built by its
 * Builder. The setters only store values, and create() inflates custom_dialog into a CustomDialog
 * with the dialog style and wires the buttons. The message view and progress bar found by create()
 * stay in the Builder, so a caller can update them afterwards. This is why the getters return null
 * before create().
 */
package com.synedex.online.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synedex.online.R;

/**
 * The app's question / progress dialog, made through its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Every setter returns the Builder for chaining. Values are read only when create() runs, so a
	 * later setter call does not change a dialog that has already been made.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Both are filled by create(); each create() call points them at the newest dialog.
		 */
		private ProgressBar progressBar;
		private TextView textMessage;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** A button whose setter was not called is hidden; the bar of buttons too when neither was. */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			textMessage = (TextView) dialog.findViewById(R.id.message);
			textMessage.setText(message);
			progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
			bind(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			if (positiveButtonText == null && negativeButtonText == null)
				dialog.findViewById(R.id.button_layout).setVisibility(View.GONE);
			return dialog;
		}

		/**
		 * Hides the button when it has no label; otherwise sets the label and a click handler that
		 * passes the dialog and the button code to the listener.
		 */
		private static void bind(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// Only null hides the button; an empty label still shows an empty button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The handler never dismisses the dialog, so the listener must do that itself.
					// A button with a label but no listener does nothing when tapped.
					if (listener != null)
						listener.onClick(dialog, which);
				}
			});
		}

		/** The horizontal bar, hidden until a caller shows it; valid after create(). */
		public ProgressBar getprogressBar() {
			return progressBar;
		}

		/** The message view; valid after create(). */
		public TextView getTextMssage() {
			return textMessage;
		}
	}
}
