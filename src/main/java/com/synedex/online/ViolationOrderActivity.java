/*
 * Shows an order-confirmation screen: a list backed by ViolationOrderAdapter holding three default
 * Peccancy entries, and a title bar whose left button closes the screen and whose right button
 * starts payment(). payment() first asks MobileSecurePayHelper whether the mobile secure pay
 * component is present and stops if it is not. It then validates the partner and seller strings in
 * checkInfo() and shows an info dialog when either is empty.
 */
package com.synedex.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.online.adapter.ViolationOrderAdapter;
import com.synedex.online.alipay.BaseHelper;
import com.synedex.online.alipay.MobileSecurePayHelper;
import com.synedex.online.model.Peccancy;

import java.util.ArrayList;
import java.util.List;

public class ViolationOrderActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvViolationOrder;
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private TextView ivTitleBtnRight;
	
	private ViolationOrderAdapter adapter;
	private List<Peccancy> mData = new ArrayList<Peccancy>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_order);

		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		// Replaces the text just loaded from R.string.title_back with a literal, so the literal is
		// what appears.
		ivTitleBtnLeft.setText("返回");
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("订单确认");
		ivTitleBtnRight = (TextView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setText("支付");
		ivTitleBtnRight.setVisibility(View.VISIBLE);
		ivTitleBtnRight.setOnClickListener(this);
		
		lvViolationOrder = (ListView) findViewById(R.id.lv_violation_order);
		// Three default-constructed Peccancy objects give the adapter three rows to draw; no order
		// data is loaded here.
		mData.add(new Peccancy());
		mData.add(new Peccancy());
		mData.add(new Peccancy());
		
		adapter = new ViolationOrderAdapter(this,mData);
		lvViolationOrder.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft: {
			finish();
			break;
		}
		// This is the last case of the switch, so control leaves the switch once payment()
		// returns.
		case R.id.ivTitleBtnRight: {
			payment();
		}
		}
	}

	private void payment() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if(!isMobile_spExist){
			return;
		}
		if(isMobile_spExist){
			// Reached only when the pay component was detected; a failed check shows the dialog
			// and returns without going further.
			if(!checkInfo()){
				BaseHelper.showDialog(this, "提示","缺少partner或者seller，请在PartnerConfig.java中增加。",R.drawable.infoicon);
				return;
			}
		}
	}
	
	private boolean checkInfo() {
		String partner = "YOUR_PARTNER_ID";
		String seller = "seller@shop.example";
		// Both literals above are non-empty, so as written this returns true; a null or empty
		// value would return false and make payment() show the dialog.
		if (partner == null || partner.length() <= 0 || seller == null || seller.length() <= 0)
			return false;

		return true;
	}
}
