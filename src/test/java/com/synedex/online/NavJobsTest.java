/*
 * Exercises finding the car, nearby car services, destination search and one-key navigation under
 * Robolectric. setUp grants location permissions, keeps the server from AppTestSupport and creates
 * the customer whose id is passed to server calls such as giveE600 and giveNavigationBalance.
 * hostAt seeds the GPS last-known fix that the map and services screens read, and installMapbar
 * registers the navigation app's package as installed. Tests click through the screens and check
 * toasts, dialogs, map overlays and started intents. They use waitFor wherever a screen answers
 * asynchronously.
 */
package com.synedex.online;

import static com.synedex.online.AppTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;

/** Finding my car, car services nearby, and navigation. */
@RunWith(RobolectricTestRunner.class)
public class NavJobsTest {
	/**
	 * Messages the find-car and navigation screens are expected to show, and the package name that
	 * installMapbar registers so NavigationActivity sees the navigation app as installed.
	 */
	private static final String NOT_E600 = "您还不是E600用户，不能使用在线查车功能！";
	private static final String NO_BALANCE = "您余额不足，请充值！";
	private static final String MAPBAR = "com.mapbar.android.mapbarmap";

	private Application app;
	private StubServer server;
	private String cust;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted before any activity starts, so the screens can read the seeded location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		server = AppTestSupport.server();
		// The customer id that the server-side seeding calls below are keyed on.
		cust = AppTestSupport.newCustomer();
	}

	// ---- 1. find my car

	@Test
	public void findMyCar_refusedWithoutE600Unit() {
		SearchMyCarLocationActivity a = Robolectric.buildActivity(SearchMyCarLocationActivity.class).setup().get();
		// A customer without the unit gets a refusal toast and no marker on the map.
		AppTestSupport.waitFor(() -> NOT_E600.equals(lastToast()));
		assertTrue(map(a).getOverlays().isEmpty());
	}

	@Test
	public void findMyCar_E600OwnerSeesCarOnMapWithAddress() {
		// The car position is passed longitude first, then latitude.
		server.giveE600(cust, 116.404, 39.915);
		SearchMyCarLocationActivity a = Robolectric.buildActivity(SearchMyCarLocationActivity.class).setup().get();
		MapView map = map(a);
		// The address popup is added as a child of the map once the position has been geocoded.
		AppTestSupport.waitFor(() -> map.getChildCount() > 0);
		String address = ((TextView) map.getChildAt(0).findViewById(R.id.tv_address)).getText().toString();
		assertTrue(address, address.startsWith("北京市"));
		// the geocoded marker replaces the temporary car marker, and the map is centred on it
		assertEquals(1, map.getOverlays().size());
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(1, marker.size());
		// The map centre and the marker are compared in E6 units, degrees × 1e6.
		assertEquals(map.getMapCenter().getLatitudeE6(), marker.getItem(0).getPoint().getLatitudeE6());
		assertEquals(map.getMapCenter().getLongitudeE6(), marker.getItem(0).getPoint().getLongitudeE6());
	}

	@Test
	public void findMyCar_unknownCustomerShowsServerError() {
		// Stores a customer id the server doesn't know and reloads Customer, so the screen asks
		// for a missing customer and toasts the server's code and message.
		app.getSharedPreferences("customer_param", 0).edit().putString("cust_id", "999999").commit();
		com.synedex.online.model.Customer.init(app);
		Robolectric.buildActivity(SearchMyCarLocationActivity.class).setup();
		AppTestSupport.waitFor(() -> "100001:用户不存在或验证失败".equals(lastToast()));
	}

	// ---- 2. car services nearby

	@Test
	public void carServices_listNearbyPlacesThenDetailCouponAndComment() {
		// A fix in the centre of the seeded places; carServices_nothingNearbySaysNoData uses one
		// far away from them.
		hostAt(39.915, 116.404);
		CarServeActivity list = Robolectric.buildActivity(CarServeActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.poi_list);
		AppTestSupport.waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount()); // the car washes within 2000 m
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("青松洗车行", ((TextView) row.findViewById(R.id.poi_name)).getText().toString());
		// Distances are printed as whole metres followed by "m".
		assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().matches("\\d+m"));
		row.findViewById(R.id.ll_content).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), open.getComponent().getClassName());

		PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class, open).setup().get();
		AppTestSupport.waitFor(() -> detail.dialog == null); // the store is registered
		assertEquals("01060001234", ((TextView) detail.findViewById(R.id.tel)).getText().toString());

		// coupon: unbound customers are sent to bind their phone first
		detail.findViewById(R.id.get_cash_button).performClick();
		// An unbound customer is sent to CustomerVerifyActivity instead of receiving a coupon.
		assertEquals(CustomerVerifyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		AppTestSupport.bindPhone("13800138000");
		detail.findViewById(R.id.get_cash_button).performClick();
		AppTestSupport.waitFor(() -> "领取成功!".equals(lastToast()));
		// Clears the success toast so the wait below can only pass on the second claim's answer.
		ShadowToast.reset();
		detail.findViewById(R.id.get_cash_button).performClick();
		AppTestSupport.waitFor(() -> lastToast() != null);
		assertEquals("您已经领取过该商户的优惠券", lastToast());

		// comment
		detail.findViewById(R.id.button2).performClick();
		Intent comment = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddCommontActivity.class.getName(), comment.getComponent().getClassName());
		AddCommontActivity add = Robolectric.buildActivity(AddCommontActivity.class, comment).setup().get();
		// An empty comment is rejected at once, without a server call.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入您的评论!", lastToast());
		((TextView) add.findViewById(R.id.editText)).setText("洗得很干净");
		add.findViewById(R.id.btn_submit).performClick();
		// A sent comment closes the screen and then shows the success toast.
		AppTestSupport.waitFor(add::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carServices_nothingNearbySaysNoData() {
		// No seeded place lies near this fix, so the list adapter is never set.
		hostAt(22.5, 114.0);
		CarServeActivity list = Robolectric.buildActivity(CarServeActivity.class).setup().get();
		AppTestSupport.waitFor(() -> "暂无数据!".equals(lastToast()));
		assertNull(((ListView) list.findViewById(R.id.poi_list)).getAdapter());
	}

	// ---- 3. navigation home and 4. destination search

	@Test
	public void navigationHome_mapAtPositionSearchRowAndNavigateToPickedDestination() {
		hostAt(39.915, 116.404);
		NavigationHomeActivity home = Robolectric.buildActivity(NavigationHomeActivity.class).setup().get();
		MapView map = (MapView) home.findViewById(R.id.bmapView);
		// In E6 units 39.915 becomes 39915000; the map centres on the seeded fix after it is read.
		AppTestSupport.waitFor(() -> map.getMapCenter().getLatitudeE6() == 39915000);
		assertEquals(116404000, map.getMapCenter().getLongitudeE6());

		home.findViewById(R.id.iv_yuyin).performClick();
		// The voice icon opens the same search screen for a result, with inputType "yuyin".
		assertEquals("yuyin", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("inputType"));
		home.findViewById(R.id.et_address).performClick();
		Intent select = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(NavigationSelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals("text", select.getStringExtra("inputType"));
		// The search screen receives the province of the current position.
		assertEquals("北京", select.getStringExtra("province"));

		// pick "翠湖公园" by its go icon: the result asks for navigation at once
		NavigationSelectActivity sel = Robolectric.buildActivity(NavigationSelectActivity.class, select).setup().get();
		ListView lv = (ListView) sel.findViewById(R.id.lv_address);
		((TextView) sel.findViewById(R.id.et_address)).setText("翠湖公园");
		// The query runs on text change; here it finds one place.
		AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		// The go icon on a row returns the place with a request to navigate at once.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_navgo).performClick();
		AppTestSupport.waitFor(sel::isFinishing);
		// Hands the search screen's result to the home screen by hand, because activities built by
		// separate controllers aren't linked.
		shadowOf(home).receiveResult(select, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());

		// A tolerance of one E6 unit allows for rounding of the geocoded point.
		assertEquals(39930000, map.getMapCenter().getLatitudeE6(), 1);
		assertEquals(2, map.getOverlays().size()); // my position and the destination
		Intent nav = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// The navigation intent's data has the form nav:name,lat,lon.
		assertTrue(nav.getDataString(), nav.getDataString().matches("nav:翠湖公园,39\\.93\\d*,116\\.38\\d*"));

		// This button opens the one-key NavigationActivity.
		home.findViewById(R.id.imageButton1).performClick();
		assertEquals(NavigationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void destinationSearch_rowTapGeocodesAndReturnsWithoutNavigating() {
		NavigationSelectActivity sel = select("text");
		ListView lv = (ListView) sel.findViewById(R.id.lv_address);
		((TextView) sel.findViewById(R.id.et_address)).setText("翠湖");
		AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		// A tap on the row itself, here position 1 with id 1, returns the place without a
		// navigation request.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		AppTestSupport.waitFor(sel::isFinishing);
		Intent result = shadowOf(sel).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		// The default true makes an absent navFlag1 fail the check as well.
		assertFalse(result.getBooleanExtra("navFlag1", true));
		assertEquals(39.932, result.getDoubleExtra("mLat", 0), 1e-6);
		assertEquals(116.383, result.getDoubleExtra("mLon", 0), 1e-6);
	}

	@Test
	public void destinationSearch_emptyKeywordAndNoMatchAreReported() {
		NavigationSelectActivity sel = select("text");
		// Searching with an empty keyword gives a toast at once.
		sel.findViewById(R.id.iv_search).performClick();
		assertEquals("请出入关键字", lastToast());
		((TextView) sel.findViewById(R.id.et_address)).setText("没有这个地方");
		AppTestSupport.waitFor(() -> "抱歉，未找到结果".equals(lastToast()));
		assertEquals(0, ((ListView) sel.findViewById(R.id.lv_address)).getAdapter().getCount());
	}

	@Test
	public void destinationSearch_voiceInputGoesThroughRecognizer() {
		NavigationSelectActivity sel = select("yuyin");
		// Lets the voice dialog appear, since it shows after the screen opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice.isShowing());
		((TextView) voice.findViewById(android.R.id.edit)).setText("火车站");
		voice.findViewById(android.R.id.button1).performClick();
		assertEquals("火车站", ((TextView) sel.findViewById(R.id.et_address)).getText().toString());
		ListView lv = (ListView) sel.findViewById(R.id.lv_address);
		AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
	}

	// ---- 5. one-key navigation

	@Test
	public void navigation_withoutMapbarOffersDownloadThenInstalls() {
		server.failNext("mapbar_navi.apk"); // the first download breaks off: said, and its dialog closes
		Robolectric.buildActivity(NavigationActivity.class).setup();
		// Accepts the install offer, which starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Dialog broken = ShadowDialog.getLatestDialog();
		// The failed download closes its dialog and toasts the failure.
		AppTestSupport.waitFor(() -> !broken.isShowing());
		assertEquals("下载文件失败，请重新下载！", ShadowToast.getTextOfLatestToast());

		NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("您未安装图吧导航应用，现在安装吗？", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		offer.findViewById(R.id.positiveButton).performClick();
		ProgressBar bar = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The download is 32 × 1024 bytes; a finished download leaves the bar's max and progress
		// both at that size.
		assertEquals(32 * 1024, bar.getMax());
		assertEquals(32 * 1024, bar.getProgress());
		Intent install = shadowOf(a).getNextStartedActivity();
		// The install intent points at the downloaded APK on disk, which has the full length.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(32 * 1024, new File(install.getData().getPath()).length());

		// the downloaded file is installed again without a second download
		NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Accepting the offer now reuses the same file URI instead of downloading again.
		assertEquals(install.getData(), shadowOf(again).getNextStartedActivity().getData());

		// a screen closed during its download left flag 2: the next one downloads again and installs
		SharedPreferences prefs = app.getSharedPreferences("myFistInsurance", 0);
		prefs.edit().putInt("mapBarDowloadFlag", 2).commit();
		NavigationActivity reopened = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		AppTestSupport.waitFor(() -> shadowOf(reopened).peekNextStartedActivity() != null);
		assertEquals(install.getData(), shadowOf(reopened).getNextStartedActivity().getData());
		// After a completed download and install the flag is 1 again.
		assertEquals(1, prefs.getInt("mapBarDowloadFlag", 0));
	}

	@Test
	public void navigation_unboundUserIsSentToBindPhone() {
		// The app is now present, so the next check is the phone binding; without it the screen
		// redirects and closes.
		installMapbar();
		NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertEquals(CustomerVerifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void navigation_withoutBalanceOrWithAnExpiredOneAsksToRecharge() {
		installMapbar();
		AppTestSupport.bindPhone("13800138001");
		Robolectric.buildActivity(NavigationActivity.class).setup();
		// No balance at all brings up the recharge dialog.
		AppTestSupport.waitFor(() -> NO_BALANCE.equals(dialogMessage()));
		// Clears the first dialog so the second wait can't match it.
		ShadowDialog.reset();
		// A balance whose expiry has passed is refused the same way.
		server.giveNavigationBalance(cust, 1, "2000-01-01");
		Robolectric.buildActivity(NavigationActivity.class).setup();
		AppTestSupport.waitFor(() -> NO_BALANCE.equals(dialogMessage()));
	}

	@Test
	public void navigation_withBalanceCallsCallCentreThenNavigatesToItsDestination() {
		installMapbar();
		AppTestSupport.bindPhone("13800138003");
		server.giveNavigationBalance(cust, 2, "3");
		server.setDestination(cust, "城东火车站", 39.903, 116.427);
		NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// With a valid balance, the dialog ends with the remaining-uses text before the call
		// starts.
		AppTestSupport.waitFor(() -> dialogMessage() != null && dialogMessage().endsWith("您还可以使用3次"));
		// The call-centre call is started for a result.
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent call = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006003344", call.getDataString());

		// A call started for a result is also queued as an ordinary started activity.
		assertEquals(call, shadowOf(a).getNextStartedActivity());
		// Returning RESULT_OK from the call makes the screen fetch the destination set on the
		// server and start navigation to it.
		shadowOf(a).receiveResult(call, Activity.RESULT_OK, null);
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals("nav:城东火车站,39.903,116.427", nav.getDataString());
	}

	// ---- helpers

	private void hostAt(double lat, double lon) {
		// Enables GPS and stores a fix as its last known location, which the location-reading
		// screens use.
		ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private void installMapbar() {
		PackageInfo info = new PackageInfo();
		info.packageName = MAPBAR;
		// Registers the package so package lookups by the navigation screen find it.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static NavigationSelectActivity select(String inputType) {
		// The search screen is always opened for Beijing as province and city; only the input type
		// changes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationSelectActivity.class);
		intent.putExtra("province", "北京");
		intent.putExtra("city", "北京");
		intent.putExtra("inputType", inputType);
		return Robolectric.buildActivity(NavigationSelectActivity.class, intent).setup().get();
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	/**
	 * Returns null when no dialog or no message view exists yet, so waitFor can poll it before the
	 * dialog appears.
	 */
	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d == null ? null : (TextView) d.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
