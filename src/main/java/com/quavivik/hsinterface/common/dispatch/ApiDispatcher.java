/*
 * Forwards file transfer calls to one replaceable ApiSink, held by a single eagerly created
 * instance. The shorter send overloads pass null for the request options and the tag. setDelegate
 * must run before any send or cancel, because both call the delegate directly.
 */
package com.quavivik.hsinterface.common.dispatch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ApiDispatcher implements ApiSink {

  private static volatile ApiDispatcher INSTANCE = new ApiDispatcher();

  public static ApiDispatcher getInstance() {
    return INSTANCE;
  }

  private ApiSink delegate;

  private ApiDispatcher() {

  }

  public void setDelegate(ApiSink apiSink) {
    delegate = apiSink;
  }

  public void send(@NonNull String url, @NonNull String filePath, @NonNull TransferListener transferListener) {
    this.send(url, filePath, transferListener, null);
  }

  public void send(@NonNull String url, @NonNull String filePath, @NonNull TransferListener transferListener, @Nullable RequestOptions requestOptions) {
    this.send(url, filePath, transferListener, requestOptions, null);
  }

  /**
   * Every send overload ends here, so the delegate always receives all five arguments.
   */
  @Override public void send(@NonNull String url, @NonNull String filePath, @NonNull TransferListener transferListener, @Nullable RequestOptions requestOptions, @Nullable Object objTag) {
    delegate.send(url, filePath, transferListener, requestOptions, objTag);
  }

  @Override public void cancel(Object objTag) {
    delegate.cancel(objTag);
  }

}
