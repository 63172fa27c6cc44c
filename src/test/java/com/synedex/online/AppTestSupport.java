/*
 * Tests start the StubServer through server(); newCustomer then registers a fresh SIM through
 * ECarService, and bindPhone completes the phone verification. waitFor is how each step waits for
 * answers that arrive from pool threads. The text helpers read views by id, and the two toast
 * helpers differ only when the latest toast lacks a toast_view_text view.
 */
package com.synedex.online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.Customer;
import com.synedex.online.model.NameValue;
import com.synedex.online.service.ECarService;
import com.synedex.online.util.FileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the tests share: the replacement backend, waiting for the app's pool threads, a registered customer, and the
 * texts that screens and toasts show.
 */
public final class AppTestSupport {
	/**
	 * Seeded from the clock so separate runs rarely reuse a SIM; e.g. seed 123456789 makes the
	 * first IMSI "46000123456790".
	 */
	private static final AtomicLong SIM = new AtomicLong(System.currentTimeMillis() % 1000000000L);

	private AppTestSupport() {
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** Runs the main looper until the condition holds; the app's requests reach it from pool threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each round idles, then checks the condition before the 15-second deadline is
			// asserted, so a condition that holds after the last idle still passes.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of BaseActivity.showMessage's (or the list adapter's) custom toast. */
	public static String lastMessage() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null)
			return null;
		return text(t.getView(), R.id.toast_view_text);
	}

	/** The text of the latest toast: BaseActivity.showMessage's own view, or a plain toast. */
	public static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_view_text);
		// Falls back to the plain toast text when the view has no toast_view_text, as with a
		// Toast.makeText toast.
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** A new SIM, registered by the app's own ECarService as it is when the app starts; returns the custID. */
	public static String newCustomer() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		String imsi = "46000" + SIM.incrementAndGet();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		Robolectric.buildService(ECarService.class, new Intent(app, ECarService.class)).create().startCommand(0, 1);
		// Both saved values must be in place: the SIM number equal to the new IMSI and a non-empty
		// cust_id, which marks the service's registration answer as saved.
		waitFor(() -> imsi.equals(FileUtil.getParam(app, "sim_number")) && !"".equals(FileUtil.getParam(app, "cust_id")));
		// Customer.init runs before Customer.custID is read for the return value.
		Customer.init(app);
		return Customer.custID;
	}

	/** Binds a phone number as CustomerVerifyActivity does: code from the server's log, verify, cust_state saved. */
	public static void bindPhone(String mobile) {
		Application app = RuntimeEnvironment.getApplication();
		// auth must succeed before a code exists; the code is then taken from the server's
		// lastAuthCode for this customer.
		assertTrue(Customer.auth(Customer.custID, Customer.simNumber, mobile));
		Customer cust = Customer.verify(Customer.custID, Customer.simNumber, server().lastAuthCode(Customer.custID), mobile);
		List<NameValue> nvs = new ArrayList<NameValue>();
		// "cust_state" is the key ServerInterface.getCustAuthState compares with "true".
		nvs.add(new NameValue("cust_state", cust.getAuthState4String()));
		nvs.add(new NameValue("cust_mobile", mobile));
		FileUtil.saveParams(app, nvs);
		Customer.init(app);
	}
}
