/*
 * Starts ECarService with serviceType set to pushService on every broadcast this receiver gets,
 * without checking the incoming intent's action.
 */
package com.synedex.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.synedex.online.service.ECarService;

public class ScreenUnlockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {   
		Log.i("ScreenUnlockReceiver", "ScreenUnlockReceiver.....");
		Intent service = new Intent();
		service.setClass(context, ECarService.class);
		service.putExtra("serviceType", "pushService");
		context.startService(service);
    }
}
