package com.veltevan.tespec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity named by the manifest opens on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoginScreen() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GlobalApplicationHistory);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(loginActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(loginActivity.class, launch).setup().get();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		assertEquals("App Version:-" + info.versionName,
				((TextView) activity.findViewById(R.id.versionNo)).getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.editText2)).getText().toString());
		assertFalse(((CheckBox) activity.findViewById(R.id.rememberme)).isChecked());
		assertTrue(((Button) activity.findViewById(R.id.loginButton)).isShown());
		String screen = AppDriver.screen(activity);
		assertTrue(screen, screen.contains("Remember"));
	}
}
