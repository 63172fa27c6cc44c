/*
 * Lets the user type or speak a place name, lists Baidu suggestion results for it, then geocodes
 * the chosen entry and returns it to the calling activity. Each edit in et_address starts
 * mSearch.suggestionSearch; onGetSuggestionResult refills mData and refreshes
 * SuggestionListAdapter. Tapping a row, or its iv_navgo icon, stores city and key, sets navFlag1
 * and calls geocode. onGetAddrResult turns the point into degrees and posts message 1002 or 1003
 * to mHandler, which puts navFlag1, city, key, mLon and mLat into the result and finishes.
 * Recognized speech is appended to the field, so it feeds the same suggestion search.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class NavigationSelectActivity extends BaseActivity implements View.OnClickListener,SynthesizerPlayerListener {

	//导航选择-->POI列表的选择和搜索
	private EditText et_address;
	private ImageButton iv_return,iv_search,iv_yuyin,iv_clear;
	private ImageView iv_search_logo;
	private ListView mSuggestionList;
	/**
	 * Field defaults are replaced in onCreate by the intent extras; city scopes every suggestion
	 * and geocode request, and inputType "yuyin" opens the voice dialog on start.
	 */
	private String province="北京",city="北京",key="",inputType="text";//或者yuyin
	/**
	 * Degrees, filled only by a successful geocode in onGetAddrResult and sent back with the
	 * result.
	 */
	private double mLon, mLat; 
	/**
	 * True when the row's navigation icon started the geocode, false when the row itself did; the
	 * caller receives it in the result.
	 */
	private boolean navFlag1=false;
	private String addressStr="";
	
	private SuggestionListAdapter slAdapter=null;	
    /**
     * Shared by the adapter and the suggestion callback; cleared and refilled on each successful
     * suggestion result.
     */
    private ArrayList<SuggestionItem> mData = null;

    // 百度地图搜索
	private MKSearch mSearch = null;
    private MKSearchListener mMKSearchListener = null;
	
	/**
	 * 百度地图消息机制
	 */
	private Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, so both the error path and the
			// success paths dismiss the spinner opened by a geocode or search.
			hideProgressDialog2();
			switch (msg.what) {
				// 1001 carries the error text in obj; nothing else changes and the screen stays
				// open.
				case 1001://查询失败
					if(msg.obj!=null){
						showMessage(msg.obj.toString());
					}
					break;
				// 1002 and 1003 put the same extras, so the caller tells them apart only by the
				// navFlag1 value; both end with RESULT_OK and finish.
				case 1002:
					Intent intent1 = new Intent();
					intent1.putExtra("navFlag1", navFlag1);
					intent1.putExtra("city", city);
					intent1.putExtra("key", key);
					intent1.putExtra("mLon", mLon);
					intent1.putExtra("mLat", mLat);
					setResult(RESULT_OK, intent1);
					finish();
					break;
				case 1003:
					Intent intent2 = new Intent();
					intent2.putExtra("navFlag1", navFlag1);
					intent2.putExtra("city", city);
					intent2.putExtra("key", key);
					intent2.putExtra("mLon", mLon);
					intent2.putExtra("mLat", mLat);
					setResult(RESULT_OK, intent2);
					finish();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 文本输入框的TextWatcher
	 */
	private TextWatcher textWatcher=new TextWatcher() {
	    
		@Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			System.out.println("=========onTextChanged======");
			System.out.println("s="+s);
			// Empty text shows the voice button and search logo; any text swaps them for the
			// search and clear buttons.
			if(s==null || "".equals(s.toString())){
				iv_yuyin.setVisibility(View.VISIBLE);
				iv_search_logo.setVisibility(View.VISIBLE);
				iv_search.setVisibility(View.GONE);
				iv_clear.setVisibility(View.GONE);
			}else{
				iv_yuyin.setVisibility(View.GONE);
				iv_search_logo.setVisibility(View.GONE);
				iv_search.setVisibility(View.VISIBLE);
				iv_clear.setVisibility(View.VISIBLE);
			}
						
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    	// Searches on every edit whose trimmed text is nonblank, so whitespace-only input
	    	// sends no request; results arrive asynchronously in onGetSuggestionResult.
	    	if(s!=null && !"".equals(s.toString())){
	    		if(et_address.getText() != null && !et_address.getText().toString().trim().equals("")) {
	    			mSearch.suggestionSearch(et_address.getText().toString(), city);
		    	} 
		    	
	    	}
	    }
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 初始化您的应用key
		ECarApplication eapp = (ECarApplication) this.getApplication();
		// The map manager lives on the application object and is created only once; mSearch.init
		// below depends on it.
		if (eapp.mBMapManager == null) {
			eapp.mBMapManager = new BMapManager(this);
			eapp.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new ECarApplication.MyGeneralListener());
		}
		setContentView(R.layout.navigation_select);
		
		Intent intent=getIntent();
		province=intent.getStringExtra("province");
		city=intent.getStringExtra("city");
		inputType=intent.getStringExtra("inputType");

		et_address=(EditText)findViewById(R.id.et_address); 
		// afterTextChanged calls mSearch, which is assigned further down this method; it is only
		// called for nonblank text.
		et_address.addTextChangedListener(textWatcher);
		
		iv_return = (ImageButton)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_search = (ImageButton)findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);	
		iv_clear = (ImageButton)findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);		
		iv_yuyin = (ImageButton)findViewById(R.id.iv_yuyin);//语音输入键
		iv_yuyin.setOnClickListener(this);
		iv_search_logo= (ImageView)findViewById(R.id.iv_search_logo);
		
		mSuggestionList = (ListView)findViewById(R.id.lv_address);
		mData = new ArrayList<SuggestionItem>();
		slAdapter= new SuggestionListAdapter();
		mSuggestionList.setAdapter(slAdapter); 

		// ListView点击事件监听
		mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			
			@Override 
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {    
				// A row tap sets navFlag1 false, so the geocode result is sent as message 1003.
				SuggestionItem item = (SuggestionItem) adapterView.getAdapter().getItem(position); //直接取得我们点击的那一行所绑定的数据项
			    navFlag1=false;
			    city=item.city;
			    key=item.key;
			    mSearch.geocode(item.key, item.city);
			    showProgressDialog2("正在定位目标...");
			} 		
			
		}); 		
		
		
		
		/***************************************语音识别*************************************/
		initSpeechPlatform();

		
		/***************************************百度地图*************************************/
		
    	// 创建检索模块 MKSearch对象 
    	mSearch = new MKSearch();
    	//继承MKSearchListener ，用于实现异步搜索服务,搜索结果的回调在此
    	mMKSearchListener = new MKSearchListener(){
    		//搜索地址信息，可输入正逆地址
    		@Override 
    		public void onGetAddrResult(MKAddrInfo res, int error) {
    			hideProgressDialog2();
    			// A nonzero error number becomes message 1001 with text naming that number.
    			if (error != 0) { 
    				String str = String.format("错误号：%d", error);
    				Message msg=mHandler.obtainMessage();
    				msg.what=1001;//查询失败
    				msg.obj=str;
    				mHandler.sendMessage(msg); 
    			}else{
    				if (res.type == MKAddrInfo.MK_GEOCODE){
    					//地理编码：通过地址检索坐标点
    					mLat=( (double) res.geoPt.getLatitudeE6() ) / 1000000;
    					mLon=( (double) res.geoPt.getLongitudeE6() )/ 1000000;
    					Message msg=mHandler.obtainMessage();
    					// Picks the message by how the geocode was started: navigation icon gives
    					// 1002, row tap gives 1003.
    					if(navFlag1){
        					msg.what=1002;
        					mHandler.sendMessage(msg);
    					}else{
        					msg.what=1003;
        					mHandler.sendMessage(msg);    						
    					}
    				}
    				System.out.println("====反地理编码=====onGetAddrResult");
    		        // Reverse geocode results reach this branch but nothing is done with them.
    		        if ( res.type == MKAddrInfo.MK_REVERSEGEOCODE ){
    		        	//反地理编码：通过坐标点检索详细地址及周边poi
    		        	if(res.strAddr!=null && !"".equals(res.strAddr)){
    		        	}	        	
    		        }   				
     			}
    		}
    		//获取驾车路线结果相关信息
    		@Override
    		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {}	
    		//检索公交查询的结果相关信息
    		@Override
    		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {}    		
    		//检索步行路线规划结果信息
    		@Override
    		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {}
    		//检索Poi列表返回结果
    		@Override
    		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {}
    		//获取Poi详情结果信息
    		@Override
    		public void onGetPoiDetailSearchResult(int arg0, int arg1) {}
    		
    		//检索公交路线详情结果信息
    		@Override
    		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {}

    		@Override
    		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {}
    		
    		//在线建议查询即为Sug检索服务，为用户提供与输入关键字相关的辅助输入提示词条
    		@Override           
            public void onGetSuggestionResult(MKSuggestionResult res,int iError) {
    			hideProgressDialog2();
            	// 处理在线建议查询结果 
            	
            	if(res != null && res.getAllSuggestions() != null && iError==0){
                	// Rebuilds the list from scratch; each item gets a distance of 0.
                	int nSize = res.getSuggestionNum();
                    mData.clear();          		
	                for (int i = 0; i < nSize; i++) {
	                	SuggestionItem item = new SuggestionItem(res.getSuggestion(i).key, 
	                	res.getSuggestion(i).city, res.getSuggestion(i).district,0);
	   				    mData.add(item);
	                } 
	                // When no adapter exists, one is created and the method returns without a
	                // refresh.
	                if(slAdapter == null) {
	                	slAdapter = new SuggestionListAdapter();
	                    return;
	                }
	                slAdapter.notifyDataSetChanged();

            	}else{
            		showMessage("抱歉，未找到结果");
            	}
            }			
    	
    	};
	    // Binds the listener to the shared manager; suggestionSearch and geocode results are
	    // delivered through it only after this call.
	    mSearch.init(eapp.mBMapManager, mMKSearchListener); 
	    //启动语音按钮		
	    mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Runs 200 ms after onCreate; voice input opens the dialog, otherwise the text
				// field is made focusable.
				if(inputType.equals("yuyin")){
					String area = "";
					// A province other than the default gets a search area, e.g. province "A" and
					// city "B" give "search_area=AB,"; an empty or default province leaves area
					// empty.
					if(	!"".equals(province) && !province.equals("北京")){
						area = "search_area="+province+city;
					}
					if(TextUtils.isEmpty(area))
						area = "";
					else
						area += ",";					
					iatDialog.setEngine("poi",area, null);
					iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
					et_address.setText("");
					iatDialog.show();
				}else{
					et_address.setFocusable(true);
				}
			}
	    	
	    },200);
	  
	}		
	
	
	/**
	 * 语音识别监听器
	 */
	private RecognizerDialogListener rdListener ;
   	private String mInitParams;
	private RecognizerDialog iatDialog;
	
	/**
	 * 初始化语音识别平台
	 */
	private void initSpeechPlatform(){
		
		rdListener =new RecognizerDialogListener(){
			// Joins the text of all results in this batch and appends it, which fires the text
			// watcher and so a suggestion search.
			public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
				StringBuilder builder = new StringBuilder();
				for (RecognizerResult recognizerResult : results) {
					builder.append(recognizerResult.text);
				}
				et_address.append(builder);
			}

			public void onEnd(SpeechError error) {
				
			}
		};	

		// The recognizer is created with the app id read from a string resource.
		mInitParams="appid=" + getString(R.string.app_id);
		iatDialog = new RecognizerDialog(this, mInitParams);
		iatDialog.setListener(rdListener);
	
	};	
	
	
	/**
	 * The speech playback callbacks take no action.
	 */
	@Override
	public void onBufferPercent(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onEnd(SpeechError arg0) {
		
	}

	@Override
	public void onPlayBegin() {
		
	}

	@Override
	public void onPlayPaused() {
		
	}

	@Override
	public void onPlayPercent(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onPlayResumed() {
		
	}	


	@Override
	public void onClick(View v) {
		// Same nonblank check as the text watcher, but shows a progress dialog that
		// onGetSuggestionResult hides.
		if(v.getId()==R.id.iv_search){
    		if(et_address.getText() != null && !et_address.getText().toString().trim().equals("")) {
    			mSearch.suggestionSearch(et_address.getText().toString(), city);
				showProgressDialog2("正在查询...");
	    	} else{
	    		showMessage("请出入关键字");
	    	}
		}else if(v.getId()==R.id.iv_yuyin){
			// Same area rule as the delayed start in onCreate.
			String area = "";
			if(	!"".equals(province) && !province.equals("北京")){
				area = "search_area="+province+city;
			}
			if(TextUtils.isEmpty(area))
				area = "";
			else
				area += ",";					
			iatDialog.setEngine("poi",area, null);
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);	
			// The field is cleared so recognized text replaces the previous input instead of
			// adding to it.
			et_address.setText("");
			iatDialog.show();
		}else if(v.getId()==R.id.iv_clear){
			// Clearing fires the text watcher, restoring the voice button and logo.
			et_address.setText("");
		}else if(v.getId()==R.id.iv_return){
			finish();
		}
	}
	
	
	/**
	 * Reads mData directly, so it reflects whatever the last suggestion result left there.
	 */
	class SuggestionListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is passed in; recycled rows are rebound
			// below.
			if(convertView == null)

				//将布局资源转换成View对象
				convertView = LayoutInflater.from(NavigationSelectActivity.this).inflate(R.layout.navigation_home_pop_item, null); 

			TextView address =(TextView)convertView.findViewById(R.id.tv_address); 
			TextView tv_address_detail =(TextView)convertView.findViewById(R.id.tv_address_detail); 
			
			// Shows city and district joined by a hyphen, with the suggestion key as the detail
			// line.
			address.setText(mData.get(position).city+"-"+mData.get(position).district); 
			tv_address_detail.setText(mData.get(position).key); 
			
			ImageView iv_navgo=(ImageView) convertView.findViewById(R.id.iv_navgo);
			// The listener is set again on each bind and uses this row's position; it sets
			// navFlag1 true, so the geocode result is sent as message 1002.
			iv_navgo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					navFlag1=true;
				    city=mData.get(position).city;
				    key=mData.get(position).key;
				    mSearch.geocode(mData.get(position).key, mData.get(position).city);
				    showProgressDialog2("正在定位目标...");		
				}
				
			});
			return convertView;
			
		}
	}
	/**
	 * One suggestion entry; key and city are what geocode receives when the entry is chosen.
	 */
	class SuggestionItem  
	{  
	    String key;  
	    String city;  
	    String district;  
	    double distance; 
	    public SuggestionItem(String key,String city,String district,double distance) {  
	        super();  
	        this.key=key;  
	        this.city=city;  
	        this.district=district;  
	        this.distance=distance;  
	    }  
	} 

	@Override
	protected void onDestroy() {
		
		// Drops the search object and listener; listener callbacks use mSearch only indirectly,
		// and the geocode and search calls come from user actions while the screen is shown.
		mMKSearchListener=null;
		mSearch=null;
		
		super.onDestroy();
	}
	
}
