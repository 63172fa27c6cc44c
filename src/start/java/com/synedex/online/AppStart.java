/*
 * Runs its steps in order: the StubServer starts, the emulated SIM gets its subscriber id, and
 * every service the app queued at startup is created and started. Then the launcher activity is
 * set up and saved, and each of the three tabs is built from its TabSpec intent, given time for
 * its requests and saved.
 */
package com.synedex.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;

import com.synedex.online.service.ECarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * The start: runs the app in Robolectric as Android would. Robolectric has made ECarApplication; this plays the
 * device (a SIM), the launcher (the manifest's MAIN/LAUNCHER activity) and the TabHost (the tab activities from
 * the Intents MainTabActivity gave it), with the replacement backend from stubs/ running, and saves each screen
 * as a PNG under target/start. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		// getNextStartedService removes each queued intent, so the loop ends once every service
		// the application started has been run.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(ECarService.class, service).create().startCommand(0, 1);
		}

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		save(main, "main");

		TabHost tabHost = ((MainTabActivity) main).getTabHost();
		for (String tag : new String[] { "home", "person", "setting" }) {
			Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
			Activity tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// 150 rounds of 20 ms give each tab about three seconds for answers from pool threads
			// to reach the main looper before it is drawn.
			for (int i = 0; i < 150; i++) { // the app's requests answer on pool threads
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			save(tab, tag);
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, so a view that was never laid out still yields a 1×1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + name + ": " + file.getAbsolutePath());
	}
}
