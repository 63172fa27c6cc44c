/*
 * Shows one information item as HTML and lets the user share its link through the WeChat SDK.
 * onCreate reads the item id and type from the "info" int array extra and asks ServerDataHandler
 * for the detail. handleResult_init loads detail[0] into the WebView and uses detail[1] as the
 * title. The right title button opens a share overlay; its two buttons call sendMsg for a chat or
 * for the timeline, and each choice, including cancel, hides the overlay.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class Detail_Activity extends Activity implements View.OnClickListener {

	private WebView webview;
	private IWXAPI api;
	private LinearLayout weixinFriendButton, weixinTimelineButton;
	private RelativeLayout shareSelectLayout;
	private Button cancelButton;
	/**
	 * The server callback fills this: index 0 is the HTML body and index 1 the title. sendMsg
	 * reads index 1, so sharing needs the detail loaded.
	 */
	private String[] detail;
	private TextView title;
	private int infoId = 0;
	private int infoType = 0;
	private TextView ivTitleName;
	private TextView ivTitleBtnLeft,ivTitleBtnRight;
	private ServerDataHandler sd_handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		api = WXAPIFactory.createWXAPI(this, ServerInterface.getWeiXinAppID());
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Element 0 is the item id and element 1 its type; a missing extra or an array shorter
		// than two throws here.
		infoId = bundle.getIntArray("info")[0];
		infoType = bundle.getIntArray("info")[1];
		Log.i("Detail_Activity", "infoId= "+infoId+" infoType="+infoType);
		ivTitleBtnLeft = (TextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);

		ivTitleBtnRight= (TextView) this.findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setText("分享");
		ivTitleBtnRight.setOnClickListener(this);

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("详细信息");
		title = (TextView) findViewById(R.id.title1);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		weixinFriendButton = (LinearLayout) findViewById(R.id.button1);
		weixinFriendButton.setOnClickListener(this);
		weixinTimelineButton = (LinearLayout) findViewById(R.id.button2);
		weixinTimelineButton.setOnClickListener(this);
			shareSelectLayout =(RelativeLayout)findViewById(R.id.share_select);
			// 微信版本过低时不支持分享到朋友圈
			if (api.getWXAppSupportAPI() < 0x21020001) {
				weixinTimelineButton.setVisibility(View.GONE);
			}
		webview = (WebView) findViewById(R.id.webview);
		sd_handler = ServerDataHandler.getInstance();
		sd_handler.SetActivityContext(this);
		initInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ivTitleBtnLeft:
			this.finish();
			break;
		case R.id.ivTitleBtnRight:
			shareSelectLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.button1:
			Log.i("Detail_Activity ", "select weixin 好友");
			sendMsg(0);
			shareSelectLayout.setVisibility(View.GONE);
			break;
		case R.id.button2:
			sendMsg(1);
			shareSelectLayout.setVisibility(View.GONE);
			Log.i("Detail_Activity ", "select weixin 朋友圈");
			break;
		case R.id.cancel_button:

			Log.i("Detail_Activity ", "cancel_button button");
			shareSelectLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public void sendMsg(int sendId) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is a fixed base address with the item id appended.
		webpage.webpageUrl = ServerInterface.getWeiXinInfoUrl()+infoId;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = detail[1];
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request identifier.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any sendId other than 1 goes to a chat session.
		req.scene = sendId==1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);

	}

	/**
	 * The bitmap is encoded as PNG, which ignores the quality value. When needRecycle is true the
	 * bitmap is recycled after compression, so the caller must not use it afterwards.
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		// Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
		// above.
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that case
	 * returns false.
	 */
	private boolean isInsatlled_WeiXinApp() {
		PackageInfo packageInfo = null;

		try {
			packageInfo = getPackageManager().getPackageInfo("com.tencent.mm",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("not installed");
			return false;
		} else {
			System.out.println("is installed");
			return true;
		}
	}

	public void initInfo() {
		Log.i("Detail_Activity", " enter initInfo");
		myHandler mh = new myHandler() {
			@Override
			public void OnResult(Object result) {
				handleResult_init(result);
			}
		};

		// An id of 0 leaves the screen empty because no request is sent.
		if (infoId==0) {
			Log.e("Detail_Activity","错误！id = 0 无效");
		} else {
			sd_handler.popProgress(R.string.list_get_data);
			sd_handler.getInfoDetail(infoType, infoId, mh);
		}
	}

	private void handleResult_init(Object result) {
		detail = (String[]) result;
		if (detail != null) {
			webview.loadDataWithBaseURL(null, detail[0], "text/html", "utf-8",
					null);
			title.setText(detail[1]);
			// The share button is made visible only here, after detail is set and the app is found
			// installed.
			if (isInsatlled_WeiXinApp())
			{
				ivTitleBtnRight.setVisibility(View.VISIBLE);
			}
		} else {
			// On failure the progress dialog is dismissed here, and the handler's error text is
			// shown.
			sd_handler.dismissCurrentDlg();
			Toast.makeText(Detail_Activity.this,
					sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
		}
	}

}
