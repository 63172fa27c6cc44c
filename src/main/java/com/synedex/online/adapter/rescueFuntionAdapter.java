/*
 * Shows rescue functions described by maps with the keys img_funtion, img_arrow, title and info,
 * keeping each row's view lookups in a ViewHolder stored as the row tag. Tapping a row reads back
 * the title text it displays and compares it with string resources to choose the activity to open.
 * The title values in the data must therefore equal those resources exactly. For the
 * insurance-company entry, the choice also depends on RescueActivity.myInsuranceCompanyNum.
 */
package com.synedex.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synedex.online.R;
import com.synedex.online.RescueActivity;
import com.synedex.online.accidentGuide_Activity;
import com.synedex.online.insuranceClaims_Activity;
import com.synedex.online.insuranceDial_Activity;
import com.synedex.online.insuranceList_Activity;
import com.synedex.online.rescueRecordList_Activity;
import com.synedex.online.responJudgement_Activity;

import java.util.HashMap;
import java.util.List;

public class rescueFuntionAdapter extends BaseAdapter{

	private Context mContext;
	private List<HashMap<String,Object>> mData;
	/**
	 * Holds whichever position getView bound last, which need not be the row a user later taps;
	 * the click handler does not read it.
	 */
	public int item_position=0;
	private LayoutInflater mInflater;
	private RelativeLayout listitemLayout; //listitem的布局
	public rescueFuntionAdapter(Context mContext, List<HashMap<String,Object>> mData) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = mData;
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
		
		
       item_position = position;
        
        ViewHolder holder;  
        
        // Lookups are done once per inflated row and stored in its tag; a recycled row reads the
        // holder back instead of searching again.
        if(convertView==null)
        {
       
	        convertView = mInflater.inflate(R.layout.rescue_funtion_listitem, null);
	        holder = new ViewHolder();
			holder.img_funtion = (ImageView) convertView.findViewById(R.id.img_funtion);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
        }else{
             holder= (ViewHolder) convertView.getTag();
        }
        	
        
		// The two image values must be Integer resource ids and the two text values Strings for
		// these casts to succeed.
		holder.img_funtion .setBackgroundResource((Integer) mData.get(position).get("img_funtion"));
		holder.img_arrow.setBackgroundResource((Integer) mData.get(position).get("img_arrow"));
		holder.title.setText((String) mData.get(position).get("title"));
		holder.info.setText((String) mData.get(position).get("info"));
		
		listitemLayout =(RelativeLayout) convertView.findViewById(R.id.rescue_funtionitem);
				
		listitemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The destination is taken from the tapped view's own title rather than a stored
				// position, so recycled rows still open the right screen.
				TextView title=(TextView) v.findViewById(R.id.title);
				String title_str=title.getText().toString();
				Intent newIntent=new Intent();
				 
				Log.i("resuce_list", "rescue list item id=" + title_str);
				if(title_str.equals(mContext.getString(R.string.rescue_record)))
				{
					//rescue record list item
			       newIntent.setClass(mContext, rescueRecordList_Activity.class);
				}
				else if(title_str.equals(mContext.getString(R.string.insurance_company))) //insurance dial list
				{
					//insurance dial list item
					if(RescueActivity.myInsuranceCompanyNum==0) 
					{
						newIntent.setClass(mContext, insuranceList_Activity.class);
					}else{

						newIntent.setClass(mContext, insuranceDial_Activity.class);
					}
					
					
				}
				else if(title_str.equals(mContext.getString(R.string.accident_guide)))
				{
					newIntent.setClass(mContext, accidentGuide_Activity.class);
					
				}
				else if(title_str.equals(mContext.getString(R.string.insurance_claims)))
				{
					newIntent.setClass(mContext, insuranceClaims_Activity.class);
				}
				else if(title_str.equals(mContext.getString(R.string.respon_judegement)))
				{
					newIntent.setClass(mContext, responJudgement_Activity.class);
				}
				else
				{
					// A title matching none of the five string resources is only logged.
					Log.e("adapter", "item select error!!!!");
				}
				mContext.startActivity(newIntent);
 
				
			}
		});
		
		



		return convertView;
	}

	/**
	 * Cached child views of one row, kept in the row's tag so getView can rebind without calling
	 * findViewById again.
	 */
	public final class ViewHolder{
		public ImageView img_funtion;
		public TextView title;
		public TextView info;
		public ImageView img_arrow;
	}

}
