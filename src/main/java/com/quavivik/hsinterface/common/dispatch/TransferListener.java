/*
 * Callbacks that report a file transfer by its URL: start, progress with byte counts and the local
 * file, then success or failure, each with retry counts and the response headers.
 */
package com.quavivik.hsinterface.common.dispatch;

import com.squareup.okhttp.Headers;

import java.io.File;

public interface TransferListener {

  void onStart(String url);

  void onProgress(String url, long totalBytes, long readBytes, File localFile, int currentRetryCount, Headers response);

  void onSuccess(String url, File file, int retryCountTotal, Headers response);

  void onFailure(String url, Exception exception, int currentRetryCount, Headers response);

}
