/*
 * Lists the user's cars and loads their traffic violations one car at a time. onCreate shows a
 * progress dialog and starts HttpThread, which fetches the car list off the main thread and posts
 * message 0. The handler then builds the adapter and either opens ViolationAgentActivity for an
 * empty list or starts HttpThread1 for the car at loadCarCount. Each finished lookup posts message
 * 1, which raises loadCarCount, refreshes the adapter and starts the next lookup until every car
 * is done. Cars returned from ViolationAgentActivity are inserted into mData in onActivityResult.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.adapter.ViolationAgentMyCarAdapter;
import com.synedex.online.model.MyCar;
import com.synedex.online.model.Peccancy;
import com.synedex.online.util.DialogFactory;
import com.synedex.online.util.FastJsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章代办记录列表
 
 */
public class ViolationAgentMyCarActivity extends Activity implements View.OnClickListener {
	private RelativeLayout violation_query;
	private ListView lvMycars;
	private ViolationAgentMyCarAdapter adapter;
	/**
	 * The number of leading cars in mData whose violation lookup is done, which is also the index
	 * of the next car to fetch. The adapter is given this value after each change.
	 */
	private int loadCarCount = 0;
	/**
	 * Written by HttpThread on a background thread; read on the main thread only after message 0
	 * arrives.
	 */
	private List<MyCar> mData;
	
	private Toast toast;
	private TextView ivTitleBtnLeft, ivTitleBtnRight, ivTitleName;
	private Dialog progressDialog;

	/**
	 * The dialog is created only when none exists, so if one is already there the new message is
	 * ignored.
	 */
	private void showProgressDialog(String message) {
		if (progressDialog == null)
			progressDialog = DialogFactory.creatRequestDialog2(this, message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgressDialog build a fresh dialog with
			// its own message.
			progressDialog = null;
		}
	}
	
	public void showMessage(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_view, (ViewGroup) findViewById(R.id.ll_toast));
		TextView text = (TextView) layout.findViewById(R.id.toast_view_text);
		text.setText(message);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_agent_mycar);
		
		// 返回按钮
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		// This second setText replaces the resource string set just above.
		ivTitleBtnLeft.setText("返回");
		ivTitleBtnLeft.setOnClickListener(this);
		
		//违章代办
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("违章代办");
		
		//查询
		ivTitleBtnRight = (TextView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.VISIBLE);
		ivTitleBtnRight.setText("查询");
		ivTitleBtnRight.setOnClickListener(this);
		
		violation_query = (RelativeLayout) findViewById(R.id.rl_violation_query);
		violation_query.setOnClickListener(this);
		lvMycars = (ListView) findViewById(R.id.lv_mycars);
		
		showProgressDialog("正在装载数据...");
		HttpThread tt = new HttpThread();
		tt.start();
	}
	
	/**
	 * Calls MyCar.getCarList off the main thread and hands off through message 0, so the adapter
	 * is only built on the main thread.
	 */
	class HttpThread extends Thread {
		@Override
		public void run() {
			mData = MyCar.getCarList();
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Fetches violations for the car at index loadCarCount, taken when the thread is created, so
	 * cars added meanwhile don't move it. Error info is kept only when the list is null and the
	 * error text is non-empty.
	 */
	class HttpThread1 extends Thread {
		private MyCar car = mData.get(loadCarCount);

		@Override
		public void run() {
			// The error text comes from Peccancy's static getErrorInfo after the call. Lookups
			// therefore must not overlap, which the handler keeps true by starting the next one
			// only after the previous reports back.
			car.peccancys = Peccancy.getPeccancyList(car, "");
			if(car.peccancys==null && Peccancy.getErrorInfo()!=null && !Peccancy.getErrorInfo().equals("")){
				car.setErrorInfo(Peccancy.getErrorInfo());
			}
			Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mData is null while loading. An empty list here means the user came back from the add
		// screen without adding a car, so this screen closes too.
		if(mData != null && mData.size()==0){
			finish();
			return;
		}
		lvMycars.setVisibility(View.VISIBLE);
		violation_query.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ivTitleBtnLeft:
				finish();
				break;
			case R.id.ivTitleBtnRight:
			case R.id.rl_violation_query:
				Intent intent = new Intent();
				intent.setClass(ViolationAgentMyCarActivity.this, ViolationAgentActivity.class);
				// The result is handled in onActivityResult whatever the request code is.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("ViolationAgentMyCarActivity", "requestCode="+requestCode);
		// Data is null when the add screen closes without returning cars.
		if(data == null){
			return;
		}
		// The "mycar" extra is a JSON array. Null entries are skipped. Each added car goes in before
		// the cars still waiting for their lookup, and raises loadCarCount.
		ArrayList<MyCar> temp = (ArrayList<MyCar>) FastJsonTools.getObjects(data.getStringExtra("mycar"), MyCar.class);
		if(temp==null || temp.size()<=0){
			return;
		}
		for(int i=0; i<temp.size(); i++){
			if(temp.get(i)==null){
				continue;
			}
			loadCarCount++;
			// For example, with mData [A,B,C], loadCarCount 2 and C still pending, adding X gives
			// loadCarCount 3 and [A,B,X,C]. When C's lookup then reports back, the count reaches
			// 4.
			mData.add(loadCarCount - 1, temp.get(i));
			Log.i("onActivityResult", "add car code="+temp.get(i).getCarCode());
		}
		adapter.setLoadCarCount(loadCarCount);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The Handler is created with the activity, so handleMessage runs on the main thread and may
	 * touch views and the adapter.
	 */
	private Handler mHandler = new Handler(){  
        public void handleMessage(android.os.Message msg) {  
            if(msg.what==0){
            	adapter = new ViolationAgentMyCarAdapter(ViolationAgentMyCarActivity.this,mData);
    			lvMycars.setAdapter(adapter);
    			
    			// With no cars, the user goes straight to the add screen. When they return,
    			// onResume either finishes or shows the list.
    			if(mData != null && mData.size()==0){
    				Intent intent = new Intent();
					intent.setClass(ViolationAgentMyCarActivity.this, ViolationAgentActivity.class);
					startActivityForResult(intent, 1);
    				hideProgressDialog();
    				return;
    			}
    			
    			lvMycars.setVisibility(View.VISIBLE);
    			violation_query.setVisibility(View.VISIBLE);
    			
    			//装载完列表后，再开始装载违章数据
    			if(mData!=null && mData.size()>0){
    				HttpThread1 ht = new HttpThread1();
    				ht.start();
    			}
    			
            }else if(msg.what==1){
            	// One more car is done. For example, with three cars, counts 1 and 2 each start
            	// the next lookup, and 3 stops the chain.
            	loadCarCount++;
				adapter.setLoadCarCount(loadCarCount);
        		adapter.notifyDataSetChanged();
				
				if(mData!=null && loadCarCount<mData.size()){
					HttpThread1 ht = new HttpThread1();
    				ht.start();
				}
				
            }
            // Runs after every message, but only the first one finds a dialog to dismiss, because
            // hiding clears the reference.
            hideProgressDialog();
        };  
    };  
}
