/*
 * Walks an inspection from login through the section screens to photos, review, the signature
 * summary and submission, under Robolectric with native graphics so bitmaps hold real pixels.
 * Before each test a content provider is registered under the MediaStore authority, external
 * storage is marked mounted and a fresh local server is started. The helpers build on each other:
 * toDetail reaches the first section screen and keeps its controller in detailCtl, openCamera and
 * takePhoto feed a PNG to the photo screen, and toReview and toSummary move on to the later
 * screens. Tests then check the stored JSON in shared preferences, files in the public pictures
 * album and what the server received.
 */
package com.veltevan.tespec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

/** Photos and note, full-screen photo, review, summary and submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndSubmitTest {

	/**
	 * PNG copied over the camera's output file for each simulated shot; the path is relative to
	 * the test's working directory.
	 */
	private static final String SEED_PNG = "stubs/data/s3/espec-images/IMG_20240502_071500.png";
	private EspecServer server;
	/**
	 * Set by toDetail, so toReview and the review test can pause, stop and restart the same
	 * section screen.
	 */
	private ActivityController<Detail_sec_activity> detailCtl;
	private final Application app = RuntimeEnvironment.getApplication();

	/** The media scanner a camera intent with a file URI passes through: it hands back that URI. */
	public static class MediaScan extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void start() throws Exception {
		// Registered before any screen runs, so MediaStore calls reach MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		// Code that checks the external storage state sees it mounted, which the album helper's
		// public pictures directory relies on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = AppDriver.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private String especMain() {
		return app.getSharedPreferences("espec_main", 0).getString("especmain", "");
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * One down, one move and one up event draw a stroke from (10,10) through (40,30) to (60,40),
	 * enough for a non-empty signature.
	 */
	private static void drawSign(View pad) {
		touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
		touch(pad, MotionEvent.ACTION_MOVE, 40, 30);
		touch(pad, MotionEvent.ACTION_UP, 60, 40);
	}

	/** login -> Pre-Trip -> truck 102 -> certify with a drawn signature -> odometer -> first section. */
	private Detail_sec_activity toDetail() throws Exception {
		ListView rows = (ListView) AppDriver.login("driver2", "Road#2024").findViewById(R.id.select_trip_listview);
		shadowOf(rows).populateItems();
		rows.getChildAt(0).performClick();
		SearchActivity search = AppDriver.startNext();
		ListView trucks = (ListView) search.findViewById(R.id.ListView01);
		// Waits until the truck list has more than one row, since row 1 is the one tapped.
		AppDriver.idleUntil(() -> trucks.getAdapter() != null && trucks.getAdapter().getCount() > 1);
		shadowOf(trucks).populateItems();
		trucks.getChildAt(1).performClick();
		search.findViewById(R.id.buttonNext).performClick();
		Defect_Section defects = AppDriver.startNext();
		defects.findViewById(R.id.button_sign_upview).performClick();
		AppDriver.idleUntil(() -> true);
		drawSign(((ViewGroup) defects.findViewById(R.id.signature_view_hiddenpanel)).getChildAt(0));
		defects.findViewById(R.id.yes_certify).performClick();
		OdoMeterActivity odo = AppDriver.awaitNext();
		((EditText) odo.findViewById(R.id.odometer_edittext)).setText("1200");
		odo.findViewById(R.id.buttonStartEPEC).performClick();
		SelecttruckSectionActivity sections = AppDriver.startNext();
		ListView secs = (ListView) sections.findViewById(R.id.sectionlistView1);
		AppDriver.idleUntil(() -> secs.getAdapter() != null);
		shadowOf(secs).populateItems();
		// The section row is opened by a raw touch down and up, not by performClick.
		touch(secs.getChildAt(0), MotionEvent.ACTION_DOWN, 1, 1);
		touch(secs.getChildAt(0), MotionEvent.ACTION_UP, 1, 1);
		// Built from the intent the section list started, so the controller can later drive its
		// lifecycle.
		detailCtl = Robolectric.buildActivity(Detail_sec_activity.class, shadowOf(app).getNextStartedActivity()).setup();
		return detailCtl.get();
	}

	/** The row's cell on the section page shown (child 0 is the header). */
	private static View cell(Detail_sec_activity detail, int row) {
		ListView lv = (ListView) detail.findViewById(R.id.detail_sec_activity_listview);
		shadowOf(lv).populateItems();
		// Skips the header: row 0 is child 1.
		return lv.getChildAt(row + 1);
	}

	/** Row 0 of the first section made RED (status tapped twice), then its camera button. */
	private static Camera_Comment_Activity openCamera(Detail_sec_activity detail, boolean makeRed) throws Exception {
		View cell = cell(detail, 0);
		if (makeRed) {
			// Each tap advances the status one step; from gray, two taps reach RED.
			cell.findViewById(R.id.circuleforlistview).performClick();
			cell.findViewById(R.id.circuleforlistview).performClick();
		}
		cell.findViewById(R.id.camera_icon).performClick();
		return AppDriver.startNext();
	}

	/** Answers the camera intent as a camera app does: writes a PNG into EXTRA_OUTPUT. */
	private static File takePhoto(Camera_Comment_Activity camera) throws Exception {
		camera.findViewById(R.id.CameraIcon).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// EXTRA_OUTPUT is a file URI, so its path is where the PNG is written before the OK result
		// arrives.
		File out = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(new File(SEED_PNG).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data intent: the app must read the photo from the file it named.
		shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
		return out;
	}

	private static View thumbCell(Camera_Comment_Activity camera, int i) {
		GridView grid = (GridView) camera.findViewById(R.id.grid_view);
		shadowOf(grid).populateItems();
		return grid.getChildAt(i);
	}

	private static boolean shown(Camera_Comment_Activity camera, int i) {
		// True once the cell's PhotoView has its image; idleUntil polls this to wait for decoding.
		return ((PhotoView) thumbCell(camera, i).findViewById(R.id.gridview_image)).getDownloadStatus();
	}

	private static int gridCount(Camera_Comment_Activity camera) {
		return ((GridView) camera.findViewById(R.id.grid_view)).getAdapter().getCount();
	}

	private static File album() {
		// The album is the "EspecPic" folder under the public Pictures directory, where photo
		// files are checked.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EspecPic");
	}

	@Test
	public void photoAndNote() throws Exception {
		Detail_sec_activity detail = toDetail();
		Camera_Comment_Activity camera = openCamera(detail, true);
		camera.findViewById(R.id.CameraIcon).performClick(); // a cancelled capture records nothing
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, gridCount(camera));
		File photo = takePhoto(camera);
		String especId = app.getSharedPreferences("EspecID", 0).getString("especid", "").trim();
		// The photo is named after the inspection id plus "_1_1_0.png"; the shot taken on the
		// reopened screen below gets "_1_1_1.png".
		assertEquals(new File(album(), especId + "_1_1_0.png"), photo);
		assertTrue(especMain().contains(photo.getAbsolutePath()));
		AppDriver.idleUntil(() -> shown(camera, 0));
		((EditText) camera.findViewById(R.id.Comment_textview)).setText("Left headlight cracked");
		camera.onBackPressed();
		assertTrue(especMain().contains("\"description\": \"Left headlight cracked\""));

		// photos listed in the JSON whose files this device lacks come from get_image_from_server
		String path = "/storage/emulated/0/Pictures/E-Spec/IMG_20240502_071500.png";
		// Inserts two more entries after the photo's path in the JSON, an absolute path this
		// device lacks and a bare file name, so the reopened screen lists three photos.
		app.getSharedPreferences("espec_main", 0).edit().putString("especmain", especMain().replace(
				photo.getAbsolutePath() + "\"", photo.getAbsolutePath() + "\", \"" + path + "\", \"driver1_1714633920000.png\"")).commit();
		Camera_Comment_Activity again = openCamera(detail, false);
		assertEquals("Left headlight cracked", ((EditText) again.findViewById(R.id.Comment_textview)).getText().toString());
		assertEquals(3, gridCount(again));
		AppDriver.idleUntil(() -> shown(again, 0) && shown(again, 1) && shown(again, 2));
		// a cell reused for the first photo while it still decodes the second keeps the first
		GridView grid = (GridView) again.findViewById(R.id.grid_view);
		// Getting cell 1 starts decoding the second photo into that ImageView; the cell is then
		// rebound to position 0 before that decode finishes.
		ImageView reused = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_image);
		grid.getAdapter().getView(0, (View) reused.getParent(), grid);
		Bitmap first = ((BitmapDrawable) reused.getDrawable()).getBitmap();
		CountDownLatch decoded = new CountDownLatch(1);
		// The latch task is queued behind the decode on the serial executor, so once it runs the
		// decode is done; idling the main looper then delivers its result, which must not replace
		// the first bitmap.
		AsyncTask.SERIAL_EXECUTOR.execute(decoded::countDown);
		decoded.await();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first, ((BitmapDrawable) reused.getDrawable()).getBitmap());
		// Fetched photos are saved in the album under their own file names.
		assertTrue(new File(album(), "IMG_20240502_071500.png").isFile());
		assertTrue(new File(album(), "driver1_1714633920000.png").isFile());
		// a photo taken in the reopened screen keeps the item's first photo
		assertEquals(new File(album(), especId + "_1_1_1.png"), takePhoto(again));
		// indexOf equal to lastIndexOf means the first photo's path appears only once in the JSON.
		assertEquals(especMain().indexOf(photo.getAbsolutePath()), especMain().lastIndexOf(photo.getAbsolutePath()));
	}

	@Test
	public void fullScreenPhotoAndDelete() throws Exception {
		Camera_Comment_Activity camera = openCamera(toDetail(), true);
		File photo = takePhoto(camera);
		AppDriver.idleUntil(() -> shown(camera, 0));
		GridView grid = (GridView) camera.findViewById(R.id.grid_view);
		// Opens the full-screen view for result, which is captured below to be fed back to the
		// photo screen.
		grid.performItemClick(thumbCell(camera, 0), 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(camera).getNextStartedActivityForResult();
		FullScreenImageDisplay full = Robolectric.buildActivity(FullScreenImageDisplay.class, open.intent).setup().get();
		assertTrue(((ImageView) full.findViewById(R.id.full_screen_image_from_gridview)).getDrawable() instanceof BitmapDrawable);

		// in history mode Delete does nothing
		((GlobalApplicationHistory) app).setHistory(true);
		full.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
		assertFalse(full.isFinishing());
		// Both the file and its JSON entry survive the ignored Delete.
		assertTrue(photo.isFile() && especMain().contains(photo.getAbsolutePath()));
		((GlobalApplicationHistory) app).setHistory(false);

		full.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
		assertTrue(full.isFinishing());
		assertFalse(photo.exists());
		assertFalse(especMain().contains(photo.getAbsolutePath()));
		// Hands the full screen's result back to the photo screen, which then shows no thumbnails.
		shadowOf(camera).receiveResult(open.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals(0, gridCount(camera));
	}

	/** Taps every gray row of each section page once (GREEN), leaving the last row of the last page when asked, and Next. */
	private static void answerAll(Detail_sec_activity detail, boolean leaveLast) {
		// Page count is the size of the "trucksection" extra; each Next click moves one page on.
		int pages = detail.getIntent().getStringArrayListExtra("trucksection").size();
		for (int p = 0; p < pages; p++) {
			ListView lv = (ListView) detail.findViewById(R.id.detail_sec_activity_listview);
			// Two adapter entries are not answer rows; with 5 entries there are 3 rows, and with
			// leaveLast on the last page only 2 are tapped.
			int rows = lv.getAdapter().getCount() - 2;
			for (int r = 0; r < rows - (leaveLast && p == pages - 1 ? 1 : 0); r++) {
				View status = cell(detail, r).findViewById(R.id.circuleforlistview);
				// Only gray rows are tapped, so row 0 of the first page keeps RED; one tap from
				// gray gives GREEN.
				if ("gray".equals(status.getTag(R.id.circuleimage))) {
					status.performClick();
				}
			}
			detail.findViewById(R.id.detail_sec_activity_next).performClick();
		}
	}

	/** The review screen with row 0 of the first section RED and the rest answered GREEN. */
	private ActivityController<PreviewActivity> toReview(Detail_sec_activity detail, boolean leaveLast) throws Exception {
		View status = cell(detail, 0).findViewById(R.id.circuleforlistview);
		// Taps until RED whatever the starting status, so a row already tapped still ends RED.
		while (!"RED".equals(status.getTag(R.id.circuleimage))) {
			status.performClick();
		}
		answerAll(detail, leaveLast);
		// Moves the section screen through pause and stop as opening the review would; the review
		// is built from the intent the last Next started.
		detailCtl.pause().stop();
		return Robolectric.buildActivity(PreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	@Test
	public void reviewGroupsRedItemsAndChecksAnswers() throws Exception {
		Detail_sec_activity detail = toDetail();
		ActivityController<PreviewActivity> review = toReview(detail, true);
		ExpandableListView groups = (ExpandableListView) review.get().findViewById(R.id.expandableListView1);
		// One group, since only the first section has a RED item.
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		View group = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
		assertEquals("Front / Under Hood", ((TextView) group.findViewById(R.id.defect_section_name)).getText().toString());
		assertEquals("1", ((TextView) group.findViewById(R.id.total_bugs)).getText().toString());
		assertEquals(R.drawable.icon_frontunderhood_normal,
				shadowOf(((ImageView) group.findViewById(R.id.damage_section)).getDrawable()).getCreatedFromResId());
		View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
		assertEquals("Headlights", ((TextView) child.findViewById(R.id.defect_componant_name)).getText().toString());

		TextView result = (TextView) review.get().findViewById(R.id.Status_button);
		// A single tap switches the result to Unsatisfactory.
		result.performClick();
		assertEquals("Unsatisfactory", result.getText().toString());
		review.get().findViewById(R.id.espec_final_Submit_Button).performClick();
		// The last row left unanswered makes Submit show the "Incomplete Espec" alert and start
		// nothing.
		AppDriver.awaitAlert();
		assertEquals("Incomplete Espec", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// back to the last section, answer its last row and come back: the result is kept
		review.get().onBackPressed();
		// Lifecycle steps done by hand so Back returns to the same section screen, still on its
		// last page.
		review.pause().stop().destroy();
		detailCtl.restart().resume();
		// Row 1 is the row leaveLast skipped, so the last page has two answer rows.
		cell(detail, 1).findViewById(R.id.circuleforlistview).performClick();
		detail.findViewById(R.id.detail_sec_activity_next).performClick();
		PreviewActivity again = AppDriver.startNext();
		assertEquals("Unsatisfactory", ((TextView) again.findViewById(R.id.Status_button)).getText().toString());
		again.findViewById(R.id.espec_final_Submit_Button).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Note_Signature_activity.class.getName(), next.getComponent().getClassName());
		// The chosen result travels to the summary in the "statisfactory_status" extra.
		assertEquals("Unsatisfactory", next.getStringExtra("statisfactory_status"));
	}

	/** The summary screen opened by Submit on a complete review. */
	private ActivityController<Note_Signature_activity> toSummary(Detail_sec_activity detail) throws Exception {
		// leaveLast false leaves nothing unanswered, so Submit opens the summary instead of the
		// alert.
		toReview(detail, false).get().findViewById(R.id.espec_final_Submit_Button).performClick();
		return Robolectric.buildActivity(Note_Signature_activity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private static View pad(Activity summary) {
		return ((ViewGroup) summary.findViewById(R.id.signature_view)).getChildAt(0);
	}

	private static void dismissAlert() {
		// The negative button closes the alert; idling runs the work it posts before the next
		// step.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void summarySignsAndSubmits() throws Exception {
		Detail_sec_activity detail = toDetail();
		Camera_Comment_Activity camera = openCamera(detail, true);
		File photo = takePhoto(camera);
		camera.onBackPressed();
		Note_Signature_activity summary = toSummary(detail).get();
		((EditText) summary.findViewById(R.id.notes_textview)).setText("Headlight to replace");
		View submit = summary.findViewById(R.id.espec_final_Submit_Button_with_signature);
		submit.performClick();
		// Submit without a signature only shows this alert.
		assertEquals("Signature is Required to Send E-spec", AppDriver.awaitAlert());
		dismissAlert();

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.8781);
		here.setLongitude(-87.6298);
		// The simulated GPS fix is what appears as latitude and longitude in the sent JSON.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		drawSign(pad(summary));
		server.fail("s3", 500); // the photo store refuses: Submit fails and can be pressed again
		submit.performClick();
		assertEquals("Connection Time Out Please Check Your Internet Connection", AppDriver.awaitAlert());
		dismissAlert();
		server.stop();
		// A new server lets the retry succeed; the field is replaced so @After stops this one.
		server = AppDriver.startServer();
		touch(submit, MotionEvent.ACTION_DOWN, 1, 1); // a real tap, which honours isClickable
		touch(submit, MotionEvent.ACTION_UP, 1, 1);
		assertEquals("Congratulations E-Spec Successfully Submitted!", AppDriver.awaitAlert());

		String especId = app.getSharedPreferences("EspecID", 0).getString("especid", "").trim();
		JsonObject sent = new Gson().fromJson(server.especJson(especId), JsonObject.class);
		assertEquals("41.8781", sent.get("latitude").getAsString());
		assertEquals("-87.6298", sent.get("longitude").getAsString());
		// The result control was never tapped in this test, so the sent result is Satisfactory.
		assertEquals("Satisfactory", sent.get("setisfectory_Status").getAsString());
		assertEquals("Headlight to replace", sent.get("Note").getAsString());
		assertFalse(sent.get("end time").getAsString().isEmpty());
		// The signature file is named driver id, underscore, inspection id, ".png".
		String sign = "driver2_" + especId + ".png";
		assertEquals(sign, sent.get("driver_Signature").getAsString());
		// Both the signature and the photo were uploaded to the "espec-images" store.
		assertTrue(server.s3Object("espec-images", sign) != null && server.s3Object("espec-images", photo.getName()) != null);
		File company = new File(app.getFilesDir(), "Northwind Freight");
		// The submitted JSON is also written to espec_main_final.json in the company folder.
		assertTrue(new String(Files.readAllBytes(new File(company, "espec_main_final.json").toPath())).contains("Headlight to replace"));

		dismissAlert();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(SelectTripActivity.class.getName(), home.getComponent().getClassName());
		// After OK the stored JSON is a fresh one for the same driver, with empty id and note.
		JsonObject fresh = new Gson().fromJson(especMain(), JsonObject.class);
		assertEquals("driver2", fresh.get("driver_Id").getAsString());
		assertEquals("", fresh.get("espec_Id").getAsString());
		assertEquals("", fresh.get("Note").getAsString());
	}

	@Test
	public void summaryUpKeepsNoteAndSignatureAndSubmitRetriesAfterTimeOut() throws Exception {
		ActivityController<Note_Signature_activity> first = toSummary(toDetail());
		Dialog latest = ShadowDialog.getLatestDialog();
		first.recreate(); // e.g. turned: no wait dialog comes up
		// The same dialog object afterwards shows that recreate opened no new dialog.
		assertSame(latest, ShadowDialog.getLatestDialog());
		((EditText) first.get().findViewById(R.id.notes_textview)).setText("Brakes checked twice");
		drawSign(pad(first.get()));
		// Up stores the note in the JSON and the signature file under the driver's folder, as
		// checked below.
		first.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// (the host does not carry out navigateUpTo; the parent it is given is the section screen)
		assertEquals(Detail_sec_activity.class.getName(), NavUtils.getParentActivityIntent(first.get()).getComponent().getClassName());
		JsonObject stored = new Gson().fromJson(especMain(), JsonObject.class);
		assertEquals("Brakes checked twice", stored.get("Note").getAsString());
		String sign = stored.get("driver_Signature").getAsString();
		assertTrue(new File(app.getFilesDir(), "Northwind Freight/Driver/driver2/" + sign).isFile());

		// coming back shows them again; with the server gone Submit times out and can be pressed again
		Note_Signature_activity summary = Robolectric.buildActivity(Note_Signature_activity.class, first.getIntent()).setup().get();
		assertEquals("Brakes checked twice", ((EditText) summary.findViewById(R.id.notes_textview)).getText().toString());
		Bitmap shown = ((sign) pad(summary)).getImage();
		// Differs from a fully transparent bitmap of the same size, so the stored signature was
		// drawn back onto the pad.
		assertFalse(shown.sameAs(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
		server.stop();
		drawSign(pad(summary));
		View submit = summary.findViewById(R.id.espec_final_Submit_Button_with_signature);
		submit.performClick();
		assertEquals("Connection Time Out Please Check Your Internet Connection", AppDriver.awaitAlert());
		dismissAlert();
		// After the timeout the Submit button is clickable again, which lets the retry below go
		// through.
		assertTrue(submit.isClickable());
		server = AppDriver.startServer();
		submit.performClick();
		assertEquals("Congratulations E-Spec Successfully Submitted!", AppDriver.awaitAlert());
		String sent = server.especJson(app.getSharedPreferences("EspecID", 0).getString("especid", "").trim());
		// Split with limit -1 keeps trailing empty parts, so parts minus one counts the
		// occurrences: 4 Trailer sections.
		assertEquals("the blank trailer sections once", 4, sent.split("\"Section Type\":\"Trailer\"", -1).length - 1);

		// OK with the company's template gone: the app still goes home
		assertTrue(new File(app.getFilesDir(), "Northwind Freight/espec_main.json").delete());
		dismissAlert();
		assertEquals(SelectTripActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
