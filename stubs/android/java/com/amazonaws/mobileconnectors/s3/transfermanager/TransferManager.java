/*
 * Stand-in for the AWS SDK class com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager:
 * runs S3 uploads in the background. S3 cannot be reached here, so upload() sends the file with an
 * HTTP PUT to the S3 store of the local stand-in web service, at the address AmazonS3 gives for
 * the bucket and key (see AmazonS3). The returned Upload waits for that PUT.
 */
package com.amazonaws.mobileconnectors.s3.transfermanager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TransferManager {

	private final CognitoCachingCredentialsProvider credentialsProvider;
	private final AmazonS3 s3 = new AmazonS3();
	// Daemon threads, so pending transfers never keep the process alive.
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TransferManager");
			t.setDaemon(true);
			return t;
		}
	});

	public TransferManager(CognitoCachingCredentialsProvider credentialsProvider) {
		this.credentialsProvider = credentialsProvider;
	}

	/** Starts the upload; after shutdownNow() this throws RejectedExecutionException. */
	public Upload upload(final PutObjectRequest request) {
		return new Upload(executor.submit(new Callable<Void>() {
			@Override
			public Void call() throws IOException {
				put(request);
				return null;
			}
		}));
	}

	/** Stops taking uploads and interrupts the running ones. */
	public void shutdownNow() {
		executor.shutdownNow();
	}

	public AmazonS3 getAmazonS3Client() {
		return s3;
	}

	private void put(PutObjectRequest request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) s3.generatePresignedUrl(
				new GeneratePresignedUrlRequest(request.getBucketName(), request.getKey())).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(request.getFile().length());
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			if (request.getCannedAcl() != null) {
				conn.setRequestProperty("x-amz-acl", request.getCannedAcl().toString());
			}
			InputStream in = new FileInputStream(request.getFile());
			try {
				OutputStream out = conn.getOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
			} finally {
				in.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("S3 PUT of " + request.getBucketName() + "/" + request.getKey()
						+ " answered " + code);
			}
		} finally {
			conn.disconnect();
		}
	}
}
