/*
 * Lists insurance companies fetched from the server and lets the user call one or add it to their
 * own companies. initList asks the shared ServerDataHandler for a page of companies;
 * handleResult_init reads the count of the user's companies (myComTotal) from the first element
 * and hands the list to insCompanyListAdapter. The adapter treats the first myComTotal entries of
 * mData as the user's companies. It lays out an optional "my companies" header, those entries, a
 * second header, then the remaining entries, converting row positions to list indices by
 * subtracting the headers before them. A successful add runs off the UI thread, inserts the
 * company at the head of mData, increments myComTotal and saves its name and number to
 * preferences.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.insuranceCompanyInfo;
import com.synedex.online.util.myHandler;

import java.util.ArrayList;

public class insuranceList_Activity extends Activity {

	
	/**
	 * Up to 100 companies are requested in one page; in this class initList is only called from
	 * onCreate, so pageNo stays 1.
	 */
	private static final int pageSize = 100;
	private int pageNo=1;
	
	private insCompanyListAdapter listAdapter;
	private ArrayList<insuranceCompanyInfo> dataList;
	
	private ServerDataHandler sd_handler;
	private TextView ivTitleBtnLeft;		
	private TextView ivTitleName;
	private LinearLayout load_progess;
	private ListView listView;
	
	
	/**
	 * Number of the user's own companies at the head of the list; getCount and getView use it to
	 * place the headers and offset indices. norComTotal stays 0 in this class and is only passed
	 * to the server call.
	 */
	private int myComTotal =0;
	private int norComTotal=0;
	
	
	protected void onResume() {
     /*
      * 回到本页面时，重新为 sd_handler 指定当前的 Context
      */
     super.onResume();
     sd_handler.SetActivityContext(this);
	}
	
	@Override
	public void onCreate(Bundle saveBundle) {
		
		super.onCreate(saveBundle);
		setContentView(R.layout.insurance_company_list);

		Log.i("insuranceList_Activity", "enter insuranceList_Activity");
		
        ivTitleBtnLeft = (TextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				insuranceList_Activity.this.finish();
				
			}
		});
		
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText("保险公司");
		
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this);
		
		load_progess = (LinearLayout) findViewById(R.id.load_progess);
		
		listView = (ListView) findViewById(R.id.insurancecompany_list);		
		listAdapter = new insCompanyListAdapter(this);		

		initList(false,pageNo,pageSize);
		
		
	}
	
	/**
	 * flag false is the first load, with a progress dialog and handleResult_init; flag true shows
	 * the inline progress view and routes the result to handleResult_load.
	 */
	public void initList(boolean flag,int pageNum,int pageSize){
		Log.i("insuranceList_Activity", "enter initList");
		
		myHandler mh = new myHandler(){

			public void OnResult(Object result) {
				if(!flag)
					handleResult_init(result);
				else
					handleResult_load(result);
			}
			
		};
		if(!flag){
			sd_handler.popProgress(R.string.list_get_data);
		}else{
			load_progess.setVisibility(View.VISIBLE);
		}
		
		sd_handler.insurCompanyListFromServerAsyn(2,pageNum, pageSize, myComTotal, norComTotal, mh);
		
		
	}
	
	private void handleResult_init(Object result) {
		dataList = (ArrayList<insuranceCompanyInfo>)result;
			
		if(null!= dataList &&  dataList.size() >0){
				
			insuranceCompanyInfo obj = dataList.get(0);
			
			// The server carries the user's company count on the first element, so only that
			// element's totalMyCom is read.
			Log.i("insuranceList_Activity", "total my=" + obj.totalMyCom);
			
			myComTotal  = obj.totalMyCom; 
			
			// Data is set before the adapter is attached, so the first getCount already sees it.
			listAdapter.setData(dataList);
			listView.setAdapter(listAdapter);
			 
		} else {
			Log.i("insuranceList_Activity", "handleResult_init : no data!" );	
			
			sd_handler.dismissCurrentDlg();
			
			// With no data the list is hidden and the handler's own error text is shown.
			listView.setVisibility(View.GONE);

			Toast.makeText(this, sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
					
		}
	}
	
	private void handleResult_load(Object result) {
		
		// Stores the result in dataList and shows the handler's error text if it is null or empty;
		// the adapter keeps the list it received from setData.
		dataList = (ArrayList<insuranceCompanyInfo>)result;
		Log.i("insuranceList_Activity", "handleResult_load!");
		
		if(null == dataList || dataList.size() <= 0){
			Toast.makeText(this, sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * View holder kept in a row's tag, so a recycled item row skips the findViewById lookups.
	 */
	public final class ListContainer {
		
		TextView companyName;
		TextView telNumber;
		WebView webView;
		
		Button call_button;
		RatingBar ratingBar;
		Button add_button;
		TextView addText;
		
	}
	
	public class insCompanyListAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		/**
		 * The same list object as dataList after setData, so the insert in onPostExecute changes
		 * both.
		 */
		private ArrayList<insuranceCompanyInfo> mData;
		
		private insuranceCompanyInfo obj = null;
		
		public insCompanyListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}
		
		 public void setData(ArrayList<insuranceCompanyInfo> mData){
			 
			 this.mData = mData;
		 }
		

		@Override
		public int getCount() {
			
			if(null != mData && mData.size()>0){
				if(myComTotal>0) return mData.size()+2;
				else return mData.size()+1;				
			}else{
				return 0;
			}
			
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

			// This is the second header when the user has companies, or the only header when they
			// have none; its text comes from the layout. Header views are inflated without a tag,
			// so the tag check below never reuses one as an item row.
			if((myComTotal>0 && myComTotal+1==position) || (myComTotal==0 && position==0 )){
				convertView = mInflater.inflate(R.layout.insurance_title_item, null);
			}
			else
			{
				if(position==0 && myComTotal>0){
					convertView = mInflater.inflate(R.layout.insurance_title_item, null);
					TextView title= (TextView)convertView.findViewById(R.id.insurance_list_title);
					title.setText("我的车险公司电话");
				}else{
					
					ListContainer listContainer = null;
					if ((convertView == null)
							|| (((ListContainer) convertView.getTag()) == null)) {

			
						listContainer = new ListContainer();
						convertView = mInflater.inflate(R.layout.insurance_company_listitem, null);
						listContainer.companyName = (TextView) convertView.findViewById(R.id.insurancecompany);
						listContainer.telNumber = (TextView) convertView.findViewById(R.id.tel_number);
						listContainer.webView = (WebView) convertView.findViewById(R.id.webview);
						
						listContainer.addText= (TextView) convertView.findViewById(R.id.text_add);
						
						listContainer.call_button = (Button) convertView.findViewById(R.id.company_call_button);
						listContainer.add_button = (Button) convertView.findViewById(R.id.add_company_button);
						
						convertView.setTag(listContainer);
					}
					else {
						listContainer = (ListContainer) convertView.getTag();
					}
					
					// Rows 1 to myComTotal show the user's companies: with myComTotal 2, rows 1
					// and 2 map to mData[0] and mData[1] and hide the add controls.
					if(myComTotal>=position){
						
						listContainer.add_button.setVisibility(View.GONE);
						listContainer.addText.setVisibility(View.GONE);
						
						obj =mData.get(position-1);
						
						listContainer.call_button.setTag(position-1);
						
					}else{
						
						// Later rows skip one header, or two when the user has companies. With
						// myComTotal 2, row 4 maps to mData[2].
						int titlePos = 1;
						if(myComTotal>0){
							titlePos = 2;
						}
						
						obj =mData.get(position-titlePos);
						listContainer.call_button.setTag(position-titlePos);
						listContainer.add_button.setTag(position-titlePos);
						listContainer.add_button.setVisibility(View.VISIBLE);
						listContainer.addText.setVisibility(View.VISIBLE);

					}
					
					listContainer.companyName.setText(obj.insuranceAgentName);
					
					listContainer.telNumber.setText(obj.insuranceAgentTele);
					
					 
					listContainer.webView.getSettings().setBuiltInZoomControls(true);  
					listContainer.webView.setHorizontalScrollBarEnabled(false);
					listContainer.webView.getSettings().setSupportZoom(true); 
					listContainer.webView.setVerticalScrollBarEnabled(false);
					listContainer.webView.loadUrl( obj.companyLogo);
					
					listContainer.webView.setVisibility(View.GONE);

					// The listener is rebound on every bind, and it reads the mData index from the
					// button tag at click time.
					listContainer.call_button.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mData.get(Integer.parseInt(v.getTag().toString())).insuranceAgentTele));
							startActivity(intent);
							
						}
						
					});
					
					
					listContainer.add_button.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							// The index is captured before the background call; after a success,
							// mData.add(0, ...) shifts every later index up by one.
							final int pos = Integer.parseInt(v.getTag().toString());
							
							sd_handler.popProgress(R.string.adding_to_myinsurance);
							
							// addToMyInsurance runs in doInBackground with the company's
							// insuranceID as params[0]. onPostExecute runs on the UI thread and
							// treats 1 as added, 2 as already present and anything else as
							// failure.
							new AsyncTask<String, Integer, Long>() {
								@Override
								protected Long doInBackground(String... params) {									
									
									return (sd_handler.addToMyInsurance(params[0]));
								}

								// 后执行
								@Override
								protected void onPostExecute(Long result) {								
									sd_handler.dismissCurrentDlg();
									// 更新UI
									if ( result==1) {
											Toast.makeText(insuranceList_Activity.this, "添加成功！", Toast.LENGTH_SHORT).show();
											
											insuranceCompanyInfo added = mData.get(pos);
											// The company is inserted at the front and myComTotal
											// grows, so it appears in the user's section while its
											// original entry stays in the general section. For
											// example, with myComTotal 2 and pos 3, the count
											// becomes 3 and row 1 shows the added company.
											mData.add(0, added);
											myComTotal += 1;
											
											// save the added company as my insurance company
											SharedPreferences myFirstInsuranceCom = getSharedPreferences("myFistInsurance", MODE_PRIVATE);			
											// insuranceDial_Activity reads "telNum" from this
											// file, so each successful add replaces the number it
											// will dial. commit writes synchronously.
											SharedPreferences.Editor editor = myFirstInsuranceCom.edit();
											editor.putString("insuranceName", added.insuranceAgentName);
											editor.putString("telNum", added.insuranceAgentTele);

											editor.commit();
											
											// Redraws the list so getCount and the header offsets
											// use the new myComTotal.
											listAdapter.notifyDataSetChanged();									
											
									} else if(result ==2){
										Toast.makeText(insuranceList_Activity.this, "该公司已添加！", Toast.LENGTH_SHORT).show();
									} else{
										Toast.makeText(insuranceList_Activity.this, "添加失败！", Toast.LENGTH_SHORT).show();
									}

								}
							}.execute(mData.get(pos).insuranceID);

						}						
						
					});
					
				}
				

			}

			return convertView;
		}
		
	}
}
