/*
 * Binds a mobile number to the current customer in two server steps, each run on a worker thread.
 * btn_check requests a verification code through Customer.auth. btn_bind_phone submits the entered
 * code through Customer.verify; on success it saves cust_state and cust_mobile and finishes with
 * RESULT_OK. Each HttpThread posts one Message to mHandler, where what names the step and arg1 the
 * outcome. A code stored in the "myFistInsurance" preferences is prefilled once and then cleared.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synedex.online.model.Customer;
import com.synedex.online.model.NameValue;
import com.synedex.online.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerVerifyActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_check_code;
	private EditText et_phone_number;

	private Button btn_check;
	private Button btn_bind_phone;

	/**
	 * This is the number the code was requested for, and binding is refused if the field no longer
	 * matches it.
	 */
	private String mobile = "";
	private String verifyCode = "";
	/**
	 * A stored code is prefilled whenever the screen returns, then cleared so it is used only
	 * once. Unlike onCreate, this does not restore the stored number.
	 */
	protected void onResume() {
		super.onResume();
		SharedPreferences myFirstInsuranceCom=getSharedPreferences("myFistInsurance",Context.MODE_PRIVATE);
		String savedVerifyCode = myFirstInsuranceCom.getString("verifyCode","");
		if(savedVerifyCode!=null&&!savedVerifyCode.equals("")){
			verifyCode = savedVerifyCode;
			et_check_code.setFocusable(true);
			et_check_code.setText(verifyCode);
			et_check_code.setSelection(verifyCode.length());
			et_check_code.requestFocus();
			SharedPreferences.Editor editor = myFirstInsuranceCom.edit();

			editor.putString("verifyCode","");
			editor.commit();
		}
		Log.i("CustomerVerifyActivity", "CustomerVerifyActivity onResume");
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("CustomerVerifyActivity", "CustomerVerifyActivity onCreate");
		setContentView(R.layout.custom_verify_dialog);

		et_check_code = (EditText) findViewById(R.id.et_check_code);

		et_phone_number = (EditText) findViewById(R.id.et_phone_number);

		btn_check = (Button)findViewById(R.id.btn_check);
		btn_bind_phone = (Button)findViewById(R.id.btn_bind_phone);
		btn_check.setOnClickListener(this);
		btn_bind_phone.setOnClickListener(this);

		// This does the same one-time prefill as onResume and also restores the number the code
		// was sent to, so a bind after recreation still passes the mismatch check. Because the
		// code is cleared here, the onResume that follows on first start finds nothing.
		SharedPreferences myFirstInsuranceCom=getSharedPreferences("myFistInsurance",Context.MODE_PRIVATE);
		String savedVerifyCode = myFirstInsuranceCom.getString("verifyCode","");
		if(savedVerifyCode!=null&&!savedVerifyCode.equals("")){
			Log.i("CustomerVerifyActivity", "verifyCode loaded");
			verifyCode = savedVerifyCode;
			et_check_code.setFocusable(true);
			et_check_code.setText(verifyCode);
			et_check_code.setSelection(verifyCode.length());
			et_phone_number.setText(myFirstInsuranceCom.getString("verifyMobile",""));
			et_check_code.requestFocus();
			mobile = myFirstInsuranceCom.getString("verifyMobile","");
			SharedPreferences.Editor editor = myFirstInsuranceCom.edit();

			editor.putString("verifyCode","");
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check:
			mobile = et_phone_number.getText().toString();
			if(mobile.equals("")){
				showMessage("请输入手机号码!");
				break;
			}
			// No request is sent when the customer is already bound to this exact number.
			if(Customer.custState.equals("true")&&
					mobile.equals(FileUtil.getParam(this, "cust_mobile"))){
				showMessage("该号码已经绑定成功了!");
				break;
			}
			showProgressDialog2("正在获取验证码...");
			HttpThread ht = new HttpThread(0);
			ht.start();
			// The number stays locked while the code is requested. It is enabled again on the answer.
			et_phone_number.setEnabled(false);
			break;

		case R.id.btn_bind_phone:
			verifyCode = et_check_code.getText().toString();
			if(verifyCode.equals("")){
				showMessage("请输入验证码!");
				break;
			}
			showProgressDialog2("正在绑定...");
			HttpThread ht1 = new HttpThread(1);
			ht1.start();
			break;

		default:
			break;
		}
	}
	/**
	 * The handler is created on the main thread, so handleMessage runs there and may touch views.
	 * For what 0 (code request), arg1 1 means failure. For what 1 (binding), arg1 2 means an empty
	 * number, 3 a changed number, 1 a server failure and 0 success.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(msg.arg1 == 1){
					showMessage(Customer.errorMessage);
				}else{
					showMessage("验证码已发送");
					SharedPreferences myFirstInsuranceCom=getSharedPreferences("myFistInsurance",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = myFirstInsuranceCom.edit();

					editor.putString("verifyMobile", mobile);
					editor.commit();
				}
				et_phone_number.setEnabled(true);
				break;
			case 1:
				if(msg.arg1 == 2){
					showMessage("请输入手机号码");
				}else if(msg.arg1 == 3){
					showMessage("与获取验证码的手机号码不一致");
				}else if(msg.arg1 == 1){
					showMessage(Customer.errorMessage);
				}else{
					showMessage("绑定成功!");
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}	
			// This runs for every message, so the progress dialog is hidden after any outcome.
			hideProgressDialog2();
		}
	};
	class HttpThread extends Thread{

		private int requestType;
		public HttpThread(int type) {
			this.requestType = type;
		}

		@Override
		public void run(){

			Message msg = mHandler.obtainMessage();
			if(requestType == 0){
				msg.what = 0;
				if(Customer.auth(Customer.custID ,Customer.simNumber ,mobile)){
					msg.arg1 = 0;
				}else{
					msg.arg1 = 1;
				}
			}else if(requestType == 1){
				msg.what = 1;
				// The field is read again at submit time. Example: if the code was requested for
				// one number and the field is then changed to another, arg1 is 3 and verify is
				// never called.
				String temp_mobile = et_phone_number.getText().toString();
				if(temp_mobile.equals("")){
					msg.arg1 = 2;
					mHandler.sendMessage(msg);
					return;
				}
				if(!mobile.equals(temp_mobile)){
					msg.arg1 = 3;
					mHandler.sendMessage(msg);
					return;
				}
				// This is a blocking call. A null result means failure, and the handler shows the
				// text left in Customer.errorMessage.
				Customer cust = Customer.verify(Customer.custID,  Customer.simNumber,  verifyCode, mobile);
				if(cust == null){
					msg.arg1 = 1;
				}else{
					msg.arg1 = 0;
					List<NameValue> nvs = new ArrayList<NameValue>();
					nvs.add(new NameValue("cust_state" , cust.getAuthState4String()));
					nvs.add(new NameValue("cust_mobile" , mobile));
					// The binding is saved before the success message is sent at the end of run,
					// so finish only happens after the save.
					FileUtil.saveParams(CustomerVerifyActivity.this, nvs);
				}
			}
			mHandler.sendMessage(msg);
		}
	}
}
