/*
 * Wraps an HJAPICallback so that in debug mode a failing request runs a fallback Runnable instead
 * of reaching the wrapped callback. Start and finish are forwarded only when the wrapped callback
 * is an AccountRequestCallback, so only those callbacks get their loading dialog. Success goes to
 * the wrapped callback alone.
 */
package com.quavivik.account.api;

import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;

class FallbackRequestCallback<Data extends BaseAccountModel> extends HJAPICallback {

    HJAPICallback<Data> wrappedCallback;
    Runnable fallback;

    FallbackRequestCallback(HJAPICallback<Data> wrappedCallback, Runnable fallback) {
        this.wrappedCallback = wrappedCallback;
        this.fallback = fallback;
    }

    public void deliverSuccess(Data data, int code) {
        // The superclass's onRequestSuccess is never called. Only the wrapped callback receives
        // the data.
        wrappedCallback.onRequestSuccess(data, code);
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        if (wrappedCallback instanceof AccountRequestCallback) {
            ((AccountRequestCallback<Data>) wrappedCallback).onRequestStart();
        }
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        if (wrappedCallback instanceof AccountRequestCallback) {
            ((AccountRequestCallback<Data>) wrappedCallback).onRequestFinish();
        }
    }

    public boolean deliverFail(Data data, int code) {
        // Unlike FallbackApiCallback, a code of 200 is exempt. With debugEnabled, code 500 runs
        // the fallback and returns true, while code 200 takes the normal path.
        if (AccountAPI.debugEnabled && code != 200) {
            fallback.run();
            return true;
        } else {
            // The wrapped callback is told first and its return value dropped. The superclass's
            // result is returned instead.
            wrappedCallback.onRequestFail(data, code);
            return super.onRequestFail(data, code);
        }
    }

    @Override
    public boolean onRequestFail(AbsRequestData absRequestData, int code) {
        return deliverFail((Data) absRequestData, code);
    }

    @Override
    public void onRequestSuccess(AbsRequestData requestData, int code) {
        deliverSuccess((Data) requestData, code);
    }
}
