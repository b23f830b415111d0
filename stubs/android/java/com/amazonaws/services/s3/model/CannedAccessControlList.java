/*
 * Stand-in for the AWS SDK class com.amazonaws.services.s3.model.CannedAccessControlList: a fixed
 * access rule for a stored object. toString() is the value sent in the x-amz-acl header of the
 * upload; the stand-in S3 store does not enforce it.
 */
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
	Private("private");

	private final String headerValue;

	CannedAccessControlList(String headerValue) {
		this.headerValue = headerValue;
	}

	@Override
	public String toString() {
		return headerValue;
	}
}
