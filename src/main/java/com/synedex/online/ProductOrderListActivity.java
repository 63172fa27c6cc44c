/*
 * Lists the customer's orders in one pay state, loaded off the main thread. HttpThread fetches the
 * orders and posts them to mHandler, which adds them to the adapter's list on the main thread and
 * closes the progress dialog. A child screen started with request code 99 can return an orderId,
 * and that order is then dropped from the list.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.online.adapter.ProductOrderListAdapter;
import com.synedex.online.model.Order;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class ProductOrderListActivity extends BaseActivity implements View.OnClickListener{
	private TextView ivTitleName, ivTitleBtnLeft;
	private ProductOrderListAdapter adapter;
	private ListView lv_orders;
	private LinkedList<Order> mData;   
	private int payState;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Read before the layout is set because it chooses the title and is handed to the adapter;
        // it defaults to 0 when the extra is absent.
        payState = getIntent().getIntExtra("payState", 0);
        setContentView(R.layout.product_order_list);

        ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setText(getResources().getString(R.string.title_back)); 
		ivTitleBtnLeft.setOnClickListener(this); 
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		if (payState == Order.PAY_STATE_NO) {
			ivTitleName.setText("待付款订单列表");
		} else {
			ivTitleName.setText("已付款订单列表");
		}
		ivTitleName.setPadding(96, 0, 40, 0);//解决长文本居中的问题
		lv_orders = (ListView) findViewById(R.id.lv_orders);		
			
		mData = new LinkedList<Order>();
		adapter = new ProductOrderListAdapter(this, mData,payState);
		lv_orders.setAdapter(adapter);		
		showProgressDialog2("正在加载数据...");
		HttpThread ht = new HttpThread();
		ht.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("ProductOrderListActivity", "enter onActivityResult code="+requestCode);
		// Only results for request code 99 that carry data are handled. The first order whose id
		// matches is removed; if "orderId" is missing it defaults to 0, which matches nothing
		// unless an order has id 0. The list is refreshed either way.
		if(data!=null&&requestCode ==99){
			int id = data.getIntExtra("orderId", 0);
			for(int i=0;i <mData.size();i++){
				if(id==mData.get(i).getOrderId()){
					mData.remove(i);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * msg.what becomes 1 only for a non-null list, so an empty list still refreshes the adapter
	 * and null only closes the dialog.
	 */
	class HttpThread extends Thread{
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			List<Order> orders = Order.getOrderList(payState);
			if(orders != null){
				// The handler adds them to the adapter's data on the main thread.
				msg.obj = orders;
				msg.what = 1;
			}
			mHandler.sendMessage(msg);
			
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (Order o : (List<Order>) msg.obj) {
					// addFirst reverses the fetched order: [A, B, C] ends up as C, B, A ahead of
					// any entries already in the list.
					mData.addFirst(o);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			// Runs for every message, so the dialog also closes when loading failed.
			hideProgressDialog2(); 
		}
	};
	
	public void onClick(View v) {
		switch (v.getId()) {		
			case R.id.ivTitleBtnLeft:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
    
}
