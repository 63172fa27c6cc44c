/*
 * Renders Peccancy records into violation_list_item rows showing time, place, reason, fine,
 * demerit points, poundage and a 1-based order number, and lets the user tick the records that may
 * be handled. A record with canProcess 1, or with status 2 or 3, gets a title text and a hidden
 * checkbox. Every other record keeps a visible checkbox whose state is written back to the
 * Peccancy as checkStatus, and tapping the row's title area toggles it. The selection therefore
 * lives in the model list, where the list's owner can read which records were chosen.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synedex.online.R;
import com.synedex.online.model.Peccancy;

import java.text.SimpleDateFormat;
import java.util.List;

public class ViolationAdapter extends BaseAdapter {

	private RelativeLayout rlTitleContent;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * One shared formatter gives a 24-hour year-month-day hour:minute:second form; getView runs on
	 * the UI thread, so the instance is not used concurrently.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView tvOrderNumber;
    private List<Peccancy> mData;

	public ViolationAdapter(Context mContext, List<Peccancy> mData) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = mData;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Same reuse rule as the tag check: a view is reused only for the position stored in its
		// tag, otherwise a new row is inflated.
		if (null == convertView || Integer.parseInt(convertView.getTag().toString()) != position) {
			convertView = mInflater.inflate(R.layout.violation_list_item, null);
		}
		convertView.setTag(position);
		Peccancy peccancy = mData.get(position);
		TextView tv_peccancy_time = (TextView) convertView.findViewById(R.id.tv_peccancy_time);
		// A missing time shows a fixed placeholder instead of being formatted.
		if(peccancy.getPeccancyTime() == null){
			tv_peccancy_time.setText("时间：" + "未知");
		}else{
			tv_peccancy_time.setText("时间：" + sdf.format(peccancy.getPeccancyTime()));
		}
		TextView tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		tv_location.setText("地点：" + peccancy.getPeccancyLocation());
		TextView tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
		tv_reason.setText("行为：" + peccancy.getPeccancyReason());
		TextView tv_penalty = (TextView) convertView.findViewById(R.id.tv_penalty);
		tv_penalty.setText("￥" + peccancy.getPenalty());
		TextView tv_demerit_points = (TextView) convertView.findViewById(R.id.tv_demerit_points);
		tv_demerit_points.setText(String.valueOf(peccancy.getDemeritPoints()));
		final TextView tvPoundage = (TextView) convertView.findViewById(R.id.textView3);
		tvPoundage.setText("￥" + peccancy.getPoundage());
		final CheckBox cbViolation = (CheckBox) convertView.findViewById(R.id.cb_violation);
		tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
		// Displays the position plus one, so the first row reads 1.
		tvOrderNumber.setText(String.valueOf(position + 1));
		
		rlTitleContent = (RelativeLayout)convertView.findViewById(R.id.rl_title_content);
		Log.i("getView", "postion="+position+"=canprocess="+peccancy.getCanProcess()+"; status="+peccancy.getPeccancyStatus());
		// canProcess equal to 1 marks the record as not processable: the title says so and the
		// checkbox is removed from the layout.
		if(1 == peccancy.getCanProcess()){
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			tvTitle.setText("不可代办");
			cbViolation.setVisibility(View.GONE);
		}else{
			// Status 2 or 3 shows the record's own status name and also hides the checkbox.
			if(peccancy.getPeccancyStatus() == 2 || peccancy.getPeccancyStatus() == 3){
				TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
				tvTitle.setText(peccancy.getPeccancyStatusName());
				cbViolation.setVisibility(View.GONE);
			  }else{
				  // The Peccancy itself is the tag, so the check state is written to the model as
				  // checkStatus 1 or 0, and a row built again shows it from there.
				  cbViolation.setTag(peccancy);
				  // The tag is set before this call, so any listener still attached from an
				  // earlier bind writes the value the record already holds to the same record.
				  cbViolation.setChecked(peccancy.getCheckStatus() == 1);
				  cbViolation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						  if (isChecked) {
							  ((Peccancy) buttonView.getTag()).setCheckStatus(1);
						  } else {
							  ((Peccancy) buttonView.getTag()).setCheckStatus(0);
						  }
					   }
				  });
				  rlTitleContent.setOnClickListener(new View.OnClickListener() {
					  @Override
                      public void onClick(View v) {
				    	  System.out.println("=======Checked="+cbViolation.isChecked()+"=======");
				    	  // Flipping the box fires the change listener above, so a tap on the
				    	  // title area also updates checkStatus.
				    	  cbViolation.setChecked(!cbViolation.isChecked());
                      }
				  });
				  
				  // Both paths return the same view; this return only ends the selectable branch
				  // early.
				  return convertView;
			  }
		}
		
		return convertView;
	}
}
