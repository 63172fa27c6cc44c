package com.synedex.online.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synedex.online.R;
import com.synedex.online.view.FullGridView;

import java.util.List;
import java.util.Map;

/**
 * 地区数据适配器
 * 
 */
public class RegionDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener  {

	/**
	 * Extra keys under which onItemClick returns the picked entry's short name and full name.
	 */
	public static final String region_shortname =  "region_shortname";
	public static final String region_allname =  "region_allname";
	
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Keyed by row position: getView and getItem look up the boxed position, so the keys must run
	 * from 0 to size-1, or the lookup returns null.
	 */
	private Map<Integer, List<String[]>> mData;
	/**
	 * Overwritten on each getView, so it only refers to the grid of the row bound last.
	 */
	private FullGridView fullGridView;
	private String type;

	public RegionDataAdapter(Activity mContex, Map<Integer, List<String[]>> data, String type) {
		mContext = mContex;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		this.type = type;
	}

	@Override
	public int getCount() {
		return mData!=null ? mData.size() : 0;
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
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.region_list_item, null);
		}
		
		TextView tvRegionName = (TextView) convertView.findViewById(R.id.tv_region_name);
		tvRegionName.setText(getRegion(position));
		
		fullGridView = (FullGridView) convertView.findViewById(R.id.region_list_grid);
		// A new grid adapter is created on every bind, so a recycled row always shows the list for
		// its current position.
		ProvinceDataAdapter adapter = new ProvinceDataAdapter(mContext, mData.get(position), type);
		fullGridView.setAdapter(adapter);
		fullGridView.setOnItemClickListener(this);
		
		return convertView;
	}

	/**
	 * Maps a row position to a region title; positions 0 to 7 have their own names, and any other
	 * value falls back to the title for 0.
	 */
	private String getRegion(int regionId) {
		switch (regionId) {
		case 0:
			return "直辖市";
		case 1:
			return "华东地区";
		case 2:
			return "华南地区";
		case 3:
			return "华中地区";
		case 4:
			return "华北地区";
		case 5:
			return "西北地区";
		case 6:
			return "西南地区";
		case 7:
			return "东北地区";
		default:
			return "直辖市";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The clicked item comes from the grid's ProvinceDataAdapter, so it is a String[] with the
		// short name at index 0 and the full name at index 1.
		String[] strs = (String[]) adapterView.getItemAtPosition(position);
		// Every branch returns the same two extras with RESULT_OK and finishes, whatever the type
		// or position.
		if ("city".equals(type)) {
			Intent data = new Intent();
			data.putExtra(region_shortname, strs[0]);
			data.putExtra(region_allname, strs[1]);
			
			mContext.setResult(Activity.RESULT_OK, data);
			mContext.finish();
		} else if ("city".equals(type) && position==0) {
			Intent data = new Intent();
			data.putExtra(region_shortname, strs[0]);
			data.putExtra(region_allname, strs[1]);
			
			mContext.setResult(Activity.RESULT_OK, data);
			mContext.finish();
		} else {
			Intent data = new Intent();
			data.putExtra(region_shortname, strs[0]);
			data.putExtra(region_allname, strs[1]);
			
			mContext.setResult(Activity.RESULT_OK, data);
			mContext.finish();
		}
	}

}
