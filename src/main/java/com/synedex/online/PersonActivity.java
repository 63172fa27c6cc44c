/*
 * Shows the member centre: the phone-binding state, the customer ID, the user's product with its
 * expiry or registration date, and a coupon value, and sends taps on its rows to other screens.
 * onCreate and onResume both ask the shared ServerDataHandler for the product and the coupon,
 * passing myHandler callbacks that forward to handleResult_getProductata and
 * handleResult_getCouponValue. Those handlers store the results in product and couponValue and
 * update the views. The binding label comes from Customer's static fields, which are reloaded with
 * Customer.init on resume and after the verify screen returns with request code 1000.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.Customer;
import com.synedex.online.model.Order;
import com.synedex.online.model.Product;
import com.synedex.online.util.FileUtil;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;

//会员中心
public class PersonActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rlCarManager,rl_bind_phone;
	private RelativeLayout rl_payment_order,rl_unpayment_order;
	private LinearLayout llProductManager,llProductPayment;
	private TextView tv_bind_state;
	private TextView userId, validDate, productName, couponText;
	/**
	 * Stays null until a product request succeeds, and a failed request sets it back to null;
	 * onClick treats null as "no data yet".
	 */
	private Product product = null;
	Dialog dialog;
	/**
	 * Last coupon text received from the server; null until the first successful reply.
	 */
	private String couponValue = null;
	
	/**
	 * Singleton from ServerDataHandler.getInstance; its getErrorInfo supplies the toast text when
	 * a request returns null.
	 */
	private ServerDataHandler sd_handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_person);
		
		rlCarManager=(RelativeLayout)findViewById(R.id.rl_car_manager);
		rlCarManager.setOnClickListener(this);
				
		llProductManager = (LinearLayout)findViewById(R.id.ll_product_manager);
		llProductManager.setOnClickListener(this);
		
		llProductPayment= (LinearLayout)findViewById(R.id.ll_product_payment);
		llProductPayment.setOnClickListener(this);	
		
		rl_payment_order=(RelativeLayout)findViewById(R.id.rl_payment_order);
		rl_payment_order.setOnClickListener(this);		
		
		rl_unpayment_order=(RelativeLayout)findViewById(R.id.rl_unpayment_order);
		rl_unpayment_order.setOnClickListener(this);	
		
		
		RelativeLayout rl_draw_lottery=(RelativeLayout)findViewById(R.id.draw_lottery_list);
		rl_draw_lottery.setOnClickListener(this);
		
	    rl_bind_phone=(RelativeLayout)findViewById(R.id.rl_bind_phone);
		rl_bind_phone.setOnClickListener(this);
		
		tv_bind_state=(TextView)findViewById(R.id.tv_bind_state);
		// custState is compared with the string "true"; any other value shows the unbound label
		// instead of the mobile number.
		if(Customer.custState.equals("true")){
			tv_bind_state.setText(Customer.custMobile);
			Log.i("Customer.custMobile","Customer.custMobile="+Customer.custMobile);
		}else{
			tv_bind_state.setText("未绑定");
		}
		
		userId = (TextView)findViewById(R.id.user_id);
		userId.setText("ID: "+ServerInterface.getCustID());
		validDate = (TextView)findViewById(R.id.valid_date);
		productName = (TextView)findViewById(R.id.product_name);
		couponText = (TextView)findViewById(R.id.text2);
		
		//程序启动读取网络
		sd_handler=ServerDataHandler.getInstance();
		// Must come before the two request calls below, which both go through sd_handler.
		sd_handler.SetActivityContext(this);
		
		if(product!= null){
			// A non-null validate date means the user holds a service, so the divider and payment
			// row are shown along with the expiry. Otherwise only the first ten characters of the
			// stored cust_createtime are shown, and substring throws if that value is shorter than
			// ten.
			if(product.getUserValidateDate()!=null){
				findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
				llProductPayment.setVisibility(View.VISIBLE);
				
				validDate.setText("服务到期: "+product.getUserValidateDate());
			}else {
				validDate.setText("注册日期: "+FileUtil.getParam(this, "cust_createtime").substring(0, 10));
			}
		}
			
		getUserProductFromServer();
		
		if(couponValue != null)
			couponText.setText(couponValue);
		
		getUserCouponValueFromServer();
	}
	
	/**
	 * Android calls onResume right after onCreate, so a fresh start sends each request once from
	 * each method. On later resumes the cached product and coupon are redrawn while the new
	 * replies are awaited.
	 */
	protected void onResume() {
		super.onResume();	
		if(couponValue != null)
			couponText.setText(couponValue);

		
		if(product!= null){
			if(product.getUserValidateDate()!=null){
				findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
				llProductPayment.setVisibility(View.VISIBLE);
				
				validDate.setText("服务到期: "+product.getUserValidateDate());
			}else {
				validDate.setText("注册日期: "+FileUtil.getParam(this, "cust_createtime").substring(0, 10));
			}
			
		}
		
		getUserProductFromServer();
		
		getUserCouponValueFromServer();
		
		// Reloads the static customer fields before custState is read, so a binding made on
		// another screen shows up here.
		Customer.init(this);
		if(Customer.custState.equals("true")){
			tv_bind_state.setText(Customer.custMobile);
		}else{
			tv_bind_state.setText("未绑定");
		}
		
	}
	
	/**
	 * Wraps the reply in an anonymous myHandler whose OnResult forwards to
	 * handleResult_getCouponValue; ServerDataHandler decides when OnResult runs.
	 */
	void getUserCouponValueFromServer(){
		myHandler mh = new myHandler(){
			public void OnResult(Object result){
				handleResult_getCouponValue(result);
			}
		};
		
		sd_handler.getCouponValueFromServer(mh);
	}
	
	/**
	 * The result is cast to String, and null counts as failure. On failure the toast shows the
	 * handler's error text, or a generic message when that text is empty.
	 */
	void handleResult_getCouponValue(Object result){
		String value=(String)result;
		
		if(value != null) {
			Log.i("handleResult_getCouponValue", "value="+value);
			couponValue = value;
			
			couponText.setText(couponValue);
		}  else{
		//get user error
			if(sd_handler.getErrorInfo().equals(""))
				Toast.makeText(this, "获取用户数据失败!",Toast.LENGTH_SHORT).show();
			else		
				Toast.makeText(this, sd_handler.getErrorInfo(),Toast.LENGTH_SHORT).show();
		}
	}
	
	void getUserProductFromServer(){
		myHandler mh = new myHandler(){
			public void OnResult(Object result){
				handleResult_getProductata(result);
			}
		};
		
		sd_handler.getUserProductFromServer(mh);
	}
	
	/**
	 * Same pattern as the coupon reply, for a Product. Because the cast result is assigned before
	 * the null check, a failed reply also clears the cached product.
	 */
	void handleResult_getProductata(Object result){
		product =(Product)result;
		if(product != null) {
			productName.setText((product).getProdBanner());
			Log.i("product" , "id=" + (product).getProdId());
			
			if(product.getUserValidateDate()!=null){
				findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
				llProductPayment.setVisibility(View.VISIBLE);
				
				validDate.setText("服务到期: "+product.getUserValidateDate());
			}else {
				validDate.setText("注册日期: "+FileUtil.getParam(this, "cust_createtime").substring(0, 10));
			}
		} else{
		//get user error
			if(sd_handler.getErrorInfo().equals(""))
				Toast.makeText(this, "获取用户数据失败!",Toast.LENGTH_SHORT).show();
			else		
				Toast.makeText(this, sd_handler.getErrorInfo(),Toast.LENGTH_SHORT).show();
		}
	}
    
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
			case R.id.ll_product_manager:
				if(product == null)
					Toast.makeText(this, "没有用户产品数据！", Toast.LENGTH_SHORT).show();
				else {
					// Without a validate date the user has no service yet and goes to the product
					// list. Otherwise the detail screen opens with enter_type 2, and the payment
					// row below uses 3 for the same screen.
					if(product.getUserValidateDate()==null){
						intent.setClass(this,ProductListActivity.class);
						startActivity(intent);
					} else {
						intent.putExtra("product", product);
						intent.putExtra("enter_type", 2);
						intent.setClass(this,ProductDetailActivity.class);
						startActivity(intent);
					}
				}
				break;
				
			case R.id.ll_product_payment:
				if(product == null)
					Toast.makeText(this, "正在加载数据，请稍候！", Toast.LENGTH_SHORT).show();
				else {
					intent.putExtra("product", product);
					intent.putExtra("enter_type", 3);
					intent.setClass(this, ProductDetailActivity.class);
					startActivity(intent); 
				}
		
			break;
			case R.id.rl_car_manager:
				intent.setClass(this, PersonCarListActivity.class);
				startActivity(intent);
				break;
				
			case R.id.rl_payment_order:
				intent.setClass( this , ProductOrderListActivity.class);
				// Both order rows open the same list with an empty orderType and differ only in
				// the payState filter.
				intent.putExtra("orderType", "");
				intent.putExtra("payState", Order.PAY_STATE_YES);
				startActivity(intent);
				break;
			case R.id.rl_unpayment_order:
				intent.setClass( this , ProductOrderListActivity.class);
				intent.putExtra("orderType", "");
				intent.putExtra("payState", Order.PAY_STATE_NO);
				startActivity(intent);
				break;	
				
			case R.id.draw_lottery_list:
				intent.setClass(this, DrawLotteryListActivity.class);
				startActivity(intent);
				break;
				
			case R.id.rl_bind_phone:
				intent.setClass(this,CustomerVerifyActivity.class);
				// Request code 1000 is the one onActivityResult checks before refreshing the
				// binding label.
				startActivityForResult(intent, 1000);
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the verify screen re-reads the binding state; other results
		// leave the label unchanged.
		if(requestCode == 1000 && resultCode == Activity.RESULT_OK){
			Customer.init(this);
			if(Customer.custState.equals("true")){
				tv_bind_state.setText(Customer.custMobile);
			}else{
				tv_bind_state.setText("未绑定");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
