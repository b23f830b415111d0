/*
 * Drives the login, home and company info screens under Robolectric against a local server that is
 * started before each test and stopped after it. Tests log in through AppDriver, which also waits
 * for the next activity or alert. They then check shared preferences, the company folder under the
 * app's files directory and the intents each screen starts. The especMain helper reads back the
 * stored inspection JSON that several assertions search.
 */
package com.veltevan.tespec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.stub.espec.EspecServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the home screen and the company info screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest {

	private EspecServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = AppDriver.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns the JSON stored under key "especmain" in preferences "espec_main", or an empty
	 * string when none is stored, so a contains check then fails instead of throwing.
	 */
	private String especMain() {
		return app.getSharedPreferences("espec_main", 0).getString("especmain", "");
	}

	@Test
	public void loginStoresDriverFilesAndReusesThemWhenNotModified() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		SharedPreferences login = app.getSharedPreferences("LoginInfo", 0);
		assertEquals("Northwind Freight", login.getString("companyname", ""));
		assertEquals("driver1", login.getString("userid", ""));
		assertEquals(7, login.getInt("companyid", 0));
		// The company folder is named after the company name stored at login.
		File company = new File(app.getFilesDir(), "Northwind Freight");
		assertTrue(new File(company, "Driver/driver1").isDirectory());
		File especFile = new File(company, "espec_main.json");
		assertTrue(new File(company, "fleet.json").isFile());
		assertTrue(especMain().contains("\"driver_Id\": \"driver1\""));
		assertTrue(app.getSharedPreferences("fleet_json", 0).getString("fleetjson", "").contains("fleet_Array"));
		home.finish();

		// the stored template keeps its modified_Date, so the server answers 304 and the app
		// goes on with its stored copy
		String stored = new String(Files.readAllBytes(especFile.toPath()), StandardCharsets.UTF_8);
		// Replacing a label in the stored file marks this copy; if the second login downloaded a
		// fresh template, "kept copy" would be missing from especMain.
		Files.write(especFile.toPath(), stored.replace("Headlights", "kept copy")
				.getBytes(StandardCharsets.UTF_8));
		AppDriver.login("driver1", "Truck#2024");
		assertTrue(especMain().contains("kept copy"));
	}

	@Test
	public void loginAlerts() throws Exception {
		// a file where the company folder belongs: the app warns and goes on to home
		File company = new File(app.getFilesDir(), "Northwind Freight");
		// createNewFile returns true only when nothing existed at that path, so this also proves
		// the folder was absent.
		assertTrue(company.createNewFile());
		AppDriver.login("driver1", "Truck#2024");
		assertEquals("SD Card Not Avaliable or not Mounted", ShadowToast.getTextOfLatestToast());
		// Removing the file lets the following logins create the real folder.
		assertTrue(company.delete());

		// A password of one space counts as empty input.
		assertEquals("Please Enter UserName And Password", alertAfterLogin("driver1", " "));
		assertEquals("Wrong UserName And Password", alertAfterLogin("driver1", "wrong"));
		// A 500 on the fleet request gives the connection alert, and no activity is started, as
		// asserted below.
		server.fail("espec_getfleetjson", 500);
		assertEquals("Please Check Your Internet Connection", alertAfterLogin("driver1", "Truck#2024"));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		server.setLatestVersionCode(2);
		assertTrue(alertAfterLogin("driver1", "Truck#2024").startsWith("There is a new version of E-Spec"));
		// With the server stopped the request cannot connect: the message is the same, but the
		// dialog title differs.
		server.stop();
		assertEquals("Please Check Your Internet Connection", alertAfterLogin("driver1", "Truck#2024"));
		assertEquals("Connection Time Out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Resets the recorded alert dialogs, builds a fresh login screen, fills both fields and taps
	 * login, then returns the alert text that AppDriver waits for.
	 */
	private String alertAfterLogin(String user, String password) throws Exception {
		ShadowAlertDialog.reset();
		loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.editText1)).setText(user);
		((TextView) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return AppDriver.awaitAlert();
	}

	@Test
	public void homeRowsMenuLogoutAndDeviceToken() throws Exception {
		SelectTripActivity home = AppDriver.login("driver2", "Road#2024");
		assertEquals("Northwind Freight", ((TextView) home.findViewById(R.id.company_name_textview)).getText().toString());
		ListView rows = (ListView) home.findViewById(R.id.select_trip_listview);
		// populateItems lays out the rows so getChildAt returns views that can be clicked.
		shadowOf(rows).populateItems();
		assertEquals(4, rows.getChildCount());
		// Rows 0 and 1 both open SearchActivity and are told apart only by the Select_Trip extra
		// checked below.
		String[] opens = { SearchActivity.class.getName(), SearchActivity.class.getName(),
				QueryEspec.class.getName(), Histroy.class.getName() };
		for (int i = 0; i < 4; i++) {
			rows.getChildAt(i).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(opens[i], next.getComponent().getClassName());
			if (i < 2) {
				assertEquals(i == 0 ? "Pre-Trip" : "Post-Trip", next.getStringExtra("Select_Trip"));
			}
		}

		assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.action_info)));
		assertEquals(InformationAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the first visit registers with GCM; the next one writes "adb" + the id into the JSON
		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(home);
		assertTrue(regId.length() > 0);
		home.findViewById(R.id.logout).performClick();
		// Logout finishes the home screen.
		assertTrue(home.isFinishing());
		Robolectric.buildActivity(SelectTripActivity.class).setup();
		assertTrue(especMain().contains("\"device token\": \"adb" + regId + "\""));

		// Pre-Trip after viewing history while the company's template file is gone
		((GlobalApplicationHistory) app).setHistory(true);
		// delete returns true only if the template existed, so the row click below runs with the
		// file really gone.
		assertTrue(new File(app.getFilesDir(), "Northwind Freight/espec_main.json").delete());
		rows.getChildAt(0).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void companyInfoReplacesLoading() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
		final Activity info = AppDriver.startNext();
		final TextView name = (TextView) info.findViewById(R.id.company_name);
		assertEquals("Loading..", name.getText().toString());
		// the request goes out when the flip's in-animation starts; Robolectric's ViewAnimator
		// flips without animating, so the test starts it as the framework's flip does
		ViewFlipper flipper = (ViewFlipper) info.findViewById(R.id.viewflipper);
		flipper.getCurrentView().startAnimation(flipper.getInAnimation());
		// Each poll advances the main looper by 20 ms, until the name text no longer reads
		// "Loading..".
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return !name.getText().toString().equals("Loading..");
			}
		});
		assertEquals("Northwind Freight", name.getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.company_info)).getText().length() > 0);
	}
}
