/*
 * Settings menu that opens the About, Message, Feedback or Follow screen for whichever of the four
 * rows is tapped.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class SettingActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_setting);

        ((LinearLayout) findViewById(R.id.set_about)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.set_message)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.set_feedback)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.set_follow_ecar)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is reused, and only its target class is set per row.
        Intent intent = new Intent();
        // Logs "about" for every click, before the row is known.
        Log.i("setting", "about");
        switch(v.getId()){
        case R.id.set_about:
            Log.i("setting", "about");
            intent.setClass(SettingActivity.this, settingAboutActivity.class);
            startActivity(intent);
            break;
        case R.id.set_message:
        	intent.setClass(SettingActivity.this, settingMessageActivity.class);
            startActivity(intent);
			break;
        case R.id.set_feedback:
        	intent.setClass(SettingActivity.this, settingFeedbackActivity.class);
            startActivity(intent);
            break;
        case R.id.set_follow_ecar:
        	intent.setClass(SettingActivity.this, FollowEcarActivity.class);
            startActivity(intent);
            break;
        // Reached only for a view that is registered as a listener but has no case here.
        default:
            Log.e("SettingActivity", "error---!");
        }
    }
}
