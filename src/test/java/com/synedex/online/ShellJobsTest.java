/*
 * Robolectric tests for the tab shell, the home, person and settings screens, phone binding, and
 * ECarService's registration and push work. setUp clears the Customer statics so every test starts
 * unregistered; tests that need a customer then call newCustomer. Service starts are run by hand
 * from their recorded intents. The "serviceType" extra chooses the job: none registers the SIM,
 * "pushService" schedules the alarm, and "getPush" fetches messages and posts a notification.
 * Helpers at the end build tab content, swipes and home rows. They also run one push fetch.
 */
package com.synedex.online;

import static com.synedex.online.AppTestSupport.lastMessage;
import static com.synedex.online.AppTestSupport.newCustomer;
import static com.synedex.online.AppTestSupport.server;
import static com.synedex.online.AppTestSupport.text;
import static com.synedex.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.synedex.online.adapter.ServiceItemAdapter;
import com.synedex.online.model.Customer;
import com.synedex.online.model.Order;
import com.synedex.online.model.OrderItems;
import com.synedex.online.service.ECarService;
import com.synedex.online.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The shell, Home, Person, Settings, phone binding and push, and the start test. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Customer.custID = ""; // the statics outlive a test; each test starts unregistered
		Customer.custState = "false";
		server();
	}

	// ---- 1. start and registration ----

	@Test
	public void appStartRegistersTheSimAndHomeThenMakesItsRequests() {
		// The application queued this start on its own. A start with no serviceType is the one
		// that registers the SIM.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ECarService.class.getName(), started.getComponent().getClassName());
		assertNull(started.getStringExtra("serviceType"));
		// A new subscriber id for each run, so the registration below always creates a new
		// customer.
		String imsi = "46001" + System.nanoTime() % 1000000000L;
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Built from the launcher intent, the same way the app is started.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();
		HomeActivity home = tab(main, "home", HomeActivity.class);
		// The queued registration runs only now, after the SIM id is set. Without an id,
		// registration fails as the next test shows.
		Robolectric.buildService(ECarService.class, started).create().startCommand(0, 1);
		// Done when the customer id is set and the home news badge has shown.
		waitFor(() -> !"".equals(Customer.custID) && newsBadge(home) != null);
		assertEquals(Customer.custID, FileUtil.getParam(app, "cust_id"));
		assertEquals(imsi, FileUtil.getParam(app, "sim_number"));
		// The state stays "false" because no phone is bound yet.
		assertEquals("false", FileUtil.getParam(app, "cust_state"));
		assertEquals("http://ecol.service.example/ecol/images/advert.png",
				shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(Integer.parseInt(newsBadge(home)) > 0);
	}

	@Test
	public void withoutSimNoRegistrationAndNoPushAlarm() {
		// No subscriber id was set, so registration stops with a toast and saves no SIM number or
		// customer id.
		Robolectric.buildService(ECarService.class).create().startCommand(0, 1);
		assertEquals("SIM卡无效或 未插入", ShadowToast.getTextOfLatestToast());
		assertEquals("", FileUtil.getParam(app, "sim_number"));
		assertEquals("", Customer.custID);
		// With no customer, the push start schedules no alarm.
		Robolectric.buildService(ECarService.class, new Intent().putExtra("serviceType", "pushService")).create()
				.startCommand(0, 2);
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm()); // no customer: no alarm
	}

	// ---- 2. tab bar ----

	@Test
	public void tabBarSwitchesTabAndLookButNotWithoutSim() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = main.getTabHost();
		main.findViewById(R.id.ll_main_tab_person).performClick();
		assertEquals("person", host.getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_person)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
		// The selected tab's label gets the blue colour; the others get the grey one.
		assertEquals(0xff39bbf7, ((TextView) main.findViewById(R.id.main_tab_person_text)).getCurrentTextColor());
		assertEquals(0xffa5a5a5, ((TextView) main.findViewById(R.id.main_tab_home_text)).getCurrentTextColor());
		View homeButton = main.findViewById(R.id.main_tab_home); // keys other than back reach the focused view
		assertTrue(homeButton.requestFocus());
		// A full ENTER press on the focused home button selects it, just as a tap does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("home", host.getCurrentTabTag());
		main.findViewById(R.id.main_tab_settings).performClick();
		assertEquals("setting", host.getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_settings)).isChecked());

		// Once the SIM is absent, tapping a tab only shows a toast. The current tab and its
		// checked button stay as they were.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		main.findViewById(R.id.ll_main_tab_home).performClick();
		assertEquals("请确认sim卡是否插入或者sim卡暂时不可用！", ShadowToast.getTextOfLatestToast());
		assertEquals("setting", host.getCurrentTabTag());
		assertFalse(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
	}

	// ---- 3. swipe ----

	@Test
	public void flingsSwitchTabsAndWrapButShortOnesDoNot() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = main.getTabHost();
		// A fling to the left moves one tab forward, and a fling to the right moves one back. Each
		// 250 px fling moves past the ends: from 0 back to 2, and from 2 forward to 0.
		fling(main, 300, 50);
		assertEquals(1, host.getCurrentTab());
		fling(main, 50, 300);
		assertEquals(0, host.getCurrentTab());
		fling(main, 50, 300);
		assertEquals(2, host.getCurrentTab());
		fling(main, 300, 50);
		assertEquals(0, host.getCurrentTab());
		fling(main, 150, 60); // 90 px: not a swipe
		assertEquals(0, host.getCurrentTab());
		main.findViewById(R.id.ll_main_tab_person).performClick();
		fling(main, 300, 50); // goes on from the tapped tab
		assertEquals(2, host.getCurrentTab());
	}

	// ---- 4. exit ----

	@Test
	public void backAsksBeforeExitNoStaysYesTerminates() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Back is consumed and opens the confirm dialog instead of finishing.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		// Saved so the JVM's security manager can be put back in finally, before any other test
		// runs.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // onTerminate ends the process: catch that here
			@Override
			public void checkPermission(Permission p) {
				// Only exit checks are refused; every other permission passes, so the test runner
				// keeps working.
				if (p.getName().startsWith("exitVM"))
					throw new SecurityException("exit");
			}
		});
		try {
			dialog.findViewById(R.id.positiveButton).performClick();
			// Reached only if the positive button did not try to end the process.
			fail("the app did not end");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		assertFalse(dialog.isShowing());
		// The map manager is cleared before the process ends.
		assertNull(((ECarApplication) app).mBMapManager);
	}

	// ---- 5. home ----

	@Test
	public void homeRowsRouteToTheirScreens() {
		newCustomer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// With GPS on, row 1 opens the car-service screen. With GPS off, it opens location
		// settings (below).
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Listed in row order, positions 0 to 6.
		Class<?>[] targets = { ViolationAgentMyCarActivity.class, CarServeActivity.class, NavigationHomeActivity.class,
				RescueActivity.class, ProductListActivity.class, CarNewsActivity.class, SearchMyCarLocationActivity.class };
		for (int i = 0; i < targets.length; i++)
			assertEquals(targets[i].getName(), clickRow(home, i).getComponent().getClassName());

		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, clickRow(home, 1).getAction());
		// Without a customer id, row 6 asks for verification first.
		Customer.custID = "";
		assertEquals(CustomerVerifyActivity.class.getName(), clickRow(home, 6).getComponent().getClassName());
		// With no network, and then with no SIM, row 0 starts nothing and shows the matching
		// toast.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNull(clickRow(home, 0));
		assertEquals("网络连接失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertNull(clickRow(home, 0));
		assertEquals("请确认sim卡是否插入或者sim卡暂时不可用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeUpgradeSnoozesOptionalAndDownloadsForcedThenInstalls() {
		newCustomer();
		// False marks 1.1 as an optional upgrade, so the dialog can be dismissed.
		server().releaseVersion("1.1", false);
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(() -> newsBadge(home) != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("有新版本，是否升级！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
			// Declining stores the time in updateTime, and the snooze is based on that time.
			dialog.findViewById(R.id.negativeButton).performClick();
			assertNotNull(prefs().getString("updateTime", null));

			HomeActivity snoozed = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(() -> newsBadge(snoozed) != null);
			assertEquals(dialog, ShadowDialog.getLatestDialog()); // no new question within three days

			server().releaseVersion("1.2", true);
			server().failNext("ecar_1.2.apk"); // the first download breaks off: said, and its dialog closes
			HomeActivity broken = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// The forced release brings a new dialog even within the snooze period.
			waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			Dialog failed = ShadowDialog.getLatestDialog();
			// The dialog left after the click is the download's. It closes when the download
			// fails.
			waitFor(() -> !failed.isShowing());
			assertEquals("下载文件失败，请重新下载！", ShadowToast.getTextOfLatestToast());
			// After a failed download the screen stays open, so the user can try again.
			assertFalse(broken.isFinishing());

			HomeActivity forced = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != failed);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("当前版本不可用，请升级版本！", ((TextView) ask.findViewById(R.id.message)).getText().toString());
			ask.findViewById(R.id.positiveButton).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertEquals(View.VISIBLE, progress.findViewById(R.id.progressBar).getVisibility());
			// The activity finishes only after the download has completed and the installer has
			// been started.
			waitFor(() -> forced.isFinishing());
			Intent install = shadowOf(forced).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The download is saved to this fixed path under the external files directory, and the
			// installer intent points at it.
			File apk = new File(app.getExternalFilesDir(null) + "/e-car/Ecar-Online.apk");
			assertEquals(apk.getPath(), install.getData().getPath());
			assertTrue(apk.length() > 0);
			assertFalse(progress.isShowing());
		} finally {
			// In finally, so the released version returns to 1.0 even if an assertion above fails.
			server().releaseVersion("1.0", true);
		}
	}

	@Test
	public void homeAdvertOpensLotteryProductAndCloses_badgeAndRefreshShow() throws Exception {
		newCustomer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> newsBadge(home) != null);
		WebView advert = (WebView) home.findViewById(R.id.webview);
		assertEquals("http://ecol.service.example/ecol/images/advert.png", shadowOf(advert).getLastLoadedUrl());
		// An ACTION_UP on the advert opens product 4, with enter type 4.
		advert.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent product = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(4, product.getIntExtra("productId", 0));
		assertEquals(4, product.getIntExtra("enter_type", 0));

		// Closing the advert hides its frame and saves advertCloseFlag=1. A new home screen then
		// loads no advert at all.
		home.findViewById(R.id.delete_button).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.advert_frame).getVisibility());
		assertEquals(1, prefs().getInt("advertCloseFlag", 0));
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> newsBadge(again) != null);
		assertNull(shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());

		// Only the news row (5) shows a count badge; row 0 has none.
		View badge = row(home, 5).findViewById(R.id.number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.GONE, row(home, 0).findViewById(R.id.number).getVisibility());

		View header = home.findViewById(R.id.pull_header_view);
		long t = SystemClock.uptimeMillis();
		// Presses at y=10 and drags to y=300, a 290 px pull on the header, then releases to start
		// a refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 20 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
			header.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		// Gives the header's posted refresh steps 300 ms of looper time to run.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		TextView updated = (TextView) home.findViewById(R.id.pull_to_refresh_updated_at);
		assertEquals(View.VISIBLE, updated.getVisibility());
		String at = updated.getText().toString();
		// The label ends in a timestamp in the form "yyyy-MM-dd HH:mm:ss", which is 19 characters
		// long, so the last 19 characters are parsed.
		Date shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at.substring(at.length() - 19));
		assertTrue(at, Math.abs(shown.getTime() - System.currentTimeMillis()) < 60000);
	}

	// ---- 6. person ----

	@Test
	public void personShowsUserProductCouponAndOpensItsRows() {
		String custId = newCustomer();
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		// Both the product name and text2 are filled by requests, so the test waits for both.
		waitFor(() -> text(person, R.id.product_name).length() > 0 && text(person, R.id.text2).length() > 0);
		assertEquals("ID: " + custId, text(person, R.id.user_id));
		assertEquals("未绑定", text(person, R.id.tv_bind_state));
		// Only the first 10 characters of the saved creation time, the date, are shown.
		assertEquals("注册日期: " + FileUtil.getParam(app, "cust_createtime").substring(0, 10), text(person, R.id.valid_date));
		assertEquals("0", text(person, R.id.text2));

		assertEquals(PersonCarListActivity.class.getName(), click(person, R.id.rl_car_manager).getComponent().getClassName());
		Intent paid = click(person, R.id.rl_payment_order);
		assertEquals(ProductOrderListActivity.class.getName(), paid.getComponent().getClassName());
		// Both order rows open the same list screen. The payState extra tells paid orders from
		// unpaid ones.
		assertEquals(Order.PAY_STATE_YES, paid.getIntExtra("payState", -1));
		assertEquals(Order.PAY_STATE_NO, click(person, R.id.rl_unpayment_order).getIntExtra("payState", -1));
		assertEquals(DrawLotteryListActivity.class.getName(), click(person, R.id.draw_lottery_list).getComponent().getClassName());
		assertEquals(ProductListActivity.class.getName(), click(person, R.id.ll_product_manager).getComponent().getClassName());
		Intent bind = click(person, R.id.rl_bind_phone);
		assertEquals(CustomerVerifyActivity.class.getName(), bind.getComponent().getClassName());

		AppTestSupport.bindPhone("13800138001");
		// Binding happens outside the screen. Delivering the verify result makes it show the bound
		// number.
		shadowOf(person).receiveResult(bind, Activity.RESULT_OK, null);
		assertEquals("13800138001", text(person, R.id.tv_bind_state));
	}

	@Test
	public void personWithABoughtProductShowsExpiryAndOpensItsDetailAndRenewal() {
		newCustomer();
		Order order = new Order();
		order.setOrderType(4);
		OrderItems item = new OrderItems();
		item.setProdId(2);
		item.setBuyQuantity(1);
		// One unit of product 2 on an order of type 4, created through Order.addOrder and marked
		// paid on the server.
		order.setOrderItems(java.util.Collections.singletonList(item));
		assertTrue(server().markOrderPaid(Order.addOrder(order).getOrderId()));
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitFor(() -> text(person, R.id.product_name).length() > 0);
		assertEquals("导航年卡会员", text(person, R.id.product_name));
		// With a bought product, the date label shows an expiry date instead of the registration
		// date.
		assertTrue(text(person, R.id.valid_date).matches("服务到期: \\d{4}-\\d\\d-\\d\\d"));
		assertEquals(View.VISIBLE, person.findViewById(R.id.ll_product_payment).getVisibility());
		Intent detail = click(person, R.id.ll_product_manager);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The product row opens its detail with enter type 2; renewal opens it with enter type 3.
		assertEquals(2, detail.getIntExtra("enter_type", 0));
		assertEquals(3, click(person, R.id.ll_product_payment).getIntExtra("enter_type", 0));
	}

	// ---- 7. phone binding ----

	@Test
	public void phoneBindingGetsCodeAndBinds() {
		String custId = newCustomer();
		CustomerVerifyActivity verify = Robolectric.buildActivity(CustomerVerifyActivity.class).setup().get();
		((EditText) verify.findViewById(R.id.et_phone_number)).setText("13800138002");
		verify.findViewById(R.id.btn_check).performClick();
		// The code request is asynchronous. The number it was sent to is saved as verifyMobile and
		// checked again at bind time.
		waitFor(() -> "验证码已发送".equals(lastMessage()));
		assertEquals("13800138002", prefs().getString("verifyMobile", null));
		((EditText) verify.findViewById(R.id.et_check_code)).setText(server().lastAuthCode(custId));
		verify.findViewById(R.id.btn_bind_phone).performClick();
		waitFor(verify::isFinishing);
		assertEquals("绑定成功!", lastMessage());
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		assertEquals("true", FileUtil.getParam(app, "cust_state"));
		assertEquals("13800138002", FileUtil.getParam(app, "cust_mobile"));

		// Reloads the Customer statics from the saved params, so the next screen sees the bound
		// number.
		Customer.init(app);
		CustomerVerifyActivity again = Robolectric.buildActivity(CustomerVerifyActivity.class).setup().get();
		((EditText) again.findViewById(R.id.et_phone_number)).setText("13800138002");
		again.findViewById(R.id.btn_check).performClick();
		// Checked right after the click, without waiting: the refusal happens on the UI thread,
		// before any request.
		assertEquals("该号码已经绑定成功了!", lastMessage());
	}

	@Test
	public void phoneBindingRefusesEmptyFieldsChangedNumberAndWrongCode() {
		String custId = newCustomer();
		CustomerVerifyActivity verify = Robolectric.buildActivity(CustomerVerifyActivity.class).setup().get();
		EditText phone = (EditText) verify.findViewById(R.id.et_phone_number);
		EditText code = (EditText) verify.findViewById(R.id.et_check_code);
		verify.findViewById(R.id.btn_check).performClick();
		// The checks for empty fields answer at once. The format check, below, answers
		// asynchronously, so the test waits for it.
		assertEquals("请输入手机号码!", lastMessage());
		verify.findViewById(R.id.btn_bind_phone).performClick();
		assertEquals("请输入验证码!", lastMessage());
		phone.setText("1380013");
		verify.findViewById(R.id.btn_check).performClick();
		waitFor(() -> "手机号码格式不正确".equals(lastMessage()));
		assertTrue(phone.isEnabled());

		phone.setText("13800138003");
		verify.findViewById(R.id.btn_check).performClick();
		waitFor(() -> "验证码已发送".equals(lastMessage()));
		String right = server().lastAuthCode(custId);
		// The code is right, but the number differs from the one saved when the code was
		// requested, so binding is refused.
		phone.setText("13900000000");
		code.setText(right);
		verify.findViewById(R.id.btn_bind_phone).performClick();
		waitFor(() -> "与获取验证码的手机号码不一致".equals(lastMessage()));
		phone.setText("");
		verify.findViewById(R.id.btn_bind_phone).performClick();
		waitFor(() -> "请输入手机号码".equals(lastMessage()));
		phone.setText("13800138003");
		// Picks a code that must differ from the right one: "111111" if the right code is
		// "000000", else "000000".
		code.setText(right.equals("000000") ? "111111" : "000000");
		verify.findViewById(R.id.btn_bind_phone).performClick();
		// The refusal text comes from Customer.errorMessage, and the test requires it to be
		// non-empty and to be the message shown.
		waitFor(() -> Customer.errorMessage.length() > 0 && Customer.errorMessage.equals(lastMessage()));
		assertFalse(verify.isFinishing());
		// A failed bind leaves no mobile saved and the screen open.
		assertEquals("", FileUtil.getParam(app, "cust_mobile"));
	}

	// ---- 8. settings ----

	@Test
	public void settingsRowsOpenAboutRemindersFeedbackFollow() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(settingAboutActivity.class.getName(), click(setting, R.id.set_about).getComponent().getClassName());
		assertEquals(settingMessageActivity.class.getName(), click(setting, R.id.set_message).getComponent().getClassName());
		assertEquals(settingFeedbackActivity.class.getName(), click(setting, R.id.set_feedback).getComponent().getClassName());
		assertEquals(FollowEcarActivity.class.getName(), click(setting, R.id.set_follow_ecar).getComponent().getClassName());

		settingAboutActivity about = Robolectric.buildActivity(settingAboutActivity.class).setup().get();
		assertEquals("翼卡在线1.0", text(about, R.id.version_text));
		Intent call = click(about, R.id.text_contact);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The about screen calls this number, with a space after "tel:".
		assertEquals("tel: 555-0100", call.getDataString());
		about.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertTrue(about.isFinishing());

		FollowEcarActivity follow = Robolectric.buildActivity(FollowEcarActivity.class).setup().get();
		assertEquals("关注翼卡", text(follow, R.id.ivTitleName));
		follow.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertTrue(follow.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextSubmitsAndCalls() {
		newCustomer();
		settingFeedbackActivity feedback = Robolectric.buildActivity(settingFeedbackActivity.class).setup().get();
		// The title's right button submits, and empty text is refused before anything is sent.
		feedback.findViewById(R.id.ivTitleBtnRight).performClick();
		assertEquals("请输入您的反馈意见!", lastMessage());
		((EditText) feedback.findViewById(R.id.editText)).setText("导航很好用");
		feedback.findViewById(R.id.ivTitleBtnRight).performClick();
		waitFor(() -> "提交成功!".equals(lastMessage()));
		assertEquals(Intent.ACTION_CALL, click(feedback, R.id.call_button).getAction());
		assertEquals(Intent.ACTION_CALL, click(feedback, R.id.text_phone).getAction());
	}

	@Test
	public void remindersAreSavedPerSwitch() {
		settingMessageActivity reminders = Robolectric.buildActivity(settingMessageActivity.class).setup().get();
		// Each switch writes its own key: 2 writes set_message_rescue, and 4 writes set_message_m.
		// Untouched switches write no key at all.
		reminders.findViewById(R.id.slipBtn2).performClick();
		reminders.findViewById(R.id.slipBtn4).performClick();
		assertTrue(prefs().getBoolean("set_message_rescue", false));
		assertTrue(prefs().getBoolean("set_message_m", false));
		assertFalse(prefs().contains("set_message_vilolationagent"));
		// A second tap turns the same key back to false.
		reminders.findViewById(R.id.slipBtn2).performClick();
		assertFalse(prefs().getBoolean("set_message_rescue", true));
	}

	// ---- 9. push ----

	@Test
	public void screenUnlockStartsPushServiceWhoseAlarmFetchesAndNotifies() {
		newCustomer();
		// Unlocking the screen makes the app start ECarService with "pushService".
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		Intent push = null;
		// Searches every started service, since the unlock broadcast and the app start each queue
		// one.
		for (Intent i : shadowOf(app).getAllStartedServices())
			if ("pushService".equals(i.getStringExtra("serviceType")))
				push = i;
		assertNotNull(push);
		Robolectric.buildService(ECarService.class, push).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// Repeats every 8 × 60 × 60 × 1000 = 28,800,000 ms, which is eight hours.
		assertEquals(8 * 60 * 60 * 1000L, alarm.getIntervalMs());
		// When the alarm fires, its PendingIntent starts the service with "getPush".
		Intent getPush = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("getPush", getPush.getStringExtra("serviceType"));

		Robolectric.buildService(ECarService.class, getPush).create().startCommand(0, 2);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The fetch is asynchronous. Notification id 1 appears once a message has arrived.
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("活动通知", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("幸运抽奖进行中，行车记录仪等你拿", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.statusbar_icon, n.getSmallIcon().getResId());
		// Tapping the notification opens the tab shell.
		assertEquals(MainTabActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushShowsEachUnseenMessageOnceAndOwnMessagesFirst() {
		String custId = newCustomer();
		// Makes AsyncTasks run on the calling thread, so each getPush call below finishes before
		// it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertEquals("活动通知", getPush(nm));
		assertEquals("服务通知", getPush(nm));
		// Shown message ids are added to this string. Messages whose ids are in it are not shown
		// again, so the third fetch finds nothing.
		assertEquals("id1id2", prefs().getString("readPullMesgId", null));
		assertNull(getPush(nm));
		server().pushMessage(custId, "专属通知", "您的救援已受理");
		// A message pushed to this customer later is shown by the next fetch.
		assertEquals("专属通知", getPush(nm));
	}

	// ---- helpers ----

	private static <T extends Activity> T tab(MainTabActivity main, String tag, Class<T> type) {
		// Takes the intent from the tab's spec and builds that screen on its own, so the test can
		// work with it directly.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Three events at y=100, 10 ms apart: down at fromX, a move halfway, and up at toX. The swipe
	 * is toX−fromX pixels.
	 */
	private static void fling(Activity activity, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static View row(HomeActivity home, int position) {
		// Builds a new row view from the adapter, with its listeners, so taps reach the row's own
		// handler.
		ListView list = (ListView) home.findViewById(R.id.lv_service_list);
		return ((ServiceItemAdapter) list.getAdapter()).getView(position, null, list);
	}

	/** Taps a service row; the screen it started, or null. */
	private static Intent clickRow(HomeActivity home, int position) {
		// Taps the row's content area, the part with the click listener. Returns null when the tap
		// was refused.
		row(home, position).findViewById(R.id.rl_content).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** The news count on "爱车大讲堂" once the request came back, else null. */
	private static String newsBadge(HomeActivity home) {
		// Row 5's badge stays hidden until the news count has come back.
		TextView badge = (TextView) row(home, 5).findViewById(R.id.number);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private SharedPreferences prefs() {
		// The same preferences file the screens read and write.
		return app.getSharedPreferences("myFistInsurance", Context.MODE_PRIVATE);
	}

	/** Runs the alarm's "getPush" start (the AsyncTask runs inline); the title shown, or null. */
	private String getPush(NotificationManager nm) {
		// Clears earlier notifications first, so a null afterwards means this run posted none.
		nm.cancelAll();
		Robolectric.buildService(ECarService.class, new Intent().putExtra("serviceType", "getPush")).create()
				.startCommand(0, 1);
		// Runs anything the service posted to the main looper before the notification is read.
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf(nm).getNotification(1);
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}
}
