/*
 * Stand-in for the AWS SDK class com.amazonaws.mobileconnectors.s3.transfermanager.Upload: one
 * upload started by TransferManager.upload. Waiting returns once the file is stored; a failed
 * upload (file unreadable, store unreachable or answering other than 2xx) throws an unchecked
 * exception, UncheckedIOException for I/O failures.
 */
package com.amazonaws.mobileconnectors.s3.transfermanager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class Upload {

	private final Future<Void> transfer;

	Upload(Future<Void> transfer) {
		this.transfer = transfer;
	}

	public void waitForCompletion() throws InterruptedException {
		try {
			transfer.get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof IOException) {
				throw new UncheckedIOException(cause.getMessage(), (IOException) cause);
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw (RuntimeException) cause;
		}
	}

	public void waitForUploadResult() throws InterruptedException {
		waitForCompletion();
	}
}
