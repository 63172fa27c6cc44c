/*
 * A plain holder with public fields and no methods; callers read and write the fields directly.
 */
package com.synedex.online.model;

/**
 * A position with its address.
 */
public class LocationInfo {

	public double latitude;
	public double lontitude;
	public String addr;
}
