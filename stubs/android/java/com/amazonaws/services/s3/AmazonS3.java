/*
 * Stand-in for the AWS SDK type com.amazonaws.services.s3.AmazonS3, the S3 client. S3 cannot be
 * reached here: objects live in the S3 store of the local stand-in web service at
 * <endpoint>/<bucket>/<key>, the endpoint taken from the system property "espec.s3.endpoint"
 * (default http://127.0.0.1:8765/s3). That store checks no signature, so a presigned URL is the
 * object's address, with the expiry (seconds since 1970) as an Expires parameter it ignores.
 */
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class AmazonS3 {

	public URL generatePresignedUrl(GeneratePresignedUrlRequest request) {
		String endpoint = System.getProperty("espec.s3.endpoint", "http://127.0.0.1:8765/s3");
		if (endpoint.endsWith("/")) {
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		}
		String url = endpoint + "/" + encode(request.getBucketName()) + "/" + encode(request.getKey());
		if (request.getExpiration() != null) {
			url += "?Expires=" + request.getExpiration().getTime() / 1000;
		}
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Bad S3 endpoint " + endpoint, e);
		}
	}

	// Escapes what a URL path cannot hold; a '/' in a key stays a path separator.
	private static String encode(String part) {
		try {
			return URLEncoder.encode(part, "UTF-8").replace("+", "%20").replace("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
