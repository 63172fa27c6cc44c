/*
 * Shows a paged list of info titles fetched from the server with six titles per page in a
 * ViewPager, where tapping a title opens its details. onCreate binds the title bar, registers this
 * activity with the shared ServerDataHandler singleton and calls initInfo. initInfo asks for the
 * titles with a callback, and the callback stores the list and computes the page count before
 * attaching the adapter. The adapter builds each page on demand from the datalist and totalPage
 * fields, cycling through three layouts by position. Each filled title carries its info id as a
 * tag, and a tap passes that id to enterDetailActivity.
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

public class responJudgement_Activity extends Activity implements View.OnClickListener{
	private ViewPager viewpager; 
	private ServerDataHandler sd_handler;	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private MyPagerAdapter adapter;
	/**
	 * Page count returned by the adapter's getCount; it stays 0 until a non-empty result arrives.
	 */
	private int totalPage = 0;
	/**
	 * Titles per page, matching the six views title1 to title6 that each page layout fills.
	 */
	private int pageTitleNum = 6;
	/**
	 * Result list shared with the adapter, which indexes it as pageTitleNum * position + slot.
	 */
	private ArrayList<RescueInfo> datalist;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {                                                                                   
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_viewpager);
		
		Log.i("accidentGuide_Activity", " enter accidentGuide_Activity");
		
		ivTitleBtnLeft=(TextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("责任判定");	
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this);
		initInfo();			
	}
	
	@Override
	public void onClick(View v) {				
        switch(v.getId()){    
        case R.id.ivTitleBtnLeft:
        	this.finish();
        	break;			
        default:
             break; 
        }  
	}
	
	/**
	 * Sends Detail_Activity an int array under "info" holding the tapped id and 2, the same value
	 * initInfo passes to getInfoTitle.
	 */
	public void enterDetailActivity(int infoId){	
		
		int[] info = {infoId,2};
		Log.i("enterDetailActivity"," infoId="+infoId);
		Intent intent=new Intent(responJudgement_Activity.this,Detail_Activity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}
	
	/**
	 * The anonymous myHandler forwards whatever getInfoTitle reports to handleResult_init, so the
	 * list and adapter are set up only from that callback.
	 */
	public void initInfo(){		
		
		myHandler mh = new myHandler(){
       	 
       	    public void OnResult(Object result){                
                handleResult_init(result);
            }
       };       
       sd_handler.popProgress(R.string.list_get_data);
	   sd_handler.getInfoTitle(2, mh);                  
	}
	
	private void handleResult_init(Object result) {
		
		// Unchecked cast; a null result falls through to the else branch below.
		datalist = (ArrayList<RescueInfo>)result;
		
		if(datalist!=null && datalist.size()>0) {	
			
			int fullPages = datalist.size()/pageTitleNum;
			// Ceiling division: 13 titles give 13/6 = 2 full pages, plus 1 for the remainder of 1,
			// so 3 pages; 12 titles give exactly 2.
			totalPage = fullPages + (datalist.size()%pageTitleNum>0?1:0);
			
			Log.i("handleResult_init", "totalPage= "+totalPage);
			adapter = new MyPagerAdapter(this); 
			viewpager .setAdapter(adapter);			
			viewpager.setCurrentItem(0);		
		}else{
			// On a null or empty list no adapter is set, so the pager stays blank and only the
			// toast appears.
			sd_handler.dismissCurrentDlg();
			String errorInfo = "暂无数据!";	
			Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Chooses type 1 sizing for two slots per layout style (style 0: slots 0 and 5, style 1: slots
	 * 2 and 5, style 2: slots 0 and 3) and type 0 for the rest; a style outside 0 to 2 returns 0.
	 */
	private int getTextSize(int style, int lenth,int index){
		
		int size = 0;
		
		switch(style){
		  case 0:
			  if(index==0||index==5)
				  size = getTextSize(1,lenth);
			  else
				  size = getTextSize(0,lenth);
			  break;
		  case 1:
			  if(index==2||index==5)
				  size = getTextSize(1,lenth);
			  else
				  size = getTextSize(0,lenth);
			  break;
		  case 2:
			  if(index==0||index==3)
				  size = getTextSize(1,lenth);
			  else
				  size = getTextSize(0,lenth);
			  break;
		}					  
		return size;
	}
	
	/**
	 * Type 1 gives 24 under 10 characters, 22 for 10 to 39, 16 for 40 to 59, and 14 from 60. Any
	 * other type gives 22 under 10, 18 for 10 to 39, and 14 from 40. For example, a 45-character
	 * title in a type 1 slot gets 16.
	 */
	private int getTextSize(int type, int lenth){
		int size = 22;
		if(type==1){
			if(lenth<10)
			   size = 24;
			else{
			   if (lenth >= 40 )
				  size = (lenth<60)?16:14;
			  }			  
		}else{
			if(lenth<10)
				   size = 22;
			else{
				   if (lenth >= 10 )
					  size = (lenth<40)?18:14;
			}
		}
		return size;
	}
	
	private class MyPagerAdapter extends PagerAdapter{
		private LayoutInflater mInflater; 
		public MyPagerAdapter(Context context){  
			mInflater = LayoutInflater.from(context);        
		}  
		        
		@Override  
		public int getCount() {  
			return totalPage;  
		}  
		            
		@Override  
		public Object instantiateItem(View collection, int position) {  
		   
			View view = null;  
			int titleTotal = datalist.size();
			
			// Page style cycles every three pages: 0 uses style1, 1 uses style3 and 2 uses style2.
			// It also steers text sizing and which slot sets the row colour.
			int style = position%3;
			
			switch (style){  
				case 1: 	
				    view = mInflater.inflate(R.layout.info_list_item_style3, null);
					break;
				case 2:	
					view = mInflater.inflate(R.layout.info_list_item_style2, null); 
					break; 
				default:	
					view = mInflater.inflate(R.layout.info_list_item_style1, null);  
					break; 				    
			}
			
			Log.i("instantiateItem", "position= "+position);			
			
			TextView title1 = (TextView) view.findViewById(R.id.title1);
			TextView title2 = (TextView) view.findViewById(R.id.title2);
			TextView title3 = (TextView) view.findViewById(R.id.title3);
			TextView title4 = (TextView) view.findViewById(R.id.title4); 			
			TextView title5 = (TextView) view.findViewById(R.id.title5); 
			TextView title6 = (TextView) view.findViewById(R.id.title6);  
			TextView page = (TextView) view.findViewById(R.id.page);
			LinearLayout info_listitem_r3 = (LinearLayout) view.findViewById(R.id.info_listitem_r3); 
			LinearLayout info_listitem_r0 = (LinearLayout) view.findViewById(R.id.info_listitem_r0);
		
			page.setText((position+1)+"/"+totalPage);
			
			// The last page starts with the row and titles 2 to 5 unclickable. The loop below
			// makes clickable again only the slots it fills, so empty slots on a partial page do
			// not respond.
			if(totalPage==(position+1)){
                info_listitem_r3.setClickable(false);
                title2.setClickable(false);
                title3.setClickable(false);
                title4.setClickable(false);
                title5.setClickable(false);
            }
			
			// Stops at six slots or at the end of the list. With 13 titles, page position 2 starts
			// at index 12, so only i = 0 passes and only title1 is filled.
			for(int i=0;i<pageTitleNum&&titleTotal>=(pageTitleNum*(position)+i+1);i++){
				
				RescueInfo title_content = datalist.get(pageTitleNum*(position)+i);
				int title_lenth = title_content.getTitle().length();
				
				final int textSize = getTextSize(style,title_lenth,i);
				
				switch(i){
					case 0:
				
						title1.setText(title_content.getTitle());
						// Styles 0 and 2 colour the row when slot 0 is filled; style 1 does it at
						// slot 2 instead.
						if(style==0||style==2){		 
							// pick one of four consecutive background colours at random
							info_listitem_r0.setBackgroundColor(getResources().getColor(R.color.info_select_color + (int)(Math.random()*4))); 
						}
						// The click handler turns the tag back into an id with toString and
						// Integer.parseInt, so the id's string form must parse as an int.
						title1.setTag(title_content.getInfoId());
						title1.setTextSize(textSize);
						title1.setOnClickListener(new View.OnClickListener(){	
							@Override
							public void onClick(View v) {     
								enterDetailActivity(Integer.parseInt(v.getTag().toString()));
							}});	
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
							}});	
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
							}});	    						    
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
							}});	    						    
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
							}});	    						    
						break;
					case 5:	
						title6.setText(title_content.getTitle());
						title6.setTextSize(textSize);
						title6.setTag(title_content.getInfoId());
						// Slot 5 always disables the row click, whichever page this is.
						info_listitem_r3.setClickable(false);
						title6.setOnClickListener(new View.OnClickListener(){	
							@Override
							public void onClick(View v) {     
								enterDetailActivity(Integer.parseInt(v.getTag().toString()));
							}});	    						    
						break;
				}			
			} 			
			((ViewPager) collection).addView(view, 0);  		        
			return view;
		 } 		  
		@Override  
		public void destroyItem(View collection, int position, Object view) {  		      
			((ViewPager) collection).removeView((View) view);
		}  
		  
		@Override  
		public void finishUpdate(View container) {}  	        
		@Override  
		public boolean isViewFromObject(View view, Object object) { 
			return view == (View)object;  
		 }  
		  
		@Override  
		public void restoreState(Parcelable state, ClassLoader loader) {}  
		  
		@Override  
		public Parcelable saveState() {  
			return null;  
		}  
		  
		@Override  
		public void startUpdate(View container) {} 		    
	}
	
}
