/*
 * Offers to phone the user's saved insurance company, cancel, or open the company list. The number
 * is read from the "myFistInsurance" preferences under "telNum", the same file and key that
 * insuranceList_Activity writes when a company is added. After the call activity returns with
 * request code CALL_OVER_MODE, and also when the list button is pressed, the screen opens
 * insuranceList_Activity and finishes itself.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class insuranceDial_Activity  extends Activity implements android.view.View.OnClickListener {

	private String telNum="";
	private Button dial_button;
	private Button cancel_Button;
	private Button enter_insuranceCompany;
	
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private int CALL_OVER_MODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_trans);
				
		dial_button = (Button)findViewById(R.id.insurance_dial_button);
		dial_button.setOnClickListener(this);
		
		cancel_Button = (Button)findViewById(R.id.cancel_button);
		cancel_Button.setOnClickListener(this);
		
		enter_insuranceCompany = (Button)findViewById(R.id.enter_insurancecompany_button);
		enter_insuranceCompany.setOnClickListener(this);
		
		// The file name must match the one insuranceList_Activity writes. If no company has been
		// added yet, telNum is empty and the button shows only the label.
		SharedPreferences myFirstInsuranceCom = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
		telNum = myFirstInsuranceCom.getString("telNum","");

		dial_button.setText("电话:"+telNum);
		Log.i("insuranceDial_Activity", "tel= "+telNum);
	}
	
	@Override
	public void onClick(View v) {
		
		
		
		switch(v.getId()){
			case R.id.cancel_button:
				Log.i("insuranceDial", "cancel ");
				finish();
				break;
				
			case R.id.insurance_dial_button:
				Log.i("insuranceDial", "启动拨号界面");
				// ACTION_CALL places the call directly rather than opening the dialer, and it
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telNum));
				this.startActivityForResult(intent, CALL_OVER_MODE);
				
				break;
			case R.id.enter_insurancecompany_button:
				Log.i("insuranceDial", "enter 保险公司列表");
				
				Intent newIntent = new Intent();
				newIntent.setClass(this, insuranceList_Activity.class);
				startActivity(newIntent);
				
				// Finishing here means Back from the list does not return to this screen.
				finish();

				break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);		
		Log.i("insuranceDial_Activity", "requestCode= "+requestCode);
		
		// The result code is not checked, so returning from the call in any way leads to the list.
		if(requestCode==CALL_OVER_MODE){
			
			Intent newIntent = new Intent();
			newIntent.setClass(this, insuranceList_Activity.class);
			startActivity(newIntent);
			
			finish();
		}
	}
}
