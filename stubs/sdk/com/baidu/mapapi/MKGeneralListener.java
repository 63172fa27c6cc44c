/*
 * Stand-in for the Baidu map SDK's general listener: engine network and key (permission) states.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
