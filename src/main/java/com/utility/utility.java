package com.utility;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

/**
 * Shared helpers.
 */
public class utility {

	/**
	 * The Cognito credentials for S3 transfers, the same identity pool and region Defect_Section
	 * uses for its TransferManager.
	 */
	public static CognitoCachingCredentialsProvider getCredProvider(Context context) {
		return new CognitoCachingCredentialsProvider(context, "us-east-1:00000000-0000-0000-0000-000000000000", Regions.US_EAST_1);
	}
}
