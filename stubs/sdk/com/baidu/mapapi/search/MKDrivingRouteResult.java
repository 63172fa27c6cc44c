/*
 * Stand-in for the Baidu map SDK's driving route result (a type only: the stand-in search never delivers one).
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
