/*
 * Stand-in for the Baidu map SDK's Overlay: a layer kept in MapView.getOverlays().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	/** Draws the layer on the map surface; a plain layer draws nothing. */
	void draw(Canvas canvas, MapView mapView) {
	}
}
