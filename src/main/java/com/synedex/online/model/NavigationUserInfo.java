/*
 * A holder with only public fields — callCenterNum, restNum_times, restNum_Date, billingType — and
 * no behavior.
 */
package com.synedex.online.model;

import java.util.Date;

public class NavigationUserInfo {
	public String callCenterNum;
	public int restNum_times;
	public Date restNum_Date;
	public int billingType;
}
