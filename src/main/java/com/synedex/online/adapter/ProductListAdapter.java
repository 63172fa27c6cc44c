/*
 * Binds products into list rows with a promotion frame, a price display and an action button, and
 * starts two flows from them. Tapping a row opens ProductDetailActivity, passing either the whole
 * product or only its id depending on getIsDraw. Tapping the button either opens the order
 * submission screen or starts the lottery path. The lottery path checks customer authentication,
 * asks ServerDataHandler for a number through a myHandler callback, and then opens
 * DrawLotteryActivity or shows a centered custom toast. The context must be a ProductListActivity
 * for the toast and the server calls.
 */
package com.synedex.online.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.CustomerVerifyActivity;
import com.synedex.online.DrawLotteryActivity;
import com.synedex.online.ProductDetailActivity;
import com.synedex.online.ProductListActivity;
import com.synedex.online.ProductSubmitOrderActivity;
import com.synedex.online.R;
import com.synedex.online.ServerDataHandler;
import com.synedex.online.model.Order;
import com.synedex.online.model.Product;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;
import com.synedex.online.view.ObliqueLineTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表适配器类
 *
 */
public class ProductListAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<Product> mData;
	
	/**
	 * Always two decimals with at least one integer digit, so 5 formats as "5.00" and 1234.5 as
	 * "1234.50".
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("##0.00");
	private LinearLayout ll_content;
	private LinearLayout ll_content2;
	private Button btn_query;
	/**
	 * The last toast shown, kept so that a new button tap can cancel it before sending another
	 * request.
	 */
	private Toast toast;
	/**
	 * Name of the product whose button was tapped last; it is read when the lottery result
	 * arrives, so one value is shared by all rows.
	 */
	private String productName = "";
	private ServerDataHandler sd_handler;
	
	public ProductListAdapter(Activity mContex, List<Product> data) {
		mContext = mContex;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData!=null ? mData.size() : 0;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_list_item2, null);
		}
		
		final Product product = mData.get(position);
		
		//显示不同的背景图片
		ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);
		ll_content2 = (LinearLayout)convertView.findViewById(R.id.ll_content2);
		
		// Only the first flag that matches sets the frame, in the order promotion, new, hot,
		// boutique; with none the row has no frame.
		if (product.getIsPromotio()==1) { //是活动
			ll_content2.setBackgroundResource(R.drawable.icon_frame_activity);
		} else if (product.getIsNewProd()==1) { //是新品
			ll_content2.setBackgroundResource(R.drawable.icon_frame_new);
		} else if (product.getIsHotSale()==1) { //是热销
			ll_content2.setBackgroundResource(R.drawable.icon_frame_hot);
		} else if (product.getIsBoutique()==1) { // 是尊享
			ll_content2.setBackgroundResource(R.drawable.icon_frame_first);
		} else {
			ll_content2.setBackgroundResource(0);
		}
		
		TextView tv_product_name = (TextView)ll_content.findViewById(R.id.tv_product_name);
		tv_product_name.setText(product.getProdName());
		
		TextView tv_product_desc = (TextView)ll_content.findViewById(R.id.tv_product_desc);
		tv_product_desc.setText(product.getProdDesc());
		
		ObliqueLineTextView tv_price = (ObliqueLineTextView)ll_content.findViewById(R.id.tv_price);
		TextView tv_preferential_price = (TextView)ll_content.findViewById(R.id.tv_preferential_price);
		
		// The struck-through original price appears when there is a real discount or the product
		// is a draw item. For example, price 100 with discount 80 shows 80.00 and ￥100.00, while
		// discount 0 shows 100.00 alone.
		if ((product.getProdDiscount()>0 && product.getProdPrice()>product.getProdDiscount()) || product.getIsDraw()==1) {
			tv_preferential_price.setText(decimalFormat.format(product.getProdDiscount()));
			tv_price.setText("￥" + decimalFormat.format(product.getProdPrice()));
			tv_price.setVisibility(View.VISIBLE);
		} else {
			tv_preferential_price.setText(decimalFormat.format(product.getProdPrice()));
			tv_price.setVisibility(View.INVISIBLE);
		}
		
		//查询按钮
		btn_query = (Button)ll_content.findViewById(R.id.btn_query);
		// Draw items (isDraw 1) get the join label; the click handler below only checks for isDraw
		// 2, so every other value takes the lottery path.
		if (product.getIsDraw()==1) {
			btn_query.setText(" 参   与 ");
		} else {
			btn_query.setText(R.string.mall_buy);
		}
		btn_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				   if(product.getIsDraw()==2){
					   Intent intent=new Intent();
					   intent.putExtra("product", product);
					   intent.putExtra("orderType", Order.ORDER_TYPE_PO);//订单类型 4摇奖类型
					   intent.setClass(mContext,ProductSubmitOrderActivity.class);
					   mContext.startActivity(intent);
				   }else{
					   if(toast!=null){
						   toast.cancel();
					   }
					   getLotteryNumber(product.getProdId());
					   productName = product.getProdName();
				   }
			}
		});
		
		ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				
				Log.i("product list onclick", "iddraw=" + product.getIsDraw());
				// isDraw 2 passes the full product with enter_type 1; any other value passes only
				// the product id with enter_type 4.
				if(product.getIsDraw()==2){
					intent.putExtra("product", product);
					intent.putExtra("enter_type", 1);
					intent.setClass(mContext,ProductDetailActivity.class);
				}else{
					intent.putExtra("productId", product.getProdId());
					intent.putExtra("enter_type", 4);
					intent.setClass(mContext,ProductDetailActivity.class);
				}
		
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public void showMessage(String info){
		
		// Inflates toast_view with the activity's ll_toast view as its parent, so the context is
		// cast to ProductListActivity here.
		View view = mInflater.inflate(R.layout.toast_view, (ViewGroup) ((ProductListActivity)mContext).findViewById(R.id.ll_toast));

		TextView text = (TextView) view.findViewById(R.id.toast_view_text);

		text.setText(info);
		toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 获取抽奖号码，未认证时先跳转到客户认证页面
	 * @param prodId 产品id
	 */
	public void getLotteryNumber(int prodId) {
		// Customers who are not authenticated are sent to CustomerVerifyActivity and no request is
		// made, so they must tap again after verifying.
		if (!ServerInterface.getCustAuthState(mContext)) {
			Intent newIntent = new Intent();
			newIntent.setClass(mContext, CustomerVerifyActivity.class);
			mContext.startActivity(newIntent);
		} else {
			showMessage("请稍候");
			
			myHandler mh = new myHandler() {
				@Override
				public void OnResult(Object result){
					handleResult_GetLotteryNumber(result);
				}
			};
			
			// sd_handler is kept in a field because the result handler reads and resets its error
			// info.
			sd_handler = ServerDataHandler.getInstance();
			sd_handler.SetActivityContext((ProductListActivity)mContext);
			sd_handler.getLotteryNumberFromServer(mh, prodId);
		}
	}
	
	private void handleResult_GetLotteryNumber(Object result){
		
		// A null result means failure. Error info "Done" means the user has already joined, and it
		// is reset to empty afterwards; an empty string gives a generic retry message; any other
		// text is shown as it is.
		if (result == null){
			if (sd_handler.getErrorInfo().equals("Done")){
				showMessage("您已参与过该产品了！");
				sd_handler.setErrorInfo(""); 
			}else{
				if (sd_handler.getErrorInfo().equals(""))
					showMessage("参与失败，请重新参与!");	
				else
					showMessage(sd_handler.getErrorInfo());
			}	
		}else{
			// A non-null result is read as a String array with the lottery number at index 0 and
			// the draw time at index 1.
			String[] lottery = (String[])result;
			Log.i("GetLotteryNumber 1", "result=" + lottery[0]);
			Intent intent = new Intent(); 
			  intent.setClass(mContext, DrawLotteryActivity.class); 
			  intent.putExtra("productName", productName);
			  intent.putExtra("LotteryNumber", lottery[0]);
			  intent.putExtra("DrawTime", lottery[1]);
			  mContext.startActivity(intent);
		}
	}
}
