/*
 * Hosts three child activities, home, person and setting, in a TabHost. The user moves between
 * them by tapping a bottom bar or by flinging sideways, and is asked for confirmation before
 * leaving on BACK. onCreate must build the tabs in initTab before init wires the bar, because
 * click handling switches tabs through tabHost. The tab order set in initTab gives the indices 0,
 * 1 and 2 that the fling handlers step through. currentTab is the shared position: flings change
 * it directly, and each bar click with a SIM present copies the tab host's current index back into
 * it.
 */
package com.synedex.online;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.dialog.CustomDialog;

public class MainTabActivity extends TabActivity implements View.OnClickListener{
	private LinearLayout llMainTabHome;
	private LinearLayout llMainTabPerson;
	private LinearLayout llMainTabStting;
	private RadioButton mainTabHome;
	private RadioButton mainTabPerson;
	private RadioButton mainTabStting;
	private TabHost tabHost;
	private TextView home_text;
	private TextView setting_text;
	private TextView person_text;
	/**
     * 实例化手势监听
     */
    private GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Raw screen coordinates are compared, so a fling from x=50 to x=200 (difference 150)
            // goes to the previous tab, and one from 200 to 50 goes to the next.
            if(e2.getRawX() - e1.getRawX() > 100){
                showPre();   //通过上面getRawX()可知道滑动方向，当滑动值大于100时，则跳上一页
            }else if(e1.getRawX() - e2.getRawX() > 100){
                showNext(); 
            }else{
                // Movement of 100 pixels or less either way is not treated as a swipe; the base
                // listener's onFling returns false, so onTouchEvent falls through to the
                // activity's default handling.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    });
    /**
     * Index of the shown tab, kept in 0 to 2 to match the three tabs added in initTab.
     */
    private int currentTab = 0;
    protected void showNext() {
    	// Wraps forward: 0 goes to 1, 1 to 2, and 2 back to 0. The bound 2 relies on there being
    	// exactly three tabs.
    	if (currentTab == 2) {
			currentTab = 0;
		}else {
			currentTab = currentTab + 1;
		}
    	tabHost.setCurrentTab(currentTab);
    	Log.i("kennet", currentTab + "");
	}
    protected void showPre() {
    	// Wraps backward: 0 goes to 2, otherwise one is subtracted, so 1 becomes 0.
    	if (currentTab == 0) {
			currentTab = 2;
		}else {
			currentTab = currentTab - 1;
		}
    	tabHost.setCurrentTab(currentTab);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
        initTab();
		init();
	}
	private void init() {
		home_text = (TextView) findViewById(R.id.main_tab_home_text);
		setting_text = (TextView) findViewById(R.id.main_tab_setting_text);
		person_text = (TextView) findViewById(R.id.main_tab_person_text);
		
		mainTabHome = (RadioButton) findViewById(R.id.main_tab_home);
		mainTabHome.setOnClickListener(this);
		llMainTabHome = (LinearLayout) findViewById(R.id.ll_main_tab_home);
		llMainTabHome.setOnClickListener(this);
		mainTabPerson = (RadioButton) findViewById(R.id.main_tab_person);
		mainTabPerson.setOnClickListener(this);
		llMainTabPerson = (LinearLayout) findViewById(R.id.ll_main_tab_person);
		llMainTabPerson.setOnClickListener(this);
		mainTabStting = (RadioButton) findViewById(R.id.main_tab_settings);
		mainTabStting.setOnClickListener(this);
		llMainTabStting = (LinearLayout) findViewById(R.id.ll_main_tab_settings);
		llMainTabStting.setOnClickListener(this);
	}
	private void initTab() {
		tabHost = getTabHost();
        // These tags are what onClick passes to setCurrentTabByTag, so renaming one here means
        // renaming it there too. Adding order fixes each tab's index.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator("home")
                .setContent(new Intent(MainTabActivity.this, HomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("person").setIndicator("person")
                .setContent(new Intent(MainTabActivity.this, PersonActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("setting").setIndicator("setting")
                .setContent(new Intent(MainTabActivity.this, SettingActivity.class)));
	}
	@Override
	public void onClick(View v) {
		TelephonyManager telMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM check comes before any switching; with the SIM absent, only a toast is shown and
		// neither the bar's state nor currentTab changes.
		int simState = telMgr.getSimState();
		if (simState ==TelephonyManager.SIM_STATE_ABSENT){
			Toast.makeText(this, "请确认sim卡是否插入或者sim卡暂时不可用！", Toast.LENGTH_LONG).show();
		}else {
			switch (v.getId()) {
			// Each radio button shares a case with the layout around it, so tapping either does
			// the same thing: the chosen item is checked, given the pressed background and the
			// highlight text color, and the other two are reset to the plain background and grey
			// text.
			case R.id.ll_main_tab_home:
			case R.id.main_tab_home:
				mainTabHome.setChecked(true);
				mainTabPerson.setChecked(false);
				mainTabStting.setChecked(false);
				llMainTabHome.setBackgroundResource(R.drawable.tab_button_press);
				llMainTabPerson.setBackgroundResource(R.drawable.ekfooter_bg);
				llMainTabStting.setBackgroundResource(R.drawable.ekfooter_bg);
				home_text.setTextColor(0xff39bbf7);
				setting_text.setTextColor(0xffa5a5a5);
				person_text.setTextColor(0xffa5a5a5);
				tabHost.setCurrentTabByTag("home");
				break;
			case R.id.ll_main_tab_person:
			case R.id.main_tab_person:
				mainTabHome.setChecked(false);
				mainTabPerson.setChecked(true);
				mainTabStting.setChecked(false);
				llMainTabHome.setBackgroundResource(R.drawable.ekfooter_bg);
				llMainTabPerson.setBackgroundResource(R.drawable.tab_button_press);
				llMainTabStting.setBackgroundResource(R.drawable.ekfooter_bg);
				home_text.setTextColor(0xffa5a5a5);
				setting_text.setTextColor(0xffa5a5a5);
				person_text.setTextColor(0xff39bbf7);
				tabHost.setCurrentTabByTag("person");
				break;
			case R.id.ll_main_tab_settings:
			case R.id.main_tab_settings:
				mainTabHome.setChecked(false);
				mainTabPerson.setChecked(false);
				mainTabStting.setChecked(true);
				llMainTabHome.setBackgroundResource(R.drawable.ekfooter_bg);
				llMainTabPerson.setBackgroundResource(R.drawable.ekfooter_bg);
				llMainTabStting.setBackgroundResource(R.drawable.tab_button_press);
				home_text.setTextColor(0xffa5a5a5);
				setting_text.setTextColor(0xff39bbf7);
				person_text.setTextColor(0xffa5a5a5);
				tabHost.setCurrentTabByTag("setting");
				break;
			}
			// A swipe goes on from the tab chosen here.
			currentTab = tabHost.getCurrentTab();
		}
		
	}
	private void exit() {
		   CustomDialog.Builder builder = new CustomDialog.Builder(MainTabActivity.this);
			builder.setMessage("您确定要退出[翼卡在线]吗？");
			builder.setTitle("温馨提示");

			// set the ok button
			builder.setPositiveButton("是",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
			       // Pressing yes dismisses the dialog and then calls onTerminate on the
			       // application object; pressing no only dismisses it.
			       getApplication().onTerminate();
							
							
						}
					});
			// set the cancel button
			builder.setNegativeButton("否",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		   
	}
	public boolean onTouchEvent(MotionEvent event) {
    	// The gesture detector sees every touch first; when it reports the event handled, as with
    	// a fling over 100 pixels, the activity's own touch handling is skipped.
    	return detector.onTouchEvent(event) || super.onTouchEvent(event);  
    };
	/**
	 * Only a BACK key press is handled here. It opens the exit confirmation and returns true, so
	 * the default back action does not run. Other keys go on to the views.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				exit();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		// Key-up events, the BACK release included, and any other actions are passed on unchanged.
		return super.dispatchKeyEvent(event);
	}
}
