/*
 * Contract for sending a file transfer to a URL, reporting through a TransferListener, and
 * cancelling transfers by the tag given when they were sent.
 */
package com.quavivik.hsinterface.common.dispatch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ApiSink {

  void send(@NonNull String url, @NonNull String filePath, @NonNull TransferListener transferListener, @Nullable RequestOptions requestOptions, @Nullable Object objTag);

  void cancel(Object objTag);

}
