/*
 * Backs a list of names for picking a car type or a city, and as the list's item-click listener it
 * hands the picked name back to the hosting Activity as its result and closes that Activity.
 * getView and onItemClick each cut a name at its first space under their own condition: getView
 * when displayType is 1, and onItemClick when type is "city".
 */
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

import java.util.List;

/**
 * 选择车型或城市
 *
 */
public class CarTypeDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Extra key for a city pick; type_name is the key for a car type pick.
	 */
	public static final String city_name = "city_name";
	public static final String type_name = "type_name";
	
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<String> mData;
	private String type;
	private int displayType;  // 显示类型， 1-只显示空格前的部分，其他-显示全部
	
	public CarTypeDataAdapter(Activity mContex, List<String> data, String type, int displayType) {
		mContext = mContex;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		this.type = type;
		this.displayType = displayType;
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
			convertView = mInflater.inflate(R.layout.province_list_item, null);
		}
		
		TextView tvCityName = (TextView) convertView.findViewById(R.id.tv_cityname);
		// indexOf(" ")>0 cuts only when a space comes after at least one character, so "AB C"
		// shows "AB", while a name with no space, or one that starts with a space, is shown whole.
		if (1==displayType && mData.get(position).indexOf(" ")>0) {
			tvCityName.setText(mData.get(position).substring(0, mData.get(position).indexOf(" ")));
		} else {
			tvCityName.setText(mData.get(position));
		}
		
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		String name = (String) adapterView.getItemAtPosition(position);
		Intent data = new Intent();
		// A type other than "cartype" or "city" still returns RESULT_OK, but with no extra.
		if("cartype".equals(type)){
			data.putExtra(type_name, name);
		}else if("city".equals(type)){
			 if(name.indexOf(" ")>0){
				data.putExtra(city_name, name.substring(0, name.indexOf(" ")));
			}else{
				data.putExtra(city_name, name);
			}
		}
		
		// Finishing here means one tap both sets the result and closes the picker screen.
		mContext.setResult(Activity.RESULT_OK, data);
		mContext.finish();
	}

}
