/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog. There is no microphone or speech engine
 * here: the user types what they would say (field android.R.id.edit). OK (android.R.id.button1)
 * hands the text over as one result (isLast true), then onEnd(null); cancel
 * (android.R.id.button2, or back) ends with a SpeechError.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private final EditText mText;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音输入");
		mText = new EditText(context);
		mText.setId(android.R.id.edit);
		mText.setHint("请输入您要说的话");
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(mText.getText().toString()));
				dismiss();
				// The whole text arrives in this one call, with isLast true. The SDK's dialog can
				// deliver several result lists, and only the final one has isLast true.
				mListener.onResults(results, true);
				mListener.onEnd(null);
			}
		});
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onEnd(new SpeechError("canceled"));
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(ok);
		buttons.addView(cancel);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(mText);
		content.addView(buttons);
		setContentView(content);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	/** Engine, area and grammar of the speech service; no engine runs here. */
	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		mText.setText("");
		super.show();
	}
}
