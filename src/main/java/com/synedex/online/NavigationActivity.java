/*
 * Gets the user to turn-by-turn navigation through an external app, first downloading and
 * installing that app's package if it is missing. If the app is installed and the customer is
 * verified, it uploads user info and checks the billing result. It then places a call to the call
 * center, and once the call activity returns it fetches a location and launches navigation. A
 * background download thread reports progress to the main-thread handler through message codes -1,
 * 0, 1 and 2. Preference flags under "mapBarDowloadFlag" record a finished download (1, with its
 * size) or a download cut off when the activity was destroyed (2). The fields dialog, textMessage,
 * pb, isDownloading, cancelFlag, info and timer are shared across these steps.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.dialog.CustomDialog;
import com.synedex.online.model.LocationInfo;
import com.synedex.online.model.NavigationUserInfo;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class NavigationActivity extends Activity implements View.OnClickListener {
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;  
	/**
	 * Set to true before a download thread starts and cleared when it ends; onDestroy persists
	 * flag 2 while this is still true.
	 */
	private boolean isDownloading = false;
	/**
	 * Content length reported by the server; the download thread writes it, the handler uses it as
	 * the progress maximum, and it is stored as "mapBarFileSize".
	 */
	int fileSize;
	private Handler handler;
	CustomDialog dialog=null;
	private ProgressBar pb=null;
	private TextView  textMessage=null;
	private ServerDataHandler sd_handler;
	 static final String filename = "mapbar_navi.apk";
	 /**
	  * Directory path ending in a slash, so filename can be appended; static and set in
	  * enterMapBar_DownloadAndInstall before any download or install reads it.
	  */
	 static String apk_path;
	 /**
	  * Set by the Cancel button of the preparing dialog; checked before the call is placed and
	  * before navigation is launched.
	  */
	 boolean cancelFlag=false;
	/**
	 * Bytes written so far, updated by the download thread and read by the handler for progress.
	 */
	int downLoadFileSize;
	private Timer timer=null;
	private TimerTask task =null;
	private NavigationUserInfo info=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		
		//return button
		ivTitleBtnLeft = (TextView) this.findViewById(R.id.ivTitleBtnLeft);  
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		//title bar
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);  
		ivTitleName.setText("一键导航");

		cancelFlag=false;
		// Created on the main thread, so messages sent from the download thread are handled on the
		// UI thread; it must exist before ready_Navigation, which may start a download at once.
		handler=new Handler()
		{
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted())
				{
					switch(msg.what)
					{
					case -1:
						isDownloading=false;
						if(dialog!=null&&dialog.isShowing())
							dialog.dismiss();
						Toast.makeText(NavigationActivity.this, "下载文件失败，请重新下载！",Toast.LENGTH_SHORT).show();
						break;
					// Code 0 sets the maximum and falls through to code 1, so the bar also shows
					// the starting progress of 0.
					case 0:
						if(dialog!=null&&dialog.isShowing())
							pb.setMax(fileSize);
					case 1:
						if(dialog!=null&&dialog.isShowing())
							pb.setProgress(downLoadFileSize);
						break;
					case 2:
						isDownloading=false;
						Log.i("NavigationActivity","complete download: enter install!");
						// Installs only when this activity is the task root or the download dialog
						// is still up.
						if(isTaskRoot()||(dialog!=null&&dialog.isShowing()))
						{
							if(dialog!=null&&dialog.isShowing())
							{
								textMessage.setText("文件下载完成，正准备安装...");
								dialog.dismiss();
							}
							Log.i("NavigationActivity","apk_path="+apk_path);
							enterMapBar_Install(new File(apk_path+filename));	
						}
						break;
					}
				}
				super.handleMessage(msg);
			}

		};
		ready_Navigation();
		
	}
	@Override
	public void onClick(View v)
	{
		 switch (v.getId()) {  
		 	case R.id.ivTitleBtnLeft://返回  
			 	finish();
	         	break;
		 }
	}
	private void ready_Navigation()
	{
		Log.i("NavigationActivity","一键导航");
		if(isInsatlled_MapBarApp()==false)
		{
			SharedPreferences preferences =this.getSharedPreferences("myFistInsurance", MODE_PRIVATE); 

			// Flag 2 means an earlier instance was destroyed mid-download, so the download
			// restarts without asking the user again.
			int downFlag=preferences.getInt("mapBarDowloadFlag", 0);
			if(downFlag==2)
				isDownloading=true;
			if(isDownloading)
			{
				enterMapBar_DownloadAndInstall();
			}
			else
			{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);  
		        builder.setMessage("您未安装图吧导航应用，现在安装吗？");  
		        builder.setTitle("安装提示");  
		        builder.setPositiveButton("是",new android.content.DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                enterMapBar_DownloadAndInstall();
		                Log.i("NavigationActivity","选择安装");
		            }
		        }); 
		        builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {  
		            	dialog.dismiss();
		            	Log.i("NavigationActivity","选择不安装");
		            	finish();
		            }  
		        });  
		        builder.create().show(); 
			}
		}
		else
		{
			// Reached only when the navigation app is installed; unverified customers are sent to
			// verification and this screen closes.
			if(!ServerInterface.getCustAuthState(this)) //判断用户是否认证
			{
				Intent newIntent = new Intent();
				newIntent.setClass(this, CustomerVerifyActivity.class);
				startActivity(newIntent);
				finish();
			}
			else
			{
				//启动一个dialog
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
		        builder.setMessage("正在准备，请稍候...");  
		        builder.setTitle("提示信息");  
		        builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                cancelFlag=true;
		                finish();
		            }
		        }); 
		        dialog=builder.create();
		        dialog.show();
		        // This text view is reused later by the billing result and onActivityResult to
		        // show status lines.
		        textMessage=builder.getTextMssage();
				dialog.setCanceledOnTouchOutside(false); //对话框外部,true可以取消
				sd_handler = ServerDataHandler.getInstance();
				sd_handler.SetActivityContext(this);
		        uploadNavigationUserInfo();
			}
		}

	}
	
	/**
	 * Runs on the Timer thread one second after the call starts; in-call mode comes first so the
	 * speakerphone setting applies to the call.
	 */
	private void setSpeakerOn()
	{
		AudioManager audioManager=((AudioManager)getSystemService(Context.AUDIO_SERVICE));
		Log.i("NavigationActivity"," set speaker on="+audioManager.isSpeakerphoneOn());
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		if (!audioManager.isSpeakerphoneOn())
		{
			audioManager.setSpeakerphoneOn(true);
		}
	}
	/**
	 * Reuses the timer created in handleResult_uploadNavigation, so it may only run after that
	 * timer exists.
	 */
	private void setCallSpeakerOnTimer()
	{
		task=new TimerTask() {
			@Override
			public void run() {
				setSpeakerOn();
			}
		};
         timer.schedule(task, 1000);
	}
	private void uploadNavigationUserInfo()
	{
		myHandler mh=new myHandler() {
			public void OnResult(Object result){
				handleResult_uploadNavigation(result);
			}
		};
       
        if(sd_handler==null)
        {
        	sd_handler = ServerDataHandler.getInstance();
		    sd_handler.SetActivityContext(this);
        }
        sd_handler.uploadNavigationUserInfoFromServerAsyn(mh);
	}

	/**
	 * Proceeds when billingType 2 has restNum_times above 0, or billingType 1 has an expiry date
	 * still in the future. For example, type 2 with 3 left shows the remaining count and schedules
	 * the call, while type 1 with yesterday's date shows the recharge prompt.
	 */
	private void handleResult_uploadNavigation(Object result)
	{
		info = (NavigationUserInfo) result;
		if(info != null)
		{
			Log.i("NavigationActivity"," tel="+info.callCenterNum);
			if((info.billingType==2&&info.restNum_times>0)
					||(info.billingType==1&&info.restNum_Date.after(Calendar.getInstance().getTime())))
			{
				String message = "正准备拨打电话\n";
				if(info.billingType==1)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
					textMessage.setText(message+"您的有效期到: "+sdf.format(info.restNum_Date));
				}
				else
					textMessage.setText(message+"您还可以使用"+info.restNum_times+"次");
				// The one-second delay leaves the status text visible, and cancelFlag is checked
				// inside run, so pressing Cancel within that second stops the call.
				timer=new Timer();
				task=new TimerTask() {
					@Override
					public void run() {
						 if(!cancelFlag)
				         {
				        	 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+info.callCenterNum));
				        	 // Request code 99 is matched in onActivityResult to restore audio and
				        	 // continue to navigation.
				        	 startActivityForResult(intent,99);
				        	 setCallSpeakerOnTimer();
				         }
					}
				};
	            timer.schedule(task, 1000);
			}
			else
			{
				//余额不足时候提示充值
				if(dialog!=null&&dialog.isShowing())
			 	{
			 		dialog.dismiss();
			 	}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);  
				builder.setMessage("您余额不足，请充值！"); 
				builder.setTitle("提示信息");  
				// The positive button only closes the prompt and leaves this screen open; the
				// negative button also finishes it.
				builder.setPositiveButton("是",new android.content.DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}); 
				builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						dialog.dismiss();
						finish();
					}  
				});  
				builder.create().show(); 
			}
		}
		else
		{
			Log.e("NavigationActivity","upload navigation error!");
			if(dialog!=null&&dialog.isShowing())
	        {
	        	dialog.dismiss();
	        }
			Toast.makeText(getApplicationContext(), "上传失败！", Toast.LENGTH_SHORT).show();		
			finish();
		}	
	}

    /**
     * Second server step, triggered after the call returns: it launches navigation unless the user
     * cancelled, and otherwise closes the screen on a null result.
     */
    private void handleResult_getNavigation(Object result)
	{
    	LocationInfo info = (LocationInfo) result;
    	if(info != null)
		{
    		if(!cancelFlag)
    		{
    			textMessage.setText("下发导航信息，准备开始导航...");
    			enter_mabbar(info.addr, info.latitude, info.lontitude);
    		}
            Log.i("NavigationActivity","poi= "+info.addr+" latitude="+info.latitude);
		}
    	else
    	{
    	   Log.e("NavigationActivity","get navigation error!");
    	   Toast.makeText(getApplicationContext(), "获取导航信息失败！", Toast.LENGTH_SHORT).show();
   		   finish();
    	}
		// Dismissed on both the success and the failure path.
		if(dialog!=null&&dialog.isShowing())
        {
        	dialog.dismiss();
        }		
	
	}
    private void getNavigationUserInfo()
	{
		myHandler mh = new myHandler() {
			public void OnResult(Object result) {
				handleResult_getNavigation(result);
			}
		};
        
		if(sd_handler == null)
		{
            sd_handler = ServerDataHandler.getInstance();
		    sd_handler.SetActivityContext(this);
		}
		sd_handler.getNavigationUserInfoFromServerAsyn(mh);
	}
	
	/**
	 * Builds a "nav:" URI from poi, latitude and longitude joined by commas; for example poi "A",
	 * 31.2 and 121.5 give "nav:A,31.2,121.5". NEW_TASK starts the target outside this activity's
	 * task.
	 */
	private void enter_mabbar(String poi, Double latitude,Double lontitude)
	{  
        Intent intent;
        intent=new Intent(Intent.ACTION_VIEW,
        					Uri.parse("nav:"+poi+","+latitude+","+lontitude));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is mapped to
	 * false.
	 */
	private boolean isInsatlled_MapBarApp() 
	{  
		 PackageInfo packageInfo = null;   
	     try {   
	         packageInfo = getPackageManager().getPackageInfo("com.mapbar.android.mapbarmap", 0);   
	     } catch (PackageManager.NameNotFoundException e) {   
	         packageInfo = null;    
	         e.printStackTrace();    
	     }   
	     if(packageInfo ==null){   
	         System.out.println("not installed");   
	     }else{   
	         System.out.println("is installed");   
	         return true;   
	     } 
	     return false;  
	} 
	 private void enterMapBar_DownloadAndInstall() 
	 { 
		 
		 apk_path=getExternalFilesDir(null)+"/e-car/";// 应用自己的目录，其他应用不能替换安装包
		 File file=new File(apk_path+filename);
		 Log.i("NavigationActivity", "enterMapBar_Install:file.lenth="+file.length());
		 SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE); 
		 // Installs the existing file only when flag 1 is stored, the file length equals the
		 // stored size and no download is running. For example, a stored size of 1000 and a file
		 // of 1000 bytes installs directly, while a partial 600-byte file downloads again.
		 if(preferences.getInt("mapBarDowloadFlag", 0)==1
			&&file.exists()&&preferences.getInt("mapBarFileSize", 0)==file.length()&&isDownloading==false)
		 {
			 Log.i("NavigationActivity", "enterMapBar_Install");
			 enterMapBar_Install(file);
		 }
		 else
		 {
			 // A progress dialog is built only if none is showing; pb and textMessage then point
			 // at the new dialog's views.
			 if(dialog==null||!dialog.isShowing())
			 {
				 CustomDialog.Builder builder = new CustomDialog.Builder(this);  
				 builder.setMessage("正在下载图吧导航应用，请等待...");  
			     builder.setTitle("下载提示");  
			     dialog=builder.create();
			     dialog.show();
			     pb=builder.getprogressBar();
			     textMessage=builder.getTextMssage();
			     pb.setVisibility(View.VISIBLE);
			 }
			 Log.i("NavigationActivity", "enter download: isdown="+isDownloading);
			 if(isDownloading==false)
			 {
				//文件还没有下载，或者下载失败
		         isDownloading=true;  
		 	     enterMapBar_download();    
			 }
			 else 
			 {
				 pb.setMax(fileSize);
				 // Flag 2: the download of a closed screen reports to no screen, so this one
				 // downloads again.
				 enterMapBar_download();
			 }

		 }
	}
	 /**
	  * Opens the package installer through ACTION_VIEW with the package-archive MIME type, then
	  * closes this screen.
	  */
	 private void enterMapBar_Install(File file)
	 {
		 Uri uri= Uri.fromFile(file); 
		 Intent intent = new Intent(Intent.ACTION_VIEW); 
	     intent.setDataAndType(uri, // 设置要安装的源文件 
	                "application/vnd.android.package-archive"); // 设置MIME类型 
	     startActivity(intent);
	     finish();
	 }
	 /**
	  * Network work runs off the main thread; any exception becomes message -1, and the finally
	  * block always clears isDownloading.
	  */
	 private void enterMapBar_download()
	 {//这里需要等网上下载完毕后，需要调用安装
		 new Thread()
  		{
				public void run()
				{
					try {  
						down_file("http://datamobile.mapbar.com/map/mobile/app/"+filename,apk_path);
					} catch (ClientProtocolException e) {  
	                    e.printStackTrace();  
	                    sendMsg(-1);
	                } catch (IOException e) {     
	                    e.printStackTrace();  
	                    sendMsg(-1);
	                }catch (Exception e) {     
	                    e.printStackTrace();  
	                    sendMsg(-1);
	                } 
	                finally
	                {
		                isDownloading=false;
	                }
				}
	   			 
		}.start();

	 }
	 /**
	  * Creates the target directory with a single-level mkdir, connects, and rejects an unknown
	  * length. It then streams the body in 1024-byte chunks and sends message 1 after each chunk.
	  * When the stream ends it sends message 2 and records flag 1 with the size.
	  */
	 public void down_file(String url, String path) throws IOException 
	 { 
	      
	        File dir=new File(path);
	        if(!dir.exists())
	        {
	  	        Log.i("NavigationActivity","mkdir ="+path);
		    	dir.mkdir();
	        }
	      	URL myURL = new URL(url);  
	      	URLConnection conn = myURL.openConnection();  
	      	HttpURLConnection  httpCon = (HttpURLConnection)conn;
	  	    httpCon.connect();
	  	    InputStream is = httpCon.getInputStream();  
	        fileSize=httpCon.getContentLength();
	  	    Log.i("NavigationActivity","filesize="+fileSize);
	  	    // A length of 0 or less throws a RuntimeException, which the generic catch in
	  	    // enterMapBar_download turns into message -1.
	  	    if(fileSize <= 0) throw new RuntimeException("无法获知文件大小 "); 
	  	    if(is == null) throw new RuntimeException("stream is null");   
	  	    FileOutputStream fos = new FileOutputStream(path+filename); 
		    byte buf[] = new byte[1024]; 
		    downLoadFileSize = 0; 
		    sendMsg(0); 
	  	        do{ 
	  	            int numread = is.read(buf); 
	  	            if(numread == -1){ 
	  	                break; 
	  	            } 
	  	            fos.write(buf, 0, numread); 
	  	            downLoadFileSize+= numread; 
	  	            // One message is sent per chunk; a 2 MB body gives about 2048 progress
	  	            // messages.
	  	            sendMsg(1); 
	  	            
	  	        }while(true); 
	  	        fos.close();
	  	        // Message 2 is queued before the preferences are written, so the install may start
	  	        // before flag 1 is saved.
	  	        sendMsg(2); 
	  	        SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// Flag 1 together with the size lets a later visit skip the download when the file
				// length matches.
				editor.putInt("mapBarDowloadFlag", 1);
				editor.putInt("mapBarFileSize", fileSize);
				editor.commit();
	  	        try{ 
	  	            is.close(); 
	  	        }catch(Exception ex){ 
	  	            Log.e("NavigationActivity", "download error: " + ex.getMessage(), ex); 
	  	        }
                finally
                {
	                httpCon.disconnect();
	                isDownloading=false;
                }
	  	    
	 }
	 private void sendMsg(int flag)
	 {
		 Message msg = new Message(); 
	     msg.what = flag; 
		 // Messages are posted to the main-thread handler, so the UI is only touched there.
		 handler.sendMessage(msg); 
	 }
	 @Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.i("NavigationActivity","onActivityResult requestCode="+requestCode);
		 // Only the call started with code 99 leads here; speaker and audio mode are reset before
		 // the navigation data is requested.
		 if(requestCode==99)
		 {
			 AudioManager audioManager=((AudioManager)getSystemService(Context.AUDIO_SERVICE));
			 audioManager.setSpeakerphoneOn(false);
			 audioManager.setMode(AudioManager.MODE_NORMAL);
			 textMessage.setText("正在获取数据，请稍候");
			 getNavigationUserInfo();
		 }
	 } 
	 @Override 
	 protected void onDestroy() { 
		
		// Cancelling the timer keeps a pending call or speaker task from running after the
		// activity is gone.
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		if(dialog!=null&&dialog.isShowing())
		{
			dialog.dismiss();
		}
		// Records flag 2 so the next visit resumes the download without prompting.
		if(isDownloading)
		{
			 SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
			 SharedPreferences.Editor editor = preferences.edit();
			 editor.putInt("mapBarDowloadFlag",2);
			 editor.commit();
		}
        super.onDestroy(); 
    } 

}
