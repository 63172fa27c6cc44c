/*
 * Stand-in for the Baidu map SDK's suggestion entry: the place name (key), its city and district.
 */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {

	public String key;
	public String city;
	public String district;
}
