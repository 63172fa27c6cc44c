/*
 * Acts as the app's single gateway to its backend and to an external place-search API, turning
 * form-encoded HTTP replies into model objects for the screens. Most features come as a pair of
 * methods. An async method wraps the blocking call in a Runnable on the ThreadPoolFactory pool,
 * stores the return value in the myHandler's result field and then sends message 1. The blocking
 * method builds the request parameters, sends them through a new HttpClientUtil, parses the body
 * with fastjson, checks a success flag and maps the data through FastJsonTools. All calls share
 * the status, errorInfo and progress-dialog fields of the one instance, so these hold whatever the
 * latest request left there.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.synedex.online.model.DrawLotteryInfo;
import com.synedex.online.model.LocationInfo;
import com.synedex.online.model.NavigationUserInfo;
import com.synedex.online.model.Order;
import com.synedex.online.model.Peccancy;
import com.synedex.online.model.PoiDetail;
import com.synedex.online.model.PoiInfo;
import com.synedex.online.model.Product;
import com.synedex.online.model.RescueInfo;
import com.synedex.online.model.UpdateInfo;
import com.synedex.online.model.advertInfo;
import com.synedex.online.model.insuranceCompanyInfo;
import com.synedex.online.model.rescueRecordDetailInfo;
import com.synedex.online.model.rescueRecordListInfo;
import com.synedex.online.util.FastJsonTools;
import com.synedex.online.util.HttpClientUtil;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.ThreadPoolFactory;
import com.synedex.online.util.myHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every request method runs on the same instance returned by getInstance, so the fields below are
 * shared across pool threads. After several overlapping requests, status and errorInfo describe
 * whichever one wrote them last.
 */
public class ServerDataHandler {

	private static final String TAG = "ServerDataHandler";

	/**
	 * Created on the first call to getInstance and then reused. It has package visibility, so
	 * other classes in this package can read it directly.
	 */
	static ServerDataHandler instance=null;
	/**
	 * The activity that popProgress(int) uses to load the message string and to own the dialog. It
	 * stays null until SetActivityContext is called.
	 */
	private Activity context;
	/**
	 * HTTP status of the most recent request made by any method here; 200 is the only value
	 * treated as a good reply. insurCompanyListFromServer reads it after a nested call to decide
	 * whether to give up.
	 */
	private int status = 0;
	/**
	 * Last error message meant for the UI. It is set from getNetWorkErrorInfo on non-200 replies
	 * and by a few methods for particular server answers. No successful request ever clears it, so
	 * a caller reading it after a null result may see text left by an earlier call.
	 */
	private String errorInfo = "";

	/**
	 * Progress dialog currently tracked for dismissal. Both popProgress overloads overwrite it, so
	 * if two are shown, only the later one can be closed through dismissCurrentDlg.
	 */
	private Dialog promptInfoDlg;

	/**
	 * Lazy singleton: the first call creates the instance and every later call returns that same
	 * object.
	 */
	public static ServerDataHandler getInstance()
	{
		if(instance == null)
			instance = new ServerDataHandler();
		return instance;
	}
	
	/**
	 * Has to be called before popProgress(int), which reads this activity for its resources and as
	 * the dialog's owner.
	 */
	public void SetActivityContext(Activity act)
	{
		context = act;
	}

	/**
	 * 判断是否已连接网络
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		// Returns true only when the connectivity service exists, an active network is reported,
		// it says it is connected and its state is CONNECTED. Any exception during the lookup is
		// logged and leaves the result false.
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo netinfo = cm.getActiveNetworkInfo();
				if (netinfo != null && netinfo.isConnected()) {
					if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}

		return result;
	}

	/**
	 * Loads the text for msgid from the given activity and shows a progress dialog with no title.
	 * The back key or a touch outside the dialog cancels it. The dialog is kept in promptInfoDlg
	 * so that dismissCurrentDlg, often called from a pool thread in the wrappers below, can close
	 * it once the request ends.
	 */
	public Dialog popProgress(Activity act, int msgid)
	{
		Resources res = act.getResources();
		String msg = res.getString(msgid);
		promptInfoDlg = ProgressDialog.show (act, null, msg);
		promptInfoDlg.setCancelable(true);
		promptInfoDlg.setCanceledOnTouchOutside(true);
		return promptInfoDlg;
	}

	/**
	 * Same as the overload above, but it uses the activity stored by SetActivityContext. If that
	 * was never set, the getResources call throws a NullPointerException.
	 */
	public Dialog popProgress(int msgid)
	{
		Resources res = context.getResources();
		String msg = res.getString(msgid);
		promptInfoDlg = ProgressDialog.show (context, null, msg);
		promptInfoDlg.setCancelable(true);
		promptInfoDlg.setCanceledOnTouchOutside(true);
		return promptInfoDlg;
	}

	/**
	 * Closes the tracked dialog only while it is showing, and only then drops the reference. A
	 * dialog the user already cancelled stays referenced until a later popProgress replaces it.
	 * getInfoDetail, getInfoTitle, getCarNewsTitleList and insurCompanyListFromServerAsyn call
	 * this before messaging their handler.
	 */
	public void dismissCurrentDlg() {
		if(promptInfoDlg != null && promptInfoDlg.isShowing()) {
			promptInfoDlg.dismiss();
			promptInfoDlg = null;
		}
	}


	public String getErrorInfo() {
		return errorInfo;
	}
	/**
	 * Also used by PoiTakeCounpon to store the server's refusal reason or the network error text,
	 * so the screen can show it through getErrorInfo.
	 */
	public void setErrorInfo(String error) {
		errorInfo = error;
	}

	/**
	 * The pattern every async wrapper in this class follows: the blocking call runs on a pool
	 * thread and its return value is written into the handler's public result field. The cast
	 * means callback must be a myHandler instance, or a ClassCastException is thrown on the pool
	 * thread and no message is sent.
	 */
	public void getUpdateInfoFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getUpdateInfoFromServer1();
				// Sent only after result has been assigned, so the handler sees the finished value
				// when it handles what == 1. Swapping these two lines would let the handler read a
				// stale or null result.
				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Blocking check for an update. It posts the current app version twice, as protocolVersion and
	 * as upgrade.currentVersion, plus a fixed terminalOS value, and maps data into UpdateInfo when
	 * success is true. It returns null on a non-200 reply, an unparsable body, success false, a
	 * missing data object or any mapping exception.
	 */
	public UpdateInfo getUpdateInfoFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// protocolVersion and requestId are sent on every backend request in this class. requestId
		// is the value of ServerInterface.getTimeMills joined to an empty string so it goes out as
		// text.
		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("upgrade.terminalOS", "1"));
		params.add(new BasicNameValuePair("upgrade.currentVersion", ServerInterface.getAppVersion()));

		// httpClientPost returns the HTTP status that is compared with 200 here; the body is read
		// afterwards with getWebContext on the same HttpClientUtil.
		status = httpClient.httpClientPost(ServerInterface.getUpdateInfoURL(), params);
		if(status == 200) {
			try {
				// A malformed body throws JSONException, which is only printed. jobj then stays
				// null, so the check below returns null without touching errorInfo.
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.e(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("update info obj========="+jobj);

			try {
				// getBoolean returns a Boolean object. If the reply has no success key, unboxing
				// it throws a NullPointerException, which the catch-all below absorbs, so the
				// method returns null.
				if(jobj.getBoolean("success")) {
					return FastJsonTools.getObject(jobj.getJSONObject("data").toJSONString(),
							UpdateInfo.class);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Only this non-200 branch records a message. Parse failures and success false leave
			// errorInfo as it was.
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： ="+errorInfo);
		}
		return null;
	}


	/**
	 * Async form of getDrawLotteryListFromServer1. The handler's result is either the list of
	 * entries or null.
	 */
	public void getDrawLotteryListFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getDrawLotteryListFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Fetches the customer's lottery entries using the customer token and id. Besides the fields
	 * FastJsonTools maps into DrawLotteryInfo, each entry's nested product.prodName is copied
	 * across by position. Returns null on any failure, including a missing data array.
	 */
	public List<DrawLotteryInfo> getDrawLotteryListFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		status = httpClient.httpClientPost(ServerInterface.getDrawLotteryListURL(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.e(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("list obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONArray dataList = jobj.getJSONArray("data");
					List<DrawLotteryInfo> list = FastJsonTools
							.getObjects(dataList.toJSONString(),
									DrawLotteryInfo.class);
					// Index i walks the JSON array and the mapped list together, so this relies on
					// getObjects keeping the order of data. An entry without a product object
					// throws a NullPointerException at getString; it is caught below, and the
					// whole call returns null instead of a partial list.
					for(int i = 0;i < dataList.size(); i++) {
						JSONObject temp = dataList.getJSONObject(i).getJSONObject("product");
						list.get(i).setProdName(temp.getString("prodName"));
					}

					return list;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * prodId is captured as a final parameter so the runnable can pass it on the pool thread.
	 */
	public void getLotteryNumberFromServer(final Handler callback, final int prodId) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getLotteryNumberFromServer1(prodId);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Asks the server for a draw on product prodId. On success the result is a two-element array:
	 * index 0 holds data.drawCode and index 1 holds data.drawTimeStr. Either may be null if the
	 * key is missing.
	 */
	public String[] getLotteryNumberFromServer1(int prodId)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("draw.prodId", ""+prodId));

		status = httpClient.httpClientPost(ServerInterface.getDrawLotteryURL(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.e(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					// When success is true but data is absent, errorInfo is set to the literal
					// Done and the method falls through to return null. Callers can only tell this
					// case apart from a failure by reading getErrorInfo.
					if(jobj.getJSONObject("data") != null) {
						String[] obj = new String[2];
						obj[0] = new String();
						obj[1] = new String();
						obj[0] = jobj.getJSONObject("data").getString("drawCode");
						obj[1] = jobj.getJSONObject("data").getString("drawTimeStr");
						return obj;
					} else
						errorInfo = "Done";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： ="+errorInfo);
		}
		return null;
	}


	/**
	 * uid is captured for the pool thread. The handler receives a PoiDetail or null.
	 */
	public void getPoiDetailInfo(final Handler callback, final String uid) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getPoiDetailInfoFromServer1(uid);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Uses a GET on the external place API instead of the backend's form POST, so none of the
	 * customer parameters are sent. The uid is joined into the query string as it stands, so it
	 * has to be URL-safe already. The API key comes from ServerInterface.
	 */
	public PoiDetail getPoiDetailInfoFromServer1(String uid)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;

		Log.i(TAG, "getPoiDetailInfoFromServer1=");
		String url = "http://api.map.baidu.com/place/v2/detail?uid="+uid+"&output=json&scope=2&ak="+ServerInterface.getBaiduApiKey();
		status = httpClient.httpClientGet(url);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				// For this API, success is signalled by the message field equal to ok. A reply
				// with no message throws a NullPointerException at equals, which is caught and
				// yields null.
				if(jobj.getString("message").equals("ok")) {
					return FastJsonTools.getObject(jobj.getJSONObject("result").toJSONString(),
							PoiDetail.class);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * address is captured and passed on to getPoiInfoFromServer1 on the pool thread.
	 */
	public void getPoiListInfo(final Handler callback, final String address) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getPoiInfoFromServer1(address);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}


	/**
	 * Searches the external place API near the given location with a fixed query, tag and radius
	 * of 2000. address is placed unencoded into the location parameter. Returns the mapped PoiInfo
	 * list, or null on error.
	 */
	public List<PoiInfo> getPoiInfoFromServer1(String address)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;

		Log.i(TAG, "getPoiInfoFromServer1="+address);
		String url = "http://api.map.baidu.com/place/v2/search?q=%E6%B1%BD%E8%BD%A6%E6%9C%8D%E5%8A%A1&output=json&location="+address+"&tag=%E6%B4%97%E8%BD%A6&radius=2000&scope=2&ak="+ServerInterface.getBaiduApiKey();
		status = httpClient.httpClientGet(url);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getString("message").equals("ok")) {
					JSONArray dataList = jobj.getJSONArray("results");
					// An empty results array falls through to return null, the same value as a
					// failed request. Callers cannot tell "nothing nearby" from an error by the
					// return value.
					if(dataList.size() > 0) {
						List<PoiInfo> list = FastJsonTools
								.getObjects(dataList.toJSONString(),
										PoiInfo.class);
						for(int i=0; i < dataList.size(); i++) {
							// Each result keeps extra data in nested detail_info and location
							// objects that the flat mapping does not fill, so these fields are
							// copied by hand at the same index. getIntValue and getDoubleValue
							// give 0 when a key is missing. A result with no detail_info or
							// location object throws, and the whole list is lost as null.
							JSONObject temp = dataList.getJSONObject(i).getJSONObject("detail_info");
							list.get(i).setDistance(temp.getIntValue("distance"));
							list.get(i).setTag(temp.getString("tag"));
							list.get(i).setDetail_url(temp.getString("detail_url"));
							list.get(i).setComment_num(temp.getString("comment_num"));
							list.get(i).setOverall_rating(temp.getString("overall_rating"));
							list.get(i).setImage_num(temp.getString("image_num"));
							list.get(i).setType(temp.getString("type"));
							list.get(i).setLat(dataList.getJSONObject(i).getJSONObject("location").getDoubleValue("lat"));
							list.get(i).setLng(dataList.getJSONObject(i).getJSONObject("location").getDoubleValue("lng"));
						}

						return list;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * Async form of getAdvertFromServer1. The handler gets an advertInfo or null.
	 */
	public void getAdvertFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getAdvertFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Maps data into advertInfo when success is true. A success reply without a data object also
	 * returns null, like a failure.
	 */
	public advertInfo getAdvertFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		Log.i(TAG, "getAdvertFromServer1");
		status = httpClient.httpClientPost(ServerInterface.getAdvertURL(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					if(jobj.getJSONObject("data") != null) {
						return FastJsonTools.getObject(jobj.getJSONObject("data").toJSONString(),
								advertInfo.class);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * orderId is captured for the pool thread. The result is the list of Peccancy items or null.
	 */
	public void getOrderDetailFromServer(final Handler callback, final int orderId) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getOrderDetailFromServer1(orderId);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Loads one order and builds a Peccancy from the relation object of each entry in
	 * data.orderItems. The list is created only after success is confirmed. A missing or empty
	 * orderItems array still returns null rather than an empty list.
	 */
	public ArrayList<Peccancy> getOrderDetailFromServer1(int orderId)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ArrayList<Peccancy> list;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("order.orderId", orderId + ""));

		status = httpClient.httpClientPost(ServerInterface.getOrderDetailURL(), params);
		if (status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (jobj == null) {
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj=========" + jobj);

			try {
				if (jobj.getBoolean("success")) {
					list = new ArrayList<Peccancy>();

					// If data is missing, getJSONArray is called on null. The resulting
					// NullPointerException is caught below and the method returns null.
					JSONArray jsonArr = jobj.getJSONObject("data").getJSONArray("orderItems");
					if (jsonArr != null && jsonArr.size() > 0) {
						for (int i = 0; i < jsonArr.size(); i++) {
							// Each item's relation object is serialised back to JSON text and
							// mapped on its own. An item without relation throws, and the items
							// already collected are discarded.
							Peccancy peccancy = FastJsonTools.getObject(jsonArr.getJSONObject(i).getJSONObject("relation").toJSONString(),
									Peccancy.class);
							Log.i("detail", "i=" + i + ". pecaancy.city="+peccancy.getPeccancyCity());
							list.add(peccancy);
						}
						return list;
					}
				} else {
					Log.e(TAG, " get list fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取数据错误： =" + errorInfo);
		}
		return null;
	}


	/**
	 * prodId is captured for the pool thread. The handler receives a Product or null.
	 */
	public void getProductDetailFromServer(final Handler callback, final int prodId) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getProductDetailFromServer1(prodId);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Posts product.prodId and maps data into Product. success false returns null at once. A
	 * success reply without data throws a NullPointerException at toJSONString, which is caught,
	 * so the result is null as well.
	 */
	public Product getProductDetailFromServer1(int prodId)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("product.prodId", "" + prodId));

		Log.i(TAG, "getProductDetailFromServer1");
		status = httpClient.httpClientPost(ServerInterface.getProductDetailURL(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONObject dataObj = jobj.getJSONObject("data");
					return FastJsonTools.getObject(dataObj.toJSONString(),
							Product.class);
				} else {
					Log.e(TAG, " get detail fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * Async form of getUserProductFromServer1.
	 */
	public void getUserProductFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getUserProductFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Posts only the customer token and id to the URL from getUserInfoURL and maps data into a
	 * Product, handling failures the same way as getProductDetailFromServer1.
	 */
	public Product getUserProductFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		Log.i(TAG, "getUserProductFromServer1");
		status = httpClient.httpClientPost(ServerInterface.getUserInfoURL(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONObject dataObj = jobj.getJSONObject("data");
					return FastJsonTools.getObject(dataObj.toJSONString(),
							Product.class);
				} else {
					Log.e(TAG, " get detail fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * order_type and relationId are captured for the pool thread. The handler receives an Order or
	 * null.
	 */
	public void getUiData(final Handler callback, final int order_type, final int relationId) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getUiDataFromServer(order_type, relationId);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	/**
	 * Requests the fee for an order with exactly one item and maps data into Order. For example,
	 * order_type 2 and relationId 15 post order.orderType=2 and order.orderItems[0].relationId=15.
	 */
	public Order getUiDataFromServer(int order_type, int relationId)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("order.orderType", "" + order_type));
		// The indexed name order.orderItems[0] is the form-field syntax for the first element of a
		// nested list. Adding more items would need [1], [2] and so on.
		params.add(new BasicNameValuePair("order.orderItems[0].relationId", relationId + ""));

		Log.i(TAG, "getUiDataFromServer");
		status = httpClient.httpClientPost(ServerInterface.getOrderFeeURL(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONObject dataObj = jobj.getJSONObject("data");
					return FastJsonTools.getObject(dataObj.toJSONString(),
							Order.class);
				} else {
					Log.e(TAG, " get detail fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * id is captured for the pool thread. The handler receives a rescueRecordDetailInfo or null.
	 */
	public void getRescueRecordDetailFromServerAsyn(final Handler callback, final int id) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getRescueRecordDetailFromServer(id);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Loads one rescue record by rescue.rescueId and maps data into rescueRecordDetailInfo. The
	 * image paths are then copied in separately, because they arrive as an array of objects rather
	 * than plain fields.
	 */
	public rescueRecordDetailInfo getRescueRecordDetailFromServer(int id)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		rescueRecordDetailInfo obj;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("rescue.rescueId", id + ""));

		Log.i(TAG, "getRescueRecordDetailFromServer");
		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/rescueAction!detail", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONObject dataObj = jobj.getJSONObject("data");
					obj = FastJsonTools.getObject(dataObj.toJSONString(),
							rescueRecordDetailInfo.class);
					JSONArray jsonArr = dataObj.getJSONArray("rescueImageList");
					if(jsonArr != null && jsonArr.size()>0) {
						for(int i=0;i<jsonArr.size();i++) {
							// Copies rescueImageList[i].path into image slot i through
							// setImagePath. For example, two images fill slots 0 and 1. How many
							// slots are allowed is decided by rescueRecordDetailInfo, and an
							// exception there makes the whole call return null.
							obj.setImagePath(i, jsonArr.getJSONObject(i).getString("path"));
						}
					}

					return obj;
				} else {
					Log.e(TAG, " get detail fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * Async form of getRescueRecordListFromServer.
	 */
	public void getRescueRecordListFromServerAsyn(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getRescueRecordListFromServer();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Fetches the customer's rescue records and keeps only those whose rescueStatus is not 1.
	 */
	public ArrayList<rescueRecordListInfo> getRescueRecordListFromServer()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		ArrayList<rescueRecordListInfo> datalist = new ArrayList<rescueRecordListInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		Log.i(TAG, "getRescueRecordListFromServer");
		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/rescueAction!list", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONArray jsonArr = jobj.getJSONArray("data");
					if(jsonArr != null && jsonArr.size()>0) {
						List<rescueRecordListInfo> list = FastJsonTools
								.getObjects(jsonArr.toJSONString(),
										rescueRecordListInfo.class);
						for (rescueRecordListInfo l: list) {
							// If every record is filtered out, an empty list is returned and
							// errorInfo gets a message. A missing or empty data array instead
							// returns null. For example, three records with statuses 1, 2 and 1
							// give a list of one.
							if(l.getRescueStatus() != 1)
								datalist.add(l);
						}
						if(datalist.size() == 0)
							errorInfo = "没有救援记录！";

						return datalist;
					}
				} else {
					Log.e(TAG, " get list fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * The coordinates and location text are captured for the pool thread. The handler receives the
	 * server's data text or null.
	 */
	public void uploadUserPostion(final Handler callback, final Double latitude,
								  final Double lontitude, final String postion) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = uploadUserPostion2Server(latitude, lontitude, postion);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Adds a rescue request with the caller's position. latitude and lontitude are boxed Doubles
	 * whose toString is called, so null arguments throw a NullPointerException before anything is
	 * sent. Returns data as text when success is true, otherwise null.
	 */
	public String uploadUserPostion2Server(Double latitude, Double lontitude, String postion)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.custId",ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("cust.token",ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("rescue.latitude",latitude.toString()));
		params.add(new BasicNameValuePair("rescue.longitude",lontitude.toString()));
		params.add(new BasicNameValuePair("rescue.rescueLocation",postion));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/rescueAction!add", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					// result keeps its null start value when success is false. A missing success
					// key throws here and is caught, so in both cases null is returned.
					result = jobj.getString("data");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "上传错误： ="+errorInfo);
		}
		return result;
	}


	/**
	 * Async form of uploadNavigationUserInfoFromServer.
	 */
	public void uploadNavigationUserInfoFromServerAsyn(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = uploadNavigationUserInfoFromServer();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Talks to a separate service that uses its own parameter names: CID carries the customer id
	 * and imsi carries the customer token. serviceType, heading and speeding are sent as fixed
	 * values. The billing details from data go into a new NavigationUserInfo.
	 */
	public NavigationUserInfo uploadNavigationUserInfoFromServer()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NavigationUserInfo obj;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("CID", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("serviceType", "1"));
		params.add(new BasicNameValuePair("imsi", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("heading", "0"));
		params.add(new BasicNameValuePair("speeding", "0"));

		status = httpClient.httpClientPost("http://tsp.service.example:9091/ecar/tsp/uploadLocation", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				// This service reports success as the integer 1, not a boolean. getIntValue gives
				// 0 for a missing key, so such a reply counts as failure and returns null.
				if(jobj.getIntValue("success") == 1) {
					obj = new NavigationUserInfo();
					if(jobj.getJSONObject("data") != null) {
						obj.callCenterNum = jobj.getJSONObject("data").getString("callCenterNum");
						obj.billingType = jobj.getJSONObject("data").getIntValue("billingType");
						// billingType decides how restNum is read. With 1 it is a yyyy-MM-dd
						// string parsed into restNum_Date; with any other value it is an integer
						// stored in restNum_times. A bad date throws java.text.ParseException,
						// which only the general Exception handler catches, since the
						// ParseException caught by name is the Apache HTTP one. The method then
						// returns null.
						if(obj.billingType == 1) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							obj.restNum_Date = sdf.parse(jobj.getJSONObject("data").getString("restNum"));
						} else {
							obj.restNum_times = jobj.getJSONObject("data").getIntValue("restNum");
						}

						// Returned only when data is present. A success reply without data falls
						// through to return null.
						return obj;
					}
				} else {
					Log.e(TAG, " upload navigation fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "上传错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * Async form of getNavigationUserInfoFromServer. The handler receives a LocationInfo or null.
	 */
	public void getNavigationUserInfoFromServerAsyn(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getNavigationUserInfoFromServer();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Fetches a destination from the same separate service, with the same CID and imsi naming and
	 * integer success flag. It copies poiName, latitude and longitude from data into a new
	 * LocationInfo.
	 */
	public LocationInfo getNavigationUserInfoFromServer()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LocationInfo obj;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("CID", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("serviceType", "1"));
		params.add(new BasicNameValuePair("imsi", ServerInterface.getCustToken()));

		status = httpClient.httpClientPost("http://tsp.service.example:9091/ecar/tsp/fetchDest", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getIntValue("success") == 1) {
					obj = new LocationInfo();
					// A success reply without data falls through to the final return null.
					if(jobj.getJSONObject("data") != null) {
						obj.addr = jobj.getJSONObject("data").getString("poiName");
						obj.latitude = jobj.getJSONObject("data").getDouble("latitude");
						obj.lontitude = jobj.getJSONObject("data").getDouble("longitude");

						return obj;
					}
				} else {
					Log.e(TAG, " get navitgation info fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取导航信息错误： ="+errorInfo);
		}
		return null;
	}


	/**
	 * Async form of getTotalNewsCountFromServer1. The handler receives the count as text or null.
	 */
	public void getTotalNewsCountFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getTotalNewsCountFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Reads the top-level integer data as text, for example data 7 gives "7". Unlike most methods
	 * here, there is no success check: any reply with an integer data is accepted. Null means
	 * non-200, an unparsable body or no data.
	 */
	public String getTotalNewsCountFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String count = null;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/infoAction!totalCount", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj != null && jobj.getInteger("data") != null)
				count = "" + jobj.getInteger("data");
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取信息资讯zong数错误： ="+errorInfo);
		}
		return count;
	}

	/**
	 * date is captured and sent as info.beginTime by getNewsCountFromServer1.
	 */
	public void getNewsCountFromServer(final String date, final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getNewsCountFromServer1(date);

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Same parsing as getTotalNewsCountFromServer1, with date added as info.beginTime. date is
	 * sent as given, so its format has to be the one the server accepts.
	 */
	public String getNewsCountFromServer1(String date)
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String count = null;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("info.beginTime", date));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/infoAction!count", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj != null && jobj.getInteger("data") != null)
				count = "" + jobj.getInteger("data");
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取最新信息资讯数错误： ="+errorInfo);
		}
		return count;
	}

	/**
	 * Async form of getProductCountFromServer1.
	 */
	public void getProductCountFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getProductCountFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Returns data through getString, so a number such as 12 comes back as "12". A missing data
	 * key gives null. There is no success check.
	 */
	public String getProductCountFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String count = null;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/publisher/productAction!count", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj != null)
				count = jobj.getString("data");

		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取产品数错误： ="+errorInfo);
		}
		return count;
	}

	/**
	 * Async form of getPeccancyCountFromServer1.
	 */
	public void getPeccancyCountFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getPeccancyCountFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Returns data.peccancyCount as text. It is null when data is missing, the body is unparsable
	 * or the reply is not 200. There is no success check.
	 */
	public String getPeccancyCountFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String count = null;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/peccdelegate/peccancyAction!count", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj != null && jobj.getJSONObject("data") != null)
			count = jobj.getJSONObject("data").getString("peccancyCount");
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取违章数错误： ="+errorInfo);
		}
		return count;
	}

	/**
	 * Async form of getRescueCountFromServer1.
	 */
	public void getRescueCountFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getRescueCountFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Returns data.rescueCount as text, with the same null cases as getPeccancyCountFromServer1.
	 */
	public String getRescueCountFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String count = null;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/rescueAction!count", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			System.out.println("obj========="+jobj);
			if(jobj != null && jobj.getJSONObject("data") != null)
			count = jobj.getJSONObject("data").getString("rescueCount");
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取紧急救援记录错误： ="+errorInfo);
		}
		return count;
	}

	/**
	 * Async form of getRescueTelNumFromServer.
	 */
	public void getRescueTelNumFromServerAsyn(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getRescueTelNumFromServer();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Sends only the token, without the customer id, and returns the raw response body as the
	 * phone number text, with no JSON parsing. Any 200 body, even an error page, is passed through
	 * unchanged.
	 */
	public String getRescueTelNumFromServer()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String telNum = null;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/publisher/phoneAction!wSuccor", params);
		if(status == 200) {
			telNum = httpClient.getWebContext();
		}
		else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取电话号码错误： ="+errorInfo);
		}
		return telNum;
	}

	/**
	 * Unlike the earlier wrappers, this one closes the dialog opened by popProgress before
	 * messaging the handler. Callers are expected to show the progress dialog first and let this
	 * close it.
	 */
	public void getInfoDetail(final int type, final int infoId, final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getInfoDetailFromServer(type, infoId);
				dismissCurrentDlg();
				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * getListType picks one of three detail endpoints for 0, 1 or 2. Any other value leaves url
	 * empty, and what posting to it does is up to HttpClientUtil. On success the result is
	 * {data.content, data.titel}. A success reply without data returns null.
	 */
	public String[] getInfoDetailFromServer(int getListType, int infoId) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "";
		String[] obj = {"",""};

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("info.infoId", infoId +""));

		if(getListType == 0)
			url = "http://ecol.service.example/ecol/emersuccor/infoAction!accidentDetail";
		else if(getListType == 1)
			url = "http://ecol.service.example/ecol/emersuccor/infoAction!transactDetail";
		// This is a separate if rather than else-if, but 2 matches neither branch above, so the
		// selected URL is the same.
		if(getListType == 2)
			url = "http://ecol.service.example/ecol/emersuccor/infoAction!obligationDetail";
		status = httpClient.httpClientPost(url, params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					obj[0] = new String();
					obj[1] = new String();
					if(jobj.getJSONObject("data") != null) {
						obj[0] = jobj.getJSONObject("data").getString("content");
						obj[1] = jobj.getJSONObject("data").getString("titel");

						return obj;
					}
				} else {
					Log.e(TAG, " get list fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	
	//获取信息咨询标题
	public void getInfoTitle(final int type, final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getInfoTitleFromServer(type);
				dismissCurrentDlg();
				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * getListType chooses among three list endpoints in the same way as getInfoDetailFromServer.
	 * Each data entry is mapped to a RescueInfo, and its title is then set from the entry's titel
	 * key. An empty or missing data array returns null, not an empty list.
	 */
	public ArrayList<RescueInfo> getInfoTitleFromServer(int getListType) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		ArrayList<RescueInfo> datalist = new ArrayList<RescueInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "";
		RescueInfo obj;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		Log.i(TAG, "getInfoTitleFromServer");
		if(getListType == 0)
			url = "http://ecol.service.example/ecol/emersuccor/infoAction!accidentList";
		else if(getListType == 1)
			url = "http://ecol.service.example/ecol/emersuccor/infoAction!transactList";
		if(getListType == 2)
			url = "http://ecol.service.example/ecol/emersuccor/infoAction!obligationList";

		status = httpClient.httpClientPost(url, params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONArray jsonArr = jobj.getJSONArray("data");
					if(jsonArr != null && jsonArr.size()>0) {
						for(int i=0;i<jsonArr.size();i++) {
							obj = FastJsonTools.getObject(jsonArr.getJSONObject(i).toJSONString(),
									RescueInfo.class);
							obj.setTitle(jsonArr.getJSONObject(i).getString("titel"));
							datalist.add(obj);
						}

						return datalist;
					}
				} else {
					Log.e(TAG, " get list fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	/**
	 * datalist is captured and filled on the pool thread. The handler receives that same list
	 * object or null.
	 */
	public void getCarNewsTitleList(final int getTotal, final int getPageNumber, final Handler callback, final ArrayList<RescueInfo> datalist) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getCarNewsTitleListFromServer(getTotal, getPageNumber, datalist);
				dismissCurrentDlg();
				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Appends one page of entries to the caller's datalist and returns that same list, so calling
	 * it again with the same list adds page after page. If an exception stops the loop, the
	 * entries added so far stay in datalist even though null is returned. A null datalist makes
	 * every call return null.
	 */
	public ArrayList<RescueInfo> getCarNewsTitleListFromServer(int getTotal,int getPageNumber, ArrayList<RescueInfo> datalist) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		RescueInfo obj;

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		// currentPage takes getPageNumber and everyPageRows takes getTotal. For example, (10, 3)
		// asks for page 3 with 10 rows per page.
		params.add(new BasicNameValuePair("pages.currentPage", getPageNumber + ""));
		params.add(new BasicNameValuePair("pages.everyPageRows", getTotal + ""));

		Log.i(TAG, "getCarNewsTitleList");

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/infoAction!pageList", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONArray jsonArr = jobj.getJSONArray("data");
					if(jsonArr != null && jsonArr.size()>0) {
						for(int i=0;i<jsonArr.size();i++) {
							obj = FastJsonTools.getObject(jsonArr.getJSONObject(i).toJSONString(),
									RescueInfo.class);
							obj.setTitle(jsonArr.getJSONObject(i).getString("titel"));
							datalist.add(obj);
						}

						return datalist;
					}
				} else {
					Log.e(TAG, " get list fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	

	/**
	 * totalMycom and totalNorCom are passed through but are only logged by
	 * insurCompanyListFromServer. The dialog is closed before the handler is messaged.
	 */
	public void insurCompanyListFromServerAsyn(final int listType, final int pageNo, final int pageSize, final int totalMycom, final int totalNorCom,final Handler callback) {
		Runnable run = new Runnable() {
			public void run() {
				((myHandler) callback).result = insurCompanyListFromServer(listType, pageNo, pageSize, totalMycom, totalNorCom);
				dismissCurrentDlg();
				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}

	//保险公司列表获取
	public ArrayList<insuranceCompanyInfo> insurCompanyListFromServer(int listType, int pageNo, int pageSize, int totalMycom, int totalNorCom) {
		// A single list receives both fetches, so the user's companies always come before the
		// general ones in the result.
		ArrayList<insuranceCompanyInfo> list = new ArrayList<insuranceCompanyInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		//listType: 0-我的保险公司列表；1-获取保险公司列表；2-获取所有保险公司列表
		Log.i(TAG, "get list totalNorCom="+totalNorCom+" totalMycom="+totalMycom);
		//获取我的保险公司列表
		if(listType == 0 || listType == 2) {
			// Types 0 and 2 first load the user's companies into list. insurCompanyListFromServer1
			// sets the shared status field, so any non-200 reply aborts with null. A 200 reply
			// that yields no items keeps the empty list and carries on.
			ArrayList<insuranceCompanyInfo> list_temp = insurCompanyListFromServer1(0, params, list);
			if(list_temp != null)
				list = list_temp;
			if(status != 200)
				return null;
		}

		//获取普通的保险公司列表
		// With type 2 the user's own companies are kept when the general list is empty or fails.
		if(listType == 1 || listType == 2) {
			// With type 1 the list is still empty at this point, so a failed or empty general
			// fetch returns null. The same params list is reused for both requests, so both carry
			// the same requestId.
			if(insurCompanyListFromServer1(1, params, list) == null && list.size() == 0)
				return null;
		}

		return list;
	}

	//从服务器获取列表
	// getListtype: 0-获取我的保险公司列表；1-获取普通的保险公司列表
	public ArrayList<insuranceCompanyInfo> insurCompanyListFromServer1(int getListType,
								List<NameValuePair>  params, ArrayList<insuranceCompanyInfo> list) {
		// Sends the same params to one of two endpoints, chosen by getListType, and appends one
		// insuranceCompanyInfo per data entry to the caller's list. Returns that list on success.
		// Returns null on failure or an empty array, though entries added before an exception stay
		// in list.
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;

		Log.i(TAG, "insurCompanyListFromServer1");
		if(getListType == 0)
			status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/insuranceAction!custInsuranceList", params);
		else
			status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/insuranceAction!insuranceList", params);

		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				Log.i(TAG, "getWebContext is error");
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					JSONArray jsonArr = jobj.getJSONArray("data");
					if(jsonArr != null && jsonArr.size()>0) {
						for(int i=0;i<jsonArr.size();i++) {
							insuranceCompanyInfo obj = new insuranceCompanyInfo();

							// Only the first item added by each call carries a count. With type 0
							// it is totalMyCom and with type 1 it is totalNorCom. For example,
							// three user companies make the first item's totalMyCom 3, while the
							// other items keep the default value.
							if(i == 0) {
								if(getListType == 0) {
									obj.totalMyCom = jsonArr.size();
									Log.i(TAG,"obj.totalMyCom = "+ obj.totalMyCom);
								} else {
									obj.totalNorCom = jsonArr.size();
									Log.i(TAG,"obj.totalNorCom = "+ obj.totalNorCom);
								}
							}
							// Type 0 entries nest their fields under company. An entry without
							// company is still appended, holding only default values.
							if(getListType == 0 && jsonArr.getJSONObject(i).getJSONObject("company") != null) {
								obj.insuranceID = jsonArr.getJSONObject(i).getJSONObject("company").getString("companyId");
								obj.insuranceAgentName =  jsonArr.getJSONObject(i).getJSONObject("company").getString("companyName");
								obj.insuranceCode =  jsonArr.getJSONObject(i).getJSONObject("company").getString("companyCode");
								obj.insuranceAgentTele =  jsonArr.getJSONObject(i).getJSONObject("company").getString("companyPhone");
								obj.insuranceAgentPrompt =  jsonArr.getJSONObject(i).getJSONObject("company").getString("companyRemark");
								obj.companyStarLevel = jsonArr.getJSONObject(i).getJSONObject("company").getIntValue("companyGrade");
								obj.companyLogo = jsonArr.getJSONObject(i).getJSONObject("company").getString("companyLogo");
							} else if(getListType == 1) {
								// Type 1 entries carry the same fields at the top level of each
								// array element.
								obj.insuranceID = jsonArr.getJSONObject(i).getString("companyId");
								obj.insuranceAgentName =  jsonArr.getJSONObject(i).getString("companyName");
								obj.insuranceCode =  jsonArr.getJSONObject(i).getString("companyCode");
								obj.insuranceAgentTele =  jsonArr.getJSONObject(i).getString("companyPhone");
								obj.insuranceAgentPrompt =  jsonArr.getJSONObject(i).getString("companyRemark");
								obj.companyStarLevel = jsonArr.getJSONObject(i).getIntValue("companyGrade");
								obj.companyLogo =  jsonArr.getJSONObject(i).getString("companyLogo");
							}

							list.add(obj);
						}

						return list;
					}
				} else {
					Log.e(TAG, " get list fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取列表错误： ="+errorInfo);
		}
		return null;
	}

	//添加到我的保险公司
	public Long addToMyInsurance(String insuranceId) {
		// Adds the company insuranceId to the user's list. Returns 1 when success is true and data
		// holds an integer, 2 when success is true and data is null, and 0 otherwise. For example,
		// {success:true,data:5} gives 1 and {success:true} gives 2. A non-200 reply also gives 0,
		// after setting errorInfo.
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("insurance.insuranceId", insuranceId));

		status = httpClient.httpClientPost("http://ecol.service.example/ecol/emersuccor/insuranceAction!add", params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());

				System.out.println("obj========="+jobj);

				// Only JSONException is caught here. A reply without a success key throws a
				// NullPointerException during unboxing, which goes out to the caller.
				return (jobj != null && jobj.getBoolean("success")) ? (jobj.getInteger("data") == null ? 2L : 1L) : 0L;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return 0L;
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "添加失败="+errorInfo);
		}
		return 0L;
	}

	/**
	 * Takes a PoiInfo serialised as JSON, for example one from getPoiInfoFromServer1, and rebuilds
	 * it. Every field is posted as a store.* parameter, with storeFrom fixed. Returns
	 * data.storeId, or 0 on a non-200 reply, success false or a parse error. errorInfo is not
	 * updated here.
	 */
	public Integer PoiAddCt(String poiInfo) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		PoiInfo poiInfo_temp = FastJsonTools
				.getObject(poiInfo,
						PoiInfo.class);

		Log.i("PoiAddCt", "info tag=" + poiInfo_temp.getTag()+";type="+poiInfo_temp.getType());
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("store.address",poiInfo_temp.getAddress()));
		params.add(new BasicNameValuePair("store.storeUid",poiInfo_temp.getUid()));
		params.add(new BasicNameValuePair("store.storeName",poiInfo_temp.getName()));
		params.add(new BasicNameValuePair("store.telephone",poiInfo_temp.getTelephone()));
		params.add(new BasicNameValuePair("store.locationLatitude",poiInfo_temp.getLat()+""));
		params.add(new BasicNameValuePair("store.locationLongitude",poiInfo_temp.getLng()+""));
		params.add(new BasicNameValuePair("store.detailTag",poiInfo_temp.getTag()));
		params.add(new BasicNameValuePair("store.detailType",poiInfo_temp.getType()));
		params.add(new BasicNameValuePair("store.detailCommentNum",poiInfo_temp.getComment_num()));
		params.add(new BasicNameValuePair("store.detailUrl",poiInfo_temp.getDetail_url()));
		params.add(new BasicNameValuePair("store.detailImageNum",poiInfo_temp.getImage_num()));
		params.add(new BasicNameValuePair("store.detailOverallRating",poiInfo_temp.getOverall_rating()));
		// Numeric fields such as lat, lng and distance are joined to an empty string, so a
		// distance of 350 is sent as "350".
		params.add(new BasicNameValuePair("store.detailDistance",poiInfo_temp.getDistance()+""));
		params.add(new BasicNameValuePair("store.storeFrom","baidu"));

		status = httpClient.httpClientPost(ServerInterface.getAddCtUrl(), params);
		if(status == 200) {
			Integer id;
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());

				System.out.println("obj========="+jobj);
				if(jobj == null || !jobj.getBoolean("success"))
					return 0;
				// A success reply without data throws a NullPointerException that is not caught by
				// the JSONException handler, so it goes out to the caller.
				id =jobj.getJSONObject("data").getInteger("storeId");
				return (id == null) ? 0:id;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return 0;
			}

		} else {
			return 0;
		}
	}

	/**
	 * Async form of getCouponValueFromServer1. The handler receives the value as text or null.
	 */
	public void getCouponValueFromServer(final Handler callback) {
		Runnable run = new Runnable() {

			public void run() {
				((myHandler) callback).result = getCouponValueFromServer1();

				callback.sendEmptyMessage(1);
			}
		};
		ThreadPoolFactory.getInstance().execute(run);
	}
	/**
	 * Reads data.couponValue. A success reply with no data returns "0", while data without
	 * couponValue returns null. Otherwise the integer comes back as text, for example 20 becomes
	 * "20".
	 */
	public String getCouponValueFromServer1()
	{
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));

		Log.i(TAG, "getCouponValueFromServer1");
		status = httpClient.httpClientPost(ServerInterface.getCouponValueUrl(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(jobj == null)
			{
				Log.i(TAG, "数据 is null 1!!!!!!");
				return null;
			}
			System.out.println("obj========="+jobj);

			try {
				if(jobj.getBoolean("success")) {
					if(jobj.getJSONObject("data") != null) {
						Integer obj = jobj.getJSONObject("data").getInteger("couponValue");

						return (obj == null) ? null : ("" + obj);
					} else return "0";
				} else {
					Log.e(TAG, " get  fail!!!!!!");
					return null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorInfo = httpClient.getNetWorkErrorInfo(status);
			Log.e(TAG, "获取错误： ="+errorInfo);
		}
		return null;
	}


	/**
	 * Claims a coupon for poiId with a fixed couponRuleId. Returns 1 when
	 * data.receiveCouponSuccess is true and 0 when success is false, the body cannot be parsed or
	 * the server refuses. Returns null on a non-200 reply. In the refused and non-200 cases,
	 * errorInfo holds the server's reason or the network error.
	 */
	public Long PoiTakeCounpon(String poiId) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		Log.i("PoiTakeCounpon", "poiId="+poiId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("couponReceiver.relationId",poiId));
		params.add(new BasicNameValuePair("couponReceiver.couponRuleId","1"));

		status = httpClient.httpClientPost(ServerInterface.getTakeCouponUrl(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());

				System.out.println("obj========="+jobj);

				if(jobj != null && jobj.getBoolean("success")) {
					// A refusal does not return here. It stores data.reason and falls through to
					// the final return of 0.
					if(jobj.getJSONObject("data").getBoolean("receiveCouponSuccess")) {
						return 1L;
					} else
						setErrorInfo(jobj.getJSONObject("data").getString("reason"));
				} else
					return 0L;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return 0L;
			}

		} else {
			setErrorInfo(httpClient.getNetWorkErrorInfo(status));
			System.out.println("httpSttus="+status);
			return null;
		}
		return 0L;
	}

	/**
	 * uid is sent as storeComment.storeId. Returns 1 only when success is true, and 0 otherwise,
	 * including on a non-200 reply, without setting errorInfo.
	 */
	public Long submitComment(String comment, String uid) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();


		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("storeComment.content",comment));
		params.add(new BasicNameValuePair("storeComment.storeId",uid));

		status = httpClient.httpClientPost(ServerInterface.getAddCommontUrl(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());

				System.out.println("obj========="+jobj);

				return (jobj != null && jobj.getBoolean("success")) ? 1L : 0L;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return 0L;
			}

		} else {
			return 0L;
		}
	}


	/**
	 * Same request and result shape as submitComment, sending only the feedback text: 1 on
	 * success, 0 on any other outcome, with errorInfo left untouched.
	 */
	public Long submitFeedback(String feedback) {
		HttpClientUtil httpClient = new HttpClientUtil();
		JSONObject jobj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("protocolVersion", ServerInterface.getAppVersion()));
		params.add(new BasicNameValuePair("requestId", "" + ServerInterface.getTimeMills()));
		params.add(new BasicNameValuePair("cust.token", ServerInterface.getCustToken()));
		params.add(new BasicNameValuePair("cust.custId", ServerInterface.getCustID()));
		params.add(new BasicNameValuePair("feedback.content",feedback));

		status = httpClient.httpClientPost(ServerInterface.getAddFeedBack(), params);
		if(status == 200) {
			try {
				jobj = JSON.parseObject(httpClient.getWebContext());

				System.out.println("obj========="+jobj);

				return (jobj != null && jobj.getBoolean("success")) ? 1L : 0L;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return 0L;
			}

		} else {
			return 0L;
		}
	}

}
