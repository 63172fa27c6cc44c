/*
 * Stand-in for the Baidu location SDK's listener: position fixes (and POI fixes, which the
 * stand-in never reports).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
