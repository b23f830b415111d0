/*
 * Walks the inspection flow from picking truck and trailer through previous defects,
 * certification, the odometer reading and the section list, to inspecting sections and reaching
 * the preview. The helpers chain as a user would: search logs in and opens the unit lists, next
 * picks units, defects waits for previous defects, certify signs and opens the odometer screen,
 * sections enters a reading, and open and status tap into a section. Each helper idles the main
 * looper or waits with AppDriver.idleUntil before reading views. After each step the test reads
 * the current espec back from the espec_main preferences to check what was saved.
 */
package com.veltevan.tespec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.trailer_defect;
import com.jalrito.espec.truck_defect;
import com.stub.espec.EspecServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.Callable;

/** Pick truck/trailer, previous defects and certify, odometer, sections, inspect a section. */
@RunWith(RobolectricTestRunner.class)
public class InspectionFlowTest {

	/**
	 * One stub server per test; a test that stops it sets it to null so tearDown skips it.
	 */
	private EspecServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer();
	}

	@After
	public void tearDown() {
		// Null only when a test has already stopped the server.
		if (server != null) {
			server.stop();
		}
	}

	/** Sorted lists of the first terminal, prefix filter, nothing chosen, Next with both units. */
	@Test
	public void pickTruckAndTrailer() throws Exception {
		SearchActivity search = search("driver1", "Truck#2024");
		String screen = AppDriver.screen(search);
		assertTrue(screen, screen.contains("Chicago Yard\nTruck\nfield: Search Truck\n101\n102\nTrailer\nfield: Search Trailer\n5301\n5302\n"));
		// Filters the trailer list to rows matching the typed number.
		type(search, R.id.EditText02, "5302");
		assertEquals("[5302]", rows(list(search, R.id.ListView02)));
		// The filter is by prefix: 102 contains "02" but doesn't start with it, so the truck list
		// becomes empty.
		type(search, R.id.EditText01, "02");
		assertEquals("[]", rows(list(search, R.id.ListView01)));
		// Both filters are cleared so the full lists are back before Next is tried.
		type(search, R.id.EditText01, "");
		type(search, R.id.EditText02, "");

		// With nothing chosen, Next only shows an alert, whose title carries the message.
		search.findViewById(R.id.buttonNext).performClick();
		AppDriver.awaitAlert();
		assertEquals("Truck or Trailer Must Be Selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Choosing both units passes the trip type and the truck's service window in extras; the
		// trailer, which has none, gets "0000-00-00" as its due date.
		Intent next = next(search, "101", "5301");
		assertEquals(Defect_Section.class.getName(), next.getComponent().getClassName());
		assertEquals("Pre-Trip", next.getStringExtra("Select_Trip"));
		assertEquals("2099-12-31", next.getStringExtra("truck_service_dueon"));
		assertEquals("2020-01-01", next.getStringExtra("servicealertstartdate_truck"));
		assertEquals("150000", next.getStringExtra("truck_service_odometer"));
		assertEquals("Oil change and brake inspection due", next.getStringExtra("truck_service_notes"));
		assertEquals("0000-00-00", next.getStringExtra("trailer_service_dueon"));
		// The saved espec keeps the fleet sections of both units in order: index 0 for the truck,
		// 1 for the trailer.
		espec_crosshair ec = espec(search);
		assertEquals("1", ec.getTerminal_Id());
		assertEquals("Reefer Truck", ec.getFleet_Specific_Truck().get(0).getSection_name());
		assertEquals("Reefer Trailer", ec.getFleet_Specific_Truck().get(1).getSection_name());
	}

	/** The terminal menu switches lists and is remembered per driver; one unit alone leaves the other slot empty. */
	@Test
	public void terminalMenuAndSingleUnit() throws Exception {
		SearchActivity search = search("driver1", "Truck#2024");
		shadowOf(search).clickMenuItem(R.id.action_terminal);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("Gary Depot", menu.getMenu().getItem(1).getTitle());
		// The popup's click listener is called directly with item 1, the second terminal.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
		assertEquals("[205]", rows(list(search, R.id.ListView01)));
		assertEquals("[5410]", rows(list(search, R.id.ListView02)));
		assertEquals("2", espec(search).getTerminal_Id());

		// Logging in again shows the second terminal, so the choice is kept for driver1; driver2
		// still gets the first one.
		search = search("driver1", "Truck#2024");
		assertEquals("Gary Depot", ((TextView) search.findViewById(R.id.terminal_name)).getText().toString());
		assertEquals("[205]", rows(list(search, R.id.ListView01)));
		search = search("driver2", "Road#2024");
		assertEquals("Chicago Yard", ((TextView) search.findViewById(R.id.terminal_name)).getText().toString());

		// With the trailer alone, the truck's fleet slot stays but has no subsections.
		next(search, "", "5301");
		espec_crosshair ec = espec(search);
		assertNull(ec.getFleet_Specific_Truck().get(0).getSubsection_Array());
		assertEquals("Reefer Trailer", ec.getFleet_Specific_Truck().get(1).getSection_name());
		tap(list(search, R.id.ListView02), "5301");	// a second tap clears the choice
		next(search, "101", "");
		ec = espec(search);
		assertEquals("Reefer Truck", ec.getFleet_Specific_Truck().get(0).getSection_name());
		assertNull(ec.getFleet_Specific_Truck().get(1).getSubsection_Array());
		assertEquals(2, ec.getFleet_Specific_Truck().size());	// the sections of the first Next are replaced

		// a cleared choice stays grey when the lists are bound again; the trailer alone takes nothing of the truck before
		tap(list(search, R.id.ListView01), "101");
		((BaseAdapter) list(search, R.id.ListView01).getAdapter()).notifyDataSetChanged();
		((BaseAdapter) list(search, R.id.ListView02).getAdapter()).notifyDataSetChanged();
		// Each list prints only rows not drawn in light grey, so "" means no row is highlighted
		// after rebinding.
		assertEquals("", highlighted(list(search, R.id.ListView01)) + highlighted(list(search, R.id.ListView02)));
		// The intents queued by the earlier Next taps are dropped so next returns the one this
		// Next starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent trailer = next(search, "", "5301");
		// The trailer alone sends empty truck service extras rather than those of the truck chosen
		// before.
		assertEquals("", trailer.getStringExtra("truck_service_odometer"));
		assertEquals("", trailer.getStringExtra("truck_service_dueon"));
		assertEquals("", trailer.getStringExtra("truck_maintenanacestatus"));
	}

	/** With no truck allocated the terminal menu shows a placeholder, and picking it changes nothing. */
	@Test
	public void noTruckAllocated() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		// A company id the stub has no trucks for; commit writes it before the Pre-Trip row is
		// clicked.
		home.getSharedPreferences("LoginInfo", 0).edit().putInt("companyid", 8).commit();	// a company the service has no trucks for
		final ListView rows = (ListView) home.findViewById(R.id.select_trip_listview);
		// The home rows are created after login, so the test waits for them before clicking row 0.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		rows.getChildAt(0).performClick();
		SearchActivity search = AppDriver.startNext();
		assertEquals("Truck or Trailor Are Not Allocated For This user", AppDriver.awaitAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(search).clickMenuItem(R.id.action_terminal);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("no terminal are allocated for this user", menu.getMenu().getItem(0).getTitle());
		// Picking the placeholder leaves the terminal name empty and stores no terminal for the
		// driver.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		assertEquals("", ((TextView) search.findViewById(R.id.terminal_name)).getText().toString());
		assertFalse(search.getSharedPreferences("terminalid", 0).contains("driver1"));
	}

	/** Previous defects and the service alert; Certify needs a signature, then posts, stores the id, uploads and opens the odometer. */
	@Test
	public void previousDefectsAndCertify() throws Exception {
		Defect_Section defects = defects("101", "5301");
		// Each section group shows its defect count, the group's children minus the first; a
		// heading, status or mechanic row has no count.
		assertEquals("Truck Defect\nFront / Under Hood (2)\nLeft Side Truck (1)\nMaintenance Status: Needs Repair, Safe to Operate\n"
				+ "Mechanic Name: Dale Ortiz\nTrailer Defect\nRear Trailer (2)\nMaintenance Status: Needs Repair, Safe to Operate\n"
				+ "Mechanic Name: Dale Ortiz\n", groups(defects));
		ExpandableListView el = (ExpandableListView) defects.findViewById(R.id.truck_defect_expandableview);
		// Group 6 is the trailer's section; child 1 is its first defect, child 0 not being
		// counted.
		View child = el.getExpandableListAdapter().getChildView(6, 1, false, null, el);
		assertEquals("Brake lights", ((TextView) child.findViewById(R.id.child_defect_sectionname)).getText().toString());
		assertEquals("Rear Trailer", ((trailer_defect) el.getExpandableListAdapter().getGroup(6)).getSection_name());
		// The status and heading rows have no group object behind them.
		assertNull(el.getExpandableListAdapter().getGroup(3));	// the truck's status row
		// The truck has a service window, so its notes come up in an alert on opening; the
		// positive button dismisses it.
		assertEquals("Oil change and brake inspection due", AppDriver.awaitAlert());
		assertEquals("Attention for truck!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Certify without a signature only alerts and starts nothing.
		defects.findViewById(R.id.yes_certify).performClick();
		assertEquals("Signature is Required to Send E-spec", AppDriver.awaitAlert());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		OdoMeterActivity odometer = certify(defects);
		// The espec id from certifying is stored in the EspecID preferences and in the espec
		// itself.
		assertEquals("1003", odometer.getSharedPreferences("EspecID", 0).getString("especid", ""));
		espec_crosshair ec = espec(odometer);
		assertEquals("1003", ec.getEspec_Id());
		assertEquals("101", ec.getTruck_Number());
		assertEquals("5301", ec.getTrailor_Number());
		assertEquals("Pre", ec.getEspec_Type());
		// The stub keeps the certify JSON it received: "Both" for two units, "PR" for a Pre-Trip.
		JsonObject certified = new Gson().fromJson(server.certifiedJson("1003"), JsonObject.class);
		assertEquals("Certified", certified.get("certify_status").getAsString());
		assertEquals("driver1", certified.get("driver").getAsString());
		assertEquals("Both", certified.get("especfor").getAsString());
		assertEquals("PR", certified.get("espectype").getAsString());
		byte[] png = server.s3Object("espec-images", certified.get("certify_sign").getAsString());
		assertNotNull(png);
		assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
	}

	/** A unit without a service window shows no alert; No closes; no server -> Connection Time Out. */
	@Test
	public void defectsWithoutAlertNoAndTimeOut() throws Exception {
		// A trailer alone, one with no service window, so no alert is shown at all.
		Defect_Section defects = defects("", "5302");
		assertEquals("Trailer Defect\nMaintenance Status: Safe to Operate\nMechanic Name: Dale Ortiz\n", groups(defects));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The certify post fails with 500, giving the internet alert instead of the odometer
		// screen.
		server.fail("defect_json_decode", 500);
		sign(defects);
		defects.findViewById(R.id.yes_certify).performClick();
		assertEquals("Please Check Your Internet Connection.", AppDriver.awaitAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(defects.findViewById(R.id.yes_certify).isClickable());	// the wait dialog is gone, certify can be tried again
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// No closes the defect screen without certifying.
		defects.findViewById(R.id.no_certify).performClick();
		assertTrue(defects.isFinishing());

		SearchActivity search = search("driver1", "Truck#2024");
		server.stop();
		// The server is already stopped, so tearDown must not stop it again.
		server = null;
		next(search, "102", "");
		// Loading the defects of truck 102 fails with no server, giving the Connection Time Out
		// title.
		AppDriver.startNext();
		AppDriver.awaitAlert();
		assertEquals("Connection Time Out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Blank reading, Start stores odometer and start time, Back -> Cancel Espec -> Yes rolls back. */
	@Test
	public void odometerStartAndCancel() throws Exception {
		OdoMeterActivity odometer = certify(defects("101", "5301"));
		// Start with an empty reading only alerts; no screen opens.
		odometer.findViewById(R.id.buttonStartEPEC).performClick();
		assertEquals("Odometer Reading Should not be blank", AppDriver.awaitAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		SelecttruckSectionActivity sections = sections(odometer, "1200").get();
		espec_crosshair ec = espec(sections);
		assertEquals("1200", ec.getOdometer());
		// The start time is stored as yyyy-MM-dd HH:mm:ss.
		assertTrue(ec.getStart_time(), ec.getStart_time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Detail_sec_activity detail = open(sections, 0);
		// A tap on the first subsection saves GREEN at once, before leaving the section.
		status(detail, 0).performClick();
		assertEquals("GREEN", espec(detail).getEspec_Array().get(0).getSubsection_Array().get(0).getStatus());

		// Back on the odometer screen asks to cancel; the negative button is the one that cancels.
		odometer.onBackPressed();
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel Espec", shadowOf(cancel).getTitle());
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent back = awaitStarted();
		assertEquals(SearchActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("Pre-Trip", back.getStringExtra("Select_Trip"));
		assertTrue(odometer.isFinishing());
		// Cancelling removes the certified espec from the server and clears the saved statuses and
		// fleet rows.
		assertNull(server.certifiedJson("1003"));
		assertEquals("", espec(odometer).getEspec_Array().get(0).getSubsection_Array().get(0).getStatus());
		assertNull(espec(odometer).getFleet_Specific_Truck().get(0).getSubsection_Array());
	}

	/** The sections of truck and trailer with the Company Specific row, the odometer service alert; a row opens its section. */
	@Test
	public void sectionsOfBothUnits() throws Exception {
		// A reading of 160000 is at or past the truck's service reading of 150000, so the service
		// alert opens.
		SelecttruckSectionActivity sections = sections(certify(defects("101", "5301")), "160000").get();
		// The Company Specific row comes after the truck's five and the trailer's four sections.
		assertEquals("[Front / Under Hood 0%, Inside Cab 0%, Left Side Truck 0%, Rear Truck 0%, Right Side Truck 0%, Front Trailer 0%, "
				+ "Left Side Trailer 0%, Rear Trailer 0%, Right Side Trailer 0%, Company Specific 0%]", sectionRows(sections));
		assertEquals("Oil change and brake inspection due", AppDriver.awaitAlert());
		assertEquals("Attention!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Row 7 is the trailer's rear section, with its two subsections.
		Detail_sec_activity detail = open(sections, 7);
		assertEquals("Rear Trailer", detail.getSupportActionBar().getTitle());
		assertEquals("[Doors, Brake lights]", detailRows(detail));
	}

	/** A truck alone drops the trailer sections, a trailer alone the truck ones; no alert below the due reading. */
	@Test
	public void sectionsOfOneUnit() throws Exception {
		// 149999 is one below the 150000 due reading, so no alert opens.
		SelecttruckSectionActivity sections = sections(certify(defects("101", "")), "149999").get();
		assertEquals("[Front / Under Hood 0%, Inside Cab 0%, Left Side Truck 0%, Rear Truck 0%, Right Side Truck 0%, Company Specific 0%]",
				sectionRows(sections));
		// The latest alert is the defect screen's service alert, already dismissed, so its showing
		// state is checked rather than null.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Row 5 is Company Specific, holding only the truck's fleet rows.
		assertEquals("[APU running, Chain and binders]", detailRows(open(sections, 5)));
		final SelecttruckSectionActivity bare = Robolectric.buildActivity(SelecttruckSectionActivity.class).setup().get();	// no extras: no due reading
		// The test passes as long as this screen, started with no extras, still fills its list.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(bare, R.id.sectionlistView1).getChildCount() > 0;
			}
		});

		Defect_Section trailerDefects = defects("", "5301");
		// For a trailer alone, group 1 is its defect section, child 1 its first defect and group 2
		// a row with no group object.
		ExpandableListAdapter a = ((ExpandableListView) trailerDefects.findViewById(R.id.truck_defect_expandableview)).getExpandableListAdapter();
		assertEquals("Rear Trailer", ((trailer_defect) a.getGroup(1)).getSection_name());
		assertEquals("Brake lights", ((truck_defect.subsection_array) a.getChild(1, 1)).getArea());
		assertNull(a.getGroup(2));
		// A reading of 1 is far below any due reading, so no alert gets in the way.
		sections = sections(certify(trailerDefects), "1").get();
		assertEquals("[Front Trailer 0%, Left Side Trailer 0%, Rear Trailer 0%, Right Side Trailer 0%, Company Specific 0%]", sectionRows(sections));
		Detail_sec_activity detail = open(sections, 4);
		// Row 4 is Company Specific, now holding only the trailer's fleet rows.
		assertEquals("Company Specific", detail.getSupportActionBar().getTitle());
		assertEquals("[Reefer unit temperature, Door seals]", detailRows(detail));
	}

	/** Taps cycle gray -> GREEN -> RED -> gray, each saved; Next walks the sections to the preview; the list shows the new percentages. */
	@Test
	public void inspectSections() throws Exception {
		// The controller is kept so the list screen can be paused and resumed after the sections.
		ActivityController<SelecttruckSectionActivity> list = sections(certify(defects("101", "5301")), "1");
		SelecttruckSectionActivity sections = list.get();
		Detail_sec_activity detail = open(sections, 0);
		assertEquals("[Headlights, Engine oil level]", detailRows(detail));
		View headlights = status(detail, 0);
		// The camera icon sits in the same row as the status button.
		View camera = ((View) headlights.getParent()).findViewById(R.id.camera_icon);
		// Starting from an empty status, each tap moves on: GREEN, RED, empty, GREEN; the camera
		// shows only for RED.
		String[] cycle = { "GREEN", "RED", "", "GREEN" };
		for (String expected : cycle) {
			headlights.performClick();
			assertEquals(expected, espec(detail).getEspec_Array().get(0).getSubsection_Array().get(0).getStatus());
			assertEquals(expected.equals("RED") ? View.VISIBLE : View.INVISIBLE, camera.getVisibility());
		}
		status(detail, 1).performClick();
		status(detail, 1).performClick();
		// Two taps take the second subsection from empty to RED.
		assertEquals("RED", espec(detail).getEspec_Array().get(0).getSubsection_Array().get(1).getStatus());

		View next = detail.findViewById(R.id.detail_sec_activity_next);
		// Next stays on the same screen and loads the following section.
		next.performClick();
		assertEquals("Inside Cab", detail.getSupportActionBar().getTitle());
		assertEquals("[Horn, Mirrors]", detailRows(detail));
		// Eight more taps, 1 through 8, take the screen from section 1 to section 9, Company
		// Specific.
		for (int i = 1; i < 9; i++) {
			next.performClick();
		}
		assertEquals("Company Specific", detail.getSupportActionBar().getTitle());
		// For both units the Company Specific section lists the truck's fleet rows, then the
		// trailer's.
		assertEquals("[APU running, Chain and binders, Reefer unit temperature, Door seals]", detailRows(detail));
		status(detail, 0).performClick();
		// Next has not been pressed yet, so the first tap's save starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		next.performClick();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Next past the last section starts the preview with one entry for each of the 10 section
		// rows.
		assertEquals(10, preview.getStringArrayListExtra("getData").size());

		// The list screen is stopped and resumed, after which it must show the new percentages.
		list.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		View first = list(sections, R.id.sectionlistView1).getChildAt(0);
		assertEquals(100, ((ProgressBar) first.findViewById(R.id.status_final_progressbar)).getProgress());
		// Front has both subsections answered, 2 of 2 = 100%, and one is RED; Company Specific has
		// 1 of 4 answered, 25%.
		assertTrue(sectionRows(sections), sectionRows(sections).startsWith("[Front / Under Hood 100% RED, Inside Cab 0%, "));
		assertTrue(sectionRows(sections), sectionRows(sections).endsWith(", Company Specific 25%]"));
	}

	// ---- the flow as a user runs it ----

	/** Picks the units (by number, "" for none), taps Next and returns the intent it started. */
	private static Intent next(SearchActivity search, String truck, String trailer) {
		// An empty string leaves that list untouched, so a unit can be skipped.
		if (!truck.isEmpty()) {
			tap(list(search, R.id.ListView01), truck);
		}
		if (!trailer.isEmpty()) {
			tap(list(search, R.id.ListView02), trailer);
		}
		search.findViewById(R.id.buttonNext).performClick();
		// peek leaves the intent queued, so a later AppDriver.startNext can still start it.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Logs in as driver1, picks the units and waits for the previous defects. */
	private Defect_Section defects(String truck, String trailer) throws Exception {
		next(search("driver1", "Truck#2024"), truck, trailer);
		final Defect_Section defects = AppDriver.startNext();
		final ExpandableListView el = (ExpandableListView) defects.findViewById(R.id.truck_defect_expandableview);
		// The defects arrive from the server, so the test waits for the expandable list's adapter.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return el.getExpandableListAdapter() != null;
			}
		});
		return defects;
	}

	/** Signs and certifies; returns the odometer screen. */
	private static OdoMeterActivity certify(Defect_Section defects) throws Exception {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Dismisses a service alert still showing from the defect screen so it doesn't cover
		// certify.
		if (alert != null && alert.isShowing()) {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		sign(defects);
		defects.findViewById(R.id.yes_certify).performClick();
		return AppDriver.awaitNext();
	}

	/** Opens the signature panel and signs with a stroke. */
	private static void sign(Defect_Section defects) {
		defects.findViewById(R.id.button_sign_upview).performClick();
		// Idling lets the signature panel open before its first child, the pad, is read.
		shadowOf(Looper.getMainLooper()).idle();
		View pad = ((ViewGroup) defects.findViewById(R.id.signature_view_hiddenpanel)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down, move and up stroke from (10,10) to (120,80) draws a line on the pad.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 80, 0));
	}

	/** Enters the reading, taps Start and waits for the section rows (under a controller, to come back to it). */
	private static ActivityController<SelecttruckSectionActivity> sections(OdoMeterActivity odometer, String reading) throws Exception {
		((EditText) odometer.findViewById(R.id.odometer_edittext)).setText(reading);
		odometer.findViewById(R.id.buttonStartEPEC).performClick();
		// get takes the intent off the queue and the screen is built under a controller the caller
		// can drive through its lifecycle.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final ActivityController<SelecttruckSectionActivity> sections = Robolectric.buildActivity(SelecttruckSectionActivity.class, next).setup();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(sections.get(), R.id.sectionlistView1).getChildCount() > 0;
			}
		});
		return sections;
	}

	/** Touches a section row (down, up) and returns the section screen it opens. */
	private static Detail_sec_activity open(SelecttruckSectionActivity sections, int row) throws Exception {
		ListView lv = list(sections, R.id.sectionlistView1);
		// setSelection scrolls the row into view; after idling, the child index is counted from
		// the first visible row.
		lv.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		View v = lv.getChildAt(row - lv.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Detail_sec_activity detail = AppDriver.startNext();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** The status button of a subsection row (row 0 of the list is its header). */
	private static View status(Detail_sec_activity detail, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 of the subsection list is its header, so subsection n is child n + 1.
		return list(detail, R.id.detail_sec_activity_listview).getChildAt(row + 1).findViewById(R.id.circuleforlistview);
	}

	private static Intent awaitStarted() throws Exception {
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// get takes the intent off the queue after the wait has seen it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** The section rows as "name percent%" with " RED" when flagged. */
	private static String sectionRows(SelecttruckSectionActivity sections) {
		ListView lv = list(sections, R.id.sectionlistView1);
		StringBuilder sb = new StringBuilder();
		// Reads the adapter's items rather than views, so rows off screen are counted too, giving
		// e.g. "Front / Under Hood 100% RED".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ListitemDetail d = (ListitemDetail) lv.getAdapter().getItem(i);
			sb.append(i == 0 ? "" : ", ").append(d.getName()).append(' ').append(d.getStatus_espec()).append('%')
					.append(d.getRed_or_green() == 1 ? " RED" : "");
		}
		return "[" + sb + "]";
	}

	private static String detailRows(Detail_sec_activity detail) {
		ListView lv = list(detail, R.id.detail_sec_activity_listview);
		StringBuilder sb = new StringBuilder();
		// Items 0 and the last are not subsections: with 4 items only items 1 and 2 are named.
		for (int i = 0; i < lv.getAdapter().getCount() - 2; i++) {
			sb.append(i == 0 ? "" : ", ").append(((ListitemDetail) lv.getAdapter().getItem(i + 1)).getName());
		}
		return "[" + sb + "]";
	}

	/** The group rows of the defect list, with the number of defects of each section. */
	private static String groups(Defect_Section defects) {
		ExpandableListView el = (ExpandableListView) defects.findViewById(R.id.truck_defect_expandableview);
		ExpandableListAdapter a = el.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View v = a.getGroupView(g, false, null, el);
			// A group view is either the TextView itself or a row holding defect_section_name.
			TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.defect_section_name);
			// The first child is not a defect, so a group with 3 children shows (2); a group with
			// none shows no count.
			sb.append(t.getText()).append(a.getChildrenCount(g) > 0 ? " (" + (a.getChildrenCount(g) - 1) + ")" : "").append('\n');
		}
		return sb.toString();
	}

	/** Logs in, taps Pre-Trip on the home screen and waits for the truck and trailer lists. */
	private SearchActivity search(String user, String password) throws Exception {
		SelectTripActivity home = AppDriver.login(user, password);
		final ListView rows = (ListView) home.findViewById(R.id.select_trip_listview);
		// Home rows are created after login; row 0 is Pre-Trip.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		rows.getChildAt(0).performClick();
		final SearchActivity search = AppDriver.startNext();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The terminal name appears once the unit lists have loaded.
				return ((TextView) search.findViewById(R.id.terminal_name)).length() > 0;
			}
		});
		return search;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The numbers a search list shows. */
	private static String rows(ListView lv) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		// Reads the child views, so only rows the list has laid out are listed.
		for (int i = 0; i < lv.getChildCount(); i++) {
			sb.append(i == 0 ? "" : ", ").append(((TextView) lv.getChildAt(i).findViewById(R.id.TruckNumber)).getText());
		}
		return "[" + sb + "]";
	}

	/** The numbers a search list shows highlighted. */
	private static String highlighted(ListView lv) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.TruckNumber);
			// Rows drawn in light grey are not chosen; the others' numbers are concatenated.
			sb.append(t.getCurrentTextColor() == android.graphics.Color.LTGRAY ? "" : t.getText());
		}
		return sb.toString();
	}

	private static void tap(ListView lv, String number) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (((TextView) lv.getChildAt(i).findViewById(R.id.TruckNumber)).getText().toString().equals(number)) {
				lv.getChildAt(i).performClick();
				return;
			}
		}
		// A number not among the laid-out rows fails the test rather than passing silently.
		throw new AssertionError(number + " is not listed");
	}

	private static espec_crosshair espec(Activity activity) {
		// Parses the current espec from the espec_main preferences under "especmain".
		return new Gson().fromJson(activity.getSharedPreferences("espec_main", 0).getString("especmain", ""), espec_crosshair.class);
	}

	/** Company Specific saves each unit's rows by their own statuses; an emptied list takes rows again; recreated behind the preview it reopens the last section. */
	@Test
	public void companySpecificSaveEmptyListAndRecreateBehindPreview() throws Exception {
		// Row 9 is Company Specific: rows 0 and 1 are the truck's fleet items, rows 2 and 3 the
		// trailer's.
		Detail_sec_activity detail = open(sections(certify(defects("101", "5301")), "1").get(), 9);
		status(detail, 0).performClick();
		status(detail, 3).performClick();
		status(detail, 3).performClick();
		// store_current_status writes the rows back to each unit's fleet section by position: row
		// 0 GREEN to the truck's item 0, row 3 RED to the trailer's item 1, row 2 untouched.
		detail.store_current_status();
		espec_crosshair ec = espec(detail);
		assertEquals("GREEN", ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(0).getStatus());
		assertEquals("", ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(0).getStatus());
		assertEquals("RED", ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(1).getStatus());

		java.util.ArrayList<ListitemDetail> rows = new java.util.ArrayList<ListitemDetail>();
		for (int i = 0; i < 4; i++) {
			rows.add((ListitemDetail) detail.dsa.getItem(i));
		}
		// An empty list makes the adapter return its no-data view.
		detail.dsa.update(new java.util.ArrayList<ListitemDetail>(), new java.util.HashMap<Integer, String>());
		View noData = detail.dsa.getView(0, null, list(detail, R.id.detail_sec_activity_listview));
		detail.dsa.update(rows, new java.util.HashMap<Integer, String>());
		// Passing the no-data view as the recycled view must still give a real subsection row once
		// rows are back.
		View row = detail.dsa.getView(0, noData, list(detail, R.id.detail_sec_activity_listview));
		assertEquals("APU running", ((TextView) row.findViewById(R.id.detail_sec_area_insepected_textview)).getText().toString());

		// Next from the last section starts the preview.
		detail.findViewById(R.id.detail_sec_activity_next).performClick();
		assertEquals(PreviewActivity.class.getName(), awaitStarted().getComponent().getClassName());
		android.os.Bundle saved = new android.os.Bundle();
		detail.onSaveInstanceState(saved);
		// The rebuilt screen gets the same intent and the saved state, and must come back on the
		// section it was showing.
		Detail_sec_activity again = Robolectric.buildActivity(Detail_sec_activity.class, detail.getIntent()).setup(saved).get();
		assertEquals("Company Specific", again.getSupportActionBar().getTitle());
	}
}
