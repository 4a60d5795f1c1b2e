/*
 * Contract for sending an ApiRequest with a listener, a tag and an ApiTarget, cancelling by tag,
 * and adding or removing listeners.
 */
package com.quavivik.hsinterface.common.http;

public interface RequestHandler {

    void send(ApiRequest request, RequestListener listener, Object tag, ApiTarget apiTarget);

    void addListener(RequestListener listener);

    void cancel(Object tag);

    void removeListener(RequestListener listener);

}
