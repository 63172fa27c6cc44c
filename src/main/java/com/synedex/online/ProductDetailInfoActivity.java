/*
 * Shows a fixed information screen whose only behaviour is a back button that closes it.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ProductDetailInfoActivity extends BaseActivity implements View.OnClickListener{
    
	private TextView ivTitleName;
	private TextView ivTitleBtnLeft;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_info);
 
        ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setText(getResources().getString(R.string.title_back)); 
		ivTitleBtnLeft.setOnClickListener(this); 
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("领航");
    } 
    
    /**
     * Only the title's back button is handled; clicks on any other view are ignored.
     */
    public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {		
			case R.id.ivTitleBtnLeft:
				finish();
				break;
			default:
				break;
		}
	}


	    
}
