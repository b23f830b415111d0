package com.veltevan.tespec;

import android.app.Activity;
import android.content.Intent;

import com.stub.espec.EspecServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the stand-in web service, then the launcher activity from the manifest in
 * Robolectric, and prints what the screen shows. Run by the README's start command
 * (not one of the tests: its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		EspecServer server = AppDriver.startServer();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			System.out.println(AppDriver.screen(activity));
		} finally {
			server.stop();
		}
	}
}
