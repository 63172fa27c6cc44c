/*
 * Lists nearby car-service points for the device's current position. onCreate starts a location
 * client and shows a loading dialog. The listener stores the reported coordinates and calls
 * setAddr, which stops location updates and sends the coordinates to the shared ServerDataHandler
 * as a "latitude,longitude" string. The callback hides the dialog, then either shows a no-data
 * toast or binds the returned PoiInfo list to ServePosListAdapter. Tapping a row opens
 * PoiDetailActivity with that PoiInfo as the "poiInfo" extra.
 */
package com.synedex.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synedex.online.model.PoiInfo;
import com.synedex.online.util.myHandler;

import java.util.ArrayList;

public class CarServeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each server result replaces this list, and the new adapter is handed the same list
	 * reference.
	 */
	private ArrayList<PoiInfo> mData = new ArrayList<PoiInfo>();
	private ListView servePoi;
	private ServePosListAdapter adapter;
	private TextView ivTitleName;
	private TextView ivTitleBtnLeft, ivTitleBtnRight;
	private ServerDataHandler sd_handler;
	//sdk定位
	private MyLocationListenner myListener;
	private LocationClient mLocationClient = null;

	/**
	 * These stay zero until the listener gets a fix, and the server request is only made from the
	 * listener after both are set.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list);
		ivTitleBtnLeft = (TextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("汽车服务");
		servePoi = (ListView)findViewById(R.id.poi_list);
		sd_handler = ServerDataHandler.getInstance();
		// The handler is a shared singleton, so it is pointed at this activity before any request
		// goes through it.
		sd_handler.SetActivityContext(this);
		mLocationClient = new LocationClient(this);
		initLocation();
		this.showProgressDialog2("正在加载数据...");
	}

	public void initLocation() {
		myListener = new MyLocationListenner();
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option  = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll");//设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.disableCache(true);//禁止启用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * The listener calls this on each fix. Stopping the client first means one fix normally leads
	 * to one request rather than one request per update.
	 */
	public void setAddr() {
		mLocationClient.stop();
		getPoiListInfo();
	}

	public void getPoiListInfo() {
		myHandler mh = new myHandler() {
			@Override
			public void OnResult(Object result) {
				 handleResult_getPoiListInfo(result);
			}
		};
		// The coordinates are joined into one string, e.g. 39.9 and 116.4 become "39.9,116.4".
		sd_handler.getPoiListInfo(mh, latitude + "," + longitude);
	}

	private void  handleResult_getPoiListInfo(Object result) {

		// This is an unchecked cast; the callback is expected to deliver an ArrayList<PoiInfo> or
		// null.
		mData = (ArrayList<PoiInfo>)result;
		hideProgressDialog2();
		// Null and an empty list are handled the same way, and the list view keeps whatever
		// adapter it had before.
		if (mData == null || mData.size() <= 0) {
			String errorInfo = "暂无数据!";
			Toast.makeText(CarServeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
		} else {
			adapter = new ServePosListAdapter(CarServeActivity.this);
			adapter.setData(mData);
			servePoi.setAdapter(adapter);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleBtnLeft:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}

		super.onDestroy();
	}

	/**
	 * This view holder is kept in each row's tag so getView can skip repeated findViewById calls.
	 */
	public final class ListContainer{
		LinearLayout ll_content;
		TextView poiNmae;
		TextView address;
		TextView distance;
	}

	public class ServePosListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ServePosListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		private ArrayList<PoiInfo> mData;
		public void setData(ArrayList<PoiInfo> mdata){
			this.mData=mdata;
		}
		public int getCount() {
			 if (mData!= null) {
		        	return mData.size();
		   }
			return 0;
		}
		public Object getItem(int position) {

			return mData.get(position);
		}
		public long getItemId(int position) {
			return position;

		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ListContainer listContainer;
			// A recycled row that has no holder tag is treated like a missing row and inflated
			// fresh.
			if (convertView == null || (ListContainer) convertView.getTag() == null) {
				convertView =  mInflater.inflate(R.layout.poi_list_item, null);
				listContainer = new ListContainer();
				listContainer.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				listContainer.poiNmae = (TextView) convertView.findViewById(R.id.poi_name);
				listContainer.address = (TextView) convertView.findViewById(R.id.address);
				listContainer.distance = (TextView)convertView.findViewById(R.id.distance);
				convertView.setTag(listContainer);
			} else {
				listContainer = (ListContainer) convertView.getTag();
			}
			final PoiInfo place_info = mData.get(position);
			listContainer.poiNmae.setText(place_info.getName());
			listContainer.address.setText(place_info.getAddress());
			// The distance gets a metre suffix, e.g. 350 becomes "350m".
			listContainer.distance.setText(place_info.getDistance()+"m");

			// A new listener is attached on every bind, so a recycled row opens the PoiInfo it
			// currently shows.
			listContainer.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Log.i("poi detail", "uid="+place_info.getUid());
					intent.putExtra("poiInfo", place_info);
					intent.setClass(CarServeActivity.this, PoiDetailActivity.class);
					startActivity(intent);

				}
			});

			return convertView;
		}

	}

	/**
	 * Both callbacks copy the coordinates into the activity's fields and hand off to setAddr. A
	 * null location is ignored, so no request is made for it.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return ;
			latitude =  location.getLatitude();
			longitude =  location.getLongitude();
			Log.i("MyLocationListenner", "latitude="+latitude+" lontitude="+longitude);
			setAddr();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

			if (poiLocation == null){
				return ;
			}

			latitude =  poiLocation.getLatitude();
			longitude =  poiLocation.getLongitude();
			Log.i("MyLocationListenner", "poi:latitude="+latitude+" lontitude="+longitude);
			setAddr();
		}

	}
}
