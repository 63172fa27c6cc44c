/*
 * Screen with only a back button and a title set from code; the rest of its content comes from the
 * follow_ecar layout.
 */
package com.synedex.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class FollowEcarActivity extends Activity implements View.OnClickListener {
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_ecar);
		
		ivTitleBtnLeft = (TextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(FollowEcarActivity.this);
		
		ivTitleName= (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("关注翼卡");
		// The title size is set here in code, so it overrides whatever size the layout gives.
		ivTitleName.setTextSize(20);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch(v.getId()){
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		}

	}
}
