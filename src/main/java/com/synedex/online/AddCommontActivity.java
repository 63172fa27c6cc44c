/*
 * Lets the user write a comment about the place whose id arrives as the int extra "poiUid", and
 * sends it to the server. onCreate wires the title bar and the submit button to onClick. A
 * non-empty text is passed with the id to ServerDataHandler.submitComment on a background thread
 * while a non-cancelable dialog blocks input. The returned number decides between closing the
 * screen and showing a failure message.
 */
package com.synedex.online;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AddCommontActivity extends BaseActivity implements View.OnClickListener {
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private EditText feedbackText;
	private Button submit_button;
	private ServerDataHandler sd_handler;

	private Integer poiUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commont);

		ivTitleBtnLeft = (TextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(
				R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("添加点评");
		ivTitleName.setTextSize(20);
		
		// Read once here and sent as decimal text with every submit from this screen.
		poiUid = this.getIntent().getExtras().getInt("poiUid");
		Log.i("AddCommontActivity","poiUid="+poiUid);
		
		feedbackText = (EditText) findViewById(R.id.editText);
		submit_button = (Button) findViewById(R.id.btn_submit);// 控件关联
		submit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_submit:
			if (feedbackText.getText().length() == 0) {
				showMessage("请输入您的评论!");
			} else {
				// The handler is a shared instance, so it is pointed at this activity before each
				// request.
				sd_handler = ServerDataHandler.getInstance();
				sd_handler.SetActivityContext(this);

				showProgressDialog2("正在提交，请稍等!");
				AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
					@Override
					protected Long doInBackground(String... params) {
						return sd_handler.submitComment(params[0],
								params[1]);
					}

					@Override
					protected void onPostExecute(Long result) {
						hideProgressDialog2();
						// Only 1 counts as success; any other number keeps the screen and its text
						// open so the user can submit again.
						if (result == 1) {
							Toast.makeText(AddCommontActivity.this, "提交成功!",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							showMessage("提交失败!");
						}
					}
				};
				task.execute(feedbackText.getText().toString(), ""+poiUid);

			}
			break;
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		default:
			break;
		}

	}
}
