package com.veltevan.tespec;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	/**
	 * Google project number.
	 */
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "my GCM";

	/**
	 * Receivers must register for this action and read the text from the EXTRA_MESSAGE extra.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.example.tespec.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// This only broadcasts the text. Nothing is displayed unless a receiver is registered for
		// the action.
		context.sendBroadcast(intent);
	}
}
