/*
 * Draws a switch from three bitmaps decoded once at construction: the background for the current
 * state, plus a slider at the left when off or the right when on. A finished touch runs
 * performClick, which flips checked, redraws and passes the id from SetOnChangedListener to the
 * listener, while setChecked changes the state without telling it.
 */
package com.synedex.online.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synedex.online.R;

/**
 * An on/off switch: a tap flips it and tells the listener, with the id it was given.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(int id, boolean CheckState);
	}

	private boolean checked;
	private int listenerId;
	private OnChangedListener listener;
	private Bitmap bgOn, bgOff, slip;
	private final Paint paint = new Paint();

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_backgroundon);
		bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_backoff);
		slip = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_slip);
		setClickable(true);
	}

	public void SetOnChangedListener(int id, OnChangedListener l) {
		listenerId = id;
		listener = l;
	}

	/** Sets the state without telling the listener. */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always the size of the "on" background, whatever the parent asks.
		setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(checked ? bgOn : bgOff, 0, 0, paint);
		// E.g. a 100-px background and a 40-px slider put the slider at x 60 when checked and at 0
		// when not; it is centred vertically.
		float x = checked ? bgOn.getWidth() - slip.getWidth() : 0;
		canvas.drawBitmap(slip, x, (bgOn.getHeight() - slip.getHeight()) / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		// Returning true for every action, ACTION_DOWN included, is what keeps the later ACTION_UP
		// coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		// super.performClick runs any OnClickListener and the accessibility event before the state
		// flips.
		super.performClick();
		checked = !checked;
		invalidate();
		if (listener != null)
			listener.OnChanged(listenerId, checked);
		return true;
	}
}
