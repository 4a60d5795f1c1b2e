/*
 * Callbacks for a request's start and finish, and for errors identified by an int key, with or
 * without a cause.
 */
package com.quavivik.hsinterface.common.http;

public interface RequestListener {

    void onError(int key, String error, Throwable ent);

    void onError(int key, String error);

    void onStart();

    void onFinish();

}
