package com.quavivik.hsinterface.common.dispatch;

import com.squareup.okhttp.Response;

import java.io.File;

public interface TransferListener {

  void onStart(String url);

  /**
   * Byte counts are long, so sizes beyond the int range still fit.
   */
  void onProgress(String url, long totalBytes, long readBytes, File localFile, int currentRetryCount, Response response);

  void onSuccess(String url, File file, int retryCountTotal, Response response);

  void onFailure(String url, Exception exception, int currentRetryCount, Response response);

}
