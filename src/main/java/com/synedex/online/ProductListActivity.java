package com.synedex.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.online.adapter.ProductListAdapter;
import com.synedex.online.model.Product;

import java.util.LinkedList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements View.OnClickListener{
	private TextView ivTitleName,ivTitleBtnLeft;
	private ProductListAdapter adapter;
	private ListView lvProducts;
	private LinkedList<Product> mData = new LinkedList<Product>();   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft); 
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back)); 
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName); 
		ivTitleName.setText("产品列表");
	
		lvProducts = (ListView) findViewById(R.id.lv_products);
		adapter = new ProductListAdapter(this, mData);
		lvProducts.setAdapter(adapter);	
		
		showProgressDialog2("正在加载数据...");
		HttpThread ht = new HttpThread();
		ht.start();
		
	}
	
	/**
	 * Loads products off the main thread. what becomes 1 only for a non-null list, so an empty
	 * list still refreshes the adapter, while null only closes the dialog. The list goes to the
	 * handler, which adds it to the adapter's data on the main thread.
	 */
	class HttpThread extends Thread{
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			List<Product> products = Product.getProductList();
			if(products != null){
				msg.obj = products;
				msg.what = 1;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so messages run there. The dialog
	 * closes whatever the result.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (Product p : (List<Product>) msg.obj) {
					mData.add(p);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			hideProgressDialog2(); 
		}
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:		
			finish();
			break;			
		}
	}

   
}
