/*
 * Stand-in for the AWS SDK class com.amazonaws.HttpMethod: the HTTP method a presigned URL is
 * meant for. Only the value the app names is here.
 */
package com.amazonaws;

public enum HttpMethod {
	GET
}
