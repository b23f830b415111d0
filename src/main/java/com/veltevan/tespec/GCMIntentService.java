/*
 * Logs registration and errors and passes each push message's EXTRA_MESSAGE text on, with
 * SENDER_ID given to the base class as the GCM sender it serves.
 */
package com.veltevan.tespec;

import static com.veltevan.tespec.CommonUtilities.EXTRA_MESSAGE;
import static com.veltevan.tespec.CommonUtilities.SENDER_ID;
import static com.veltevan.tespec.CommonUtilities.TAG;
import static com.veltevan.tespec.CommonUtilities.displayMessage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives GCM intents. A push message's text goes to CommonUtilities.displayMessage, whose
 * broadcast SelectTripActivity listens for. GCMRegistrar keeps the registration id itself.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The base class handles registration and messages for this sender id only.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is only logged here; this class stores nothing.
		Log.i(TAG, "Device registered: regId = " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		Log.i(TAG, "Received message: " + message);
		// The text is passed on unchanged, and is null when the intent lacks the extra.
		displayMessage(context, message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		// Errors are only logged; nothing here retries.
		Log.e(TAG, "Received error: " + errorId);
	}
}
