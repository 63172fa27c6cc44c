/*
 * Shows the about screen. The back button closes it, and the version text joins a fixed label with
 * the installed package's versionName. Tapping the contact text starts a phone call to a fixed
 * number.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class settingAboutActivity extends Activity implements View.OnClickListener{
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_about);
		
		ivTitleBtnLeft=(TextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);		
		
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("关于翼卡在线");	
		ivTitleName.setTextSize(20);	
		
		version = (TextView)this.findViewById(R.id.version_text);
		version.setText("翼卡在线"+getAppVersionName(this));
		((TextView)this.findViewById(R.id.text_contact)).setOnClickListener(this);;
	}
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 * @param context 
	 */
	public static String getAppVersionName(Context context) {
	    // Starts empty so that any failure below still yields an empty string.
	    String versionName = ""; 
	    try { 
	        PackageManager pm = context.getPackageManager();
	        // Looks up the running app's own package with no flags; only versionName is used.
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName; 
	        // A null or empty versionName is normalised to an empty string rather than returned as
	        // null.
	        if (versionName == null || versionName.length() <= 0) { 
	            return ""; 
	        } 
	    } catch (Exception e) { 
	        Log.e("VersionInfo", "Exception", e); 
	    } 
	    return versionName;
	}
	
	@Override
	public void onClick(View view) {  
	        switch(view.getId()){    
	        case R.id.ivTitleBtnLeft:
	        	this.finish();
	        	break;
	        	
	        case R.id.text_contact:
	        	// ACTION_CALL places the call directly instead of opening the dialer, which needs
	        	// the CALL_PHONE permission.
	        	Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel: "+"555-0100"));
	        	startActivity(intent);
	        	break;				
	        default:
	             break; 
	        }  
	    }   
	
}
