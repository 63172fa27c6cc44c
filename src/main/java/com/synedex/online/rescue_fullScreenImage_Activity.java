/*
 * Opens a full-screen WebView on the URL from the "path" extra, so the platform's zoom handles
 * enlarging the photo.
 */
package com.synedex.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Shows one fault photo of a rescue record full screen. The "path" extra is the URL that the
 * record screen shows (a server address or a file:// path); the WebView zooms it.
 */
public class rescue_fullScreenImage_Activity extends Activity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the window is laid out without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rescue_fullscreen_image);

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		// Wide viewport with overview mode starts the page zoomed out to the screen width; the
		// zoom settings let the user enlarge it from there.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.loadUrl(getIntent().getStringExtra("path"));
	}
}
