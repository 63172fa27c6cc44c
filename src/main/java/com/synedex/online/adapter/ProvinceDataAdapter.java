/*
 * Binds pairs of short name and full name into grid cells, choosing the cell layout by type:
 * "city" shows only the full name, and "region" shows both names.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synedex.online.R;

import java.util.List;

/**
 * 地区数据适配器（省和市）
 * 
 */
public class ProvinceDataAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * In each entry, index 0 is the short name and index 1 is the full name.
	 */
	private List<String[]> mData;
	private String type;

	public ProvinceDataAdapter(Context mContex, List<String[]> data, String type) {
		mContext = mContex;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		this.type = type;
	}

	@Override
	public int getCount() {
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
		
		// Type is fixed per adapter, so a recycled view always comes from the same layout branch;
		// any other type returns the recycled view unchanged.
		if ("city".equals(type)) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.region_list_grid_item1, null);
			}
			
			TextView tvAllName = (TextView) convertView.findViewById(R.id.tv_all_name);
			tvAllName.setText(mData.get(position)[1]);

		} else if ("region".equals(type)) {
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.region_list_grid_item2, null);
			}
			
			TextView tvAllName = (TextView) convertView.findViewById(R.id.tv_all_name);
			tvAllName.setText(mData.get(position)[1]);

			TextView tvShortName = (TextView) convertView.findViewById(R.id.tv_short_name);
			tvShortName.setText(mData.get(position)[0]);
		}

		return convertView;
	}

}
