/*
 * Builds and submits one order of three kinds, chosen by the "orderType" extra: a single product
 * with an editable quantity (the default PO), an ES order filled from data loaded from the server,
 * or PD, a list of the checked peccancy items passed in as JSON. onCreate picks the layout and
 * fills the views. The quantity buttons and the text watcher recompute the shown paid amount
 * through computePaidAmount. Either submit button checks customer authentication first.
 * submitOrder then builds the Order with addOrder on the UI thread and starts HttpThread, which
 * sends it and posts message 1 to mHandler. mHandler opens the payment screen with the order
 * returned by the server, or shows a failure message when that order is null.
 */
package com.synedex.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.synedex.online.model.Order;
import com.synedex.online.model.OrderItems;
import com.synedex.online.model.Peccancy;
import com.synedex.online.model.Product;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductSubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private TextView ivTitleBtnRight;
	private ImageView iv_subtract_num;
	private ImageView iv_add_num;
	private EditText et_num;
	private TextView tv_price;
	private TextView tv_preferential;
	private TextView tv_paid_amount;
	private Button btn_submit_order;
	private Product product;
	private TextView product_name;
	private View divideView;
	private LinearLayout lineLayout;
	private Order order;

	/**
	 * Read once in onCreate, defaulting to PO when the extra is absent; every later branch in the
	 * activity keys on it.
	 */
	private int currentType;
	/**
	 * Set only by handleResult_getUiData in ES mode; addOrder copies its order items into the new
	 * order.
	 */
	private Order relationOrder = null;
	private int relationId;
	private ServerDataHandler sd_handler;
	
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	/**
	 * In PD mode this holds only the checked items once onCreate has filtered it, and the adapter
	 * shows this same list.
	 */
	private ArrayList<Peccancy> peccancy;
	
	private ListView listView;		//代办业务订单列表
	private SubmitOrderAdapter listAdapter;		//adapter
	private int payTotal;

	/**
	 * Runs on the thread that created the activity and receives message 1 from HttpThread after
	 * Order.addOrder has replaced the order field. The progress dialog is hidden for every
	 * message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (order != null) {
					Intent intent = new Intent();
					intent.setClass(ProductSubmitOrderActivity.this,
							ProductConfirmPaymentActivity.class);
					intent.putExtra("orderJson", JSON.toJSONString(order));
					// PD order items carry only relation ids, so the filtered peccancy list is
					// also forwarded as JSON.
					if(ProductSubmitOrderActivity.this.currentType == Order.ORDER_TYPE_PD) {
						intent.putExtra("peccancys", JSON.toJSONString(peccancy));
					}
					startActivity(intent);
					finish();
				} else {
					showMessage("提交订单失败!");
				}
				break;
			}
			hideProgressDialog2();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		currentType = intent.getIntExtra("orderType", Order.ORDER_TYPE_PO);
		Log.i("ProductSubmitOrderActivity", "orderType=" + currentType);
		
		if(currentType == Order.ORDER_TYPE_PD) {
			setContentView(R.layout.submit_order_pd);
			peccancy = (ArrayList<Peccancy>)FastJsonTools.getObjects(getIntent().getStringExtra("peccancys"), Peccancy.class);
			listView = (ListView)findViewById(R.id.agent_list);
			listAdapter = new SubmitOrderAdapter(this);
			// Walks backwards so that removing index i does not shift the items still to be
			// visited; for example, with three items where only the middle one is unchecked,
			// indexes 2 and 0 are added to payTotal and index 1 is removed.
			for(int i = peccancy.size() - 1 ; i >= 0 ; i--) {
				if(peccancy.get(i).getCheckStatus() == 0) {
					peccancy.remove(i);
				} else {
					payTotal += peccancy.get(i).getPayAmount();
				}
			}
			listAdapter.setData(peccancy);
			listView.setAdapter(listAdapter);
		} else {
			setContentView(R.layout.product_submit_order);
			iv_subtract_num = (ImageView) findViewById(R.id.iv_subtract_num);
			iv_add_num = (ImageView) findViewById(R.id.iv_add_num);
			et_num = (EditText) findViewById(R.id.et_num);
			et_num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String numStr = et_num.getText().toString();
					Log.i("afterTextChanged", "numStr=" + numStr);
					// Empty or "0" only shows a warning and leaves the text as typed; submitOrder
					// checks the same two cases again before sending.
					if (numStr == null || numStr.equals("") || numStr.equals("0")) {
						showMessage("请输入正确的数量！");
					} else {
						computePaidAmount();
					}
				}
			});

			iv_subtract_num.setOnClickListener(this);
			iv_add_num.setOnClickListener(this);
			tv_price = (TextView) findViewById(R.id.tv_price);
			tv_preferential = (TextView) findViewById(R.id.tv_preferential);
			tv_paid_amount = (TextView) findViewById(R.id.tv_paid_amount);
	
			divideView = findViewById(R.id.divide_line2);
			lineLayout = (LinearLayout) findViewById(R.id.linear_layout1);
			product_name = (TextView) findViewById(R.id.product_name);
			// ES hides the quantity row because its item comes from the server; the views are
			// filled asynchronously by handleResult_getUiData.
			if (currentType == Order.ORDER_TYPE_ES) {
					relationId = intent.getIntExtra("relationId", 0);
					LinearLayout numLayout = (LinearLayout) findViewById(R.id.num_layout);
					numLayout.setVisibility(View.GONE);
					findViewById(R.id.divide_line1).setVisibility(View.GONE);
					showProgressDialog2("正在加载数据...");
					// The shared handler is given this activity as its context before the request
					// is made.
					sd_handler=ServerDataHandler.getInstance();
		        	sd_handler.SetActivityContext(ProductSubmitOrderActivity.this);
					getUiDataFromServer();
			} else {
					// product must be assigned before setText("1") below, because that call fires
					// the text watcher, which reads product in computePaidAmount.
					product = (Product) intent.getParcelableExtra("product");
					product_name.setText(product.getProdName());
					et_num.setText("1");
					et_num.setSelection(et_num.getText().length());
					tv_price.setText(decimalFormat.format(product.getProdPrice()));
					// A discount of 0 means there is no offer, so the discount row and its divider
					// are hidden.
					if (product.getProdDiscount() == 0) {
						divideView.setVisibility(View.GONE);
						lineLayout.setVisibility(View.GONE);
					} else {
						tv_preferential.setText(decimalFormat.format(product.getProdDiscount()));
					}
					computePaidAmount();
			}
		}
		
		// The title bar is set up the same way for all three order types.
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("提交订单");

		ivTitleBtnRight = (TextView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.VISIBLE);
		ivTitleBtnRight.setOnClickListener(this);
		ivTitleBtnRight.setText("提交");

		btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
		btn_submit_order.setOnClickListener(this);
	}
	
	/**
	 * The callback passed to the shared handler forwards the server result to
	 * handleResult_getUiData.
	 */
	void getUiDataFromServer() {
		
		myHandler mh = new myHandler() {
			
			public void OnResult(Object result){
				
				handleResult_getUiData(result);
			}
		};
		
		sd_handler.getUiData(mh, currentType, relationId);
	}
	
	/**
	 * Hides the dialog opened in onCreate. A null result shows the handler's error text and closes
	 * the activity.
	 */
	void handleResult_getUiData(Object result){
		
		hideProgressDialog2();
		relationOrder = (Order) result;

    	if(relationOrder != null){
    		
			if (currentType == Order.ORDER_TYPE_ES) {
				// Only the first order item is shown.
				OrderItems item = relationOrder.getOrderItems().get(0);
				product_name.setText(item.getName());
				tv_price.setText(decimalFormat.format(item.getBuyPrice()));
				if (relationOrder.getDiscountMoney() == 0.0) {
					divideView.setVisibility(View.GONE);
					lineLayout.setVisibility(View.GONE);
				} else {
					tv_preferential.setText(decimalFormat.format(relationOrder.getDiscountMoney()));
				}
				// addOrder later parses this displayed text back into the order's pay amount.
				tv_paid_amount.setText(decimalFormat.format(relationOrder.getPayAmount()));
			}
		}else{
			
			Toast.makeText(ProductSubmitOrderActivity.this, sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
 			ProductSubmitOrderActivity.this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		// Customers who are not authenticated are sent to CustomerVerifyActivity and no order is
		// submitted; the bottom button below takes the same path.
		case R.id.ivTitleBtnRight:
			if (!ServerInterface.getCustAuthState(this)) {
				Intent newIntent = new Intent();
				newIntent.setClass(this, CustomerVerifyActivity.class);
				startActivity(newIntent);
			} else {
				submitOrder();
			}
			break;
		// The quantity never drops below 1: "5" becomes "4" and "1" stays "1". setText also fires
		// the text watcher, so the amount is computed there as well as here.
		case R.id.iv_subtract_num:
			String numStr = et_num.getText().toString();
			if(numStr == null || numStr.equals("")) {
				et_num.setText("1");
			} else {
				if(Integer.valueOf(numStr) > 1) {
					et_num.setText(String.valueOf(Integer.valueOf(numStr) - 1));
				}
			}
			// Keeps the cursor after the last digit once the text is replaced.
			et_num.setSelection(et_num.getText().length());
			computePaidAmount();
			break;
		case R.id.iv_add_num:
			String numStr2 = et_num.getText().toString();
			if(numStr2 == null || numStr2.equals("")) {
				et_num.setText("1");
			} else {
				et_num.setText(String.valueOf(Integer.valueOf(numStr2) + 1));
			}
			et_num.setSelection(et_num.getText().length());
			computePaidAmount();
			break;
		case R.id.btn_submit_order:
			if (!ServerInterface.getCustAuthState(this)) {
				Intent newIntent = new Intent();
				newIntent.setClass(this, CustomerVerifyActivity.class);
				startActivity(newIntent);
			} else {
				submitOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only PO has a quantity field; ES and PD go straight to submission.
	 */
	private void submitOrder() {
		if(currentType == Order.ORDER_TYPE_PO) {
			String numStr = et_num.getText().toString();
			if (numStr == null || numStr.equals("") || numStr.equals("0")) {
				showMessage("请输入正确的数量！");
				return;
			}
		}
		showProgressDialog2("正在提交数据...");

		// The order is built on the UI thread before the thread starts, so HttpThread reads a
		// complete order.
		addOrder();

		HttpThread ht = new HttpThread();
		ht.start();
	}

	/**
	 * 计算实际金额
	 */
	private void computePaidAmount() {
		// product is null in ES and PD, so nothing happens in those modes. A positive discount is
		// used as the unit price in place of the list price: price 10, discount 8 and quantity 3
		// give 24.00.
		if (product != null) {
			float paid_amount = 0.0F;
			String numStr = et_num.getText().toString();
			if (product.getProdDiscount() > 0) {
				paid_amount = product.getProdDiscount() * Integer.valueOf(numStr);
			} else {
				paid_amount = product.getProdPrice() * Integer.valueOf(numStr);
			}
			tv_paid_amount.setText(decimalFormat.format(paid_amount));
		}
	}

	/**
	 * 添加一个产品订单
	 */
	public void addOrder() {
		// An empty quantity is reset to "1", and the amount is recomputed so that tv_paid_amount
		// matches the quantity sent.
		String numStr = null;
		if(currentType == Order.ORDER_TYPE_PO) {
			numStr = et_num.getText().toString();
			if (numStr == null || numStr.equals("")) {
				numStr = "1";
				et_num.setText(numStr);
			}
			computePaidAmount();
		}

		order = new Order();
		order.setOrderType(this.currentType); // 订单类型
		// Every order type uses Alipay as its pay type.
		order.setPayType(Order.ALIPAY); // 支付类型为支付宝

		if(currentType == Order.ORDER_TYPE_PO) {
			OrderItems item = new OrderItems();
			item.setProdId(product.getProdId());
			item.setBuyQuantity(Integer.valueOf(numStr));

			List<OrderItems> orderItems = new ArrayList<OrderItems>();
			orderItems.add(item);// 将订单项添加到列表中

			order.setOrderItems(orderItems); // 订单项
			// The amount comes from the text formatted with "##0.00", for example "24.00" parsed
			// to 24.0.
			order.setPayAmount(Float.valueOf(tv_paid_amount.getText().toString()));
		} else if(currentType == Order.ORDER_TYPE_ES) {
			order.setOrderItems(relationOrder.getOrderItems());
			order.setPayAmount(Float.valueOf(tv_paid_amount.getText().toString()));
		} else {
			List<OrderItems> orderItems = new ArrayList<OrderItems>();
			for(int i = 0 ; i < peccancy.size() ; i++) {
				OrderItems item = new OrderItems();
				item.setRelationId(peccancy.get(i).getPeccancyId());
				Log.i("init PD", "orderitem relationId=" + peccancy.get(i).getPeccancyId());
				orderItems.add(item);
			}
			order.setOrderItems(orderItems);
		}
	}

	/**
	 * Runs the network call off the UI thread and replaces the order field with the server's
	 * result, which mHandler treats as failed when it is null.
	 */
	class HttpThread extends Thread {
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.what = 1; // 添加订单

			order = Order.addOrder(order);
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * View holder stored in each row view's tag, so recycled rows skip the findViewById lookups.
	 */
	public final class ListContainer{
		TextView detail;
		TextView penalty;
		TextView poundage;
		LinearLayout paid_amount_layout;
		TextView tv_paid_amount;
	}
	
	public class SubmitOrderAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<Peccancy> mData;
		
		public SubmitOrderAdapter(Context ctx){
			mInflater = LayoutInflater.from(ctx);
		}
		
		public void setData(ArrayList<Peccancy> data) {
			mData = data;
		}
		
		@Override
		public int getCount() {
			// A null or empty list yields no rows.
			if(mData != null && mData.size() > 0)
				return mData.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListContainer container = null;
			Peccancy peccancy = mData.get(position);
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.submit_order_pd_item, null);
				container = new ListContainer();
				container.detail = (TextView)convertView.findViewById(R.id.detail);
				container.penalty = (TextView)convertView.findViewById(R.id.penalty);
				container.poundage = (TextView)convertView.findViewById(R.id.poundage);
				container.paid_amount_layout = (LinearLayout)convertView.findViewById(R.id.paid_amount_layout);
				container.tv_paid_amount = (TextView)convertView.findViewById(R.id.tv_paid_amount);
				convertView.setTag(container);
			} else {
				container = (ListContainer)convertView.getTag();
			}
			
			// Only the last row shows the total payTotal. Other rows hide it explicitly because a
			// recycled view may still show it.
			if(position == this.getCount() - 1) {
				container.paid_amount_layout.setVisibility(View.VISIBLE);
				container.tv_paid_amount.setText(String.valueOf(payTotal));
			} else {
				container.paid_amount_layout.setVisibility(View.GONE);
			}
			
			// The demerit points are added to the text only when they are positive.
			if(peccancy.getDemeritPoints() > 0) {
				container.detail.setText(peccancy.getCarCode() + peccancy.getPeccancyCity() + "违章[扣" + peccancy.getDemeritPoints() + "分]");
			} else {
				container.detail.setText(peccancy.getCarCode() + peccancy.getPeccancyCity() + "违章");
			}
			container.penalty.setText("￥" + peccancy.getPenalty());
			container.poundage.setText("￥" + peccancy.getPoundage());
			
			return convertView;
		}
		
	}
}
