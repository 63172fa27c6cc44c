/*
 * Shows insurance-claim information titles as swipeable pages of up to six titles each, and opens
 * a detail screen when a title is tapped. onCreate points the shared ServerDataHandler at this
 * activity and calls initInfo, which shows a progress dialog and requests the title list with a
 * callback. handleResult_init stores the list in datalist, computes totalPage and only then
 * attaches MyPagerAdapter, because the adapter reads both fields directly. Each page cycles
 * through three layouts by position, fills its title slots from datalist, sizes the text through
 * the two getTextSize overloads, and tags each slot with its info id for enterDetailActivity.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.RescueInfo;
import com.synedex.online.util.myHandler;

import java.util.ArrayList;

public class insuranceClaims_Activity extends Activity implements android.view.View.OnClickListener {

	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	
	private MyPagerAdapter adapter;
	private ViewPager viewpager;
	
	/**
	 * Filled only by the server callback; MyPagerAdapter indexes into it as page * pageTitleNum +
	 * slot.
	 */
	private ArrayList<RescueInfo> datalist;
	
	/**
	 * Page count, rounded up from the item count; it is also the adapter's getCount, so it must be
	 * set before the adapter is attached.
	 */
	private int totalPage=0;
	/**
	 * Titles per page; it must match the six title views title1..title6 and the six switch cases
	 * in instantiateItem.
	 */
	private int pageTitleNum=6;
	
	
	private ServerDataHandler sd_handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_viewpager);
		
		Log.i("accidentGuide_Activity", " enter accidentGuide_Activity");
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("车险理赔");
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		sd_handler = ServerDataHandler.getInstance();
		// Registered before initInfo, which asks the same handler to pop a progress dialog.
		sd_handler.SetActivityContext(this);
		
		initInfo();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		}
	}
	
	/**
	 * Sends an int array {infoId, 1} under the extra "info"; for example, infoId 42 sends {42, 1}.
	 */
	public  void enterDetailActivity(int infoId) {
		
		int[] info = {infoId,1};
		Log.i("enterDetailActivity", " infoId="+infoId);
		
		Intent intent = new Intent(insuranceClaims_Activity.this,Detail_Activity.class);
		intent.putExtra("info", info);
		
		startActivity(intent);
	}
	
	/**
	 * The request runs through the handler; myHandler.OnResult hands the result to
	 * handleResult_init.
	 */
	public void initInfo(){
		myHandler mh = new myHandler()
		{
			@Override
			public void OnResult(Object result) {
				handleResult_init(result);
			}
			
		};
		
		sd_handler.popProgress(R.string.list_get_data);
		sd_handler.getInfoTitle(1, mh);	
	}
	
	/**
	 * The result is cast unchecked to a list of RescueInfo; a null or empty list takes the else
	 * branch, which dismisses the dialog and shows a toast.
	 */
	private void handleResult_init(Object result) {
		datalist = (ArrayList<RescueInfo>) result;
		String errorInfo="";
		if( null != datalist && datalist.size() > 0 ) {
			
				// Rounds up: 13 items give 13/6 = 2 with remainder 1, so 3 pages; 12 items give
				// exactly 2 pages.
				totalPage= datalist.size()/pageTitleNum;
				if(datalist.size()%pageTitleNum >0){
					totalPage +=1;
				}
			
			Log.i("handleResult_init", "totalPage= "+totalPage);
			
			// Created only after datalist and totalPage are set, since getCount and
			// instantiateItem read them.
			adapter = new MyPagerAdapter(this);
			viewpager.setAdapter(adapter);
			viewpager.setCurrentItem(0);
			

		} else {
			
			sd_handler.dismissCurrentDlg();
			
			errorInfo = "暂无数据!";
			Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater ;

		public MyPagerAdapter(Context context) {
			mInflater= LayoutInflater.from(context);
		
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			int titleTotal= datalist.size();
			
			View v =null ;
			// Layout choice cycles with the page: position 0 uses style1, 1 uses style3, 2 uses
			// style2, then 3 returns to style1. The same value drives getTextSize and the
			// background-row choice.
			int style = position%3;
			switch(style){
			case 0:
				v= mInflater.inflate(R.layout.info_list_item_style1, null);				
				break;
				
			case 1:
				v= mInflater.inflate(R.layout.info_list_item_style3, null);
				break;
				
			default:
				v= mInflater.inflate(R.layout.info_list_item_style2, null);
				
			}
			
			Log.i("instantiateItem", "position= "+position);
			
			// All three layouts must define these ids, since the views are dereferenced without
			// null checks.
			TextView title1= (TextView)v.findViewById(R.id.title1);	
			TextView title2= (TextView)v.findViewById(R.id.title2);	
			TextView title3= (TextView)v.findViewById(R.id.title3);	
			TextView title4= (TextView)v.findViewById(R.id.title4);	
			TextView title5= (TextView)v.findViewById(R.id.title5);	
			TextView title6= (TextView)v.findViewById(R.id.title6);	
			
			TextView page= (TextView)v.findViewById(R.id.page);
			
			LinearLayout info_listitem_r3 =(LinearLayout)v.findViewById(R.id.info_listitem_r3);
			LinearLayout info_listitem_r0 =(LinearLayout)v.findViewById(R.id.info_listitem_r0);
			
			RescueInfo title_content =null;
			
			// For example, the second of three pages shows "2/3".
			page.setText((position+1)+"/"+totalPage);
			
			// On the last page the row and slots 2 to 5 start out non-clickable, so slots left
			// empty on a short page do not respond; cases 1 to 4 below re-enable each slot that
			// receives an item.
			if(totalPage==(position +1)){
				
				info_listitem_r3.setClickable(false);
				title2.setClickable(false);
				title3.setClickable(false);
				title4.setClickable(false);
				title5.setClickable(false);
			}
			
			int title_lenth=0;
			// Stops at six slots or at the end of the list. With 13 items, page 2 only reaches
			// index 12, so only slot 0 is filled.
			for( int i=0; i <pageTitleNum && titleTotal >= ((pageTitleNum)*position+i+1) ; i++){
				
				title_content = datalist.get(pageTitleNum*position+i);
				title_lenth = title_content.getTitle().length();
				
				// The title length and slot decide the size; slots marked as large in getTextSize
				// get bigger fonts for short titles.
				int textSize = getTextSize(style,title_lenth,i);
				switch(i){
				case 0:
					title1.setText(title_content.getTitle());
					
					// Styles 0 and 2 colour row r0 when slot 0 is filled; style 1 does it when
					// slot 2 is filled.
					if(style==0 ||style==2){
						// random background from four consecutive color resources
						info_listitem_r0.setBackgroundColor(getResources().getColor(R.color.info_select_color + (int)(Math.random()*4)));
					}
					
					// The click handler reads the tag back through toString and parseInt, so the
					// id must print as a plain integer.
					title1.setTag(title_content.getInfoId());
					
					title1.setTextSize(textSize);
					
					title1.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag().toString()));
						}
						
					});
					
				break;
				
				case 1:
					title2.setText(title_content.getTitle());
					title2.setTag(title_content.getInfoId());
					title2.setClickable(true);
					title2.setTextSize(textSize);
					
					

					title2.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag().toString()));
						}
						
					});
					
					break;
				case 2:
					title3.setText(title_content.getTitle());	
					title3.setTag(title_content.getInfoId());
					title3.setClickable(true);
					
					if(style==1){
						info_listitem_r0.setBackgroundColor(getResources().getColor(R.color.info_select_color + (int)(Math.random()*4)));
					}
					
					title3.setTextSize(textSize);
					
					
					title3.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							enterDetailActivity(Integer.parseInt(v.getTag().toString()));
						}
						
					});
					
					break;
				case 3:
					title4.setText(title_content.getTitle());
					
					title4.setTag(title_content.getInfoId());
					title4.setClickable(true);
					
					title4.setTextSize(textSize);
					
					title4.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag().toString()));
						}
						
					});
					break;
				case 4:
					title5.setText(title_content.getTitle());
					
					title5.setTag(title_content.getInfoId());
					title5.setClickable(true);
					
					title5.setTextSize(textSize);
					
					
					title5.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag().toString()));
						}
						
					});
					break;
				case 5:
					title6.setText(title_content.getTitle());
					title6.setTextSize(textSize);
					
					// Row r3 is set non-clickable whenever a sixth title is present, not only on
					// the last page.
					info_listitem_r3.setClickable(false);
					title6.setTag(title_content.getInfoId());
					
					title6.setOnClickListener(new View.OnClickListener(){
						
						
						@Override
						public void onClick(View v) {
							enterDetailActivity(Integer.parseInt(v.getTag().toString()));
						}
						
					});
					break;
				}
				
				
			}
			
			((ViewPager) container).addView(v, 0);
			
			return v;
		}

		@Override
		public int getCount() {
			return totalPage;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Compares references, because instantiateItem returns the page view itself as its
			// key.
			return view==  ((View)object);
		}
		
		/**
		 * Empty overrides; saveState returns null, so no adapter state is saved across
		 * configuration changes.
		 */
		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
		
	}
	
	/**
	 * Marks two large slots per style: style 0 uses slots 0 and 5, style 1 uses slots 2 and 5,
	 * style 2 uses slots 0 and 3. All other slots use the small scale. Any style outside 0 to 2
	 * returns 0, but position % 3 only yields 0 to 2. For example, style 1, slot 2 and a
	 * 12-character title give the large scale, which returns 22.
	 */
	private int getTextSize(int style,int lenth,int index){
		
		int size =0;
		switch(style){
		case 0:
			if(index==0||index==5){
				size = getTextSize(1, lenth);
				
			}else{
				size = getTextSize(0, lenth);
			}
			break;
			
		case 1:
			if(index==2||index==5){
				size = getTextSize(1, lenth);
				
			}else{
				size = getTextSize(0, lenth);
			}
			break;
			
		case 2:
			if(index==0||index==3){
				size = getTextSize(1, lenth);
				
			}else{
				size = getTextSize(0, lenth);
			}
			break;
		}
		
		return size;
	}
	
	/**
	 * Length thresholds: the large scale gives 24 under 10 characters, 22 under 40, 16 under 60
	 * and 14 otherwise; the small scale gives 22, 18 or 14. A 45-character title therefore gets 16
	 * large or 14 small.
	 */
	private int getTextSize(int type,int lenth){
		int size =22;
		
		// type:0  small
		if(type==1){	//big
			if(lenth<10){
				size=24;
			}else if(lenth<40){
				size=22;
			}else if(lenth<60){
				size=16;
			}else{
				size=14;
			}
		}else{
			if(lenth<10){
				size=22;
			}else if(lenth<40){
				size=18;
			}else{
				size=14;
			}
		}

		return size;
	}

}
