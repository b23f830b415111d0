package com.veltevan.tespec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.stub.espec.EspecServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

/** Test support: the stand-in server, the main looper and what a screen shows. */
public final class AppDriver {

	public static final int PORT = 8765;

	private AppDriver() {
	}

	/** A fresh stand-in web service on the port the app's URL strings name. */
	public static EspecServer startServer() throws Exception {
		return EspecServer.start(PORT);
	}

	/** Runs the main looper until the condition holds (AsyncTask and Volley results arrive there). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Builds and shows the activity the app started last, with the intent it was started with. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity was started");
		}
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Waits until the app starts an activity, then builds and shows it. */
	public static <T extends Activity> T awaitNext() throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.peekNextStartedActivity() != null;
			}
		});
		return startNext();
	}

	/** Logs in on the launcher screen as a user would and returns the home screen. */
	public static SelectTripActivity login(String user, String password) throws Exception {
		loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(user);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return awaitNext();
	}

	/** Waits for the latest alert dialog and returns its message. */
	public static String awaitAlert() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The texts the activity's window shows, one view a line. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(activity.getClass().getSimpleName()).append("] ").append(activity.getTitle()).append('\n');
		dump(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static String screen(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		dump(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void dump(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String kind = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ")
					: view instanceof EditText ? "field: " : view.isClickable() ? "button: " : "";
			CharSequence text = tv.getText().length() == 0 && tv.getHint() != null ? tv.getHint() : tv.getText();
			if (text.length() > 0 || view instanceof EditText) {
				sb.append(kind).append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), sb);
			}
		}
	}
}
