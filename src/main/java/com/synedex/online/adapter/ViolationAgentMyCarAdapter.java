/*
 * Lists the user's cars in violation_agent_mycar_item rows with alternating backgrounds. Each row
 * shows either a spinner or the car's violation count, depending on how many cars have finished
 * loading. The host sets that number through setLoadCarCount, and rows whose position is below it
 * count as loaded. Tapping a loaded row that has violations starts ViolationListActivity with the
 * car code and the violations as a JSON string. Every other tap shows a custom centred toast
 * through showMessage, after cancelling the previous one.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.synedex.online.R;
import com.synedex.online.ViolationAgentMyCarActivity;
import com.synedex.online.ViolationListActivity;
import com.synedex.online.model.MyCar;
import com.synedex.online.model.Peccancy;

import java.util.ArrayList;
import java.util.List;

public class ViolationAgentMyCarAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyCar> mData;
	private RelativeLayout rlContent;
	private Toast toast;
	/**
	 * Number of cars, counted from position 0, whose results are in. With three cars and a count
	 * of 2, rows 0 and 1 show counts while row 2 keeps its spinner; only rows built after a change
	 * reflect it.
	 */
	private int loadListCount=0;
	
	public ViolationAgentMyCarAdapter(Context mContext, List<MyCar> mData) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}

	public void setLoadCarCount(int Count){
		this.loadListCount=Count;
	}
	
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a new row on every call, so no state carries over
		// between positions.
		View view = mInflater.inflate(R.layout.violation_agent_mycar_item, null);
		rlContent =(RelativeLayout)view.findViewById(R.id.rl_content);
		// Even positions get the grey background and odd ones the other, giving striped rows.
		if(rlContent != null && (position % 2 == 0)){
			rlContent.setBackgroundResource(R.drawable.ek_listitem_grey);
		}else if(rlContent != null){
			rlContent.setBackgroundResource(R.drawable.ek_listitem2);
		}
		final MyCar mycar = mData.get(position);	
		// The cast requires the car's violation list to be an ArrayList; it may be null, which the
		// loaded branch treats like an empty list.
		final ArrayList<Peccancy> peccancys = (ArrayList<Peccancy>) mycar.peccancys;
		final String carCode = mycar.getCarCode();
		final String errorMessage = mycar.getErrorInfo();
		TextView tv_carcode = (TextView) view.findViewById(R.id.tv_carcode);
		TextView tv_peccancy_number = (TextView) view.findViewById(R.id.tv_peccancy_number);
		TextView tv_region = (TextView) view.findViewById(R.id.tv_region);
		tv_region.setText("查询范围：所有区域");
		
		tv_carcode.setText(carCode);
		
		final ProgressBar loadBar = (ProgressBar)view.findViewById(R.id.pb_peccancy_wait); 
		//当已经加载数量大于当前数据时
		if(loadListCount > position){
			loadBar.setVisibility(View.INVISIBLE);
			tv_peccancy_number.setVisibility(View.VISIBLE);
			if(peccancys != null && peccancys.size() > 0){
				tv_peccancy_number.setText(String.valueOf(peccancys.size()));
				rlContent.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("carCode", carCode);
						// fastjson turns the whole list into one string so it can travel as an
						// Intent extra.
						intent.putExtra("peccancys", JSON.toJSONString(peccancys));
						intent.setClass(mContext, ViolationListActivity.class);
						mContext.startActivity(intent);
					}
				});
			}else{
				tv_peccancy_number.setText("0");
				rlContent.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
	                    // Cancelling the last toast keeps repeated taps from queueing messages one
	                    // after another.
	                    if (toast != null) {  
	                        toast.cancel();
	                    }
	                    // A non-empty error text from the car's query takes precedence over the
	                    // no-records message.
	                    if(errorMessage != null && !errorMessage.equals("")){
	                    	showMessage(errorMessage);
	                    }else{
	                    	showMessage("没有违章记录！");
	                    }
					}
				});
			}
		}else {
			tv_peccancy_number.setVisibility(View.INVISIBLE);
			rlContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
 					if (toast != null) {
						toast.cancel();
					}
                    showMessage("正在加载数据");
                    
				}
			});
		};
		return view;
	}
	
	public void showMessage(String text){
		// The cast means showMessage works only when the adapter's context is a
		// ViolationAgentMyCarActivity, whose ll_toast view is passed as the inflation root.
		View layout = mInflater.inflate(R.layout.toast_view,(ViewGroup) ((ViolationAgentMyCarActivity)mContext).findViewById(R.id.ll_toast)); 
		TextView toastView = (TextView) layout.findViewById(R.id.toast_view_text);
        toastView.setText(text);  
        // A new Toast is built for each message and kept in the field so the next tap can cancel
        // it.
        toast = new Toast(mContext);  
        toast.setGravity(Gravity.CENTER, 0, 0);  
        toast.setDuration(Toast.LENGTH_SHORT);  
        toast.setView(layout);  
        toast.show();
	}

}
