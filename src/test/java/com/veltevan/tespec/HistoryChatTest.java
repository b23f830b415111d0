/*
 * Drives the app end to end under Robolectric against a local stub server, covering the history
 * list, the chat list and chat screen, push messages and the background submit service. Each test
 * logs in through AppDriver and clicks a row of the home list: row 3 opens history, row 2 the chat
 * list and row 0 starts a new Pre-Trip. The private helpers at the end wait for adapters, read row
 * views and dismiss alerts. Several tests stop the server or make one endpoint fail mid-test to
 * reach the error alerts. Results are read from shared preferences and from the shadow
 * application's queues of started activities and broadcasts.
 */
package com.veltevan.tespec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.jalrito.espec.espec_crosshair;
import com.lazzyLoading.espec.PhotoView;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** History, chat list, chat, push message, background submit. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChatTest {

	/**
	 * Holds the stub server for one test; setUp replaces it and tests call fail or stop on it to
	 * provoke errors.
	 */
	private EspecServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// the photo album's folder
	}

	@After
	public void tearDown() {
		// Runs even after a test has stopped the server itself, so in those tests stop is called a
		// second time.
		server.stop();
	}

	/** History list, a row browsed read-only to the summary, then Pre-Trip starts afresh. */
	@Test
	public void historyBrowsesSubmittedEspecReadOnly() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		// AppDriver.startNext's result takes the type of the variable it is assigned to, so a
		// click that opened a different screen fails at the assignment with a cast error.
		row((ListView) home.findViewById(R.id.select_trip_listview), 3).performClick();
		Histroy history = AppDriver.startNext();
		// The history rows arrive from the server after the screen is created, so the list is only
		// read once loaded has seen an adapter.
		ListView list = loaded((ListView) history.findViewById(R.id.espec_history_listview));
		assertEquals("newest first", "E-spec# 1002", text(row(list, 0), R.id.history_espec_id_textview));
		assertEquals("2024-05-02 07:10:00", text(row(list, 1), R.id.history_start_date_textview));
		assertEquals(R.drawable.icon_rightsidetruck, icon(row(list, 0)));	// Post, truck only
		assertEquals(R.drawable.icon_truck_trailer_d, icon(row(list, 1)));	// Pre, truck and trailer

		// Row 1 is the older Pre-Trip espec, the one with a flagged item and photos.
		row(list, 1).performClick();
		Activity sections = AppDriver.awaitNext();
		ListView sl = loaded((ListView) sections.findViewById(R.id.sectionlistView1));
		assertEquals("9 sections and Company Specific", 10, sl.getAdapter().getCount());
		// Items 0 and 1 are the first two truck sections; item 9 is the Company Specific row
		// checked below.
		ListitemDetail front = (ListitemDetail) sl.getAdapter().getItem(0), cab = (ListitemDetail) sl.getAdapter().getItem(1);
		assertEquals("Front / Under Hood", front.getName());
		assertEquals(100, front.getStatus_espec());
		// A flagged section reports 1 and a clean one 0, as the cab row on the next line shows.
		assertEquals("a RED item flags the section", 1, front.getRed_or_green());
		assertEquals(0, cab.getRed_or_green());
		assertEquals("Company Specific: both fleet sections answered", 100, ((ListitemDetail) sl.getAdapter().getItem(9)).getStatus_espec());

		// Section rows are opened with a down/up touch pair, as open does in the inspection tests,
		// rather than with performClick.
		touch(row(sl, 0));
		Detail_sec_activity detail = AppDriver.startNext();
		// Row 0 of the section list is its header, so row 1 is the first subsection.
		View headlights = row((ListView) detail.findViewById(R.id.detail_sec_activity_listview), 1);
		// In a browsed espec the status circle takes no taps, so statuses can't be changed.
		assertFalse(headlights.findViewById(R.id.circuleforlistview).isClickable());
		// The camera icon of the flagged item opens its comment and photos.
		headlights.findViewById(R.id.camera_icon).performClick();
		Activity photos = AppDriver.startNext();
		assertEquals("Left headlight out", text(photos.getWindow().getDecorView(), R.id.Comment_textview));
		final PhotoView photo = (PhotoView) row((GridView) photos.findViewById(R.id.grid_view), 0).findViewById(R.id.gridview_image);
		// The image downloads in the background; the test idles until the PhotoView reports the
		// download finished.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDownloadStatus();
			}
		});

		// The photos activity was already taken off the queue by startNext, so the queue is empty
		// until Next runs past the last section and starts the summary; the cap of 10 stops the
		// loop if nothing is ever started.
		for (int i = 0; i < 10 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			detail.findViewById(R.id.detail_sec_activity_next).performClick();
		}
		final Note_Signature_activity summary = AppDriver.startNext();
		assertEquals("Headlight out, brake light flickers", text(summary.getWindow().getDecorView(), R.id.notes_textview));
		// The notes are shown but can't be edited, and the submit button is hidden for a browsed
		// espec.
		assertFalse(summary.findViewById(R.id.notes_textview).isEnabled());
		assertEquals(View.GONE, summary.findViewById(R.id.espec_final_Submit_Button_with_signature).getVisibility());
		// The stored signature loads asynchronously; the test waits until check_sign_empty reports
		// that a signature is drawn.
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !summary.check_sign_empty();
			}
		});

		// Starting a Pre-Trip after browsing must not carry over the browsed espec's data.
		row((ListView) home.findViewById(R.id.select_trip_listview), 0).performClick();
		espec_crosshair fresh = especMain();
		assertEquals("driver1", fresh.getDriver_Id());
		// The three fields are concatenated, so the sum is "" only when each is empty; a null
		// field would show up as "null" and fail.
		assertEquals("", fresh.getEspec_Id() + fresh.getNote() + fresh.getDriver_Signature());
		assertEquals("", fresh.getEspec_Array().get(0).getSubsection_Array().get(0).getStatus());
		// The history flag on the application is reset when a new espec starts.
		assertFalse(((GlobalApplicationHistory) RuntimeEnvironment.getApplication()).getHistory());
	}

	/** A driver with no especs or chats is told so and the screen closes; no server -> retry alert. */
	@Test
	public void noDataFoundAndConnectionTimeOut() throws Exception {
		// This driver has no especs and no chats on the stub server.
		SelectTripActivity home = AppDriver.login("driver2", "Road#2024");
		ListView trips = (ListView) home.findViewById(R.id.select_trip_listview);
		row(trips, 3).performClick();
		Activity history = AppDriver.startNext();
		// ok taps the alert's button and idles, after which the screen must be finishing.
		assertEquals("No Data Found", AppDriver.awaitAlert());
		ok();
		assertTrue(history.isFinishing());
		row(trips, 2).performClick();
		Activity chats = AppDriver.startNext();
		assertEquals("No Data Found", AppDriver.awaitAlert());
		ok();
		assertTrue(chats.isFinishing());

		// With the server down, the next load fails and offers a retry instead of No Data Found.
		server.stop();
		row(trips, 3).performClick();
		// The started screen is only needed to run its load; the alert is what is checked.
		AppDriver.startNext();
		assertEquals("Connection Time Out Would You like to retry?", AppDriver.awaitAlert());
	}

	/** A server error offers the retry alert; back on No Data Found leaves no spinner. */
	@Test
	public void serverErrorsOfferRetry() throws Exception {
		String retry = "Connection Time Out Would You like to retry?";
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		ListView trips = (ListView) home.findViewById(R.id.select_trip_listview);
		row(trips, 3).performClick();
		ListView especs = loaded((ListView) ((Activity) AppDriver.startNext()).findViewById(R.id.espec_history_listview));
		// The history list has already loaded, so only the load behind a row click fails with 500
		// and no screen is opened.
		server.fail("espec_json_history", 500);
		row(especs, 0).performClick();
		assertEquals(retry, AppDriver.awaitAlert());
		assertNull("nothing opened", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ok();
		// This time the history list itself fails to load.
		server.fail("espec_history", 500);
		row(trips, 3).performClick();
		AppDriver.startNext();
		assertEquals(retry, AppDriver.awaitAlert());
		ok();

		row(trips, 2).performClick();
		ListView list = loaded((ListView) ((Activity) AppDriver.startNext()).findViewById(R.id.query));
		// The chat list is loaded; opening its chat then fails on the message load.
		server.fail("display_chat_message", 500);
		row(list, 0).performClick();
		AppDriver.startNext();
		assertEquals(retry, AppDriver.awaitAlert());
		ok();
		// The chat list load itself fails here.
		server.fail("push_notification_json", 500);
		row(trips, 2).performClick();
		AppDriver.startNext();
		assertEquals(retry, AppDriver.awaitAlert());
		ok();

		// An empty 204 answer is treated like no data, not like a failure.
		server.fail("push_notification_json", 204);
		row(trips, 2).performClick();
		Activity chats = AppDriver.startNext();
		assertEquals("No Data Found", AppDriver.awaitAlert());
		// Back is pressed on the No Data Found alert, and ok runs only if the alert is still up
		// after idling.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			ok();
		}
		// A dialog's context wraps the activity that showed it, so the base context is compared to
		// find any progress dialog still showing on the chat list.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("no spinner left on the chat list", ((ContextWrapper) d.getContext()).getBaseContext() == chats && d.isShowing());
		}
	}

	/** A rotated chat keeps its messages and sends. */
	@Test
	public void rotatedChatKeepsMessagesAndSends() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		row((ListView) home.findViewById(R.id.select_trip_listview), 2).performClick();
		row(loaded((ListView) ((Activity) AppDriver.startNext()).findViewById(R.id.query)), 0).performClick();
		// The chat is built under a controller from the queued intent so the test can call
		// recreate, which stands in for a rotation.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		loaded((ListView) chat.get().findViewById(R.id.chat_listview));
		chat.recreate();
		// recreate replaces the activity and its views, so the list is looked up again on the new
		// instance.
		final ListView messages = loaded((ListView) chat.get().findViewById(R.id.chat_listview));
		assertEquals(2, messages.getAdapter().getCount());
		((EditText) chat.get().findViewById(R.id.send_message_text)).setText("Rotated");
		chat.get().findViewById(R.id.sendMessage).performClick();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages.getAdapter().getCount() == 3;
			}
		});
		// A message row shows the sender, a newline and the text.
		assertEquals("driver1\nRotated", text(row(messages, 2), R.id.chat_text_notification));
	}

	/** The chat list opens a chat; messages sit left or right; Send appends and keeps it. */
	@Test
	public void chatListOpensChatWhereDriverSends() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		row((ListView) home.findViewById(R.id.select_trip_listview), 2).performClick();
		QueryEspec chats = AppDriver.startNext();
		ListView list = loaded((ListView) chats.findViewById(R.id.query));
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).performClick();
		ChatActivity chat = AppDriver.startNext();
		assertEquals("1001", text(chat.getWindow().getDecorView(), R.id.query_espec_id_textview_header));
		assertEquals("2024-05-02 07:10:00", text(chat.getWindow().getDecorView(), R.id.query_start_date_textview_header));
		// getCreatedFromResId gives the drawable's resource id, here the truck-and-trailer icon of
		// a Pre espec with both units.
		assertEquals(R.drawable.icon_truck_trailer_d, shadowOf(((ImageView) chat.findViewById(R.id.query_espec_section_header)).getDrawable()).getCreatedFromResId());

		final ListView messages = loaded((ListView) chat.findViewById(R.id.chat_listview));
		assertEquals(2, messages.getAdapter().getCount());
		assertTrue(text(row(messages, 0), R.id.chat_text_notification).startsWith("Dale Ortiz\nHeadlight bulb"));
		// getGravity also carries vertical bits, so only the horizontal part is compared.
		assertEquals("others' messages on the left", Gravity.LEFT, ((LinearLayout) row(messages, 0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals("the driver's own on the right", Gravity.RIGHT, ((LinearLayout) row(messages, 1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		((EditText) chat.findViewById(R.id.send_message_text)).setText("Truck 102 is fine too");
		chat.findViewById(R.id.sendMessage).performClick();
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages.getAdapter().getCount() == 3;
			}
		});
		assertEquals("driver1\nTruck 102 is fine too", text(row(messages, 2), R.id.chat_text_notification));
		assertEquals(Gravity.RIGHT, ((LinearLayout) row(messages, 2)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The input is cleared once the message is sent.
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.send_message_text));

		row(list, 0).performClick();	// the server kept it, for the office
		// Reopening the chat loads its messages again from the server, so 3 rows show the sent
		// message was stored there.
		final ListView again = loaded((ListView) ((Activity) AppDriver.startNext()).findViewById(R.id.chat_listview));
		assertEquals(3, again.getAdapter().getCount());
		assertTrue(text(row(again, 2), R.id.chat_text_notification).endsWith("Truck 102 is fine too"));

		server.stop();
		// The input is empty after the earlier send; with the server down a tap still gives the
		// connection alert and adds no row.
		chat.findViewById(R.id.sendMessage).performClick();
		assertEquals("Check Your Internet Connection", AppDriver.awaitAlert());
		assertEquals(3, messages.getAdapter().getCount());
	}

	/** A push while home is up stores the espec id; E-Spec Chat then opens that chat by itself, once. */
	@Test
	public void pushMessageOpensItsChatOnce() throws Exception {
		SelectTripActivity home = AppDriver.login("driver1", "Truck#2024");
		final GlobalApplicationHistory app = (GlobalApplicationHistory) RuntimeEnvironment.getApplication();
		// The part of this message before '|' is only three characters; the test expects only the
		// next message, whose part before '|' ends in 1001, to set the stored id.
		push("abc|too short");
		push("abcdef1001|Headlight is fixed");
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getEspec_id_notification().equals("1001");
			}
		});
		ListView trips = (ListView) home.findViewById(R.id.select_trip_listview);
		row(trips, 2).performClick();
		AppDriver.startNext();
		// The chat list opens the chat of the stored id by itself, so the test waits for that
		// second start.
		ChatActivity chat = AppDriver.awaitNext();
		assertEquals("1001", chat.getIntent().getStringExtra("especid"));
		// The stored id is cleared once used, so the next visit to the chat list opens only the
		// list.
		assertEquals("", app.getEspec_id_notification());

		row(trips, 2).performClick();
		ListView list = loaded((ListView) ((Activity) AppDriver.startNext()).findViewById(R.id.query));
		assertEquals(1, list.getAdapter().getCount());
		assertNull("opened once only", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** The service uploads the images, each once, then the JSON, and reports 200; rejected or no server, null. */
	@Test
	public void sendJsonServiceUploadsImagesThenEspec() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1003_1_1.png");
		// The image file takes its bytes from an object the stub serves, so the upload sends real
		// PNG data.
		Files.write(image.toPath(), server.s3Object("espec-images", "IMG_20240502_071500.png"));
		String espec = "{\"espec_Id\":\"1003\",\"driver_Id\":\"driver1\",\"espec_Type\":\"Pre\",\"truck_Number\":\"101\"}";
		submit(espec, image);
		// awaitSubmitStatus gives "200" only after the service has broadcast and stored the same
		// response.
		assertEquals("200", awaitSubmitStatus());
		assertNotNull(server.uploadedImage("IMG_1003_1_1.png"));
		assertTrue(server.especJson("1003").contains("driver1"));
		server.fail("espec_insert_record", 500);
		submit(espec.replace("1003", "1005"), image);
		// A rejected insert ends with the literal string "null", the same as no server at all.
		assertEquals("a rejected espec", "null", awaitSubmitStatus());

		server.stop();
		submit(espec.replace("1003", "1004"), image);
		assertEquals("null", awaitSubmitStatus());

		// A one-element array lets the anonymous handler add to a count the test reads afterwards.
		final int[] parts = { 0 };
		// Binds the port AppDriver uses; this works only because the stub server was stopped above
		// and freed it.
		HttpServer counter = HttpServer.create(new InetSocketAddress("127.0.0.1", AppDriver.PORT), 0);
		counter.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// ISO-8859-1 maps every byte to one char, so binary image data in the multipart
				// body still decodes; the \A delimiter reads the whole stream as one token.
				String body = new Scanner(ex.getRequestBody(), "ISO-8859-1").useDelimiter("\\A").next();
				// split with limit -1 keeps trailing empty pieces, so the count is the number of
				// "filename=" occurrences: two occurrences give 3 pieces and add 2.
				parts[0] += body.split("filename=", -1).length - 1;
				// Each request gets 200 with a two-byte body, matching the length of "ok".
				ex.sendResponseHeaders(200, 2);
				ex.getResponseBody().write("ok".getBytes());
				ex.close();
			}
		});
		counter.start();
		try {
			// The same file is listed twice, and the test expects two file parts for it.
			submit(espec.replace("1003", "1006"), image, image);
			assertEquals("200", awaitSubmitStatus());
			assertEquals("two images, two parts", 2, parts[0]);
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			counter.stop(0);
		}
	}

	/**
	 * The alerts these tests dismiss have their button in the negative slot; idling afterwards
	 * lets the click's effects run before the next check.
	 */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void push(String message) {
		// Delivers a push by starting GCMIntentService with a RECEIVE intent whose "message" extra
		// is the payload.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static void submit(String espec, File... files) {
		// Clears earlier broadcasts so awaitSubmitStatus reads this submission's broadcast at
		// index 0.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		ArrayList<String> images = new ArrayList<String>();
		for (File image : files) {
			images.add(image.getAbsolutePath());
		}
		// The service takes the image paths as a string list and the espec as a JSON string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendJsonService.class)
				.putStringArrayListExtra("userClickImage", images).putExtra("especjson", espec);
		Robolectric.buildService(SendJsonService.class, intent).create().startCommand(0, 1);
	}

	/** The com.espec.sendjson broadcast's response, after checking espec_submit_status says the same. */
	private static String awaitSubmitStatus() throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.getBroadcastIntents().isEmpty();
			}
		});
		// The broadcast must have the com.espec.sendjson action and carry the same response that
		// was stored under espec_submit_status.
		Intent sent = app.getBroadcastIntents().get(0);
		assertEquals("com.espec.sendjson", sent.getAction());
		String status = RuntimeEnvironment.getApplication().getSharedPreferences("espec_submit_status", 0).getString("response", "");
		assertEquals(status, sent.getStringExtra("response"));
		return status;
	}

	/** The row view the list shows at a position, laid out as on screen. */
	private static View row(android.widget.AbsListView list, int position) {
		// populateItems makes the list create its child views so getChildAt works without a real
		// layout pass.
		shadowOf(list).populateItems();
		// Child indexes count from the first visible row: position 3 with first visible 0 is child
		// 3, with first visible 2 it is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static ListView loaded(final ListView list) throws Exception {
		AppDriver.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is set only when the screen's data has arrived, so a non-null
				// adapter means the list can be read.
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// Reads the resource id that the history row's icon drawable was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.history_espec_section)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v) {
		// Both events share one time and lie at (1,1) inside the view, making a tap rather than a
		// drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static espec_crosshair especMain() {
		// The current espec is kept as JSON in the espec_main preferences under "especmain" and
		// parsed with Gson.
		String json = RuntimeEnvironment.getApplication().getSharedPreferences("espec_main", 0).getString("especmain", "");
		return new Gson().fromJson(json, espec_crosshair.class);
	}
}
