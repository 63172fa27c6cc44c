/*
 * Shows the user's cars as rows with region and plate code on alternating backgrounds, and routes
 * row actions back to the hosting PersonCarListActivity, which the context must be. A row tap
 * opens PersonCarEditActivity for result with the car and its list position. The delete icon is
 * shown only for cars with deleteFlag 1; it asks for confirmation in a HintDialog and then calls
 * the activity's deleteCar.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synedex.online.PersonCarEditActivity;
import com.synedex.online.PersonCarListActivity;
import com.synedex.online.R;
import com.synedex.online.dialog.HintDialog;
import com.synedex.online.model.MyCar;

import java.util.List;

public class PersonCarListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyCar> mData;
	/**
	 * Overwritten on each getView call, so it only holds the layout of the row bound most
	 * recently.
	 */
	private RelativeLayout rlContent;

	public PersonCarListAdapter(Context mContex, List<MyCar> data) {
		this.mContext = mContex;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = data;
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
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.person_car_list_item, null);
		}
		rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
		// Even positions get one background and odd positions the grey one, so rows 0, 2 and 4
		// look alike.
		if (rlContent!=null && position%2==0) {
			rlContent.setBackgroundResource(R.drawable.ek_listitem2);
		} else if (rlContent!=null){
			rlContent.setBackgroundResource(R.drawable.ek_listitem_grey);
		}
		
		TextView tv_carcode = (TextView) convertView.findViewById(R.id.tv_carcode);
		TextView tv_region = (TextView) convertView.findViewById(R.id.tv_region);
		ImageView view = (ImageView) convertView.findViewById(R.id.iv_car_logo);
		ImageView iv_delete_car = (ImageView) convertView.findViewById(R.id.iv_delete_car);
		
		final MyCar mycar = mData.get(position);
		tv_region.setText("归属地：" + mycar.getProvince() + mycar.getCity());
		tv_carcode.setText(mycar.getCarCode());
		
		// Any deleteFlag other than 1 makes the icon invisible rather than gone, so it still takes
		// up its space in the row layout.
		boolean flag = mycar.deleteFlag == 1 ? true : false;
		if (flag) {
			iv_delete_car.setVisibility(View.VISIBLE);
			iv_delete_car.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HintDialog hintDialog = new HintDialog(mContext, "温馨提示", "您确定要删除车辆["
							+ mycar.getCarCode() + "]吗？");
					// 设置对话框监听器
					hintDialog.setRightOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the activity's deleteCar is called
							// with the car's id and code.
							hintDialog.dismiss();
							PersonCarListActivity pla=(PersonCarListActivity) mContext;
							pla.deleteCar(mycar.getCarId(),mycar.getCarCode());

						}
					});

					hintDialog.show();

				}
			});
		} else {
			iv_delete_car.setVisibility(View.INVISIBLE);
		}
		
		//为车辆条目设置监听事件
		rlContent.setTag(position);
		// The position travels in the view's tag and is parsed back from its string form on click;
		// request code 99 lets the activity match the edit result.
		rlContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				//将车辆数据传给车辆编辑页面
				intent.putExtra("mycar", mycar);
				//保存car在list中的位置，为了当编辑保存后更新数据使用
			    intent.putExtra("editPosition", Integer.parseInt(v.getTag().toString()));
				intent.setClass(mContext, PersonCarEditActivity.class);
				((PersonCarListActivity)mContext).startActivityForResult(intent, 99);
			
			
			}
		});

		return convertView;
	}
	
}
