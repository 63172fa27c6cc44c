/*
 * Stand-in for the Baidu location SDK's client, a device: after start() it reports on the main
 * thread, every scan span (once when the span is below 1000 ms) until stop(), the fix that
 * Android's LocationManager has (last known GPS fix, else network fix), as a network fix. With
 * address type "all" the address comes from the map service's reverse geocoding (see
 * com.baidu.mapapi.search.MapService). Without a fix nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.MapService;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			scan();
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mMain.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mMain.removeCallbacks(mScan);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private void scan() {
		if (!mStarted) {
			return;
		}
		if (mOption.scanSpan >= 1000) {
			mMain.postDelayed(mScan, mOption.scanSpan);
		}
		Location fix = lastFix();
		if (fix == null) {
			return;
		}
		final double lat = fix.getLatitude();
		final double lon = fix.getLongitude();
		final boolean withAddress = "all".equals(mOption.addrType);
		MapService.async(new Runnable() {
			@Override
			public void run() {
				String address = withAddress ? address(lat, lon) : null;
				// The latitude and longitude are passed on just as Android's LocationManager gave
				// them; the SDK instead reports fixes in the coordinate type set with setCoorType,
				// which this stub ignores.
				final BDLocation location = new BDLocation(lat, lon, BDLocation.TypeNetWorkLocation, address);
				MapService.onMain(new Runnable() {
					@Override
					public void run() {
						if (mStarted) {
							for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
								listener.onReceiveLocation(location);
							}
						}
					}
				});
			}
		});
	}

	private Location lastFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			Log.w("LocationClient", "no location permission", e);
			return null;
		}
	}

	private static String address(double lat, double lon) {
		try {
			JSONObject reply = MapService.get("/geocoder/v2/?location=" + lat + "," + lon + "&output=json");
			return reply.getIntValue("status") == 0 ? reply.getJSONObject("result").getString("formatted_address") : null;
		} catch (Exception e) {
			Log.w("LocationClient", "no address for " + lat + "," + lon, e);
			return null;
		}
	}
}
