/*
 * Lets the user shoot a fault photo, saves the bitmap the camera returns as a JPEG in the app's
 * private files, and posts it to the server as a multipart form. Control runs onClick, takePhoto,
 * the camera app, then onActivityResult, which sets imagePath and enables the confirm button; a
 * later onClick runs upload, whose callbacks either finish with the path as result or enable the
 * button again. imagePath and recordId are the state the two halves share.
 */
package com.synedex.online;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.synedex.online.util.ServerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Takes a photo of the fault for one rescue record (extra "recordId") with the camera app and
 * keeps it in a file. "使用照片" uploads it to that record on the server, then returns the file's
 * path, without a scheme, as "image_path" to rescueRecordDetail_Activity, which shows it in the
 * slot it asked for.
 */
public class uploadPhoto_Activity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;

	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private ImageView iv_photo;
	private Button take_button;
	private Button sure_button;
	/**
	 * Comes from the "recordId" extra; 0 when the caller sent none.
	 */
	private int recordId;
	/**
	 * Set only after a photo was written; a later failed save keeps the earlier path.
	 */
	private String imagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rescue_fault_image);
		recordId = getIntent().getIntExtra("recordId", 0);

		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("故障拍照");

		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		take_button = (Button) findViewById(R.id.button1);
		take_button.setOnClickListener(this);
		sure_button = (Button) findViewById(R.id.button2);
		sure_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		// Tapping the preview retakes the photo just as the take button does.
		case R.id.iv_photo:
		case R.id.button1:
			takePhoto();
			break;
		case R.id.button2:
			upload();
			break;
		default:
			break;
		}
	}

	private void upload() {
		RequestParams params = new RequestParams();
		params.put("cust.token", ServerInterface.getCustToken());
		params.put("cust.custId", ServerInterface.getCustID());
		// The record id goes as a string form field next to the customer's id and token from
		// ServerInterface.
		params.put("rescue.rescueId", String.valueOf(recordId));
		try {
			// Attached as a file part with JPEG content type; if the file is missing, a toast is
			// shown and nothing is sent.
			params.put("image", new File(imagePath), "image/jpeg");
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "照片保存失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled while the request is in flight so a second tap can't post the photo twice; both
		// callbacks that keep the screen open enable it again.
		sure_button.setEnabled(false);
		new AsyncHttpClient().post(ServerInterface.getUploadRescueImageURL(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject obj = JSON.parseObject(content);
				// The body's "success" flag decides the outcome; on false the server's "error"
				// text is shown and the user may retry.
				if (obj.getBooleanValue("success")) {
					Intent data = new Intent();
					data.putExtra("image_path", imagePath);
					setResult(RESULT_OK, data);
					finish();
				} else {
					Toast.makeText(uploadPhoto_Activity.this, obj.getString("error"), Toast.LENGTH_SHORT).show();
					sure_button.setEnabled(true);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(uploadPhoto_Activity.this, "照片上传失败！", Toast.LENGTH_SHORT).show();
				sure_button.setEnabled(true);
			}
		});
	}

	private void takePhoto() {
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The camera app hands the photo back in the "data" extra; it is written as a JPEG file named
	 * after the record.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null)
			return;
		Bitmap photo = (Bitmap) data.getParcelableExtra("data");
		if (photo == null)
			return;
		// Each shot gets its own name, e.g. record 42 at millisecond 5000 gives fault_42_5000.jpg,
		// so a retake never overwrites an earlier file; older files stay in getFilesDir.
		File file = new File(getFilesDir(), "fault_" + recordId + "_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; the stream is closed before imagePath is set, so the whole file
			// is written before the path is used.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Log.e("uploadPhoto_Activity", "save photo error: " + e);
			Toast.makeText(this, "照片保存失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		imagePath = file.getAbsolutePath();
		iv_photo.setImageBitmap(photo);
		sure_button.setEnabled(true);
	}
}
