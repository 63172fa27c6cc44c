/*
 * Lists the user's cars and lets them be added, edited or deleted. Network work runs on an
 * HttpThread whose operationType picks loading (0) or deleting (1). The thread either fills mData
 * or carries the deleted car code in a Message, and mHandler then builds the adapter or removes
 * the row on the thread that created it. The right title button switches every car's deleteFlag
 * between 1 and 0 and redraws the list. Results from the edit screen, codes 99 and 100, replace or
 * append cars in mData.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.synedex.online.adapter.PersonCarListAdapter;
import com.synedex.online.model.MyCar;
import com.synedex.online.util.DialogFactory;

import java.util.Iterator;
import java.util.List;

public class PersonCarListActivity extends BaseActivity implements View.OnClickListener{
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private TextView ivTitleBtnRight;
	private RelativeLayout rlAddCar;
	private ListView lvMycars;
	private PersonCarListAdapter adapter;
	/**
	 * Assigned on the worker thread by a load and read on the main thread after message 0; it
	 * stays null until then, which onClick's null check covers.
	 */
	private List<MyCar> mData;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_car_list);
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("车辆管理");
		
		ivTitleBtnRight = (TextView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.VISIBLE);
		ivTitleBtnRight.setText("编辑");
		ivTitleBtnRight.setOnClickListener(this);
		
		rlAddCar = (RelativeLayout) findViewById(R.id.rl_add_car);
		rlAddCar.setOnClickListener(this);
		
		lvMycars = (ListView) findViewById(R.id.lv_mycars);
		
		
		showProgressDialog2("正在装载数据...");
		HttpThread ht = new HttpThread(0);
		ht.start();
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread, where
	 * touching the ListView and adapter is allowed.
	 */
	private Handler mHandler = new Handler() {       
        @Override
        public void handleMessage(Message msg) {
           // what 0 means the load finished; mData is already set, so the adapter is built from
           // it.
           if(msg.what==0){
        		System.out.println(JSON.toJSONString(mData));
				adapter = new PersonCarListAdapter(PersonCarListActivity.this,mData);//初始化适配器
				lvMycars.setAdapter(adapter);//设置适配器
				hideProgressDialog2();
           }else if(msg.what == 1){
        	  hideProgressDialog2();
        	  // arg1 0 means the server accepted the delete, and obj holds the car code to drop.
        	  if(msg.arg1==0){
        		  MyCar temp = null;
        		  // Keeps the last car whose code equals the deleted code. If none match, temp
        		  // stays null and remove(null) leaves the list unchanged unless it holds a null.
        		  for(MyCar car:mData){
        			  if(car.getCarCode().equals(msg.obj)){
        				  temp = car;
        			  }
        		  }
   				  mData.remove(temp);
   				  adapter.notifyDataSetChanged();
        		  DialogFactory.showToastSucess(PersonCarListActivity.this, "删除成功!");
        	  }else{
        		  DialogFactory.showToastFail(PersonCarListActivity.this, "删除失败!");
        	  }
           }
           
        }
   
    };
	
    class HttpThread extends Thread {
    	private int operationType;//操作类型  0:加载列表  1:删除数据
    	private int carId;
    	private String carCode;
    	public void setCarId(int carId) {
			this.carId = carId;
		}

		public void setCarCode(String carCode) {
			this.carCode = carCode;
		}

		public HttpThread(int operationType){
    		this.operationType = operationType;
    	}
		
		@Override
		public void run() {
			// The message is obtained from mHandler, so sendMessage delivers it to handleMessage
			// on the main thread rather than running UI code here.
			Message msg =mHandler .obtainMessage();
            if(operationType==0){
            	mData = MyCar.getCarList();
				msg.what=0;
				mHandler.sendMessage(msg);
            }else if(operationType==1){
            	boolean flag = MyCar.deleteCar(carId, carCode);
            	msg.what=1;
            	if(flag){
            		msg.arg1=0;
            		msg.obj=carCode;
            	}else{
            		msg.arg1=1;
            	}
				mHandler.sendMessage(msg);
            }
            
        }
    };


	/**
	 * carId and carCode are set before start because run reads them on the new thread.
	 */
	public void deleteCar(int carId,String carCode){
		showProgressDialog2("正在执行删除...");
		HttpThread ht = new HttpThread(1);
		ht.setCarId(carId);
		ht.setCarCode(carCode);
		ht.start();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.ivTitleBtnRight:
			if (adapter != null && mData != null) {
				// The button label doubles as the mode state: "编辑" means delete flags are off and
				// are now switched on.
				if (ivTitleBtnRight.getText().equals("编辑")) {
					for (Iterator<MyCar> iterator = mData.iterator(); iterator
							.hasNext();) {
						MyCar car = iterator.next();
						car.deleteFlag = 1;
					}
					adapter.notifyDataSetChanged();
					ivTitleBtnRight.setText("完成");
				} else {
					for (Iterator<MyCar> iterator = mData.iterator(); iterator
							.hasNext();) {
						MyCar car = iterator.next();
						car.deleteFlag = 0;
					}
					adapter.notifyDataSetChanged();
					ivTitleBtnRight.setText("编辑");
				}
			}
			break;
		case R.id.rl_add_car:
			intent.setClass(this, PersonCarEditActivity.class);
			startActivityForResult(intent,100);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("PersonCarListActivity","enter onActivityResult code="+requestCode);
		// A null intent means the edit screen returned nothing. Code 99 replaces the car at
		// editPosition (0 if the extra is absent), and code 100 appends a new car.
		if(data!=null) {
			MyCar temp = data.getParcelableExtra("mycar");
			switch(requestCode) {
			//编辑返回
			case 99:
				int position = data.getIntExtra("editPosition", 0);
				mData.set(position, temp);
				break;
			
			case 100:
				mData.add(temp);
				break;
			default:
				break;
			}
			
			adapter.notifyDataSetChanged(); 
		}
	}
	
	
}
