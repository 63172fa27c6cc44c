/*
 * Shows a pick list whose mode comes from the launching intent's "type" extra: "city" loads the
 * city names for the region named by "region_allname" from the citys.json asset, and "cartype"
 * shows a fixed list of vehicle types. City loading runs on ParseDataThread, which stores the
 * parsed names in mData and posts message 0 to mHandler. The handler then builds the adapter on
 * the main thread and hides the loading dialog opened before the thread started. The "displaytype"
 * extra chooses between the two CarTypeDataAdapter modes, and in both modes the adapter also
 * handles item clicks.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.adapter.CarTypeDataAdapter;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ViolationSelection2Activity extends Activity implements View.OnClickListener {

	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	
	private ListView lvCitys;
	
	private ProgressDialog progressDialog;
	
	private List<String> mData;
	
	private String cityType;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from
	 * ParseDataThread are handled on the UI thread, where touching lvCitys is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				CarTypeDataAdapter adapter;
				// Mode 1 is used only when displaytype equals "serchCity"; a missing or different
				// value falls back to mode 0.
				if (cityType != null && cityType.equals("serchCity")) {
					adapter = new CarTypeDataAdapter(ViolationSelection2Activity.this, mData, "city", 1);
				} else {
					adapter = new CarTypeDataAdapter(ViolationSelection2Activity.this, mData, "city", 0);
				}
				lvCitys.setAdapter(adapter);
				lvCitys.setOnItemClickListener(adapter);
				hideProgressDialog();
			}
		}
	};
	
	/**
	 * One dialog is created and reused across calls; setContentView comes after show() so the
	 * custom loading_view replaces the dialog's default content.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_view);
	}

	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_list);
		// The launching intent must carry extras, or bundle is null and the next line throws; a
		// type matching neither branch leaves the list empty and the title unset.
		Bundle bundle = this.getIntent().getExtras();
		String type = bundle.getString("type");
		cityType = bundle.getString("displaytype");
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		
		lvCitys = (ListView) findViewById(R.id.lv_citys);
		
		if ("city".equals(type)) {
			ivTitleName.setText("选择城市");
			
			// The dialog is shown before the thread starts, so it is already up by the time the
			// handler tries to hide it.
			showProgressDialog();
			
			String allname = this.getIntent().getExtras().getString("region_allname");
			ParseDataThread pdt = new ParseDataThread(allname);
			pdt.start();
		} else if ("cartype".equals(type)) {
			ivTitleName.setText("选择车型");
			mData = initData();
			CarTypeDataAdapter adapter = new CarTypeDataAdapter(this, mData, "cartype",0);
			lvCitys.setAdapter(adapter);
			lvCitys.setOnItemClickListener(adapter);
		} 
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from staying up after the screen is left mid-load; the
		// handler's later hide then does nothing because isShowing() is false.
		hideProgressDialog();
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			ViolationSelection2Activity.this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fixed list of eight vehicle types, shown in this order and passed to the adapter unchanged.
	 */
	private List<String> initData() {
		List<String> types = new ArrayList<String>();
		types.add("小型车");
		types.add("大型车");
		types.add("外籍汽车");
		types.add("境外摩托车");
		types.add("外籍摩托车");
		types.add("挂车");
		types.add("香港入出境车");
		types.add("澳门入出境车");
		return types;
	}
	
	/**
	 * Carries the region key for the JSON lookup; onCreate starts one instance per city load.
	 */
	class ParseDataThread extends Thread {
		private String allname;
		public ParseDataThread(String allname) {
			this.allname = allname;
		}
		public void run() {
			// Reads the whole asset as one string; allname must be a top-level key whose value is
			// an array, otherwise getJSONArray returns null and toJSONString throws on this
			// thread.
			String citysStr = FileUtil.getFromAssets(ViolationSelection2Activity.this.getAssets(),"citys.json");
			JSONObject obj = JSON.parseObject(citysStr);
			JSONArray array = obj.getJSONArray(allname);
			String jsonString = array.toJSONString();
			// mData is assigned before the message is sent, so the handler sees the complete list
			// when it builds the adapter.
			mData = FastJsonTools.getObjects(jsonString, String.class);
			
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}
}
