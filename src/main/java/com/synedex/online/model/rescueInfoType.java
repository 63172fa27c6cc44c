/*
 * Four int constants, 0 through 3, that tag a kind of info item.
 */
package com.synedex.online.model;

public class rescueInfoType {

	public final static int Info_Guide_Type = 0;
	public final static int Info_Claims_Type = 1;
	public final static int Info_Respon_Type = 2;
	public final static int Info_CarNews_Type = 3;
}
