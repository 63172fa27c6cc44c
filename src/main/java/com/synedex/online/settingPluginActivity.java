/*
 * Plugin settings screen with a single install/uninstall toggle, stored as the int "plugin1_onff"
 * in the "myFistInsurance" preferences. onCreate renders the stored state, and each click on the
 * button calls setPluinOnOff. That method flips the stored value, updates the button background
 * and label, shows a toast and commits. Only the flag and the screen change here.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class settingPluginActivity extends Activity implements View.OnClickListener{
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private Button install_button1;
	private TextView install_text1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_plugin);
		
		ivTitleBtnLeft=(TextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);		
		
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("插件设置");	
		ivTitleName.setTextSize(20);	
		
		install_button1 = (Button)this.findViewById(R.id.install_button1);
		install_button1.setOnClickListener(this);
		
		install_text1 = (TextView)this.findViewById(R.id.text_install1);
		
		SharedPreferences myFirstInsuranceCom= this.getSharedPreferences("myFistInsurance", Context.MODE_PRIVATE);
		
		// Defaults to 1, so with nothing stored the plugin shows as installed. Only 0 renders the
		// install state.
		int install = myFirstInsuranceCom.getInt("plugin1_onff", 1); 
		
		if(install==0){
			install_button1.setBackgroundResource(R.drawable.plugin_install_button);
			install_text1.setText("安装");
		}else{
			install_button1.setBackgroundResource(R.drawable.plugin_delete_button);
			install_text1.setText("卸载");
		}	
	}
	
	/**
	 * Reads the stored value rather than the button's look, so each click flips exactly what was
	 * persisted.
	 */
	private void setPluinOnOff(){
		SharedPreferences myFirstInsuranceCom = this.getSharedPreferences("myFistInsurance", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myFirstInsuranceCom.edit();
  
        int install = myFirstInsuranceCom.getInt("plugin1_onff", 1); 
        // Exactly 1 becomes 0, the install state; any other value becomes 1, the uninstall state.
        if(install==1){
        	 editor.putInt("plugin1_onff", 0);	  
        	 Toast.makeText(this, "已经卸载成功！", Toast.LENGTH_LONG).show();
        	 install_button1.setBackgroundResource(R.drawable.plugin_install_button);
        	 install_text1.setText("安装");
        }else{
        	 editor.putInt("plugin1_onff", 1);	
        	 Toast.makeText(this, "已经安装成功", Toast.LENGTH_LONG).show(); 
        	 install_button1.setBackgroundResource(R.drawable.plugin_delete_button);
        	 install_text1.setText("卸载");
        }
        
        // The new value is persisted only here, after the screen has already been updated.
        editor.commit();
	}
	
	
	@Override
	public void onClick(View view) {  
	        switch(view.getId()){    
	        case R.id.ivTitleBtnLeft:
	        	this.finish();
	        	break;	
	        case R.id.install_button1:
	        	setPluinOnOff();
	        	break;
	        default:
	             break;                 
	        }  	     
	    }   
}
