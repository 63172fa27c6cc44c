/*
 * Reminder settings. Four slide switches each mirror one boolean in the private "myFistInsurance"
 * preferences file. onCreate gives each switch a listener id from 1 to 4 and its starting state
 * from the stored key, defaulting to false. OnChanged maps the id back to the same key and commits
 * the new state, so the ids and key names in the two methods must stay in step.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.synedex.online.util.SlipButton;

public class settingMessageActivity extends Activity implements View.OnClickListener,SlipButton.OnChangedListener {
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private SlipButton button1,button2,button3,button4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_message);
		
		ivTitleBtnLeft=(TextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);		
		
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("提醒设置");	
		ivTitleName.setTextSize(20);		
		
		// All four keys default to false, so switches with nothing stored start off.
		SharedPreferences myFirstInsuranceCom= this.getSharedPreferences("myFistInsurance", Context.MODE_PRIVATE);
		
		button1 = (SlipButton) this.findViewById(R.id.slipBtn1);
		button1.SetOnChangedListener(1,this); 	
		button1.setChecked(myFirstInsuranceCom.getBoolean("set_message_vilolationagent",false));
		
		button2 = (SlipButton) this.findViewById(R.id.slipBtn2);
		button2.SetOnChangedListener(2,this); 
		button2.setChecked(myFirstInsuranceCom.getBoolean("set_message_rescue",false)); 
		
		button3 = (SlipButton) this.findViewById(R.id.slipBtn3);
		button3.SetOnChangedListener(3,this); 	
		button3.setChecked(myFirstInsuranceCom.getBoolean("set_message_versioncheck",false)); 
		
		button4 = (SlipButton) this.findViewById(R.id.slipBtn4);
		button4.SetOnChangedListener(4,this); 	
		button4.setChecked(myFirstInsuranceCom.getBoolean("set_message_m",false)); 
	}

	@Override
	public void OnChanged(int id, boolean CheckState) {
		// Reopens the preferences on each change instead of keeping a field; each toggle produces
		// its own edit and commit.
		SharedPreferences myFirstInsuranceCom = this.getSharedPreferences("myFistInsurance", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myFirstInsuranceCom.edit();
      
        
        Log.i("settingMessageActivity","CheckState="+CheckState);
        
		// Ids 1 to 4 match the numbers registered in onCreate. Any other id writes nothing, though
		// the empty edit is still committed.
		switch(id){
		
		case 1:
			editor.putBoolean("set_message_vilolationagent", CheckState);
			break;
			
		case 2:
			editor.putBoolean("set_message_rescue", CheckState);
			break;
			
		case 3:
			editor.putBoolean("set_message_versioncheck", CheckState);
			break;
			
		case 4:
			editor.putBoolean("set_message_m", CheckState);
			break;
		}
		
		// commit writes synchronously on the calling thread; its success flag is ignored.
		editor.commit();
	}
	
	
	@Override
	public void onClick(View view) {  
		 
	        switch(view.getId()){    
	        case R.id.ivTitleBtnLeft:
	        	this.finish();
	        	break;				
	        default:
	             break; 
	        }  
	    }   
	
}
