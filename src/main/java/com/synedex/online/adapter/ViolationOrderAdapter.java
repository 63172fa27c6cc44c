/*
 * A list adapter that shows one numbered row per Peccancy. getView reuses the recycled row when
 * there is one and fills every field from the violation at that position. Two helpers turn missing
 * text into "未知" and a missing amount into an empty string.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synedex.online.R;
import com.synedex.online.model.Peccancy;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of the violations in an order; a field the violation lacks shows "未知" (or nothing for an amount).
 */
public class ViolationOrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Peccancy> mData;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ViolationOrderAdapter(Context mContext, List<Peccancy> mData) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled as it is; the layout is inflated only when no row is
		// available, without a parent.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.violation_order_item, null);
		}
		// Every field is set on each call, so a recycled row never keeps values from a previous
		// violation.
		Peccancy peccancy = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_order_number)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_peccancy_time)).setText("时间："
				+ (peccancy.getPeccancyTime() == null ? "未知" : sdf.format(peccancy.getPeccancyTime())));
		((TextView) convertView.findViewById(R.id.tv_location)).setText("地点：" + orUnknown(peccancy.getPeccancyLocation()));
		((TextView) convertView.findViewById(R.id.tv_reason)).setText("行为：" + orUnknown(peccancy.getPeccancyReason()));
		((TextView) convertView.findViewById(R.id.tv_penalty)).setText(money(peccancy.getPenalty()));
		((TextView) convertView.findViewById(R.id.tv_demerit_points)).setText(String.valueOf(peccancy.getDemeritPoints()));
		((TextView) convertView.findViewById(R.id.textView3)).setText(money(peccancy.getPoundage()));
		return convertView;
	}

	/**
	 * Both null and "" become "未知".
	 */
	private static String orUnknown(String s) {
		return s == null || s.length() == 0 ? "未知" : s;
	}

	/**
	 * A null amount gives ""; otherwise "￥" is followed by Double's own text, so 200.0 shows as
	 * "￥200.0".
	 */
	private static String money(Double d) {
		return d == null ? "" : "￥" + d;
	}
}
