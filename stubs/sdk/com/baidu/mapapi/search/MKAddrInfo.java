/*
 * Stand-in for the Baidu map SDK's address result: a geocoding result (type MK_GEOCODE, geoPt) or a
 * reverse geocoding result (type MK_REVERSEGEOCODE, strAddr and geoPt).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public static final int MK_GEOCODE = 0;
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public GeoPoint geoPt;
	public String strAddr;
}
