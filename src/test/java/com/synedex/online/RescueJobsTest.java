/*
 * Robolectric tests for the rescue hub and its five rows, emergency calls, rescue record list and
 * detail screens, fault photos, the insurer list and dial screens, the three guides, car news
 * paging and the article screen. They check views, toasts and the intents each screen starts.
 * setUp gives every test a new customer, the ServerDataHandler singleton and a fixed last-known
 * GPS location. Each test seeds data through sdh or server() before opening a screen. Because the
 * screens load on a background thread, the tests wait for results with waitFor or drain before
 * asserting.
 */
package com.synedex.online;

import static com.synedex.online.AppTestSupport.server;
import static com.synedex.online.AppTestSupport.text;
import static com.synedex.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.synedex.online.model.RescueInfo;
import com.synedex.online.util.ThreadPoolFactory;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Rescue, insurers, guides, car news and the article screen, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class RescueJobsTest {

	/**
	 * Fetched again for each test in setUp.
	 */
	private Application app;
	/**
	 * Singleton used to seed and query the backend directly, the same way the screens reach it.
	 */
	private ServerDataHandler sdh;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Runs before the handler is fetched, so every request in the test is made for a new
		// customer and finds no records from earlier tests.
		AppTestSupport.newCustomer();
		sdh = ServerDataHandler.getInstance();
		// The last-known fix is set on the shadow LocationManager, so screens that ask for a
		// location get one without waiting for a GPS update.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Waits until the app's request thread has run everything queued so far, then runs the replies on the UI. */
	private static void drain() throws Exception {
		// Blocks on the Future of an empty task for at most 15 s, and throws TimeoutException if
		// the task has not run by then. Per the comment above, requests run on one thread, so once
		// this task runs, every request queued before it has finished.
		ThreadPoolFactory.getInstance().submit(() -> { }).get(15, TimeUnit.SECONDS);
		// Request replies reach the views through the main looper. Idling it runs those posted
		// messages, so the views show their results when drain returns.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Pops the next started activity, so each call returns a different intent. Returns null when
	 * nothing more was started.
	 */
	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void rescueHubShowsPhoneCountAndPositionAndRoutesItsFiveRows() throws Exception {
		// Files one record for this customer, so the record row's info text should read one
		// record. The position the hub shows is a different address, so that label does not come
		// from this upload.
		sdh.uploadUserPostion2Server(39.93, 116.38, "北京市西城区翠湖路2号");
		// Starts the static at 7 so that the wait below, which needs 0, proves the hub overwrote
		// it while loading. Statics keep their values from earlier tests.
		RescueActivity.myInsuranceCompanyNum = 7;
		RescueActivity hub = Robolectric.setupActivity(RescueActivity.class);
		ListView rows = hub.findViewById(R.id.rescue_funtion_list);
		// Polls until all four conditions hold together: phone label, position label, record count
		// in row 0, and the reset static.
		waitFor(() -> text(hub, R.id.tel_number_text).equals("4006001122")
				&& text(hub, R.id.text_positon).equals("北京市东城区青松街1号")
				&& "共有1个记录".equals(((Map<?, ?>) rows.getAdapter().getItem(0)).get("info"))
				&& RescueActivity.myInsuranceCompanyNum == 0);

		// Listed in adapter order, positions 0 to 4. No insurer is saved here, so row 1 opens the
		// insurer list.
		Class<?>[] targets = { rescueRecordList_Activity.class, insuranceList_Activity.class, accidentGuide_Activity.class,
				insuranceClaims_Activity.class, responJudgement_Activity.class };
		for (int i = 0; i < targets.length; i++) {
			// getView with a null convertView builds a new row with its listener attached, and
			// performClick makes it start its screen.
			rows.getAdapter().getView(i, null, rows).performClick();
			assertEquals(targets[i].getName(), started(hub));
		}
	}

	@Test
	public void insurerRowOpensTheDialScreenOnceAnInsurerIsSaved() {
		// With an insurer name saved in this preferences file, row 1 opens the dial screen instead
		// of the list (compare the previous test).
		app.getSharedPreferences("myFistInsurance", 0).edit().putString("insuranceName", "华诚保险").commit();
		// Reset because the static keeps whatever value an earlier test left.
		RescueActivity.myInsuranceCompanyNum = 0;
		RescueActivity hub = Robolectric.setupActivity(RescueActivity.class);
		ListView rows = hub.findViewById(R.id.rescue_funtion_list);
		rows.getAdapter().getView(1, null, rows).performClick();
		assertEquals(insuranceDial_Activity.class.getName(), started(hub));
	}

	@Test
	public void emergencyCallSendsUnboundUsersToVerifyElseFilesARecordCallsAndOpensIt() throws Exception {
		RescueActivity hub = Robolectric.setupActivity(RescueActivity.class);
		waitFor(() -> text(hub, R.id.tel_number_text).equals("4006001122")
				&& text(hub, R.id.text_positon).equals("北京市东城区青松街1号"));
		// No phone is bound yet, so the dial button only sends the user to verification. The next
		// line checks that nothing else was started.
		hub.findViewById(R.id.dial_button).performClick();
		assertEquals(CustomerVerifyActivity.class.getName(), started(hub));
		assertNull(shadowOf(hub).peekNextStartedActivity());

		// After binding, the same button starts ACTION_CALL to the hub's number and also queues a
		// request that files a record.
		AppTestSupport.bindPhone("13800138000");
		hub.findViewById(R.id.dial_button).performClick();
		Intent call = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006001122", call.getDataString());
		// The record is filed on the request thread, so the server count is checked only after
		// draining.
		drain();
		assertEquals("1", sdh.getRescueCountFromServer1());

		// Returning from the call is what opens the new record's detail screen.
		shadowOf(hub).receiveResult(call, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(rescueRecordDetail_Activity.class.getName(), open.getComponent().getClassName());
		// The record comes in the intent: it shows with the request thread held.
		CountDownLatch hold = new CountDownLatch(1);
		// Occupies the single request thread, so the detail screen cannot fetch anything while it
		// is open. The asserted fields must therefore come from the intent's extras.
		ThreadPoolFactory.getInstance().execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			rescueRecordDetail_Activity detail = Robolectric.buildActivity(rescueRecordDetail_Activity.class, open).setup().get();
			assertEquals("北京市东城区青松街1号", text(detail, R.id.rescue_location));
			assertEquals("待受理", text(detail, R.id.rescue_sate));
			assertEquals("13800138000", text(detail, R.id.rescue_mobile));
		} finally {
			// Released in finally so the pool is never left blocked for later assertions or later
			// tests.
			hold.countDown();
		}

		// a second call that ends before its record's id arrives opens no earlier record
		CountDownLatch held = new CountDownLatch(1);
		// Holds the request thread again, so the second record's id cannot come back before the
		// call result is delivered below.
		ThreadPoolFactory.getInstance().execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		hub.findViewById(R.id.dial_button).performClick();
		Intent second = shadowOf(hub).getNextStartedActivity();
		shadowOf(hub).receiveResult(second, Activity.RESULT_OK, null);
		// The thread is released only after the call result was handled, which puts the result
		// ahead of the record id.
		held.countDown();
		drain();
		// Nothing was opened: the hub did not fall back to the first record's id.
		assertNull(shadowOf(hub).peekNextStartedActivity());
	}

	@Test
	public void recordListLeavesOutWaitingRecordsAndItsDetailPaysThroughAnOrder() throws Exception {
		// The upload returns the new record's id as a string. The first record is dispatched
		// below, and the second stays waiting.
		int handled = Integer.parseInt(sdh.uploadUserPostion2Server(39.915, 116.404, "北京市东城区青松街1号"));
		sdh.uploadUserPostion2Server(39.93, 116.38, "北京市西城区翠湖路2号");
		// Gives the first record a type, an agent and an amount of 150.5. Only this record leaves
		// the waiting state.
		assertTrue(server().dispatchRescue(handled, "拖车", "顺达救援", 150.5));

		rescueRecordList_Activity list = Robolectric.setupActivity(rescueRecordList_Activity.class);
		ListView lv = list.findViewById(R.id.rescue_record_list);
		waitFor(() -> lv.getAdapter() != null);
		// One row for two records, because the waiting record is left out of the list.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("救援状态: 待付款", text(row, R.id.status));
		row.findViewById(R.id.record_list_item).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(handled, open.getIntExtra("recordId", 0));

		rescueRecordDetail_Activity detail = Robolectric.buildActivity(rescueRecordDetail_Activity.class, open).setup().get();
		// The amount label is empty until the detail request returns, so a non-empty label means
		// the request has finished.
		waitFor(() -> text(detail, R.id.rescue_core).length() > 0);
		// Shows how the amount is formatted: 150.5 appears after the currency sign and a space.
		assertEquals("￥ 150.5", text(detail, R.id.rescue_core));
		assertEquals("顺达救援", text(detail, R.id.rescue_agent));
		assertEquals("拖车", text(detail, R.id.rescue_type));
		View pay = detail.findViewById(R.id.btn_sure_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductSubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		// A rescue payment is order type 2, and the record id is passed as relationId.
		assertEquals(2, order.getIntExtra("orderType", 0));
		assertEquals(handled, order.getIntExtra("relationId", 0));
	}

	private rescueRecordDetail_Activity detailOf(int status) {
		// Passes the record as JSON in the "detail" extra, so the status comes from the intent.
		// Record 5 is never fetched before the assertion.
		Intent intent = new Intent(app, rescueRecordDetail_Activity.class).putExtra("recordId", 5).putExtra("detail",
				"{\"rescueStatus\":" + status + ",\"rescueStatusName\":\"s\",\"rescueAmount\":30.0}");
		return Robolectric.buildActivity(rescueRecordDetail_Activity.class, intent).setup().get();
	}

	@Test
	public void payButtonIsGoneOnceTheRescueReachesStatusThree() {
		// Status 3 hides the pay button. The record list test shows it visible for a record in the
		// to-pay state.
		assertEquals(View.GONE, detailOf(3).findViewById(R.id.btn_sure_pay).getVisibility());
	}

	@Test
	public void faultPhotoIsUploadedToItsRecordShownInItsSlotOpensFullScreenAndIsThereWhenReopened() throws Exception {
		// A new record, so its photo slots start empty.
		int id = Integer.parseInt(sdh.uploadUserPostion2Server(39.915, 116.404, "北京市东城区青松街1号"));
		Intent open = new Intent(app, rescueRecordDetail_Activity.class).putExtra("recordId", id);
		rescueRecordDetail_Activity detail = Robolectric.buildActivity(rescueRecordDetail_Activity.class, open).setup().get();
		waitFor(() -> text(detail, R.id.rescue_core).length() > 0);
		// Tapping the second slot's image opens the upload screen for this record.
		detail.findViewById(R.id.image2).performClick();
		Intent take = shadowOf(detail).getNextStartedActivity();
		assertEquals(uploadPhoto_Activity.class.getName(), take.getComponent().getClassName());
		assertEquals(id, take.getIntExtra("recordId", 0));

		uploadPhoto_Activity photo = Robolectric.buildActivity(uploadPhoto_Activity.class, take).setup().get();
		// Upload stays disabled until a photo has been taken.
		assertFalse(photo.findViewById(R.id.button2).isEnabled());
		photo.findViewById(R.id.button1).performClick();
		Intent camera = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the host's camera app
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, shot);
		photo.findViewById(R.id.button2).performClick();
		// The upload runs asynchronously; the screen finishes only after it has written the file
		// and set its result.
		waitFor(photo::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		String path = shadowOf(photo).getResultIntent().getStringExtra("image_path");
		assertTrue(path.startsWith("/") && new File(path).length() > 0);

		// Handing the upload screen's result back to the detail screen fills slot 2. Its WebView
		// replaces the image button.
		shadowOf(detail).receiveResult(take, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		WebView slot = detail.findViewById(R.id.webview2);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.image2).getVisibility());
		assertEquals("file://" + path, shadowOf(slot).getLastLoadedUrl());

		long now = SystemClock.uptimeMillis();
		// An ACTION_UP at (5, 5) is the touch that makes the slot open the full-screen viewer.
		slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent full = shadowOf(detail).getNextStartedActivity();
		assertEquals(rescue_fullScreenImage_Activity.class.getName(), full.getComponent().getClassName());
		rescue_fullScreenImage_Activity screen = Robolectric.buildActivity(rescue_fullScreenImage_Activity.class, full).setup().get();
		assertEquals("file://" + path, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

		// Reopened from the same intent, the screen fetches the photos from the server. The single
		// stored photo then shows in slot 1, whichever slot was tapped.
		rescueRecordDetail_Activity reopened = Robolectric.buildActivity(rescueRecordDetail_Activity.class, open).setup().get();
		WebView first = reopened.findViewById(R.id.webview1);
		waitFor(() -> first.getVisibility() == View.VISIBLE);
		// Opens the URL the reopened slot loaded and compares its bytes with the uploaded file, so
		// the server stored the exact image.
		try (InputStream served = new URL(shadowOf(first).getLastLoadedUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), served.readAllBytes());
		}
	}

	@Test
	public void insurersAreCalledAddedOnceAndDialledFromTheSavedOne() throws Exception {
		insuranceList_Activity list = Robolectric.setupActivity(insuranceList_Activity.class);
		ListView lv = list.findViewById(R.id.insurancecompany_list);
		waitFor(() -> lv.getAdapter() != null);
		// The backend lists four insurers, and row 2 is the one added below.
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("华诚保险", text(row, R.id.insurancecompany));
		row.findViewById(R.id.company_call_button).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008202020", call.getDataString());

		// Adding saves the insurer. The list then grows by two rows, and the saved insurer appears
		// at position 1.
		row.findViewById(R.id.add_company_button).performClick();
		waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("华诚保险", text(lv.getAdapter().getView(1, null, lv), R.id.insurancecompany));
		SharedPreferences saved = app.getSharedPreferences("myFistInsurance", 0);
		assertEquals("4008202020", saved.getString("telNum", ""));
		// The same insurer was at position 2 and, after two rows were added above it, is now at
		// position 4. Adding it again only shows the already-added toast.
		lv.getAdapter().getView(4, null, lv).findViewById(R.id.add_company_button).performClick();
		waitFor(() -> "该公司已添加！".equals(ShadowToast.getTextOfLatestToast()));

		insuranceDial_Activity dial = Robolectric.setupActivity(insuranceDial_Activity.class);
		// The dial screen reads the number saved in the preferences by the add above.
		assertEquals("电话:4008202020", text(dial, R.id.insurance_dial_button));
		dial.findViewById(R.id.insurance_dial_button).performClick();
		Intent dialled = shadowOf(dial).getNextStartedActivity();
		assertEquals("tel:4008202020", dialled.getDataString());
		// Returning from the call opens the insurer list and finishes the dial screen. Cancel,
		// below, finishes without starting anything.
		shadowOf(dial).receiveResult(dialled, Activity.RESULT_OK, null);
		assertEquals(insuranceList_Activity.class.getName(), started(dial));
		assertTrue(dial.isFinishing());
		insuranceDial_Activity cancelled = Robolectric.setupActivity(insuranceDial_Activity.class);
		cancelled.findViewById(R.id.cancel_button).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(started(cancelled));
	}

	@Test
	public void eachGuideShowsItsTitlesInPagesAndOpensTheArticle() {
		Class<?>[] guides = { accidentGuide_Activity.class, insuranceClaims_Activity.class, responJudgement_Activity.class };
		String[] firsts = { "发生事故后的第一步", "理赔需要准备的材料", "追尾事故的责任认定" };
		// Type indexes guides and firsts alike, and is also the second element of each article's
		// info extra.
		for (int type = 0; type < 3; type++) {
			Activity guide = Robolectric.setupActivity(guides[type].asSubclass(Activity.class));
			ViewPager pager = guide.findViewById(R.id.viewpager);
			waitFor(() -> pager.getAdapter() != null);
			assertEquals(1, pager.getAdapter().getCount());
			View page = (View) pager.getAdapter().instantiateItem(pager, 0);
			assertEquals("1/1", text(page, R.id.page));
			assertEquals(firsts[type], text(page, R.id.title1));
			// title2 is the second title on the page. Its info is {2·type+2, type}: {2,0}, {4,1}
			// and {6,2}.
			page.findViewById(R.id.title2).performClick();
			Intent open = shadowOf(guide).getNextStartedActivity();
			assertEquals(Detail_Activity.class.getName(), open.getComponent().getClassName());
			assertArrayEquals(new int[] { 2 * type + 2, type }, open.getIntArrayExtra("info"));
		}
	}

	@Test
	public void carNewsPagesTheTotalInBlocksOf30OpensAnArticleAndMarksTheNewsRead() {
		// Added to the seeded news, so the total is over 30 and paging needs a second block.
		for (int i = 1; i <= 31; i++) // with the seeded news, more than one block of 30
			server().publishNews("快讯" + i, "<p>快讯</p>");
		int total = Integer.parseInt(sdh.getTotalNewsCountFromServer1());
		// Fetches page 1 and page 2 with a page size of 30, as the screen does, to know the
		// expected titles.
		ArrayList<RescueInfo> firstBlock = sdh.getCarNewsTitleListFromServer(30, 1, new ArrayList<RescueInfo>());
		RescueInfo newest = firstBlock.get(0);
		RescueInfo thirtyFirst = sdh.getCarNewsTitleListFromServer(30, 2, new ArrayList<RescueInfo>()).get(0);
		CarNewsActivity news = Robolectric.setupActivity(CarNewsActivity.class);
		ViewPager pager = news.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null);
		// Six titles per page, rounded up: a total of 37 gives (37+5)/6 = 7 pages.
		assertEquals((total + 5) / 6, pager.getAdapter().getCount());
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals(newest.getTitle(), text(page, R.id.title1));
		page.findViewById(R.id.title1).performClick();
		assertArrayEquals(new int[] { newest.getInfoId(), 0 }, shadowOf(news).getNextStartedActivity().getIntArrayExtra("info"));

		SharedPreferences prefs = app.getSharedPreferences("myFistInsurance", 0);
		// Opening an article sets this flag to 1 and stores the read time.
		assertEquals(1, prefs.getInt("readNewsFlag", 0));
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); // read up to now, whatever the date
		// The count for the stored time equals the count for now, so the stored time covers every
		// news item up to now.
		assertEquals(sdh.getNewsCountFromServer1(now), sdh.getNewsCountFromServer1(prefs.getString("readNewsDate", null)));

		// Index 5 holds items 30 to 35, which come from the second block. When that load fails,
		// the pager goes back to index 4, the last page of block one; its first title is item 4·6
		// = 24.
		server().failNext("infoAction!pageList"); // the second block fails: the first is shown again, at its last page
		pager.setCurrentItem(5);
		waitFor(() -> pager.getVisibility() == View.VISIBLE);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(firstBlock.get(24).getTitle(), text((View) pager.getAdapter().instantiateItem(pager, 4), R.id.title1));

		// The failure affected only one request, so the same move now loads block two, and page 5
		// starts with its first item.
		pager.setCurrentItem(5); // the sixth page lies past the first block of 30 and loads the second
		waitFor(() -> pager.getVisibility() == View.VISIBLE);
		assertEquals(thirtyFirst.getTitle(), text((View) pager.getAdapter().instantiateItem(pager, 5), R.id.title1));
	}

	private Detail_Activity article(int infoId, int type) {
		// Info is {infoId, type}, the same pair the guide and news screens send.
		Intent intent = new Intent(app, Detail_Activity.class).putExtra("info", new int[] { infoId, type });
		Detail_Activity detail = Robolectric.buildActivity(Detail_Activity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.title1).length() > 0);
		return detail;
	}

	@Test
	public void articleShowsTitleAndContentAndSharesToWeChatChatOrMoments() {
		// The share button appears only when a package named com.tencent.mm is installed. The next
		// test runs without it.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// The static keeps the last request sent, so it is cleared to make sure the checks below
		// see only this test's shares.
		SendMessageToWX.lastReq = null;
		Detail_Activity detail = article(4, 1);
		assertEquals("理赔流程四步走", text(detail, R.id.title1));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("查勘定损"));

		View share = detail.findViewById(R.id.ivTitleBtnRight);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share_select).getVisibility());
		// button2 shares to the timeline scene and closes the share panel. button1, below, shares
		// to the session scene.
		detail.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.share_select).getVisibility());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.lastReq.scene);
		assertEquals("理赔流程四步走", SendMessageToWX.lastReq.message.title);
		share.performClick();
		detail.findViewById(R.id.button1).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.lastReq.scene);
	}

	@Test
	public void articleOffersNoSharingWithoutWeChat() {
		Detail_Activity detail = article(1, 0);
		assertEquals("发生事故后的第一步", text(detail, R.id.title1));
		// Without the package, both the share button and the panel's timeline button are gone.
		assertEquals(View.GONE, detail.findViewById(R.id.ivTitleBtnRight).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.button2).getVisibility());
	}
}
