/*
 * Binds orders into list rows that show the first item's name, the payment amount, the creation
 * date, an unpaid status and, for PO orders, the quantity. Rows reuse their child views through a
 * ListContainer stored in the row's tag. Both the pay button and the whole row open
 * ProductConfirmPaymentActivity for result with request code 99, passing the order serialized to
 * JSON by fastjson. The context must be a ProductOrderListActivity.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.synedex.online.ProductConfirmPaymentActivity;
import com.synedex.online.ProductOrderListActivity;
import com.synedex.online.R;
import com.synedex.online.model.Order;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 商品订单列表适配器类
 */
public class ProductOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Order> mData;
	/**
	 * Fixed per adapter; when it equals Order.PAY_STATE_YES, the pay button is hidden on every
	 * row.
	 */
	private int payState;//支付状态，为2时隐藏支付按钮
	/**
	 * Formats createDate down to seconds, using 24-hour time.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Holds a row's child views so that a recycled row can skip findViewById; it is built once per
	 * inflated view and stored as that view's tag.
	 */
	public final class ListContainer {
		LinearLayout listitemLayout;
		TextView order_name; //商品名字
		TextView order_Status;//订单状态
		TextView payAmount; //实际付款
		TextView date; //付款日期
		Button pay_button;//支付按钮
		TextView prodcut_num;// 商品数量
	}

	public ProductOrderListAdapter(Context mContex, List<Order> data,int status) {
		mContext = mContex;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		this.payState = status;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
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
		ListContainer listContainer;
		final Order order = mData.get(position);
		Log.i("get view ", "position=" + position + "; order id=" + order.getOrderId());
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_order_list_item, null);
			listContainer = new ListContainer();

			//商品名字
			listContainer.order_name = (TextView)convertView.findViewById(R.id.tv_product_name);
			//订单状态 
			listContainer.order_Status=(TextView)convertView.findViewById(R.id.order_status);			
			
			//实际付款
			listContainer.payAmount=(TextView)convertView.findViewById(R.id.tv_preferential_price);
			
			//订单生成日期
			listContainer.date=(TextView)convertView.findViewById(R.id.order_date);
			
			listContainer.prodcut_num=(TextView)convertView.findViewById(R.id.tv_product_num);
			
			//支付按钮
			listContainer.pay_button = (Button) convertView.findViewById(R.id.btn_payment);
			
			//整行
			listContainer.listitemLayout = (LinearLayout) convertView.findViewById(R.id.order_list_item);
			convertView.setTag(listContainer);
		} else {
			listContainer = (ListContainer) convertView.getTag();
		}
		
		// The button is only hidden here and never shown again; because payState is the same for
		// every row, recycled rows stay consistent.
		if (payState == Order.PAY_STATE_YES){
			listContainer.pay_button.setVisibility(View.GONE);
		}
		// 订单类型不是4时隐藏数量控件
		if(order.getOrderType()!=Order.ORDER_TYPE_PO){
			// Hiding the field for non-PO orders also clears any quantity left over from a
			// recycled row.
			listContainer.prodcut_num.setVisibility(View.GONE);  
		}else{
			listContainer.prodcut_num.setVisibility(View.VISIBLE);
			// The quantity here and the name below both come from the first order item, so each
			// order needs at least one item.
			listContainer.prodcut_num.setText("数量: " + order.getOrderItems().get(0).getBuyQuantity());
		}
	
		//产品名称
		listContainer.order_name.setText(order.getOrderItems().get(0).getName());

		// 订单状态为1时显示未支付
		if(order.getOrderStatus()==1){
			// Only status 1 has a status text; other statuses show none.
			listContainer.order_Status.setText("状态: " + "未支付");		
		} else {
			// Clearing the text stops a recycled row from showing another order's unpaid status.
			listContainer.order_Status.setText("");
		}
		//实际付款
		listContainer.payAmount.setText(order.getCashPay()+"");

		//订单日期
		listContainer.date.setText(sdf.format(order.getCreateDate()));
		
		//支付按钮，传递订单给支付界面使用
		listContainer.pay_button.setTag(order);
		// The click reads the order from the view tag set just above and sends it as JSON under
		// orderJson.
		listContainer.pay_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			
				Intent intent=new Intent();
				//将订单传给订单支付界面
				intent.setClass(mContext, ProductConfirmPaymentActivity.class);
				intent.putExtra("orderJson", JSON.toJSONString(view.getTag()));
				((ProductOrderListActivity)mContext).startActivityForResult(intent, 99);
			
			}
		});
		
		listContainer.listitemLayout.setTag(order);
		// Uses the same target and request code as the pay button, so opening a row and paying
		// lead to the same screen.
		listContainer.listitemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			
				Intent intent=new Intent();
				//订单详情及支付通用
				intent.setClass(mContext, ProductConfirmPaymentActivity.class);
				intent.putExtra("orderJson", JSON.toJSONString(view.getTag()));
				((ProductOrderListActivity)mContext).startActivityForResult(intent, 99);
						
			}
		});

		return convertView;
	}
}
