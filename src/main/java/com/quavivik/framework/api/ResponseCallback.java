/*
 * Base callback for ApiClient requests: success and failure each pass through a dispatch method
 * that first asks an overridable intercept hook, calls the abstract onSuccess or onFailure only
 * when that hook returns false, and then runs an after hook either way. Subclasses override the
 * hooks to handle results in one place, while onStart and onFinish are empty defaults.
 */
package com.quavivik.framework.api;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * ApiClient的请求回调接口，所有请求回调都由接口实现方执行。输出model为Data
 *
 * @param <Data> 请求的结果类型
 */
@Deprecated
public abstract class ResponseCallback<Data extends Serializable> {

    /**
     * Raw-typed shared callback whose onSuccess and onFailure do nothing.
     */
    public static final ResponseCallback EMPTY = new ResponseCallback() {
        @Override
        public void onSuccess(Serializable data, Header[] headers, final int statusCode) {
        }

        @Override
        public void onFailure(Serializable data, Header[] headers, final int statusCode) {
        }
    };

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * afterSuccess runs even when interceptSuccess has consumed the result, so an intercept cannot
     * skip the post-processing step.
     */
    void dispatchSuccess(final Data data, Header[] headers, int statusCode) {
        if (!interceptSuccess(data, headers, statusCode)) {
            onSuccess(data, headers, statusCode);
        }
        afterSuccess(data, headers, statusCode);
    }

    protected boolean interceptSuccess(final Data data, Header[] headers, int statusCode) {
        return false;
    }

    protected void afterSuccess(Data data, Header[] headers, int statusCode) {
    }

    /**
     * Same order as dispatchSuccess: a true interceptFailure suppresses only onFailure, and
     * afterFailure still runs.
     */
    void dispatchFailure(final Data data, Header[] headers, int statusCode) {
        if (!interceptFailure(data, headers, statusCode)) {
            onFailure(data, headers, statusCode);
        }
        afterFailure(data, headers, statusCode);
    }

    protected boolean interceptFailure(final Data data, Header[] headers, int statusCode) {
        return false;
    }

    /**
     * 解析状态码
     *
     * @param data       返回结果
     * @param statusCode 状态码
     */
    @SuppressWarnings("unused")
    protected boolean interceptStatus(final Data data, int statusCode) {
        return false;
    }

    protected void afterFailure(Data data, Header[] headers, int statusCode) {
    }

    public abstract void onSuccess(final Data data, Header[] headers, int statusCode);

    public abstract void onFailure(final Data data, Header[] headers, int statusCode);

}
