/*
 * Lets the test runner's end-of-test onTerminate pass without reaching ECarApplication.
 */
package com.synedex.online;

/**
 * The application Robolectric makes in tests (it picks Test + the manifest's application name by itself). Robolectric
 * ends every test with onTerminate(), and ECarApplication's ends the process (System.exit), which would end the test
 * JVM: that one call is let through; the app's own calls (MainTabActivity's exit) still reach ECarApplication.
 */
public class TestECarApplication extends ECarApplication {
	@Override
	public void onTerminate() {
		// A fresh Throwable captures the current call stack. A tearDownApplication frame at any
		// depth means the runner is the caller.
		for (StackTraceElement e : new Throwable().getStackTrace())
			if (e.getMethodName().equals("tearDownApplication"))
				return;
		super.onTerminate();
	}
}
