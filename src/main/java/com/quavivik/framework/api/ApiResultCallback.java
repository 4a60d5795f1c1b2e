/*
 * Narrows ResponseCallback to two-argument onSuccess and onFailure by making the header-taking
 * versions final and empty, so headers never reach subclasses. On success, shouldRetry can
 * suppress onSuccess; by default it is the inherited interceptSuccess with null headers.
 * notifySuccess then runs afterSuccess in either case. On failure, isRetryRequired (false by
 * default) can suppress onFailure, and onAfterResult runs either way.
 */
package com.quavivik.framework.api;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * API回调
 * 
 */
@Deprecated
public abstract class ApiResultCallback<Data extends Serializable> extends
		ResponseCallback<Data> {

	@Override
	final void dispatchSuccess(Data data, Header[] headers, int status) {
		if(!shouldRetry(data, status)) {
			onSuccess(data, status);
		}
		notifySuccess(data, status);
	}
	
	/**
	 * 是否应该重试，返回true则不回调onSuccess(data, errCode)
	 * 
	 * @param data 调用结果的对象
	 * @param errCode 状态码
	 * @return
	 */
	protected boolean shouldRetry(Data data, int errCode) {
		return interceptSuccess(data, null, errCode);
	}

	@Override
	protected final boolean interceptSuccess(Data data, Header[] headers, int errCode) {
		return super.interceptSuccess(data, headers, errCode);
	}
	
	@Override
	protected final void afterSuccess(Data data, Header[] headers, int errCode) {
		super.afterSuccess(data, headers, errCode);
	}
	
	/**
	 * 无论是否重试都会调用
	 * 
	 * @param data 调用结果的对象
	 * @param errCode 状态码
	 */
	protected void notifySuccess(Data data, int errCode) {
		afterSuccess(data, null, errCode);
	}
	
	@Override
	final void dispatchFailure(Data data, Header[] headers, int statusCode) {
		// With the default isRetryRequired, every failure reaches onFailure.
		if(!isRetryRequired(data, statusCode)) {
			onFailure(data, statusCode);
		}
		onAfterResult(data, statusCode);
	}
	
	@Override
	protected final boolean interceptFailure(Data data, Header[] headers,
			int statusCode) {
		return super.interceptFailure(data, headers, statusCode);
	}
	
	protected boolean isRetryRequired(Data data, int statusCode) {
		return false;
	}

	/**
	 * Returning false keeps ApiClient from handing this callback's failures to TokenManager unless
	 * a subclass overrides it.
	 */
	@Override
	protected boolean interceptStatus(Data data, int statusCode) {
		return false;
	}
	
	/**
	 * 无论是否重试都会调用
	 * @param data
	 * @param errCode
	 */
	protected void onAfterResult(Data data, int errCode) {
	
	}
	
	@Override
	protected final void afterFailure(Data data, Header[] headers,
			int statusCode) { 
		super.afterFailure(data, headers, statusCode);
	}

	@Override
	public final void onFailure(Data data, Header[] headers, int errCode) {
	}

	@Override
	public final void onSuccess(Data data, Header[] headers, int errCode) {
	}
	
	public abstract void onSuccess(Data data, int errCode);
	
	public abstract void onFailure(Data data, int errCode);
	

	/**
	 * Empty by default, so start and finish events are ignored unless overridden.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {	
	}

}
