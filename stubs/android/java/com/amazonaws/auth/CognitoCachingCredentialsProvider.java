/*
 * Stand-in for the AWS SDK class com.amazonaws.auth.CognitoCachingCredentialsProvider: the
 * credentials a TransferManager signs its S3 calls with. Cognito cannot be reached here and the
 * stand-in S3 store of the local web service asks for no credentials, so this only keeps the
 * identity pool and region it is given.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

	private final Context context;
	private final String identityPoolId;
	private final Regions region;

	public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
		this.context = context.getApplicationContext();
		this.identityPoolId = identityPoolId;
		this.region = region;
	}
}
