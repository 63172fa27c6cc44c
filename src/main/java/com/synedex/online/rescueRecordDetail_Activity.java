/*
 * Shows one rescue record with its fields and up to three photos, and lets the user pay for it or
 * upload a photo into each slot. The record comes either parsed from the "detail" extra or, when
 * that yields null, from an asynchronous server request keyed by the "recordId" extra that
 * initInfo sends and handleResult_init receives. Both paths end in updateUi, which fills the text
 * views and calls setImageView. Placeholder images start uploadPhoto_Activity with request codes 1
 * to 3, and onActivityResult maps each code to photo index 0 to 2. Touching a shown photo opens a
 * full-screen viewer for that index.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.rescueRecordDetailInfo;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.myHandler;

import java.text.DecimalFormat;

public class rescueRecordDetail_Activity extends BaseActivity implements View.OnClickListener
{
	private TextView rescue_location;
	private TextView rescue_type;
	private TextView rescue_contact;
	private TextView rescue_carCode;
	private TextView rescue_mobile;
	private TextView rescue_agent;
	private TextView rescue_deal;
	private TextView rescue_core;
	private TextView rescue_sate;
	private Button order_button; 
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private WebView webview1;
	private WebView webview2;
	private WebView webview3;
	
	private TextView ivTitleBtnLeft; //标题左边按钮
	private TextView ivTitleName;    //界面标题栏
	private FrameLayout  frameLayout; //布局
	
	/**
	 * Null until parsed from the Intent or delivered by the server; updateUi, setImageView,
	 * enter_fullscreenImage and onActivityResult all read it.
	 */
	private rescueRecordDetailInfo detail = null;
	/**
	 * Assigned only in the server-fetch branch of onCreate, so it stays null when the record
	 * arrives in the Intent; onResume checks for that.
	 */
	private ServerDataHandler sd_handler;
	/**
	 * Sent as the fetch key, as the payment relationId and to the photo upload screen.
	 */
	private int recordId; 
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		//详情由Intent传入时不会创建sd_handler
		if(sd_handler != null)
			sd_handler.SetActivityContext(rescueRecordDetail_Activity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rescue_record_detail);
		
		Intent intent = getIntent();
		recordId = intent.getExtras().getInt("recordId");
	    // A null result here means the record must be loaded from the server, so the progress
	    // dialog is shown until handleResult_init hides it.
	    detail = FastJsonTools.getObject(intent.getStringExtra("detail"), rescueRecordDetailInfo.class);
	    if(detail == null)
	    	showProgressDialog2("正在加载数据...");
	    
	    Log.i("rescueRecordDetail","recordId=" + recordId);
	   
		frameLayout =  (FrameLayout)findViewById(R.id.frame_layout);
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(this.getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleName =  (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("记录详情");
		
		order_button = (Button)findViewById(R.id.btn_sure_pay);
		order_button.setOnClickListener(this);
		
		image1 = (ImageView) findViewById(R.id.image1);
		image1.setOnClickListener(this);
		image2 = (ImageView) findViewById(R.id.image2);
		image2.setOnClickListener(this);
		image3 = (ImageView) findViewById(R.id.image3);
		image3.setOnClickListener(this);
		webview1 = (WebView) findViewById(R.id.webview1);
		webview2 = (WebView) findViewById(R.id.webview2);
		webview3 = (WebView) findViewById(R.id.webview3);
		
		// Returning true consumes every touch, so the WebView's own touch handling does not run;
		// only ACTION_UP acts and opens photo index 0 full screen.
		webview1.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{	
				Log.i("webview1","setOnTouchListener");
				switch (event.getAction())
				{
				  case MotionEvent.ACTION_UP: //抬起
					  enter_fullscreenImage(0);
					  break;
				}
				
				return true;
			}
		});
		webview1.getSettings().setBuiltInZoomControls(true);
		webview1.getSettings().setSupportZoom(true);
		webview1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview1.setHorizontalScrollBarEnabled(false);	
		webview1.setVerticalScrollBarEnabled(false);	
		
		// Same handling as webview1, for photo index 1.
		webview2.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{	
				Log.i("webview2","setOnTouchListener");
				switch (event.getAction())
				{
				  case MotionEvent.ACTION_UP: //抬起
					  enter_fullscreenImage(1);
					  break;
				}
				
				return true;
			}
		});
		webview2.getSettings().setBuiltInZoomControls(true);
		webview2.getSettings().setSupportZoom(true);
		webview2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview2.setHorizontalScrollBarEnabled(false);	
		webview2.setVerticalScrollBarEnabled(false);

		// Same handling as webview1, for photo index 2.
		webview3.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{	
				Log.i("webview3","setOnTouchListener");
				switch (event.getAction())
				{
				  case MotionEvent.ACTION_UP: //抬起
					  enter_fullscreenImage(2);
					  break;
				}
				
				return true;
			}
		});
		webview3.getSettings().setBuiltInZoomControls(true);
		webview3.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview3.setHorizontalScrollBarEnabled(false);	
		webview3.getSettings().setSupportZoom(true); 
		webview3.setVerticalScrollBarEnabled(false);
		
		rescue_location = (TextView)findViewById(R.id.rescue_location);
		rescue_type	= (TextView)findViewById(R.id.rescue_type);
		rescue_contact = (TextView)findViewById(R.id.rescue_contact);
		rescue_carCode = (TextView)findViewById(R.id.car_number);
		rescue_mobile = (TextView)findViewById(R.id.rescue_mobile);
		rescue_agent = (TextView)findViewById(R.id.rescue_agent);
		rescue_deal = (TextView)findViewById(R.id.rescue_deal);
		rescue_core = (TextView)findViewById(R.id.rescue_core);
		rescue_sate = (TextView)findViewById(R.id.rescue_sate);
		
		// With a parsed record the UI is filled at once; otherwise the handler is obtained, bound
		// to this activity and asked for the record.
		if(detail != null)
		{
			updateUi();
		}
		else
		{
			sd_handler = ServerDataHandler.getInstance();
			sd_handler.SetActivityContext(rescueRecordDetail_Activity.this);
			initInfo();
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Starts order submission with orderType 2 and this record's id as relationId.
			case R.id.btn_sure_pay: //立即支付
			   {
				  Intent newIntent = new Intent();
				  newIntent.setClass(rescueRecordDetail_Activity.this,ProductSubmitOrderActivity.class);				 
				  newIntent.putExtra("orderType", 2); //救援
				  newIntent.putExtra("relationId", recordId); //id
				  startActivity(newIntent);
			   }
			   break;
				
			case R.id.ivTitleBtnLeft: //返回
				finish();
				break;
				
			// Request codes are 1-based; onActivityResult subtracts one to get the photo index.
			case R.id.image1:
				enter_click_image(1);
				break;
				
			case R.id.image2:
				enter_click_image(2);
				break;
				
			case R.id.image3:
				enter_click_image(3);
				break;

			default:
				break;
		}
	}
	
	/**
	 * id is the 0-based photo index from a touch listener; the viewer gets that index's path from
	 * detail as the "path" extra.
	 */
	void enter_fullscreenImage(int id)
	{
		Intent newIntent = new Intent();
		newIntent.setClass(rescueRecordDetail_Activity.this,rescue_fullScreenImage_Activity.class);
		newIntent.putExtra("path", detail.getImagePath(id));
		startActivity(newIntent);
	}
	
	/**
	 * Each slot whose path is non-null swaps its placeholder for a WebView loading that path;
	 * slots with null paths are left as laid out.
	 */
	void setImageView()
	{
		if(detail != null)
		{
		   if(detail.getImagePath(0) != null)
		   {
			   image1.setVisibility(View.GONE);
			   webview1.setVisibility(View.VISIBLE);
			   webview1.loadUrl(detail.getImagePath(0));
		   }
		   if(detail.getImagePath(1) != null)
		   {
			   image2.setVisibility(View.GONE);
			   webview2.setVisibility(View.VISIBLE);
			   webview2.loadUrl(detail.getImagePath(1));
		   }
		   if(detail.getImagePath(2) != null)
		   {
			   image3.setVisibility(View.GONE);
			   webview3.setVisibility(View.VISIBLE);
			   webview3.loadUrl(detail.getImagePath(2));
		   }
	    }
	}
	
	/**
	 * image_id (1 to 3) becomes the request code, which onActivityResult uses to choose the slot.
	 */
	private void enter_click_image(int image_id)
	{
	   Log.i("enter_click_image", "id==" + image_id);
	   	   
	   Intent newIntent = new Intent();
	   newIntent.setClass(rescueRecordDetail_Activity.this,uploadPhoto_Activity.class);
	   newIntent.putExtra("recordId", recordId);
	   startActivityForResult(newIntent, image_id);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("rescueRecordDetail_Activity","enter onActivityResult code=" + requestCode);
		// resultCode is not checked; any returned Intent updates the slot named by requestCode.
		if(data != null)
		{
			// Without a record there is nowhere to store the new path, so nothing is shown.
			if(detail == null)
			{
			   Log.e("rescue record","info is null!!");
			   return;
			}
			Bundle bundle = data.getExtras();
			String path = "file://" + bundle.getString("image_path");
			Log.i("onActivityResult","="+ path);
	
			switch (requestCode)
			{
			  case 1: //图片1
				  detail.setImagePath(0, path);
				  // The path was just stored and is a non-null string, so this branch always runs.
				  if(detail.getImagePath(0) != null) //已有图片
				  {
					   image1.setVisibility(View.GONE);
					   webview1.setVisibility(View.VISIBLE);
					   webview1.loadUrl(path);				
				   }
				  break;
				  
			  case 2: //图片2
				  detail.setImagePath(1, path);
				  if(detail.getImagePath(1) != null) //已有图片
				  {
					   image2.setVisibility(View.GONE);
					   webview2.setVisibility(View.VISIBLE);
					   webview2.loadUrl(path);				
				   }
				  break;
				  
			  case 3: //图片3
				  detail.setImagePath(2, path);
				  if(detail.getImagePath(2) != null) //已有图片
				  {
					   image3.setVisibility(View.GONE);
					   webview3.setVisibility(View.VISIBLE);
					   webview3.loadUrl(path);				
				   }
				  break;
				  
			  default:
				  break;
			}
		}
		
		return;
	}  
	
	//获取救援记录详情
	public void initInfo()
	{
		// The callback forwards the server result to handleResult_init.
		myHandler mh = new myHandler()
		{
		    @Override
			  public void OnResult(Object result)
			  {
			    	handleResult_init(result);
			  }
		 };
		 // Returns at once; the record arrives later through mh, and sd_handler must already be
		 // set by onCreate.
		 sd_handler.getRescueRecordDetailFromServerAsyn(mh,recordId);
	}
	
	private void updateUi()
	{
		// Prints at most two decimals without trailing zeros: 80.0 gives "80", 12.5 gives "12.5",
		// 12.346 gives "12.35".
		DecimalFormat  df = new DecimalFormat("###.##");
		frameLayout.setVisibility(View.VISIBLE);
		// Shown here for every record, then hidden again below when the status is 3 or higher.
		order_button.setVisibility(View.VISIBLE);
		
		rescue_location.setText(detail.getRescueLocation());
		rescue_type.setText(detail.getRescueTypeName());
		rescue_mobile.setText(detail.getMobile());
		rescue_agent.setText(detail.getRescueDelegate());
		rescue_deal.setText(detail.getRescueDetail());
		rescue_core.setText("￥ "+df.format(detail.getRescueAmount()));	
		rescue_contact.setText(detail.getContactor());	
		rescue_carCode.setText(detail.getCarCode());
		rescue_sate.setText(detail.getRescueStatusName());
		
		setImageView();
		
		//如果救援不是刚刚处理的状态，那么不能在线支付
		if(detail.getRescueStatus() >= 3)
			order_button.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the loading dialog, then fills the UI or reports the failure.
	 */
	private void handleResult_init(Object result)
	{
		hideProgressDialog2();
		
		detail = (rescueRecordDetailInfo)result;
		// On null, the handler's error text is toasted if it is non-empty, else "暂无数据!"; detail
		// stays null, so later photo results are ignored.
		if(detail!= null)
		{			
			updateUi();
		}
		else
		{
			if(sd_handler.getErrorInfo().equals(""))
			   Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
			 else
			   Toast.makeText(this, sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
		}
	}
}
