/*
 * Process-wide application object. onCreate stores itself for the static getInstance, initialises
 * the Baidu BMapManager with strKey and a MyGeneralListener, and starts ECarService. Activities
 * registered through addActivity are finished in onTerminate, before the map manager is destroyed
 * and the process exits. The listener turns map status codes into toasts and can clear
 * m_bKeyRight.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.synedex.online.service.ECarService;

import java.util.ArrayList;
import java.util.List;

public class ECarApplication extends Application {
	
    /**
     * Assigned in onCreate, so getInstance returns null before that runs.
     */
    private static ECarApplication mInstance = null;
    /**
     * Starts true and is set false only by MyGeneralListener when the permission state is 300.
     */
    public boolean m_bKeyRight = true;
    BMapManager mBMapManager = null;
    
    // 授权Key
    public static final String strKey = "YOUR_BAIDU_MAP_KEY";
    
    private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ;
    private static final float TARGET_HEAP_UTILIZATION = 0.75F;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        initEngineManager(this);
        startService(new Intent(this, ECarService.class));
    }
    
    public void initEngineManager(Context context) {
        // An existing manager is reused; only init runs again.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // When init returns false, a toast appears and startup continues.
        if (!mBMapManager.init(strKey,new MyGeneralListener())) {
            Toast.makeText(ECarApplication.getInstance().getApplicationContext(), 
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }
    
    public static ECarApplication getInstance() {
    	return mInstance;
	}
    
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * addActivity only appends to this list; it is read in onTerminate.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	  
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
    
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        for (Activity activit : activities) {
			activit.finish();
		}
        // The manager is destroyed after the activities finish and then set to null, so a later
        // initEngineManager would create a new one.
        mBMapManager.destroy();
        mBMapManager = null;
        
        System.exit(0);
    }
    
    /**
     * Being a static nested class, it has no outer instance and reaches the application through
     * getInstance.
     */
    static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // Codes 2 and 3 each show their own toast; any other code is ignored.
            if (iError == 2) {
                Toast.makeText(ECarApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(ECarApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            if (iError == 300) {
                //授权Key错误：
                Toast.makeText(ECarApplication.getInstance().getApplicationContext(), 
                        "请在 ECarApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
                ECarApplication.getInstance().m_bKeyRight = false;
            }
        }
    }
    
}
