/*
 * Keeps a refresh header as child 0, hidden by a negative top margin equal to its height, above
 * the wrapped content at child 1. onInterceptTouchEvent takes a downward move only when the
 * content is at its top and no refresh runs. onTouchEvent then moves the header by half the
 * finger's travel, switches between the pull and release states, and on lifting either starts the
 * refresh or hides the header again. The state stays REFRESHING, ignoring touches, until
 * onHeaderRefreshComplete.
 */
package com.synedex.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synedex.online.R;

/**
 * A vertical layout around a list: pulling down from the list's top shows a header; released
 * beyond the header's height it starts a refresh and tells the listener, which calls
 * onHeaderRefreshComplete when done.
 */
public class PullToRefreshHeaderView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshHeaderView view);
	}

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private View header;
	private ImageView arrow;
	private ProgressBar progress;
	private TextView text, updatedAt;
	private int headerHeight;
	private int state = PULL;
	private float lastY;
	private OnHeaderRefreshListener listener;

	public PullToRefreshHeaderView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		// Taken from the layout's own layout_height, since the header has not been measured yet.
		headerHeight = header.getLayoutParams().height;
		// Added at index 0 before the inflater adds any children from XML, so the content declared
		// in XML ends up at index 1.
		addView(header, 0);
		setHeaderTop(-headerHeight);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		listener = l;
	}

	/** Hides the header again and shows when the data were last updated. */
	public void onHeaderRefreshComplete(String lastUpdated) {
		if (lastUpdated != null) {
			updatedAt.setText(getResources().getString(R.string.pull_to_refresh_updated_util, lastUpdated));
			updatedAt.setVisibility(View.VISIBLE);
		}
		setState(PULL);
		setHeaderTop(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Remembered here because the intercepted move events use it as the start of the pull.
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			return state != REFRESHING && e.getRawY() - lastY > 0 && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (state == REFRESHING)
			return false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's travel: with a 60-px header at -60, a 120-px
			// pull brings it to 0 and into RELEASE. There is no upper bound, so pulling further
			// pushes it below its resting place.
			int top = headerTop() + (int) ((e.getRawY() - lastY) / 2);
			lastY = e.getRawY();
			setHeaderTop(Math.max(-headerHeight, top));
			setState(headerTop() >= 0 ? RELEASE : PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release before the header is fully shown just hides it; REFRESHING pins it at top
			// 0 until onHeaderRefreshComplete.
			if (state == RELEASE) {
				setState(REFRESHING);
				setHeaderTop(0);
				if (listener != null)
					listener.onHeaderRefresh(this);
			} else {
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return false;
	}

	/** True when the wrapped content shows its first row (or can't scroll up). */
	private boolean contentAtTop() {
		// With no content child there is nothing to scroll, so pulling is always allowed.
		if (getChildCount() < 2)
			return true;
		View content = getChildAt(1);
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View first = list.getChildAt(0);
			// An empty list counts as at its top; otherwise row 0 must be visible and not scrolled
			// above the padding.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (content instanceof ScrollView)
			return content.getScrollY() == 0;
		return true;
	}

	private void setState(int s) {
		state = s;
		arrow.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		text.setText(s == PULL ? R.string.pull_to_refresh_pull_label
				: s == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_refreshing_label);
	}

	private int headerTop() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}
}
