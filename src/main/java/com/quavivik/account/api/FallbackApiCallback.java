/*
 * Wraps an APICallbackWithRequest and forwards every lifecycle call first to its own superclass
 * and then to the wrapped callback. The one exception is when AccountAPI.debugEnabled is set. Then
 * any failure runs the fallback Runnable instead and is reported as handled. The request object is
 * shared with the wrapped callback through setRequest.
 */
package com.quavivik.account.api;

import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.interfaces.http.APIRequest;
import com.quavivik.hsinterface.http.AbsRequestData;

class FallbackApiCallback<Data extends BaseAccountModel> extends APICallbackWithRequest {

    APICallbackWithRequest<Data> wrappedCallback;
    Runnable fallback;

    FallbackApiCallback(APICallbackWithRequest<Data> wrappedCallback, Runnable fallback) {
        this.wrappedCallback = wrappedCallback;
        this.fallback = fallback;
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        wrappedCallback.onRequestStart();
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        wrappedCallback.onRequestFinish();
    }

    public void deliverSuccess(Data data, int code) {
        super.onRequestSuccess(data, code);
        wrappedCallback.onRequestSuccess(data, code);
    }

    @Override
    public boolean onRequestFail(AbsRequestData absRequestData, int code) {
        // The unchecked cast erases to BaseAccountModel. Failure data of another type throws here
        // before deliverFail runs.
        return deliverFail((Data) absRequestData, code);
    }

    @Override
    public void onRequestSuccess(AbsRequestData requestData, int code) {
        deliverSuccess((Data) requestData, code);
    }

    public boolean deliverFail(Data data, int code) {
        // In debug mode every failure code, including 200, goes to the fallback. Neither the
        // superclass nor the wrapped callback sees the failure, and true is returned.
        if (AccountAPI.debugEnabled) {
            fallback.run();
            return true;
        } else {
            // The superclass is notified first and its result discarded. The wrapped callback's
            // result is what the caller gets.
            super.onRequestFail(data, code);
            return wrappedCallback.onRequestFail(data, code);
        }
    }

    @Override
    public void setRequest(APIRequest request) {
        // Passing the request on as well gives the wrapped callback the same request this wrapper
        // holds.
        super.setRequest(request);
        wrappedCallback.setRequest(request);
    }
}
