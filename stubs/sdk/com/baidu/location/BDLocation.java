/*
 * Stand-in for the Baidu location SDK's fix: position in degrees, fix type and address.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix made by the network location service. */
	public static final int TypeNetWorkLocation = 161;

	private final double mLatitude;
	private final double mLongitude;
	private final int mLocType;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, int locType, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mLocType = locType;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
