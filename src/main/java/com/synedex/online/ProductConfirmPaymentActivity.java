/*
 * Shows one order with its payment state and watches for the payment to go through. onCreate
 * builds the Order from the "orderJson" extra and picks the layout by order type: a violation
 * order gets a list filled by showPeccancys, and any other type shows its first item. While the
 * order is unpaid, onResume fetches the paid orders on a worker thread and posts PAY_STATE_YES to
 * mHandler when this order is among them. The handler runs on the main thread, marks the order
 * paid, updates the views and sets a RESULT_OK result that carries the order id.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synedex.online.alipay.MobileSecurePayHelper;
import com.synedex.online.model.Order;
import com.synedex.online.model.OrderItems;
import com.synedex.online.model.Peccancy;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.myHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情及支付通用: shows the order passed as "orderJson"; its pay button checks for the Alipay plugin.
 * A violation order (type 1) lists its violations: the "peccancys" extra from the submit screen,
 * else the order's detail from the server. When the server lists an unpaid order as paid, the
 * screen returns its "orderId", which ProductOrderListActivity drops from its list.
 */
public class ProductConfirmPaymentActivity extends BaseActivity implements View.OnClickListener {
	private TextView ivTitleBtnLeft, ivTitleName, pay_status;
	private Order order;
	private ListView listView;
	/**
	 * Always two decimals and at least one integer digit: 5 becomes "5.00" and 1234.5 becomes
	 * "1234.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Created on the main thread, so the worker in onResume can hand the view updates over to it;
	 * msg.what is the pay state found.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Order.PAY_STATE_YES) {
				order.setPayStatus(Order.PAY_STATE_YES);
				showPayState();
				Intent data = new Intent();
				data.putExtra("orderId", order.getOrderId());
				// setResult only sets what the caller receives when this screen later finishes.
				setResult(RESULT_OK, data);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required; every later step reads this parsed order.
		order = FastJsonTools.getObject(getIntent().getStringExtra("orderJson"), Order.class);
		if (order.getOrderType() == Order.ORDER_TYPE_PD) {
			setContentView(R.layout.confirm_order_pd);
			listView = (ListView) findViewById(R.id.agent_list);
			String peccancys = getIntent().getStringExtra("peccancys");
			// A list handed over by the previous screen saves the server request.
			if (peccancys != null) {
				showPeccancys(FastJsonTools.getObjects(peccancys, Peccancy.class));
			} else {
				// The shared handler gets this screen as its context before the request; the
				// callback receives the order's violations.
				ServerDataHandler sd_handler = ServerDataHandler.getInstance();
				sd_handler.SetActivityContext(this);
				sd_handler.getOrderDetailFromServer(new myHandler() {
					public void OnResult(Object result) {
						showPeccancys((List<Peccancy>) result);
					}
				}, order.getOrderId());
			}
		} else {
			setContentView(R.layout.product_confirm_payment);
			// The order needs at least one item; only the first one is shown.
			OrderItems item = order.getOrderItems().get(0);
			((TextView) findViewById(R.id.order_name)).setText(item.getName());
			TextView number = (TextView) findViewById(R.id.number);
			number.setText(String.valueOf(item.getBuyQuantity()));
			// Only product orders (type 4) carry a quantity.
			if (order.getOrderType() != Order.ORDER_TYPE_PO) {
				((View) number.getParent()).setVisibility(View.GONE);
			}
		}
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("订单详情");

		((TextView) findViewById(R.id.tv_paid_amount)).setText(decimalFormat.format(order.getPayAmount()));
		((TextView) findViewById(R.id.order_code)).setText(order.getOrderCode());
		((TextView) findViewById(R.id.order_createtime)).setText(sdf.format(order.getCreateDate()));
		pay_status = (TextView) findViewById(R.id.pay_status);
		findViewById(R.id.btn_sure_pay).setOnClickListener(this);
		showPayState();
	}

	/**
	 * Paying happens outside this screen; each time it comes back, it asks the server again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Once the order is paid, returning to the screen asks the server nothing.
		if (order.getPayStatus() != Order.PAY_STATE_YES) {
			new Thread() {
				public void run() {
					List<Order> paid = Order.getOrderList(Order.PAY_STATE_YES);
					if (paid != null) {
						for (Order o : paid) {
							if (o.getOrderId() == order.getOrderId()) {
								mHandler.sendEmptyMessage(Order.PAY_STATE_YES);
							}
						}
					}
				}
			}.start();
		}
	}

	private void showPayState() {
		if (order.getPayStatus() == Order.PAY_STATE_YES) {
			pay_status.setText("已支付");
			findViewById(R.id.btn_sure_pay).setVisibility(View.GONE);
		} else {
			pay_status.setText("未支付");
		}
	}

	private void showPeccancys(List<Peccancy> peccancys) {
		// A null list leaves the list view without an adapter, so it stays empty.
		if (peccancys == null) {
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Peccancy p : peccancys) {
			Map<String, String> row = new HashMap<String, String>();
			// Plate, city and "违章" are concatenated with no separator.
			row.put("detail", p.getCarCode() + p.getPeccancyCity() + "违章");
			row.put("penalty", "￥" + p.getPenalty());
			row.put("poundage", "￥" + p.getPoundage());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.confirm_order_pd_item,
				new String[] { "detail", "penalty", "poundage" },
				new int[] { R.id.detail, R.id.penalty, R.id.poundage }));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.btn_sure_pay:
			// When the plugin is missing, this shows the install prompt; nothing else happens on
			// this screen.
			new MobileSecurePayHelper(this).detectMobile_sp();
			break;
		default:
			break;
		}
	}
}
