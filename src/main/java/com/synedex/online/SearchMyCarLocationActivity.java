/*
 * Shows the customer's car on a Baidu map. onCreate makes sure the application-wide map manager
 * exists, sets up the title bar and map, prepares the reverse-geocode search and a popup, then
 * posts the customer's token and id to the car-position URL. If the reply succeeds for customer
 * type "24", the "lon:lat" point is converted from WGS84 to Baidu coordinates and stored in
 * mLat/mLon. The map then moves there, initOverlay adds a car marker, and a reverse geocode is
 * issued. Its result, in onGetAddrResult, adds an address bubble and replaces every overlay with
 * one result marker. If the HTTP request fails, the map centres on whatever mLat/mLon hold and
 * marks that point.
 */
package com.synedex.online;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.synedex.online.util.ServerInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 查询我的车辆位置
 *
 */
public class SearchMyCarLocationActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView = null;
	private MapController mMapController = null;
	private MyOverlay mOverlay = null;
	private PopupOverlay pop = null;  
	private ArrayList<OverlayItem> mItems = null;
	private MKSearch mSearch = null;	// 搜索模块
	/**
	 * Starting coordinates in degrees. onFailure builds its point from these, so a failed first
	 * request shows this spot; onSuccess overwrites both with the converted Baidu coordinates.
	 */
	double mLon = 116.400244;
	double mLat = 39.963175;
	private TextView  ivTitleBtnLeft, ivTitleBtnRight, ivTitleName;
	
	private PopupWindow popupWindow;
	private AsyncHttpClient client;
	private  ECarApplication eapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    eapp = (ECarApplication) this.getApplication();
		// The manager lives on the application object, so only the first map screen creates and
		// initialises it. Later ones reuse it. The setup is done before setContentView inflates
		// the layout that holds the MapView.
		if (eapp.mBMapManager == null) {
			eapp.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			eapp.mBMapManager.init("YOUR_BAIDU_MAP_KEY",	new ECarApplication.MyGeneralListener());
		}
		setContentView(R.layout.search_mycar_location);
		
		//初始化标题栏
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleBtnRight = (TextView) findViewById(R.id.ivTitleBtnRight);
		// The right title button is configured but hidden, so onClick only ever sees the left one.
		ivTitleBtnRight.setText(getResources().getString(R.string.title_back));
		ivTitleBtnRight.setOnClickListener(this);
		ivTitleBtnRight.setVisibility(View.INVISIBLE);

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("在线查车");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14.0F);
		mMapView.setBuiltInZoomControls(true);	//设置启用内置的缩放控件
		mMapController.setOverlooking(-30);		//设置地图俯视角度

		// Must come after the manager setup, because it passes eapp.mBMapManager to MKSearch.init.
		// It must also come before the request, because onSuccess calls mSearch.reverseGeocode.
		initSearch();
		initPopupWindow();
		
		client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("cust.token", ServerInterface.getCustToken());
		params.put("cust.custId", ServerInterface.getCustID());
		client.post(ServerInterface.getCarPositionURL(), params, new AsyncHttpResponseHandler()  
        {            
			@Override  
			public void onStart() {
				super.onStart();
			}
			
			@Override  
			public void onFinish() {
				super.onFinish();
			}
			
            @Override  
            public void onSuccess(String content){  
            	// Replies shorter than 10 characters, such as "" or "{}", count as a server
            	// failure and leave the map at its default view with no marker.
            	if(content==null || content.equals("") || content.length()<10){
            		showMessage("请求服务器失败!");
            		return;
            	}
            	com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(content);
            	boolean success = obj.getBoolean("success");
            	if(success){
            		com.alibaba.fastjson.JSONObject data = obj.getJSONObject("data");
            		String customerType = data.getString("customerType");
            		// Only customer type "24" may see the car. A missing or different type shows a
            		// message and returns before any marker is placed.
            		if(customerType==null || !"24".equals(customerType)){
            			showMessage("您还不是E600用户，不能使用在线查车功能！");
            			return;
            		}
            		// The point string is longitude first, so "116.5:39.9" gives mLon = 116.5 and
            		// mLat = 39.9.
            		String[] strs = data.getString("point").split(":");
            		mLon = Double.valueOf(strs[0]);
            		mLat = Double.valueOf(strs[1]);
            		// GeoPoint takes latitude first, in micro-degrees; for example, 39.963175
            		// becomes 39963175. The int cast truncates the fractional part.
            		GeoPoint wgsPoint = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
            		// The server point is WGS84. The camera, the reverse geocode and initOverlay's
            		// marker (from mLat/mLon) use the converted Baidu point.
            		GeoPoint baiduPoint = CoordinateConvert.fromWgs84ToBaidu(wgsPoint);
            		// Stored back in degrees because initOverlay multiplies mLat/mLon by 1E6 again
            		// to place its marker.
            		mLat = baiduPoint.getLatitudeE6() / 1E6;
            		mLon = baiduPoint.getLongitudeE6() / 1E6;
            		
            		mMapController.animateTo(baiduPoint);			//将地图移至指定点
            		
            		// The marker is added before the reverse geocode. When the address result
            		// arrives, its listener clears the overlays and puts its own marker at the
            		// result point.
            		initOverlay();
            		//根据地理坐标点获取详细信息
            		mSearch.reverseGeocode(baiduPoint);
            	}else{
            		// Builds the message as "errorCode:error" from the reply's two fields.
            		StringBuffer sb = new StringBuffer();
            		sb.append(obj.getString("errorCode"));
            		sb.append(":");
            		sb.append(obj.getString("error"));
            		showMessage(sb.toString());
            	}
            }
            
            @Override  
            public void onFailure(Throwable error, String content) {
            	// No reverse geocode is issued on this path, so no address bubble appears.
            	// setCenter jumps straight to the point instead of animating.
            	GeoPoint p = new GeoPoint((int) (mLat * 1E6),  (int) (mLon * 1E6));
        		//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
        		mMapController.setCenter(p);			//设置地图中心
        		initOverlay();
            }          
        });  	
		
	}
	
	/**
	 * The popup is focusable and outside-touchable and has a background drawable; outside-touch
	 * handling in PopupWindow works together with a non-null background.
	 */
	private void initPopupWindow(){	
		ViewGroup myView = (ViewGroup)getLayoutInflater().inflate(R.layout.navigation_map_pop, null);
		popupWindow = new PopupWindow(myView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);   
		popupWindow.setOutsideTouchable(true);    
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void showPopupWindow(int x, int y){
		if(popupWindow != null && popupWindow.isShowing()){ 			        
		}
	}
	
	
	/**
	 * 显示详地址
	 */
	protected void addAddressDetail(GeoPoint geoPt, String address) {
		// Each call adds a new bubble view to the map, anchored at geoPt with the offsets and
		// alignment given below. Earlier bubbles are not removed here.
		ViewGroup myView = (ViewGroup) getLayoutInflater().inflate(R.layout.navigation_map_pop2, null);
		TextView tv = (TextView) myView.findViewById(R.id.tv_address);
		tv.setText(address);
		// 将地址绑定到坐标点上，底部居中对齐
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, geoPt, 0, -36, 81);
		mMapView.addView(myView, layoutParam);

		mMapView.refresh();
	}
	
	
	/**
	 * Of the listener's callbacks, only onGetAddrResult does any work; all others are left empty.
	 */
	private void initSearch() {
		/**
		 *  初始化搜索模块
		 */
		mSearch = new MKSearch();
		mSearch.init(eapp.mBMapManager, new MKSearchListener() {
			/**
			 * 返回兴趣点列表检索结果
			 */
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			/**
			 * 返回驾车路线检索结果
			 */
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			/**
			 * 获取公交换乘路名检索结果
			 */
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			/**
			 * 返回步行路线检索结果
			 */
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			/**
			 * 地址检索结果
			 */
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error shows only the error number and returns, leaving the overlays
				// and bubble unchanged.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					showMessage(str);
					return;
				}
				// 地图移动到该点
				mMapView.getController().animateTo(res.geoPt);
				// This screen only issues reverseGeocode, so results are expected to take the
				// MK_REVERSEGEOCODE branch.
				if (res.type == MKAddrInfo.MK_GEOCODE) {
					// 地理编码：通过地址检索坐标点
					String strInfo = String.format("纬度：%f 经度：%f",
							res.geoPt.getLatitudeE6() / 1e6, res.geoPt
									.getLongitudeE6() / 1e6);
					showMessage(strInfo);
				}
				// The reverse-geocode branch puts the address text in a bubble at the returned
				// point.
				if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					// 反地理编码：通过坐标点检索详细地址
					String strInfo = res.strAddr;
					addAddressDetail(res.geoPt, strInfo);
				}

				// 生成ItemizedOverlay图层用来标注结果点
				ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(
						null, mMapView);
				// 生成Item
				OverlayItem item = new OverlayItem(res.geoPt, "", null);
				// 得到需要标在地图上的资源
				Drawable marker = getResources().getDrawable(R.drawable.icon_marka);
				// 为maker定义位置和边界
				marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
				// 给item设置marker
				item.setMarker(marker);
				// 在图层上添加item
				itemOverlay.addItem(item);
				// 清除该View上的所有的覆盖物
				mMapView.getOverlays().clear();
				// 在mMapView上添加图层
				mMapView.getOverlays().add(itemOverlay);
				// 执行地图重绘函数
				mMapView.refresh();
				// At this point the map holds exactly one overlay with the result marker, since
				// the clear above also removed the car overlay from initOverlay.
				return;
			}

			/**
			 * 返回公交车详情
			 */
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			/**
			 * 返回poi详情
			 */
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
				
			}
		});
	}

	/**
	 * Each call creates a new MyOverlay and adds it alongside any existing overlays. The point is
	 * read from mLat/mLon in degrees and converted to micro-degrees.
	 */
	private void initOverlay() {
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		GeoPoint p1 = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
		OverlayItem item1 = new OverlayItem(p1, "车的位置", "");
		mOverlay.addItem(item1);

		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}
	
	/**
	 * 地图覆盖物
	 */
	class MyOverlay extends ItemizedOverlay {
		/**
		 * Adds nothing beyond passing the default marker and map view to ItemizedOverlay.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch(v.getId()){
			case R.id.ivTitleBtnLeft:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		// The map view gets the same pause, resume, destroy and state calls as the activity. The
		// shared BMapManager is not touched here.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Destroys only this screen's map view; the application-wide manager stays alive for other
		// screens.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
