/*
 * Binds ServiceItem entries to tab_home2_item rows, each showing a title, a description, an icon
 * and an optional count badge, and turns a tap on a row into the start of an activity. The
 * destination is chosen by the item's icon resource id, so the icon also serves as the item's
 * kind. Before any launch, the click handler checks the SIM state and then the connection type
 * from HomeActivity.getConnectedType, and shows a toast instead when either check fails. Two
 * destinations add their own gates: a customer id from ServerInterface, and the GPS provider
 * state.
 */
package com.synedex.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.CarNewsActivity;
import com.synedex.online.CarServeActivity;
import com.synedex.online.CustomerVerifyActivity;
import com.synedex.online.FollowEcarActivity;
import com.synedex.online.HomeActivity;
import com.synedex.online.NavigationHomeActivity;
import com.synedex.online.ProductListActivity;
import com.synedex.online.R;
import com.synedex.online.RescueActivity;
import com.synedex.online.SearchMyCarLocationActivity;
import com.synedex.online.ViolationAgentMyCarActivity;
import com.synedex.online.model.ServiceItem;
import com.synedex.online.util.ServerInterface;

import java.util.List;

public class ServiceItemAdapter extends BaseAdapter {

	private List<ServiceItem> mData;
	private LayoutInflater mInflater;
	/**
	 * Held as an Activity rather than a plain Context because the GPS branch needs
	 * startActivityForResult.
	 */
	private Activity mContext;
	/**
	 * Overwritten on every getView call; each click listener is attached right after the
	 * assignment, so it is bound to the row being built.
	 */
	private RelativeLayout rl_content;
	
	public ServiceItemAdapter(Activity mContex,List<ServiceItem> mData) {
		this.mContext = mContex;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		// A null list yields zero rows, so getItem and getView are never asked for a position.
		return mData != null ? mData.size() : 0;
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A given view is reused only when its tag holds this same position; otherwise a fresh row
		// is inflated. The parse depends on the tag being set below.
		if (null == convertView || Integer.parseInt(convertView.getTag().toString()) != position) {
			convertView = mInflater.inflate(R.layout.tab_home2_item, null);
		}
		// Records which position this row was built for, which the reuse check above reads back.
		convertView.setTag(position);
		final ServiceItem item = mData.get(position);
		rl_content = (RelativeLayout)convertView.findViewById(R.id.rl_content);
		ImageView iv_service_logo = (ImageView)convertView.findViewById(R.id.iv_service_logo);
		TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
		TextView tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
		tv_title.setText(item.getTitle());
		tv_desc.setText(item.getDesc());
		iv_service_logo.setImageResource(item.getItemIcon());
		
		// The badge is set in both branches so the row always matches the current count; a count
		// of zero or less hides it with GONE, which takes no space.
		if(item.getNewsNumber() > 0){
			TextView numberCount = (TextView)convertView.findViewById(R.id.number);
			numberCount.setText(item.getNewsNumber()+"");
			numberCount.setVisibility(View.VISIBLE);
		}else{
			TextView numberCount = (TextView)convertView.findViewById(R.id.number);
			numberCount.setVisibility(View.GONE);
		}
		
		rl_content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			    // Without a SIM no service opens, whatever the network state.
			    if(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
			    	Toast.makeText(mContext, "请确认sim卡是否插入或者sim卡暂时不可用！", Toast.LENGTH_LONG).show();
			    }else{
			    	// A value of -1 means no connection, and only then is the launch refused; any
			    	// other type proceeds.
			    	int connectedType = HomeActivity.getConnectedType(mContext);
					if (-1 == connectedType) {
						Toast.makeText(mContext, "网络连接失败，请稍后重试！",
								Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent();
						// The icon id selects the screen, so an item whose icon matches none of
						// the eight logos does nothing when tapped.
						switch(item.getItemIcon()){
							case R.drawable.service_logo1: intent.setClass(mContext, ViolationAgentMyCarActivity.class);
														   mContext.startActivity(intent);
							 							   break;
							// A null or empty customer id sends the user to CustomerVerifyActivity
							// first; with an id present the car-location search opens directly.
							case R.drawable.service_logo2: if(ServerInterface.getCustID() == null || "".equals(ServerInterface.getCustID())){
																intent.setClass(mContext, CustomerVerifyActivity.class);
																mContext.startActivity(intent);
														   }else{
															    intent.setClass(mContext, SearchMyCarLocationActivity.class);
																mContext.startActivity(intent);
														   }
														   break;
							case R.drawable.service_logo3: intent.setClass(mContext, RescueActivity.class);
														   mContext.startActivity(intent);
														   break;
							case R.drawable.service_logo4: intent.setClass(mContext, ProductListActivity.class);
			  	   										   mContext.startActivity(intent);					      
							                               break;
							case R.drawable.service_logo5: intent.setClass(mContext, CarNewsActivity.class);
														   mContext.startActivity(intent);
														   
														   break;
							case R.drawable.service_logo6: intent.setClass(mContext, FollowEcarActivity.class);
														   mContext.startActivity(intent);
			       										   break;
							case R.drawable.service_logo7: //判断GPS是否正常启动
														   LocationManager alm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);        
														   // With the GPS provider off, a short toast is shown
														   // and the system location settings open, returning
														   // to the hosting Activity with request code 0.
														   // CarServeActivity opens only when GPS is already
														   // on.
														   if(!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)){   
														         Toast.makeText(mContext, "请开启GPS！", Toast.LENGTH_SHORT).show();
														         Intent gpsintentIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );   
														         mContext.startActivityForResult(gpsintentIntent, 0);
														    }else{
			       									  	         intent.setClass(mContext, CarServeActivity.class);
														         mContext.startActivity(intent);
																}
														   break;
							case R.drawable.service_logo8: intent.setClass(mContext,NavigationHomeActivity.class);
														   mContext.startActivity(intent);
														   break;
							default:				   break;
						}
					}
			    }
			}
		});
		
		return convertView;
	}

}
