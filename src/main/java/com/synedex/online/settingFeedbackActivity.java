/*
 * Collects feedback text and submits it to the server, and also offers a fixed phone number to
 * call. It relies on BaseActivity's showMessage and second progress-dialog helpers. Submission
 * runs on an AsyncTask: the text is read on the UI thread and sent in the background, and the
 * outcome is shown back on the UI thread.
 */
package com.synedex.online;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class settingFeedbackActivity extends  BaseActivity implements View.OnClickListener{
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleBtnRight;
	private TextView ivTitleName;
	private EditText feedbackText;
	private Button call_button;
	
	private ServerDataHandler sd_handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_feedback);
		
		ivTitleBtnLeft=(TextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);		
		
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("意见反馈");	
		ivTitleName.setTextSize(20);	
		
		ivTitleBtnRight=(TextView)this.findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setText("提交");	
		ivTitleBtnRight.setVisibility(View.VISIBLE);	
		ivTitleBtnRight.setOnClickListener(this);
		
		feedbackText = (EditText)this.findViewById(R.id.editText);
		
		call_button = (Button)this.findViewById(R.id.call_button);
		call_button.setOnClickListener(this);
		((TextView)this.findViewById(R.id.text_phone)).setOnClickListener(this);
			
	}
	
	@Override
	public void onClick(View view) {  
		 
	        switch(view.getId()){    
	        case R.id.ivTitleBtnLeft:
	        	this.finish();
	        	break;	        	
	        case R.id.ivTitleBtnRight:
	        	
	        	// Empty input only shows a prompt and sends nothing; text made only of spaces is
	        	// not empty and is sent.
	        	if(feedbackText.getText().length()==0){
	        		showMessage("请输入您的反馈意见!");
	        	}else{
	        	    // The handler is fetched and given this activity only when a submit actually
	        	    // happens, so it is null before the first submit.
	        	    sd_handler = ServerDataHandler.getInstance();
	        	    sd_handler.SetActivityContext(this);
	        	
	        	    showProgressDialog2("正在提交，请稍等!");
	        	    // doInBackground runs submitFeedback off the UI thread. onPostExecute then
	        	    // runs on the UI thread to close the dialog opened just above and report the
	        	    // outcome.
	        	    new AsyncTask<String, Integer, Long>() {

	        			@Override
	        			protected Long doInBackground(String... params) {
	        				return sd_handler.submitFeedback(params[0]);

	        			}

	        			@Override
	        			protected void onPostExecute(Long result) {
	        				hideProgressDialog2();
	        				
	        				// Only a result of 1 counts as success; every other value is reported
	        				// as failure.
	        				if(result==1)
	        					showMessage("提交成功!");
	        				else
	        					showMessage("提交失败!");
	        			}
	        		}.execute(feedbackText.getText().toString());       		
	        	}
	        	break;
	        	
	        // Both the button and the phone text fall through to the same call action.
	        case R.id.call_button:
	        case R.id.text_phone:	
	        	// ACTION_CALL dials immediately and needs the CALL_PHONE permission.
	        	Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel: "+"555-0100"));
	        	startActivity(intent);
	        	break;				
	        default:
	             break; 
	        }  
	    }   
	
}
