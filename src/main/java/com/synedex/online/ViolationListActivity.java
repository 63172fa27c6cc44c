/*
 * Shows the violations of one car, passed in as a JSON list in the "peccancys" extra, with the car
 * code as the title. The agent button requires at least one entry with check status 1, then opens
 * the order screen with the order type and the whole list as JSON.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.synedex.online.adapter.ViolationAdapter;
import com.synedex.online.model.Order;
import com.synedex.online.model.Peccancy;
import com.synedex.online.util.FastJsonTools;

import java.util.List;

/**
 * 违章记录列表
 
 */
public class ViolationListActivity extends Activity implements View.OnClickListener {
	private Button btnAgent;
	private ListView lvViolationInfo;
	private ViolationAdapter adapter;
	private TextView ivTitleBtnLeft, ivTitleName;
	private List<Peccancy> mData;
	private String carCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_list);
		
		// Both the list and the title come from the launching Intent's extras.
		mData = FastJsonTools.getObjects(getIntent().getStringExtra("peccancys"), Peccancy.class);
		carCode = getIntent().getStringExtra("carCode");

		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(carCode);

		adapter = new ViolationAdapter(this,mData);
		lvViolationInfo = (ListView) findViewById(R.id.lv_violation_info);
		lvViolationInfo.setAdapter(adapter);

		btnAgent = (Button) findViewById(R.id.btn_agent);
		btnAgent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.btn_agent:
			// Linear scan for the first checked entry. If none of three entries is checked, the
			// loop ends with i = 3 = j and a prompt is shown instead.
			int i, j = mData.size();
			for (i = 0; i < j; i++)
				if (mData.get(i).getCheckStatus() == 1)
					break;
			if (i == j) {
				Toast.makeText(this, "请选择代办项！", Toast.LENGTH_SHORT).show();
			} else {
				Intent newIntent = new Intent();
				newIntent.setClass(this, ProductSubmitOrderActivity.class);
				newIntent.putExtra("orderType", Order.ORDER_TYPE_PD);
				// The full list is sent, including unchecked entries, each carrying its own check
				// status.
				newIntent.putExtra("peccancys", JSON.toJSONString(mData));
				startActivity(newIntent);
			}
			break;
		default:
			break;
		}
	}
}
