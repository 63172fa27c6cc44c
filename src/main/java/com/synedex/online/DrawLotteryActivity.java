/*
 * Shows the product name, lottery number and draw time passed in as intent string extras. The back
 * button closes the screen, and the other button opens DrawLotteryListActivity.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DrawLotteryActivity extends Activity implements View.OnClickListener{
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawlottery_info);
		ivTitleBtnLeft = (TextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("抽奖信息");
		ivTitleName.setTextSize(20);
		// This screen has no right-hand title action, so that button is hidden.
		TextView textEnd = (TextView)findViewById(R.id.ivTitleBtnRight);
		textEnd.setVisibility(View.GONE);
		Button btnLotteryResult = (Button)findViewById(R.id.button);
		btnLotteryResult.setOnClickListener(this);
		TextView product_name = (TextView)findViewById(R.id.product_name);
		product_name.setText(getIntent().getStringExtra("productName"));
		TextView lottery_number = (TextView)findViewById(R.id.lottery_number);
		lottery_number.setText(getIntent().getStringExtra("LotteryNumber"));
		TextView time = (TextView)findViewById(R.id.time);
		time.setText(getIntent().getStringExtra("DrawTime"));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivTitleBtnLeft:
			this.finish();
			break;
		case R.id.button:
			// This screen is not finished here, so pressing back from the list returns to it.
			Intent intent=new Intent();
			intent.setClass(this, DrawLotteryListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
