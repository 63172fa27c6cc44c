/*
 * Stand-in for the Baidu location SDK's options. The stand-in client uses the scan span (below
 * 1000 ms: one fix per start) and the address type ("all": with the address); the others do
 * nothing here.
 */
package com.baidu.location;

public class LocationClientOption {

	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void disableCache(boolean disable) {
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
