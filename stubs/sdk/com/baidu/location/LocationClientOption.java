/*
 * Stand-in for the Baidu location SDK's options. The stand-in client uses the scan span (below
 * 1000 ms: one fix per start) and the address type ("all": with the address); the others are
 * kept only.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	String serviceName;
	boolean cacheDisabled;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
