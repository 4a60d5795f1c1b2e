/*
 * Groups the client, context, request, response class and callback of one ApiClient call into a
 * single object with public fields, filled by its only constructor without null checks.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * 封装ApiClient请求的参数
 * 
 * 
 */
@Deprecated
public class ApiRequestParams {
	public Context context;
	public ApiClient client;
	public BaseAPIRequest request;
	public Class responseClass;
	public ResponseCallback callback;

	public ApiRequestParams(ApiClient client, Context context, BaseAPIRequest request,
			Class responseClass, ResponseCallback callback) {

		this.context = context;
		this.client = client;
		this.request = request;
		this.responseClass = responseClass;
		this.callback = callback;
	}

}
