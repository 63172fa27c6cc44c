/*
 * Runs as a started Android service that registers the device by its SIM IMSI and then polls a
 * push endpoint on a repeating alarm. onStart branches on the "serviceType" extra: "getPush",
 * which the alarm itself sends, fetches messages and shows at most one notification; "pushService"
 * schedules the alarm; anything else runs registration through MyAsynTask. Customer.custID,
 * written by the registration task, gates scheduling. isStartAlarmFlag stops the default path from
 * scheduling again once startAlarm has run in this service instance.
 */
package com.synedex.online.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.MainTabActivity;
import com.synedex.online.R;
import com.synedex.online.model.Customer;
import com.synedex.online.model.NameValue;
import com.synedex.online.util.FileUtil;
import com.synedex.online.util.HttpClientUtil;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ECarService extends Service
{

	/**
	 * Non-null only while this service holds the lock taken by acquireWakeLock.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Set by startAlarm and cleared only in onCreate, so the default onStart path schedules the
	 * alarm at most once per service instance.
	 */
	private boolean isStartAlarmFlag = false;

	/**
	 * Creates and acquires a partial wake lock only when none is held, so repeated calls keep a
	 * single lock; ON_AFTER_RELEASE resets the screen-off timer when it is released.
	 */
	private void acquireWakeLock()
	{
		if (wakeLock == null)
		{
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ECarService");
			if (wakeLock != null)
			{
				wakeLock.acquire();
			}
		}
	}

	/**
	 * Dropping the reference makes the next acquireWakeLock create a new lock rather than reuse a
	 * released one.
	 */
	private void releaseWakeLock()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		Customer.init(this);

		isStartAlarmFlag = false;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		String serviceType = null;
		// A null intent, or one without extras, leaves serviceType null and falls through to the
		// registration branch.
		if (intent != null && intent.getExtras() != null)
			serviceType = intent.getExtras().getString("serviceType");

		if (serviceType != null && serviceType.equals("pushService"))
		{
			if (Customer.custID != null && !Customer.custID.equals(""))
			{
				Log.i("ecar-service", "startAlarm=" + Customer.simNumber + "=id=" + Customer.custID);
				startAlarm();
			}
		}
		else
		if (serviceType != null && serviceType.equals("getPush"))
		{
			Log.i("ecar-service", "getPush.......");
			getPushInfoFromServer();
		}
		else
		{
			Log.i("ecar-service", "onStart.......register");
			Customer.simNumber = Utils.getImsiNumber(this);

			// The IMSI is saved under sim_number before registering; MyAsynTask later writes the
			// same key again.
			List<NameValue> list = new ArrayList<NameValue>();
			list.add(new NameValue("sim_number", Customer.simNumber));
			FileUtil.saveParams(this, list);

			// A null IMSI also passes this test, because "".equals(null) is false, and is handed
			// to the registration task.
			if(!("").equals(Customer.simNumber))
			{
				MyAsynTask myAsynTask = new MyAsynTask();
				myAsynTask.execute(Customer.simNumber);
			}
			else
			{
				Toast.makeText(this, "SIM卡无效或 未插入", Toast.LENGTH_LONG).show();
			}

			if (!isStartAlarmFlag)
			{
				// Customer.custID is read as it stands now, while the registration task started
				// above sets it later on a background thread. On a first run this check can
				// therefore find it empty and leave scheduling to a later start.
				if (Customer.custID != null && !Customer.custID.equals(""))
				{
					Log.i("ecar-service", "startAlarm");
					startAlarm();
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Builds a sound-playing, auto-cancelling notification that opens MainTabActivity through
	 * CLEAR_TOP and SINGLE_TOP. The fixed id 1 means each call replaces the notification shown
	 * before it.
	 */
	public void addnofication(String title, String message)
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.statusbar_icon;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
		notificationManager.notify(1, notification);
	}

	/**
	 * Posts the customer's token and id to the push URL on a background thread. A non-200 status,
	 * a null body or success=false yields 0 with nothing shown. Otherwise any non-empty data
	 * yields 1, even when every message was already shown. onPostExecute ignores the result.
	 */
	public void getPushInfoFromServer()
	{
		new AsyncTask<String, Integer, Long>()
		{
			@Override
			protected Long doInBackground(String... params)
			{
				HttpClientUtil httpUtil = new HttpClientUtil();

				List<NameValue> param = new ArrayList<NameValue>();

				param.add(new NameValue("protocolVersion", ServerInterface.getAppVersion()));
				param.add(new NameValue("requestId", ServerInterface.getTimeMills() + ""));
				param.add(new NameValue("cust.token", ServerInterface.getCustToken()));
				param.add(new NameValue("cust.custId", ServerInterface.getCustID()));

				String result = null;
				Log.i("ecar-service", "getPushInfoFromServer.......");
				if (200 == httpUtil.httpClientPost2(ServerInterface.getPushURL(), param))
				{
					result = httpUtil.getWebContext();
				}

				if (result == null)
				{
					return 0L;
				}

				JSONObject obj = JSON.parseObject(result);
				boolean success = obj.getBoolean("success");
				if (!success)
				{
					return 0L;
				}

				JSONArray array = obj.getJSONArray("data");
				Log.i("ecar-service", "data=" + array);

				int size = array != null ? array.size() : 0;
				if (null != array && size > 0)
				{
					int i = 0;
					// Scanning from the last element, the first message with a non-null custId is
					// shown at once and skips the read-id bookkeeping below.
					for (i = size - 1; i >= 0; i--)
					{
						if (array.getJSONObject(i).getString("custId") != null)
						{
							addnofication(array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("message"));
							return 1L;
						}
					}

					// Shown ids and the day they were recorded live in the "myFistInsurance"
					// preferences; the day is compared with today in yyyyMMdd form.
					SharedPreferences preferences = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
					String readMessageIds = preferences.getString("readPullMesgId", null);
					String pullMessageDateString = preferences.getString("getPullMessageDate", "");
					SimpleDateFormat pullMessageSdf = new SimpleDateFormat("yyyyMMdd");
					Log.i("readPullString", "string=" + readMessageIds + ";date=" + pullMessageDateString);

					// Already-shown message ids are stored as "id<n>id<m>..." for the current day
					if (readMessageIds != null && pullMessageDateString.equals(pullMessageSdf.format(new Date())))
					{
						String[] idstrings = readMessageIds.split("id");
						for (i = size - 1; i >= 0; i--)
						{

							int messageId = array.getJSONObject(i).getIntValue("messageId");
							// A match breaks to the next message, and reaching the last piece
							// without a match marks the message as new. Example: stored "id7id4"
							// splits into "", "7", "4"; message 9 matches none, so the string
							// becomes "id9id7id4" and message 9 is shown.
							for (int j = 0; j < idstrings.length; j++)
								if ((messageId + "").equals(idstrings[j]))
								{
									break;
								}
								else
								{
									if (j == idstrings.length - 1)
									{
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("readPullMesgId", "id" + messageId + readMessageIds);
										editor.commit();
										Log.i("pull id 1", "id=" + messageId);
										addnofication(array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("message"));
										return 1L;
									}
								}
						}

					}
					else
					{
						// On the first poll of a day the list restarts with only the last
						// message's id, and that message is shown whatever earlier days recorded.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("readPullMesgId", "id" + array.getJSONObject(size - 1).getIntValue("messageId"));
						editor.putString("getPullMessageDate", pullMessageSdf.format(new Date()));
						editor.commit();
						Log.i("pull id 2", "id=" + array.getJSONObject(size - 1).getIntValue("messageId"));
						addnofication(array.getJSONObject(size - 1).getString("title"), array.getJSONObject(size - 1).getString("message"));
					}

					return 1L;
				}

				return 0L;
			}

			@Override
			protected void onPostExecute(Long result)
			{
			}
		}.execute();
	}

	/**
	 * Sends this service a "getPush" start every 8 hours (28,800,000 ms), first 20 seconds from
	 * now. RTC does not wake a sleeping device, so a due alarm is delivered when it next wakes.
	 * Each call builds an equal PendingIntent, so it replaces the earlier alarm rather than adding
	 * one.
	 */
	public void startAlarm()
	{
		isStartAlarmFlag = true;

		Intent intent = new Intent(ECarService.this, ECarService.class);
		intent.putExtra("serviceType", "getPush");
		PendingIntent sender = PendingIntent.getService(ECarService.this, 0, intent, 0);

		long firstime = System.currentTimeMillis();
		firstime += 20 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, firstime, 8 * 60 * 60 * 1000, sender);
	}

	class MyAsynTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{
			Customer cust = Customer.register(params[0]);

			String result = null;

			if (cust != null)
			{
				List<NameValue> nvs = new ArrayList<NameValue>();
				nvs.add(new NameValue("cust_id", String.valueOf(cust.getCustId())));
				// This key receives the token here, replacing the IMSI that onStart wrote.
				nvs.add(new NameValue("sim_number", cust.getToken()));
				nvs.add(new NameValue("cust_state", cust.getAuthState4String()));
				nvs.add(new NameValue("cust_prod_id", String.valueOf(cust.getProdId())));
				nvs.add(new NameValue("cust_mobile", cust.getMobile()));
				nvs.add(new NameValue("cust_createtime", cust.getCreateDate()));

				// Later pushService or default starts need this id to schedule the alarm.
				Customer.custID = String.valueOf(cust.getCustId());

				FileUtil.saveParams(ECarService.this, nvs);

				result = JSON.toJSONString(cust);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			System.out.println("result:" + result);
		}
	}
}
