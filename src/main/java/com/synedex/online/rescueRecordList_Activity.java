/*
 * Shows the user's rescue records in a list fetched asynchronously from the server. onCreate shows
 * a progress dialog and calls initList, whose callback hands the result to handleResult_init,
 * which either attaches the adapter or hides the list and shows a toast. Each row shows status,
 * time and detail text and, when clicked, opens rescueRecordDetail_Activity with only that
 * record's id, so the detail screen loads the record itself.
 */
package com.synedex.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.rescueRecordListInfo;
import com.synedex.online.util.myHandler;

import java.util.ArrayList;

public class rescueRecordList_Activity extends BaseActivity implements View.OnClickListener
{
	private TextView ivTitleBtnLeft; //标题左边按钮
	private TextView ivTitleName;    //界面标题栏
	
	private ListView listView;
	private rescueRecordListAdapter listAdapter;
	private ArrayList<rescueRecordListInfo> dataList;
	/**
	 * Assigned in onCreate, which runs before onResume, so onResume uses it without a null check.
	 */
	private ServerDataHandler sd_handler;

	
	@Override 
	protected void onResume()
	{
		super.onResume();
		sd_handler.SetActivityContext(rescueRecordList_Activity.this);
	}
	
	@Override
	public void onCreate(Bundle saveBundle)
	{
		super.onCreate(saveBundle);
		setContentView(R.layout.rescue_record_list);
		Log.i("insuranceList_Activity","enter insuranceList_Activity");
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName =  (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("紧急救援记录");
		ivTitleName.setPadding(96, 0, 50, 0); 
		
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(rescueRecordList_Activity.this);
		
		listView = (ListView) findViewById(R.id.rescue_record_list); 
		// Created empty; it is attached to the list only once non-empty data arrives.
		listAdapter = new rescueRecordListAdapter(this);
		
		// Closed in handleResult_init when the server replies.
		showProgressDialog2("正在加载数据...");
		initList();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		   case R.id.ivTitleBtnLeft: //返回
			   finish();
			   break;
			
		   default:
			   break;
		}
	}
	
	/**
	* ListItem结构
	*/
	public final class ListContainer
	{
	   /**
	    * View holder kept as the tag of each inflated row so reused rows skip the view lookups.
	    */
	   TextView rescueStatus;          //状态
       TextView rescueTime;            //时间
       TextView rescueType;            //类型
       LinearLayout listitemLayout;        //布局
	}
	
	//ListView Adapter
	public class rescueRecordListAdapter extends BaseAdapter
	{
	        
       private LayoutInflater mInflater; //得到一个LayoutInfalter对象用来导入布局
       private ArrayList<rescueRecordListInfo> mData;
       private Context mContext;  
         
        public rescueRecordListAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }
        
        /**
         * Keeps the given list as is; the activity calls this before setAdapter, so no change
         * notification is needed.
         */
        public void setData(ArrayList<rescueRecordListInfo> data)
        {
        	mData = data;
        }     
        
		/**
		 * Returns 0 for a null or empty list, so the list never asks getView for rows without
		 * data.
		 */
		public int getCount()
		{
			    if(mData != null && mData.size()>0)
			    {
			        return mData.size();
			    }

			    return 0;
		}
	 
		/**
		 * Needs mData set and position within its size.
		 */
		public Object getItem(int position)
		{
			  return mData.get(position);
		}
	 
		/**
		 * Rows are identified by position, not by record id.
		 */
		public long getItemId(int position)
		{
			  return position;
		}
	 
	 
		public View getView(int position, View convertView, ViewGroup parent)
		{
			  final rescueRecordListInfo info = mData.get(position);
		      ListContainer listContainer;

		      // New rows are inflated and their holder stored as the tag; recycled rows reuse the
		      // stored holder.
		      if (convertView == null)
		      {
		          convertView = mInflater.inflate(R.layout.rescue_record_list_item, null); //加载列表项布局
		          listContainer = new ListContainer();

		          //实例化各个对象
		          listContainer.rescueStatus = (TextView) convertView.findViewById(R.id.status);
		          listContainer.rescueTime = (TextView) convertView.findViewById(R.id.time);
		          listContainer.rescueType = (TextView) convertView.findViewById(R.id.type);
		          listContainer.listitemLayout = (LinearLayout)convertView.findViewById(R.id.record_list_item);
	
		          //绑定listContainer对象
		          convertView.setTag(listContainer);
		      }
		      else
		      {
		           listContainer = (ListContainer) convertView.getTag();
		      }
		      
		      //获取指定数据
		      listContainer.rescueStatus.setText("救援状态: " + info.getRescueStatusName());
		      listContainer.rescueTime.setText(info.getCreateTime());
		      listContainer.rescueType.setText(info.getRescueDetail());

		      // The record id is rebound on every call, so a recycled row opens its current
		      // record; on click the tag is turned back into an int, e.g. 57 to "57" to 57.
		      listContainer.listitemLayout.setTag(info.getRescueId());
		      listContainer.listitemLayout.setOnClickListener(new View.OnClickListener()
		      {
		         @Override
				 public void onClick(View v)
		         {			
		        	Intent newIntent = new Intent();  
		        	newIntent.setClass(mContext,rescueRecordDetail_Activity.class);
					// No "detail" extra is sent, so the detail screen fetches the record from the
					// server.
					newIntent.putExtra("recordId",Integer.parseInt(v.getTag().toString()));
				    mContext.startActivity(newIntent);
				 }
		      });
		      
		      return convertView;  
		}
   }
	
	public void initList()
	{
		// The callback forwards the server result to handleResult_init.
		myHandler mh = new myHandler()
		{
			@Override
			public void OnResult(Object result)
			{
			     handleResult_init(result);
			}
		};
		// Returns at once; the list arrives later through mh.
		sd_handler.getRescueRecordListFromServerAsyn(mh);
	}
	
	private void handleResult_init(Object result)
	{
		hideProgressDialog2();
		// Unchecked cast of the callback result.
		dataList = (ArrayList<rescueRecordListInfo>)result;
		if(dataList!=null && dataList.size()>0)
		{
			listAdapter.setData(dataList); 		
			listView.setAdapter(listAdapter);
		}
		else
		{
			// Null and empty results are both treated as no data; the handler's error text is
			// toasted if it is non-empty, else "暂无数据!".
			listView.setVisibility(View.GONE);
		 
			if(sd_handler.getErrorInfo().equals(""))
			   Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
			 else
			   Toast.makeText(this, sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
		}
	}
}
