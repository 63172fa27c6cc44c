/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a layer of marked points. Each item's marker
 * (or the layer's default marker) is drawn with its bottom centre on the item's point.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public int size() {
		return mItems.size();
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : mItems) {
			Drawable marker = item.getMarker() != null ? item.getMarker() : mDefaultMarker;
			if (marker == null) {
				continue;
			}
			int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 24;
			int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 24;
			Point p = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(p.x - w / 2, p.y - h);
			marker.setBounds(0, 0, w, h);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
