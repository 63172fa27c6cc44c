/*
 * Runs the home screen: a fixed list of seven service entries, an advert web page, a
 * pull-to-refresh header, an upgrade check with in-app download and install, and a news-count
 * badge. onCreate builds the views. Only when a SIM is present and a network is up does it create
 * the callbacks, then either sends the three server requests at once or starts a timer that waits
 * for a customer ID. Server replies come back through myHandler callbacks that pass them to the
 * handleResult methods, while the download thread reports progress to a Handler by message codes.
 * Advert, news and snooze state is kept across runs in the "myFistInsurance" shared preferences,
 * which onResume and the handlers both read and write.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.adapter.ServiceItemAdapter;
import com.synedex.online.dialog.CustomDialog;
import com.synedex.online.model.ServiceItem;
import com.synedex.online.model.UpdateInfo;
import com.synedex.online.model.advertInfo;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;
import com.synedex.online.view.PullToRefreshHeaderView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

/*
 * 首页：服务列表、广告、升级检查和新闻数量
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	// 自定义控件实现下拉刷新
	private PullToRefreshHeaderView mPullToRefreshHeaderView;

	private ListView lv_service_list;
	/**
	 * Order matters: index 5 is the 爱车大讲堂 entry, which onResume and handleResult_getNewsCount use
	 * as the news badge.
	 */
	private List<ServiceItem> mData = new ArrayList<ServiceItem>(); // 保存列表中数据
	private ServiceItemAdapter adapter;

	/**
	 * Used only to post the delayed refresh-complete call back on the main thread.
	 */
	private Handler mHandler = new Handler();
	// 设定时间显示格式
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 定义绑定广告预览图
	private WebView advert;

	private ImageView clostButton;

	private FrameLayout advert_frame;

	// 定义产品ID
	private int productId = 0;

	// 定义apk存放的路径和名字
	static final String filename = "Ecar-Online.apk";
	// 定义升级包的存储路径
	static String apk_path = null;
	/**
	 * fileSize comes from the response's content length and downLoadFileSize counts bytes written
	 * so far; the download thread writes both and the progress handler reads them.
	 */
	int fileSize;
	int downLoadFileSize;

	/**
	 * True while a download runs; getUpdateInfoFromServer skips the check during that time, and
	 * the download thread clears it when it ends.
	 */
	private boolean isDownloading = false;

	// 交互的界面显示
	CustomDialog dialog = null;
	private ProgressBar pb = null;
	private TextView textMessage = null;
	/**
	 * Created in onCreate only when a SIM and a network are present; the upgrade dialog that
	 * starts a download is reached only through callbacks built in that same branch, so sendMsg
	 * finds it set.
	 */
	private Handler handler;

	/**
	 * Polls for the customer ID; set to null by getServer once the ID appears, or by onDestroy.
	 */
	private Timer timer = null;
	private TimerTask task = null;

	// 定义数据交互类
	private ServerDataHandler sd_handler;

	// 定义App升级信息交互
	private UpdateInfo updateInfo;

	// 定义服务器返回信息的回调函数
	private myHandler updateInfoHandler;
	private myHandler advertHandler;
	private myHandler newsCountHandler;

	/* 当重新回到Activity的时候，如广告已关闭则隐藏广告 */
	@Override
	protected void onResume() {
		// Runs after onCreate and on every return, so advert_frame and adapter are already set
		// here.
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("myFistInsurance",
				MODE_PRIVATE);
		// 1 is written by the close button in onClick; handleResult_getAdvert writes 0 when a
		// different advert arrives.
		if (preferences.getInt("advertCloseFlag", 0) == 1) {
			advert_frame.setVisibility(View.GONE);
		}
		// When readNewsFlag is 1 the badge on entry 5 is cleared; handleResult_getNewsCount writes
		// 0 whenever the server reports new items, which keeps the badge.
		if (preferences.getInt("readNewsFlag", 0) == 1) {
			ServiceItem newsItem = (ServiceItem) adapter.getItem(5);
			newsItem.setNewsNumber(0);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_home2);
		mPullToRefreshHeaderView = (PullToRefreshHeaderView) findViewById(R.id.pull_header_view);

		advert = (WebView) findViewById(R.id.webview);
		clostButton = (ImageView) findViewById(R.id.delete_button);
		advert_frame = (FrameLayout) findViewById(R.id.advert_frame);
		advert.getSettings().setBuiltInZoomControls(true); // 设置使支持缩放
		advert.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		advert.setHorizontalScrollBarEnabled(false);
		advert.getSettings().setSupportZoom(true); // 设置出现缩放工具
		// 隐藏底部和右边的ScrollBar
		advert.setVerticalScrollBarEnabled(false);

		// Returns true for every touch, so the page itself does not react and the whole advert
		// acts as one button; lifting a finger opens the product detail only after an advert reply
		// has set a nonzero productId.
		advert.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (productId != 0) {
						Intent intent = new Intent();
						intent.putExtra("productId", productId);
						intent.putExtra("enter_type", 4);
						intent.setClass(HomeActivity.this, ProductDetailActivity.class);
						startActivity(intent);
					} 
					break;
				}
				return true;
			}

		});

		// 设置广告删除点击事件
		clostButton.setOnClickListener(this);

		// Showing the frame only here keeps a half-loaded advert out of view while the page loads.
		advert.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				Log.i("webview-----finish", url);
				advert.setVisibility(View.VISIBLE); // 只有web网页加载完成才显示
				advert_frame.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

		// 绑定ListView的Layout，定义好了每个模块的背景和文字显示
		lv_service_list = (ListView) findViewById(R.id.lv_service_list);
		mData.add(new ServiceItem(R.drawable.service_logo1, "违章查询",
				"全国违章查询  违章提醒", 0));
		mData.add(new ServiceItem(R.drawable.service_logo7, "爱车保养",
				"洗车赠送现金劵           ", 0));
		mData.add(new ServiceItem(R.drawable.service_logo8, "翼卡导航",
				"手机导航                     ", 0));
		mData.add(new ServiceItem(R.drawable.service_logo3, "紧急救援",
				"全国汽车道路救援 紧急送油", 0));
		mData.add(new ServiceItem(R.drawable.service_logo4, "翼卡商城",
				"提供一系列汽车相关服务", 0));
		mData.add(new ServiceItem(R.drawable.service_logo5, "爱车大讲堂",
				"汽车保养 事故指南 汽车资讯 ", 0));
		mData.add(new ServiceItem(R.drawable.service_logo2, "在线查车",
				"查看爱车位置", 0));
		adapter = new ServiceItemAdapter(HomeActivity.this, mData);
		lv_service_list.setAdapter(adapter);

		// 下面的部分是一个简单下拉刷新事件
		mPullToRefreshHeaderView
				.setOnHeaderRefreshListener(new PullToRefreshHeaderView.OnHeaderRefreshListener() {

					// The refresh loads nothing; it waits 200 ms and then reports completion with
					// the current time formatted by sdf.
					@Override
					public void onHeaderRefresh(PullToRefreshHeaderView view) {
						// 在此处编写刷新内容，此处以更新时间为例...
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// 最后调用此函数告知刷新完成，传入一个String作为刷新成功后显示的时间
								mPullToRefreshHeaderView
										.onHeaderRefreshComplete(sdf
												.format(new Date()));
							}
						}, 200);
					}
				});


		/**** 增加检测是否有手机卡 ******/
		// SIM_STATE_ABSENT 为1的时候表示没有手机卡
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		// Without a SIM none of the network work, callbacks or handler are set up, so the screen
		// shows only the static list.
		if (simState != TelephonyManager.SIM_STATE_ABSENT) {

			// -1 is getConnectedType's value for no usable network.
			if (-1 == getConnectedType(HomeActivity.this)) {
				Toast.makeText(HomeActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_LONG)
						.show();
			} else {
				// 下载升级事件的处理
				handler = new Handler() {
					// Codes come from down_file and enterApp_download through sendMsg: 0 sets the
					// bar's maximum at the start, 1 moves it after each chunk, -1 reports failure,
					// and 2 finishes and opens the installer.
					public void handleMessage(Message msg) {
						if (!Thread.currentThread().isInterrupted()) {
							switch (msg.what) {
							case 0:
								if (dialog != null && dialog.isShowing()) {
									pb.setMax(fileSize);
									pb.setProgress(downLoadFileSize);
								}
								break;
							case 1:
								if (dialog != null && dialog.isShowing())
									pb.setProgress(downLoadFileSize);
								break;
							case -1:
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								Toast.makeText(HomeActivity.this, "下载文件失败，请重新下载！", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								isDownloading = false;
								Log.i("NavigationActivity", "complete download: enter install!");
								if (dialog != null && dialog.isShowing()){
									textMessage.setText("下载完成，正准备安装...");
									dialog.dismiss();
								}
								// apk_path was set by downloadAndInstall before the thread
								// started, so this is the same file down_file wrote.
								enterApp_Install(new File(apk_path + filename));
								break;
							default:
								break;
							}
						}
						super.handleMessage(msg);
					}
				};

				//定义服务器回调函数
				updateInfoHandler = new myHandler() {
					@Override
					public void OnResult(Object returnData) {
						handleResult_getUpdateInfo(returnData);
					}
				};

				advertHandler = new myHandler() {
					@Override
					public void OnResult(Object returnData) {
						handleResult_getAdvert(returnData);
					}
				};

				newsCountHandler = new myHandler() {
					@Override
					public void OnResult(Object returnData) {
						handleResult_getNewsCount(returnData);
					}

				};

				// With no customer ID yet, the three requests are deferred to getServer, which the
				// timer runs.
				if (ServerInterface.getCustID().equalsIgnoreCase("")){ // 当还未获取CustID时，定时检查
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							getServer();
						}
					};
					// First check after 1 second, then every 2 seconds until getServer or
					// onDestroy cancels it.
					timer.schedule(task, 1000, 2000);
				}else{
					//第一进入进行服务器升级信息判断
					getUpdateInfoFromServer();
					getAdvertFromServer();
					getNewsCountFromServer();
				}
				//注册微信
				weixinRegister();
			}
		}
	}

	private void weixinRegister(){
		// Registers with the app ID from ServerInterface; the returned IWXAPI is not kept.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(ServerInterface.getWeiXinAppID());
	}

	// 定时器回调：获取到CustID后再向服务器请求数据
	// Synchronized with onDestroy, which may have cancelled the timer meanwhile.
	public synchronized void getServer() {
		Log.i("getServer", "timer to get info");
		// Runs on the timer thread. Once the ID is found timer becomes null, so the three requests
		// are sent by one run only, and a run after onDestroy does nothing.
		if (timer != null && !ServerInterface.getCustID().equalsIgnoreCase("")){
			timer.cancel(); // 已获取CustID，取消定时器
			timer = null; // 销毁定时器
			
			//第一进入进行服务器升级信息判断
			getUpdateInfoFromServer();
			getAdvertFromServer();
			getNewsCountFromServer();
		}
	}

	// 获取服务器升级信息
	public void getUpdateInfoFromServer() {
		// Skipped while a download runs, so no new upgrade dialog is offered on top of it.
		if (!isDownloading) {
			// sd_handler is fetched lazily; the three request methods share this check, so
			// whichever runs first gets the instance and sets this activity as its context.
			if (sd_handler == null){
				sd_handler = ServerDataHandler.getInstance();
				sd_handler.SetActivityContext(HomeActivity.this);
			}
			sd_handler.getUpdateInfoFromServer(updateInfoHandler);
		}
	}

	// getUpdateInfoFromServer 回调函数
	private void handleResult_getUpdateInfo(Object returnData) {
		// A null reply shows nothing.
		if (returnData != null) {
			updateInfo = (UpdateInfo) returnData;
			Log.i("handleResult_getUpdateInfo", "isUpgrade="+updateInfo.getIsUpgrade());
			// 0 is a forced upgrade where declining closes the activity; 1 is optional and can be
			// put off; any other value shows nothing.
			if (updateInfo.getIsUpgrade() == 0) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("当前版本不可用，请升级版本！");
				builder.setTitle("升级信息");
				builder.setPositiveButton("现在更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								downloadAndInstall();
							}
						});
				builder.setNegativeButton("取消退出",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}else if(updateInfo.getIsUpgrade() == 1){
				SharedPreferences preferences = getSharedPreferences(
						"myFistInsurance", MODE_PRIVATE);
				// Time of the last 以后再说 choice, in sdf's format, or null if never chosen.
				String updateTimeStr = preferences.getString("updateTime", null);
				if (updateTimeStr != null){
					try {
						Date updateTime = sdf.parse(updateTimeStr);
						Log.i("updateTime", "string="+updateTimeStr);
						// Date carries overflow over, so day 30 plus 3 becomes day 33 and rolls
						// into the next month.
						updateTime.setDate(updateTime.getDate()+3);
						// 选择“以后再说”后的三天内不再提醒升级
						if (updateTime.after(Calendar.getInstance().getTime())){
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("有新版本，是否升级！");
				builder.setTitle("升级信息");
				builder.setPositiveButton("现在更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								downloadAndInstall();
							}
						});
				builder.setNegativeButton("以后再说",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SharedPreferences preferences = getSharedPreferences(
										"myFistInsurance", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								// Saves now, so the check above holds back the prompt for the next
								// three days.
								editor.putString("updateTime",
										sdf.format(new Date()));
								editor.commit();
							}
						});
				builder.create().show();
			}
		}

	}

	// 下载升级程序，并且安装
	public void downloadAndInstall() {
		// The app's own folder: other apps can't replace the package there.
		apk_path = getExternalFilesDir(null) + "/e-car/";

		CustomDialog.Builder mbuilder = new CustomDialog.Builder(
				HomeActivity.this);
		mbuilder.setMessage("正在下载，请等待...");
		mbuilder.setTitle("下载提示");
		// dialog, pb and textMessage are kept in fields so the progress handler can update and
		// dismiss them on later messages.
		dialog = mbuilder.create();
		dialog.show();

		pb = mbuilder.getprogressBar();
		textMessage = mbuilder.getTextMssage();
		pb.setVisibility(View.VISIBLE);
		// 执行下载函数
		enterApp_download();
	}

	private void enterApp_Install(File para) {
		Log.i("HomeActivity", "enterApp_Install");

		// Opening the file URI with the package-archive MIME type hands it to the system
		// installer; the activity then finishes.
		Uri uri = Uri.fromFile(para);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
		HomeActivity.this.finish();
	}

	// 下载函数，通过线程开始下载
	private void enterApp_download() {
		// Set before the thread starts so getUpdateInfoFromServer is already blocked while it
		// runs.
		isDownloading = true;
		new Thread() {
			public void run() {
				// Every failure ends in message -1, which dismisses the dialog and shows a toast;
				// the finally block clears isDownloading either way.
				try {
					down_file(updateInfo.getDownloadSite(),
							apk_path);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(-1);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(-1);
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(-1);
				} finally {
					isDownloading = false;
				}
			}
		}.start();
	}

	/**
	 * Runs on the download thread: makes the folder, streams the response into path + filename and
	 * reports progress through sendMsg.
	 */
	public void down_file(String url, String path) throws IOException {
		// 下载函数
		File myFilePath = new File(path);
		if (!myFilePath.exists()) {
			Log.i("HomeActivity", "mkdir =" + path);
			// mkdir creates only the last folder level, not missing parents.
			myFilePath.mkdir();
		}
		URL myURL = new URL(url);
		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		FileOutputStream fos = new FileOutputStream(path + filename);
		// Reads up to 1024 bytes per step; a 2500-byte file could arrive as 1024, 1024 and 452,
		// sending message 1 after each and leaving downLoadFileSize at 2500.
		byte[] buf = new byte[1024];
		int numread;
		downLoadFileSize = 0;
		sendMsg(0);
		while ((numread = is.read(buf)) != -1) {
			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
			// 更新进度条
			sendMsg(1);
		}
		fos.close();
		// Sent after fos is closed, so the installer started by the handler reads a complete file.
		sendMsg(2);
		try {
			is.close();
		} catch (Exception ex) {
			Log.e("HomeActivity", "download error: " + ex.getMessage(), ex);
		}finally{
			conn.disconnect();
			isDownloading = false;
		}
	}

	/**
	 * Each message carries only its code; the handler reads progress from the shared fields.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}


	public void getAdvertFromServer() {
		if (sd_handler == null){
			sd_handler = ServerDataHandler.getInstance();
			sd_handler.SetActivityContext(HomeActivity.this);
		}
		sd_handler.getAdvertFromServer(advertHandler);
	}
	private void handleResult_getAdvert(Object returnData) {
		if (returnData != null) {
			SharedPreferences preferences = getSharedPreferences(
					"myFistInsurance", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The advert stays hidden only if it is the one the user closed. For example, if ad 7
			// was closed, a reply with 7 keeps it hidden, while a reply with 8 resets the flag and
			// loads its page, which onPageFinished then shows.
			if (preferences.getInt("adId", 0) ==  ((advertInfo) returnData).getAdId()
					&& preferences.getInt("advertCloseFlag", 0) != 0){
				advert_frame.setVisibility(View.GONE);
			}else{
				editor.putInt("advertCloseFlag", 0);
				advert.loadUrl(((advertInfo) returnData).getPictureAddress());
			}
			// Stored in both branches, so a touch on the advert opens its product.
			productId = ((advertInfo) returnData).getProdId();
			editor.putInt("adId", ((advertInfo) returnData).getAdId());
			editor.putInt("advertProducId", ((advertInfo) returnData).getProdId());
			editor.commit();
		} else {
			// No advert reply hides the frame.
			advert_frame.setVisibility(View.GONE);
		}
	}

	public static int getConnectedType(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// Returns the ConnectivityManager type constant of the active network, or -1 when
			// context is null or no network is available.
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}


	/**
	 * 增加获取新闻数量
	 */
	public void getNewsCountFromServer() {
		if (sd_handler == null){
			sd_handler = ServerDataHandler.getInstance();
			sd_handler.SetActivityContext(HomeActivity.this);
		}
		SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
		Log.i("getNewsCountFromServer", "readNewsDate="+preferences.getString("readNewsDate", null));
		// Sends the stored readNewsDate, which is null if never saved.
		sd_handler.getNewsCountFromServer(preferences.getString("readNewsDate",null),newsCountHandler);
	}
	private void handleResult_getNewsCount(Object returnData) {
		if (returnData != null) {
			Log.i("handleResult_getNewsCount", (String) returnData);
			// The reply is a numeric string. For example, "3" writes 0 to readNewsFlag so onResume
			// keeps the badge, and shows 3 on entry 5, while "0" leaves the flag alone and shows
			// 0.
			if (Integer.parseInt(((String) returnData)) > 0){
				SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("readNewsFlag", 0);
				editor.commit();
			}

			ServiceItem newsItem = (ServiceItem) adapter.getItem(5);
			newsItem.setNewsNumber(Integer.parseInt((String) returnData));
			adapter.notifyDataSetChanged();
		}else{
			Log.e("HomeActivity", "getNewsCount error!");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_button:
			advert_frame.setVisibility(View.GONE);
			SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Persisted so onResume and the next reply for the same advert keep it hidden.
			editor.putInt("advertCloseFlag", 1);
			editor.commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected synchronized void onDestroy() {
    	// Setting timer to null here means a getServer run that gets the lock afterwards does
    	// nothing.
    	if (timer != null){
    		timer.cancel();
    		timer = null;
    	}
		super.onDestroy();
	}
}
