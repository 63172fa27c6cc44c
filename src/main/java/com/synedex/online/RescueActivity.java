/*
 * Shows the emergency rescue screen, with a dial area for the rescue number, the current address
 * and a list of rescue functions, and ties each to a server request. onCreate builds the list and
 * loads the bound insurance company when none is stored in preferences. It then starts repeated
 * location fixes and asks the server for the rescue number and the record count. Each reply comes
 * back through a myHandler callback that updates fields or views. Tapping dial uploads the last
 * fix and places a call; when the call screen returns, the record id from the upload reply is used
 * to fetch and open the record detail.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synedex.online.adapter.rescueFuntionAdapter;
import com.synedex.online.model.LocationInfo;
import com.synedex.online.model.insuranceCompanyInfo;
import com.synedex.online.model.rescueRecordDetailInfo;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RescueActivity  extends Activity implements View.OnClickListener{
	
	/**
	 * Set to 1 when preferences already hold a company name, otherwise to the first server entry's
	 * totalMyCom, or 0 when that list is empty or null. It is static, so the value outlives any
	 * one instance of this screen.
	 */
	static public int myInsuranceCompanyNum =0 ;
	private ListView listview ;			//定义ListView对象  
	private rescueFuntionAdapter myadpter;			//定义Adpter对象  
	/**
	 * Request code passed to startActivityForResult for the call; onActivityResult does not check
	 * it.
	 */
	private int CALL_OVER_MODE = 1;
	private LinearLayout dial_button;  
	private ServerDataHandler sd_handler;
	private ArrayList<insuranceCompanyInfo> dataList;
	private TextView tel_number;
	private RelativeLayout r_rescue_position;
	private TextView address;
	private int rescue_recordnum = 0;
	private TextView ivTitleBtnLeft;					//返回键
	private TextView  ivTitleName; 
	private LocationInfo locationInfo;
	/**
	 * Record id returned by the position upload; 0 means no id is known, and onActivityResult then
	 * skips the detail fetch.
	 */
	private int rescue_currentId=0;
	/**
	 * Number dialled and shown until handleResult_getTelNum replaces it with the server's reply,
	 * so a call placed before that reply uses this default.
	 */
	private String rescuePhoneNum = "4000000000";
	private LocationClient mLocationClient = null;
    private MyLocationListenner myListener;
    /**
     * Counts fixes delivered to onReceiveLocation since the last start; setAddr gives up after
     * three fixes without an address. POI callbacks do not increase it.
     */
    private int locationCount = 0;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rescue);	
		mLocationClient = new LocationClient(this);
		listview = (ListView) findViewById(R.id.rescue_funtion_list);
		// 设置拨打电话区域的处理
		dial_button=(LinearLayout) findViewById(R.id.dial_button);
		dial_button.setOnClickListener(this);
		tel_number = (TextView)findViewById(R.id.tel_number_text);
		tel_number.setText(rescuePhoneNum);//默认号码
		r_rescue_position = (RelativeLayout)findViewById(R.id.r_rescue_position);
		r_rescue_position.setOnClickListener(this);
		address = (TextView)findViewById(R.id.text_positon);
		
		// 设置左上角返回键为可见
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("紧急救援");
		
		// 获取数据
		myadpter = new rescueFuntionAdapter(this, getData());
		listview.setAdapter(myadpter);
		Log.i("RescueActivity","enter rescue funtion list!");
		// 判断是否第一次绑定保险公司
		SharedPreferences myFirstInsuranceCom = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
		String comName = myFirstInsuranceCom.getString("insuranceName", "");
		// An empty stored name means no company has been saved yet, so the company list is
		// fetched. sd_handler is only assigned in this branch; getTelNumFromServer covers the
		// other case.
		if(comName.equals(""))
		{
			sd_handler = ServerDataHandler.getInstance();
			sd_handler.SetActivityContext(this);
			initList();
		}
		else
		{
			myInsuranceCompanyNum = 1;
		}
		initLocation(); //开始定位
		// 获取服务器上救援电话号码
		getTelNumFromServer();
		// 获取救援记录数
		getRescueCountServer();
	}
	/**
     * 设置相关参数
     */
    public void initLocation(){
    	// A fresh LocationInfo is created on each call, so earlier coordinates and address are
    	// dropped; the listener writes into this object.
    	locationInfo = new LocationInfo();
        myListener = new MyLocationListenner();  
        mLocationClient.registerLocationListener( myListener );
        //set locationOption
       LocationClientOption option = new LocationClientOption();
       option.setOpenGps(true);
       option.setAddrType("all");
       option.setCoorType("bd09ll");
       option.setServiceName("com.baidu.location.service_v2.9");
       // Requests a new fix every 3000 ms while the client runs, so results keep arriving until
       // setAddr stops it.
       option.setScanSpan(3000);
       
       option.disableCache(true);//禁止启用缓存定位
       
       mLocationClient.setLocOption(option);
       //通过setLocOption方法，可将以上所更改的option设置到mLocationClient当中
 
       //循环定位
       mLocationClient.start();
    }
    /**
     * Called after each fix. It shows the address and stops the client as soon as one is known.
     * Without an address it keeps the client running until locationCount reaches 3: counts 1 and 2
     * return early, and count 3 stops.
     */
    public void setAddr()
    {
    	if(locationInfo.addr != null)
    		address.setText(locationInfo.addr);
    	else
    	{
    		if(locationCount < 3)
    			return;
    	}
    	mLocationClient.stop(); //停止定位
    }
	// 建立数据源
	private List<HashMap<String, Object>> getData()
	{
		// Builds five rows, each a map with title, info, news_num and two drawable ids. Row 0 is
		// the rescue-record entry whose info handleResult_getRescueCount later rewrites.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.rescue_record));
		map.put("info", "");
		map.put("news_num", "");
		map.put("img_funtion", R.drawable.rescue_list);
		map.put("img_arrow",  R.drawable.image_arrow);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.insurance_company));
		map.put("info", "平安汽车保险公司");
		map.put("news_num", "");
		map.put("img_funtion", R.drawable.insurance_company);
		map.put("img_arrow", R.drawable.image_arrow);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.accident_guide));
		map.put("info", "交通事故指南");
		map.put("news_num", "");
		map.put("img_funtion", R.drawable.accident_guide);
		map.put("img_arrow", R.drawable.image_arrow);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.insurance_claims));
		map.put("info", getString(R.string.claims_prompinfo)); //保险理赔
		map.put("news_num", "");
		map.put("img_funtion", R.drawable.insurance_claims);
		map.put("img_arrow", R.drawable.image_arrow);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.respon_judegement));
		map.put("info", getString(R.string.respon_prompinfo));
		map.put("news_num", "");
		map.put("img_funtion", R.drawable.respon_judgement);
		map.put("img_arrow", R.drawable.image_arrow);
		list.add(map);		
		return list;		
	}
	@Override
	public void onClick(View view)
	{
		switch( view.getId())
		{
		case R.id.ivTitleBtnLeft: // 左上角返回按钮
			this.finish();
			break;
		case R.id.dial_button:
			// An unverified customer is sent to CustomerVerifyActivity, and no upload or call
			// happens.
			if(ServerInterface.getCustAuthState(this) == false)
			{
				Intent newIntent = new Intent();
				newIntent.setClass(this, CustomerVerifyActivity.class);
				this.startActivity(newIntent);
				break;
			}
			// The reply arrives asynchronously and sets rescue_currentId, which onActivityResult
			// reads when the call screen returns; until then it is 0, not the previous call's id.
			rescue_currentId = 0;
			// Uses whatever coordinates and address the listener last stored, which may be unset
			// if no fix has arrived yet.
			uploadUserPostion();// 上传位置到服务器
			Intent intent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+rescuePhoneNum )); 
	        startActivityForResult(intent, CALL_OVER_MODE); 
			break;
		case R.id.r_rescue_position:
			Log.i("Rescue","获取位置服务");
			// Restarts fixing with a fresh count, so setAddr allows up to three more fixes without
			// an address.
			locationCount = 0;
			mLocationClient.start();
		default:
			break;
		}		
	}
	
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
        	if (location == null)    
     		   return;    

	        locationInfo.latitude = location.getLatitude();
	        locationInfo.lontitude  = location.getLongitude();
	        // Only network-type fixes update the address; for other types the previous addr stays,
	        // possibly null.
	        if(location.getLocType() == BDLocation.TypeNetWorkLocation) 
	           locationInfo.addr = location.getAddrStr(); //详细位置
            
            Log.i("RescueActivity","latitude="+ 
                    String.valueOf(locationInfo.latitude)+" lontitude="+String.valueOf(locationInfo.lontitude)+
                    " addr: " +locationInfo.addr);
            // onReceivePoi does not count, so only this path moves setAddr toward its three-fix
            // limit.
            locationCount++;
            setAddr();
        }
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null)    
    		   return;    
      		  
	        locationInfo.latitude = poiLocation.getLatitude();
	        locationInfo.lontitude  = poiLocation.getLongitude();
	        if(poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) 
	           locationInfo.addr = poiLocation.getAddrStr(); //详细位置
             
            Log.i("RescueActivity","poi:latitude=" + 
                    locationInfo.latitude+" lontitude="+locationInfo.lontitude+
                    " addr: " +locationInfo.addr);			
            setAddr();
            
        }
    }
	 private void handleResult_uploadPostion(Object result)//上传位置信息
	    {
	    	// A null reply resets the id to 0; a non-numeric string would throw from parseInt.
	    	if((String)result != null)
				rescue_currentId =  Integer.parseInt((String)result);
	    	else
	    	{
	    		rescue_currentId = 0;
	    	}
	    	Log.i("handleResult_uploadPostion","id="+rescue_currentId);
	    }
	    private void uploadUserPostion()//上传位置信息
	    {
	    	myHandler mh = new myHandler()
			{
				@Override
				public void OnResult(Object result)
				{
					handleResult_uploadPostion(result);
				}
			};
	    	// Sends the latest fix; handleResult_uploadPostion handles the reply asynchronously.
	    	sd_handler.uploadUserPostion(mh, locationInfo.latitude, locationInfo.lontitude, locationInfo.addr);
	    }
	   //获取救援记录数
	    public void getRescueCountServer()
	    {
	    	
	    	myHandler mh = new myHandler()
			{
				@Override
				public void OnResult(Object result)
				{
					handleResult_getRescueCount(result);
				}
			};
			sd_handler.getRescueCountFromServer(mh);
	    }
	    private void handleResult_getRescueCount(Object result)
	    {
	    	if((String)result!= null)
	    	{
	    		rescue_recordnum = Integer.parseInt((String)result);
	    		// Rewrites the info text of item 0, the rescue-record row, then redraws the list.
	    		// For example, a count of 3 gives 共有3个记录.
	    		HashMap<String, Object> tmpmap =(HashMap<String, Object>)myadpter.getItem(0);
				tmpmap.put("info", "共有"+rescue_recordnum+"个记录");
				myadpter.notifyDataSetChanged();
	    	}
	    	else
	    	Log.e("RescueActivity","get rescue count error!");
	    }
		
		// 获取服务器上保存的救援电话号码
	    public void getTelNumFromServer()
	    {
	    	myHandler mh = new myHandler()
			{
				@Override
				public void OnResult(Object result)
				{
					handleResult_getTelNum(result);
				}
			};
			// sd_handler is null when onCreate found a stored company name; creating it here also
			// lets getRescueCountServer and later clicks use it.
			if(sd_handler == null)
			{
				sd_handler = ServerDataHandler.getInstance();
				sd_handler.SetActivityContext(this);
			}
			sd_handler.getRescueTelNumFromServerAsyn(mh);
	    }
	    
	    private void handleResult_getTelNum(Object result)
	    {
	    	if((String)result!=null)
	    	{
	    		rescuePhoneNum = (String)result;
	    		tel_number.setText(rescuePhoneNum);
	    		Log.i("RescueActivity","rescuePhoneNum="+(String)result);
	    	}
	    	else
	    		Log.e("RescueActivity","get rescue tel_num error!");

	    }
	    
public void initList(){
		
		// 获取保险公司列表
		myHandler mh = new myHandler()
		{
			@Override
			public void OnResult(Object result)
			{
				handleResult_init(result);
			}
		};
		sd_handler.insurCompanyListFromServerAsyn(0, 0, 0, 0, 0, mh);
	}
private void handleResult_init(Object result)
{
	// Only the first entry is stored. Its name and phone go to the same preferences file onCreate
	// reads, so the next visit skips this fetch. An empty or null list writes empty strings, so
	// the fetch repeats next time.
	dataList = (ArrayList<insuranceCompanyInfo>) result;
	SharedPreferences myFirstInsuranceCom = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
	SharedPreferences.Editor editor = myFirstInsuranceCom.edit();
	Log.i("RescueActivity","handleResult_init");
	if(dataList!= null && dataList.size()>0)
	{
		insuranceCompanyInfo obj = dataList.get(0);
		myInsuranceCompanyNum = obj.totalMyCom;
		editor.putString("insuranceName", obj.insuranceAgentName);
		editor.putString("telNum", obj.insuranceAgentTele);
		editor.commit();
		Log.i("RescueActivity","name= "+obj.insuranceAgentName+ "tel= "+obj.insuranceAgentTele);
	}	
	else
	{
		editor.putString("insuranceName", "");
		editor.putString("telNum", "");
		editor.commit();
		myInsuranceCompanyNum = 0;
	}
}

 	@Override  
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
 		super.onActivityResult(requestCode, resultCode, data);
         Log.i("RescueActivity", "enter onActivityResult code="+requestCode);
         // The request and result codes are not checked. Any return triggers the detail fetch, as
         // long as the upload reply has already set a nonzero id.
         if(rescue_currentId == 0)
         {
        	 Log.e("rescue record","rescue id=0!");
         }
         else
         {
        	 if(sd_handler!=null)
        	 {
        		 // The progress dialog shown here is dismissed in handleResult_getDetail.
        		 sd_handler.popProgress(R.string.list_get_data);// 显示等待对话框
 				 getRescueDetail(); 
        	 }
         }
     }  
 	
 	
 	
 	 //紧急救援详情处理
 	public void getRescueDetail()
     {
     	
     	myHandler mh = new myHandler()
 		{
 			@Override
 			public void OnResult(Object result)
 			{
 				handleResult_getDetail(result);
 			}
 		};
 		sd_handler.getRescueRecordDetailFromServerAsyn(mh, rescue_currentId);
     }
     private void handleResult_getDetail(Object result)
     {
     	// Dismisses the dialog before checking the result, so a null detail still clears it and
     	// opens nothing.
     	sd_handler.dismissCurrentDlg();
     	rescueRecordDetailInfo detail = (rescueRecordDetailInfo) result;
 	    if (detail != null)	
 		{	
 			Intent newIntent = new Intent();
 			newIntent.setClass(this, rescueRecordDetail_Activity.class);
 			// The detail travels as a JSON string together with the record id.
 			newIntent.putExtra("detail", JSON.toJSONString(detail));   
 			newIntent.putExtra("recordId", rescue_currentId);
 			this.startActivity(newIntent);// 打开紧急救援记录详情
 		}
      }
     
   @Override
     protected void onDestroy()
{
    // The client is stopped and cleared only while it is still running; setAddr may already have
    // stopped it.
    if(mLocationClient != null)
      if (mLocationClient.isStarted ())
      {
           //调用LocationClient的stop()方法停止定位
            mLocationClient.stop();
            mLocationClient= null;
      }
      super.onDestroy();
   } 

}
