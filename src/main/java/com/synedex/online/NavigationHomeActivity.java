/*
 * Shows a Baidu map centred on the phone's position and lets the user pick a destination on
 * another screen. onCreate makes sure the application-wide BMapManager exists before it inflates
 * the layout that holds the MapView. It then starts a LocationClient, and the first fix is stored
 * in myLat/myLon and marked on the map. Each pick comes back through onActivityResult, which
 * writes the name into the search field, replaces the destination marker and, when the result asks
 * for it, launches navigation with a "nav:" view intent. The map view follows the activity's
 * pause, resume and destroy.
 */
package com.synedex.online;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 翼卡导航: the map at the current position, the search row that picks a destination in
 * NavigationSelectActivity, and the button that opens one-key navigation (NavigationActivity).
 */
public class NavigationHomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The request code of selectDestination; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int REQUEST_SELECT = 1;

	private MapView mMapView = null;
	private MapController mMapController = null;
	private EditText et_address;
	private ImageButton iv_return, iv_search, iv_yuyin, iv_clear, iv_mylocation, imageButton1;
	private ImageView iv_search_logo;
	/**
	 * Both are sent with every selection request. city is replaced by the city of each returned
	 * pick, while province never changes here.
	 */
	private String province = "北京", city = "北京";
	/**
	 * These hold meaning only once located is true, which the first non-null location fix sets.
	 */
	private double myLat, myLon;
	private boolean located = false;
	private LocationClient mLocationClient = null;
	/**
	 * Each overlay holds a single marker. Keeping the reference lets the old marker be removed
	 * before a new one is added, so at most one of each is shown.
	 */
	private ItemizedOverlay<OverlayItem> myOverlay, destOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The manager lives on the application, so it is created and initialised once for all
		// screens, and always before setContentView inflates the MapView below.
		ECarApplication eapp = (ECarApplication) this.getApplication();
		if (eapp.mBMapManager == null) {
			eapp.mBMapManager = new BMapManager(this);
			eapp.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new ECarApplication.MyGeneralListener());
		}
		setContentView(R.layout.navigation_home);

		iv_return = (ImageButton) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_search_logo = (ImageView) findViewById(R.id.iv_search_logo);
		iv_search_logo.setOnClickListener(this);
		et_address = (EditText) findViewById(R.id.et_address);
		et_address.setOnClickListener(this);
		iv_clear = (ImageButton) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_yuyin = (ImageButton) findViewById(R.id.iv_yuyin);
		iv_yuyin.setOnClickListener(this);
		iv_search = (ImageButton) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_mylocation = (ImageButton) findViewById(R.id.iv_mylocation);
		iv_mylocation.setOnClickListener(this);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14.0F);
		mMapView.setBuiltInZoomControls(true);

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				myLat = location.getLatitude();
				myLon = location.getLongitude();
				located = true;
				// Stopping after the first usable fix means the position is taken only once; later
				// taps on iv_mylocation reuse it.
				mLocationClient.stop();
				showMyLocation();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		// GPS on, results in bd09ll latitude/longitude to match the map's GeoPoints, and the cache
		// disabled so the fix is fresh.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/** Centres the map on the current position and marks it. */
	private void showMyLocation() {
		// GeoPoint takes whole microdegrees, so a latitude of 39.915 becomes 39915000 after the
		// cast.
		GeoPoint p = new GeoPoint((int) (myLat * 1E6), (int) (myLon * 1E6));
		mMapController.animateTo(p);
		if (myOverlay != null)
			mMapView.getOverlays().remove(myOverlay);
		myOverlay = newOverlay(p, "我的位置", getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
		mMapView.getOverlays().add(myOverlay);
		mMapView.refresh();
	}

	private ItemizedOverlay<OverlayItem> newOverlay(GeoPoint p, String title, Drawable marker) {
		// The drawable draws nothing until it has bounds; here it gets its own intrinsic size with
		// its corner at 0,0.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);
		overlay.addItem(new OverlayItem(p, title, ""));
		return overlay;
	}

	/**
	 * inputType is "text" from the search views and "yuyin" from the iv_yuyin button; it is passed
	 * through unchanged, together with the current province and city.
	 */
	private void selectDestination(String inputType) {
		Intent intent = new Intent(this, NavigationSelectActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("inputType", inputType);
		startActivityForResult(intent, REQUEST_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, a foreign request code or a missing Intent leaves the field and the map
		// untouched.
		if (requestCode != REQUEST_SELECT || resultCode != RESULT_OK || data == null)
			return;
		boolean navFlag1 = data.getBooleanExtra("navFlag1", false);
		city = data.getStringExtra("city");
		String key = data.getStringExtra("key");
		// A result without coordinates defaults to 0 and puts the marker at latitude 0, longitude
		// 0.
		double mLon = data.getDoubleExtra("mLon", 0);
		double mLat = data.getDoubleExtra("mLat", 0);
		et_address.setText(key);
		iv_clear.setVisibility(View.VISIBLE);

		// 标注目的地
		GeoPoint p = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
		if (destOverlay != null)
			mMapView.getOverlays().remove(destOverlay);
		destOverlay = newOverlay(p, key, getResources().getDrawable(R.drawable.icon_marka));
		mMapView.getOverlays().add(destOverlay);
		mMapController.animateTo(p);
		mMapView.refresh();

		// The URI joins name, latitude and longitude with commas, for example "nav:" + key +
		// ",39.9,116.4".
		if (navFlag1) {
			// the same Intent as NavigationActivity.enter_mabbar
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nav:" + key + "," + mLat + "," + mLon));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_search_logo:
		case R.id.et_address:
		case R.id.iv_search:
			selectDestination("text");
			break;
		case R.id.iv_yuyin:
			selectDestination("yuyin");
			break;
		// Clearing empties the field, hides the clear button and drops the destination marker; the
		// map is refreshed only when a marker was actually removed.
		case R.id.iv_clear:
			et_address.setText("");
			iv_clear.setVisibility(View.GONE);
			if (destOverlay != null) {
				mMapView.getOverlays().remove(destOverlay);
				destOverlay = null;
				mMapView.refresh();
			}
			break;
		case R.id.iv_mylocation:
			// Before the first fix there is no position, so the tap does nothing.
			if (located)
				showMyLocation();
			break;
		case R.id.imageButton1:
			Intent intent = new Intent(this, NavigationActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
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
		// The listener stops the client after its first fix, so it may already be stopped here.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mMapView.destroy();
		super.onDestroy();
	}
}
