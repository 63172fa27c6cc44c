/*
 * Stand-in for the Baidu map SDK's MapController: keeps the centre and zoom of its MapView (no
 * animation, tilt or touch handling on the plain surface).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mMapView;
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12.0F;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		mMapView.refresh();
	}

	public void setOverlooking(int angle) {
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mMapView.refresh();
	}
}
