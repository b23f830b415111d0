/*
 * Stand-in for the AWS SDK class com.amazonaws.services.s3.model.PutObjectRequest: which file to
 * store under which bucket and key, and with which access rule. TransferManager.upload sends it
 * to the S3 store of the local stand-in web service.
 */
package com.amazonaws.services.s3.model;

import java.io.File;

public class PutObjectRequest {

	private final String bucketName;
	private final String key;
	private final File file;
	private CannedAccessControlList cannedAcl;

	public PutObjectRequest(String bucketName, String key, File file) {
		this.bucketName = bucketName;
		this.key = key;
		this.file = file;
	}

	public PutObjectRequest withCannedAcl(CannedAccessControlList cannedAcl) {
		this.cannedAcl = cannedAcl;
		return this;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getKey() {
		return key;
	}

	public File getFile() {
		return file;
	}

	/** null when no rule was set. */
	public CannedAccessControlList getCannedAcl() {
		return cannedAcl;
	}
}
