/*
 * Stand-in for the AWS SDK class com.amazonaws.services.s3.model.GeneratePresignedUrlRequest:
 * the bucket, key, method and expiry of a presigned URL that AmazonS3.generatePresignedUrl makes.
 * The stand-in S3 store does not check signatures, so the method is only kept.
 */
package com.amazonaws.services.s3.model;

import com.amazonaws.HttpMethod;

import java.util.Date;

public class GeneratePresignedUrlRequest {

	private final String bucketName;
	private final String key;
	private HttpMethod method = HttpMethod.GET;
	private Date expiration;

	public GeneratePresignedUrlRequest(String bucketName, String key) {
		this.bucketName = bucketName;
		this.key = key;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getKey() {
		return key;
	}

	/** null when no expiry was set. */
	public Date getExpiration() {
		return expiration;
	}
}
