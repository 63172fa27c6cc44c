/*
 * Shows a point of interest passed in the "poiInfo" extra and lets the user comment on it or take
 * its coupon. In onCreate, poiAddCt sends the POI as JSON through ServerDataHandler on an
 * AsyncTask and stores the returned id in poiId. The comment and coupon actions do nothing while
 * poiId is still 0. Taking a coupon needs a verified customer; otherwise the verify screen opens
 * and the user must tap again afterwards.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.synedex.online.model.PoiInfo;
import com.synedex.online.util.ServerInterface;

public class PoiDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private LinearLayout button1;//点赞
	private LinearLayout button2;//评论
	private Button getCashButton;
	private PoiInfo poiInfo;//自定义POI
	/**
	 * 0 means the server has not returned an id yet.
	 */
	private Integer poiId = 0;//自定义POI的数据库ID
	private ServerDataHandler sd_handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_detail);
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("商户详情");
		ivTitleName.setTextSize(20);
		
		// The intent must carry poiInfo, because the following lines dereference it directly.
		poiInfo = (PoiInfo) getIntent().getParcelableExtra("poiInfo");
		Log.i("PoiDetailActivity", "poiInfo uid="+poiInfo.getUid());
		((TextView) findViewById(R.id.poi_name)).setText(poiInfo.getName());
		((TextView) findViewById(R.id.address)).setText(poiInfo.getAddress());
		// A missing telephone shows the placeholder "暂无" instead.
		if(poiInfo.getTelephone()!=null)
			((TextView) findViewById(R.id.tel)).setText(poiInfo.getTelephone());
		else
			((TextView) findViewById(R.id.tel)).setText("暂无");
		
		getCashButton = (Button)findViewById(R.id.get_cash_button);
		getCashButton.setOnClickListener(this);
		
		button1 = (LinearLayout) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (LinearLayout) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		
		//从服务器得到ID
		poiAddCt();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.button2://评论
			// The comment screen needs the server-side id, passed as poiUid, not the POI's own
			// uid.
			if(poiId != 0){
				Log.i("PoiDetailActivity", "button 评论");
				Intent newIntent = new Intent();  
				//评论界面需要得到POI在数据库中的ID
		        newIntent.putExtra("poiUid", poiId);  
		        newIntent.setClass(this, AddCommontActivity.class); 
				
				this.startActivity(newIntent);
			}
			break;
		case R.id.button1:
			Log.i("PoiDetailActivity", "button 赞");
			break;
		case R.id.get_cash_button:
			// Unverified customers are sent to verification and no coupon request is made.
			if(!ServerInterface.getCustAuthState(this)){
				Intent newIntent = new Intent();
				newIntent.setClass(this, CustomerVerifyActivity.class);
				startActivity(newIntent);
			} else {
				Log.i("PoiDetailActivity", "get_cash_button");
				if(poiId != 0)
					poiTakeCoupon();
			}
				
			break;
		}
	}
	
	//添加自定义POI
	public void poiAddCt(){
		// Fetches the singleton and points it at this activity before each request.
		sd_handler=ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this);
		showProgressDialog2("正在加载数据...");
		// doInBackground runs the server call off the main thread, and onPostExecute runs on the
		// main thread, where poiId is written and the dialog is hidden.
		new AsyncTask<String, Integer, Integer>(){
			@Override
			protected Integer doInBackground(String... params) {
				return sd_handler.PoiAddCt(params[0]);
			}

			@Override
			protected void onPostExecute(Integer Id) {
				hideProgressDialog2();
				if(Id != 0){
					poiId = Id;
					Log.i("PoiDetailActivity", "add poi id="+Id);
				} else {
					Log.e("PoiDetailActivity", "add poi fail!!!!");
				}
			}
			
		}.execute(
				JSON.toJSONString(poiInfo));
	}

	//领取POI优惠券
	public void poiTakeCoupon(){
		sd_handler=ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this);
		showProgressDialog2("正在领取，请稍等!");
		new AsyncTask<String, Integer, Long>(){
			@Override
			protected Long doInBackground(String... params) {
				return sd_handler.PoiTakeCounpon(params[0]);
			}

			@Override
			protected void onPostExecute(Long result) {
				hideProgressDialog2();
				// Only 1 counts as success. On failure the handler's error text is shown, then
				// reset to "" so a later failure without its own text falls back to the generic
				// message.
				if(result == 1){
					//领取成功
					showMessage("领取成功!");
				} else {
					//领取失败
					if(sd_handler.getErrorInfo()!=null && !sd_handler.getErrorInfo().equals("")){
						showMessage(sd_handler.getErrorInfo());
						sd_handler.setErrorInfo("");
					}else {
						showMessage("领取失败!");
					}
				}
			}
		}.execute(""+poiId);
	}
}
