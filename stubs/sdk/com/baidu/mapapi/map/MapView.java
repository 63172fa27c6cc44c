/*
 * Stand-in for the Baidu map SDK's MapView. The SDK's renderer is not rebuilt: this is a plain
 * surface without tiles. It keeps a centre and zoom (through its MapController), draws the markers
 * of its ItemizedOverlays, and lays out child views added with MapView.LayoutParams at their
 * GeoPoint, by a simple equirectangular projection around the centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFE8E4D8);
	}

	public MapController getController() {
		return mController;
	}

	/** A plain surface has no zoom buttons; the zoom is set through the controller. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/** Lays out the placed views and redraws the markers after a change. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return mController.center;
	}

	/**
	 * Empty in this stub, and onResume below is empty too; the SDK's MapView pauses and resumes
	 * its rendering engine in these calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mOverlays.clear();
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview.lat", mController.center.getLatitudeE6());
		outState.putInt("mapview.lon", mController.center.getLongitudeE6());
		outState.putFloat("mapview.zoom", mController.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview.lat")) {
			mController.center = new GeoPoint(state.getInt("mapview.lat"), state.getInt("mapview.lon"));
			mController.zoom = state.getFloat("mapview.zoom");
			refresh();
		}
	}

	/** The view position of a point: pixels per degree = 256 * 2^zoom / 360, north up. */
	Point toPixels(GeoPoint p) {
		// The SDK's map uses a Mercator projection, so with this linear latitude scale, points
		// north or south of the centre land away from where the SDK would draw them.
		double scale = 256.0 * Math.pow(2.0, mController.zoom) / 360.0;
		GeoPoint c = mController.center;
		int x = getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - c.getLongitudeE6()) / 1e6 * scale);
		int y = getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - c.getLatitudeE6()) / 1e6 * scale);
		return new Point(x, y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0, top = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = lp.point != null ? toPixels(lp.point) : new Point(0, 0);
				left = p.x + lp.x;
				top = p.y + lp.y;
				int horizontal = lp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					left -= w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					left -= w;
				}
				int vertical = lp.align & Gravity.VERTICAL_GRAVITY_MASK;
				if (vertical == Gravity.CENTER_VERTICAL) {
					top -= h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					top -= h;
				}
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Places a child view at a GeoPoint (or, without one, at x/y in view pixels), moved by x/y
	 * pixels and aligned by Gravity bits (81 = bottom, centred horizontally).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.align = align;
		}
	}
}
