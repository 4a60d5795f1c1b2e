/*
 * Sends requests through an AsyncHttpClient, choosing the HTTP verb from the request's runtime
 * class, and turns each text response into a typed result for a ResponseCallback. Handles for
 * in-flight requests are kept in a static map keyed by a caller-supplied tag, so cancelRequests
 * can abort them together. The handler also clears a Context tag's requests when one of them
 * finishes. GET requests with caching enabled first deliver a cached body stored under the
 * request's hash code, then go to the network and refresh the cache on success. Subclasses can
 * block requests, supply their own client or react after dispatch through the protected hooks.
 */
package com.quavivik.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.cache.CacheManager;
import com.quavivik.common.http.HttpClientFactory;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.JsonParser;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.model.BaseAPIModel;
import com.quavivik.framework.api.model.ResponseHolder;
import com.quavivik.framework.api.request.APIDeleteEntityRequest;
import com.quavivik.framework.api.request.APIHeadRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.api.request.DeleteMethod;
import com.quavivik.framework.api.request.GetMethod;
import com.quavivik.framework.api.request.PostMethod;
import com.quavivik.framework.api.request.PutMethod;
import com.quavivik.framework.app.AppEnvironment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

@Deprecated
public class ApiClient {
	private static final String TAG = ApiClient.class.getSimpleName();

	/**
	 * Static, so it is shared by every ApiClient instance; each tag maps to the handles started
	 * under it.
	 */
	private static Map<Object, List<RequestHandle>> pendingRequests = new LinkedHashMap<Object, List<RequestHandle>>();

	private ResponseHolder lastResponse;

	public ApiClient() {
		CacheManager.getInstance().init(AppEnvironment.getInstance().getApplication());
	}

	/**
	 * Returning true makes execute return immediately without sending anything or calling
	 * onRequestDispatched.
	 */
	protected boolean isRequestBlocked() {
		return false;
	}

	protected void onRequestDispatched() {
	}

	@Deprecated
	protected AsyncHttpClient createDefaultClient() {
		return null;
	}

	/**
	 * Consulted first by execute; returning null falls back to createDefaultClient for GET or to
	 * HttpClientFactory for POST.
	 */
	protected AsyncHttpClient createClient(boolean isPost) {
		return null;
	}
	
	/**
	 * Cancels every handle tracked under tag, interrupting running requests, and forgets the tag;
	 * a null tag does nothing.
	 */
	public static void cancelRequests(Object tag) {
		if(tag != null) {
			List<RequestHandle> handles = pendingRequests.get(tag);
			if(!CollectionUtils.isEmpty(handles)) {
				for(RequestHandle handle : handles) {
					handle.cancel(true);
				}
				handles.clear();
			}
			pendingRequests.remove(tag);
		}
	}
	
	private void trackRequest(Object tag, RequestHandle handle) {
		if(tag != null) {
			List<RequestHandle> handles = pendingRequests.get(tag);
			// A missing or empty list is replaced with a new one, so the tag always ends up with a
			// non-empty list.
			if(!CollectionUtils.isEmpty(handles)) {
				handles.add(handle);
			} else {
				handles = new ArrayList<RequestHandle>();
				handles.add(handle);
				pendingRequests.put(tag, handles);
			}
		}
	}

	public <D extends Serializable> ApiClient get(Object tag, BaseAPIRequest request,
			Class<D> responseClass, ResponseCallback<D> callback) {
		return execute(tag, request, responseClass, callback, false);
	}
	
	public <D extends Serializable> ApiClient get(BaseAPIRequest request,
			Class<D> responseClass, ResponseCallback<D> callback) {
		return execute(null, request, responseClass, callback, false);
	}

	public <D extends Serializable> ApiClient post(Object tag, BaseAPIRequest request,
			Class<D> responseClass, ResponseCallback<D> callback) {
		return execute(tag, request, responseClass, callback, true);
	}
	
	public <D extends Serializable> ApiClient post(BaseAPIRequest request,
			Class<D> responseClass, ResponseCallback<D> callback) {
		return execute(null, request, responseClass, callback, true);
	}

	/**
	 * 实现http请求
	 */
	private <D extends Serializable> ApiClient execute(final Object tag, final BaseAPIRequest request,
			Class<D> responseClass, ResponseCallback<D> callback, boolean isPost) {

		if (isRequestBlocked()) {
			return this;
		}

		AsyncHttpClient httpClient = createClient(isPost);
		if (httpClient == null) {
			// GET asks createDefaultClient and POST asks the factory; the null check below covers
			// a GET subclass whose createDefaultClient also returns null.
			httpClient = isPost ? HttpClientFactory.create(isPost) : createDefaultClient();
		}

		if (httpClient == null) {
			if (isPost) {
				httpClient = HttpClientFactory.create(isPost);
			} else {
				httpClient = HttpClientFactory.create(isPost);
			}
		}

		Context requestContext = null;
		// Only a Context tag is passed to AsyncHttpClient and the handler; any other tag is used
		// for tracking alone.
		if(tag instanceof Context){
			requestContext = (Context) tag;
		}
		final Context context = requestContext;
		final ApiResponseHandler handler = new ApiResponseHandler(context, request, responseClass, callback);

		httpClient.setUserAgent(request.getUserAgent());

		HashMap<String, String> headers = request.getHeaders();
		if (headers != null && !headers.isEmpty()) {
			for (String key : headers.keySet()) {
				httpClient.addHeader(key, headers.get(key));
			}
		}

		RequestHandle handle = null;
		// The instanceof checks run in this order and the first match decides the verb; a request
		// of none of these types sends nothing but still calls onRequestDispatched.
		if (request instanceof GetMethod) {
			
			if(((GetMethod) request).isCacheEnable()) {
				// The cached body is looked up by the request's hashCode as a string, the same key
				// onSuccess writes to. Sending happens inside the cache callback, so this branch
				// returns before the request goes out and does not update lastResponse.
				final AsyncHttpClient client = httpClient;
				// 先回调缓存中的结果，再发起真实请求
				CacheManager.getInstance().getAsync(String.valueOf(request.hashCode()), new CacheManager.Callback<String>() {
					
					@Override
					public void onResult(String response) {
						// An empty cache hit is not delivered, so callers only see the network
						// result; a hit is passed on as status 200 with null headers.
						if(!TextUtils.isEmpty(response)) {
							handler.onSuccess(HttpStatus.SC_OK, null, response);
						}
						
						HttpEntity httpEntity = ((GetMethod) request).getHttpEntity();
						RequestHandle handle = null;
						if (httpEntity == null) {
							handle = client.get(context, request.getUrl(),
									request.getRequestParams(), handler);
		
						} else {
							handle = client.get(context, request.getUrl(),
									httpEntity,
									((GetMethod) request).getContentType(),
									handler);
						}
						
						if(handle != null) {
							trackRequest(tag, handle);
						}

						onRequestDispatched();
					}
				});
				
				return this;
			} else {
				HttpEntity httpEntity = ((GetMethod) request).getHttpEntity();
				if (httpEntity == null) {
					handle = httpClient.get(context, request.getUrl(),
							request.getRequestParams(), handler);
	
				} else {
					handle = httpClient.get(context, request.getUrl(),
							httpEntity,
							((GetMethod) request).getContentType(), handler);
				}
			}

		} else if (request instanceof PostMethod) {

			HttpEntity httpEntity = ((PostMethod) request).getHttpEntity();
			String contentType = ((PostMethod) request).getContentType();
			// With an entity the body is posted as is; without one, a non-empty content type sends
			// the params with that type, and otherwise the params are posted with the client's
			// default handling.
			if (httpEntity != null) {
				handle = httpClient.post(context, request.getUrl(), httpEntity,
						contentType, handler);
			} else if (!TextUtils.isEmpty(contentType)) {
				handle = httpClient.post(context, request.getUrl(), null, request.getRequestParams(),
						contentType, handler);
			} else {
				handle = httpClient.post(context, request.getUrl(),
						request.getRequestParams(), handler);
			}

		} else if (request instanceof PutMethod) {

			HttpEntity httpEntity = ((PutMethod) request).getHttpEntity();
			if (httpEntity == null) {
				handle = httpClient.put(context, request.getUrl(),
						request.getRequestParams(), handler);
			} else {
				handle = httpClient.put(context, request.getUrl(), httpEntity,
						((PutMethod) request).getContentType(), handler);
			}

		} else if (request instanceof DeleteMethod) {

			HttpEntity httpEntity = ((DeleteMethod) request).getHttpEntity();
			if (httpEntity == null) {
				handle = httpClient.delete(context, request.getUrl(), null,
						request.getRequestParams(), handler);
			} else {
				handle = httpClient.delete(context, request.getUrl(),
						httpEntity,
						((DeleteMethod) request).getContentType(), handler);
			}
		} else if (request instanceof APIHeadRequest) {
			handle = httpClient.head(context, request.getUrl(), request.getRequestParams(),
					handler);
		}
		else if (request instanceof APIDeleteEntityRequest) {
			handle = httpClient.delete(context, request.getUrl(), ((APIDeleteEntityRequest) request).getHttpEntity(), ((APIDeleteEntityRequest) request).getContentType(), handler);
		}
		else if (request instanceof APIHttpEntityRequest) {
			handle = httpClient.post(context, request.getUrl(), ((APIHttpEntityRequest) request).getHttpEntity(), ((APIHttpEntityRequest) request).getContentType(), handler);
		}
		
		if(handle != null) {
			trackRequest(tag, handle);
		}

		onRequestDispatched();
		
		// Captures handler.response at dispatch time; it holds a value only if the handler already
		// ran onSuccess or onFailure before this line.
		lastResponse = handler.response;

		return this;
	}

	/**
	 * An inner class, so dispatchResult can hand ApiClient.this to TokenManager.
	 */
	private class ApiResponseHandler<D extends Serializable> extends
			TextHttpResponseHandler {
		private Context context;
		private Class<D> responseClass;
		private ResponseCallback<D> callback;
		private BaseAPIRequest request;
		private ResponseHolder<D> response;

		public ApiResponseHandler(Context context, BaseAPIRequest request,
				Class<D> responseClass, ResponseCallback<D> callback) {
			super();
			
			this.context = context;
			this.responseClass = responseClass;
			this.request = request;
			this.callback = callback;
				
			// A null callback becomes ResponseCallback.EMPTY, so the handler never null-checks it
			// later.
			if(this.callback == null) {
				this.callback = ResponseCallback.EMPTY;
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			callback.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Clears the whole Context tag's entry, including any other requests still running
			// under it; with a non-Context tag the context is null and nothing is cancelled.
			cancelRequests(context);
			callback.onFinish();
		}

		private void dispatchResult(int statusCode, Header[] headers, D data) {
			// When the callback claims the status, the request details go to TokenManager instead
			// of the failure path, so dispatchFailure is not called.
			if (callback.interceptStatus(data, statusCode)) {
				TokenManager.getInstance().addTokenInvalidRequest(
						ApiClient.this, context, request, responseClass,
						callback);
			} else {
				callback.dispatchFailure(data, headers, statusCode);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Logger.d(TAG, responseString);
			
			D data = null;
			try {
				// Failures deliver a freshly constructed default object, or null when
				// responseClass cannot be instantiated without arguments.
				data = responseClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			response = new ResponseHolder<D>(data, statusCode, headers);
			
			D defaultData = data;
			
			dispatchResult(statusCode, headers, defaultData);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			
			Logger.d(TAG, responseString);

			// String results skip JSON parsing, success-code checks and caching, and always count
			// as success.
			if (responseClass == String.class) {
				// 在需要返回String的情况下。则不进行HttpResult判断
				response = new ResponseHolder<D>((D) responseString, statusCode, headers);
				callback.dispatchSuccess((D) responseString, headers, statusCode);
			} else {
				D defaultData = JsonParser.fromJson(responseString, responseClass);
				
				// The holder keeps the parsed object, which is still null here when parsing
				// failed.
				response = new ResponseHolder<D>(defaultData, statusCode, headers);
				
				if (defaultData == null) {
					try {
						defaultData = responseClass.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dispatchResult(statusCode, headers, defaultData);
				} else if (defaultData instanceof BaseAPIModel) {
					BaseAPIModel result = (BaseAPIModel) defaultData;
					// For BaseAPIModel results the body's own code, not the HTTP status, decides
					// success; only successful bodies are cached.
					if (result.isSuccessCode(result.getCode())) {
						
						if(request instanceof GetMethod && ((GetMethod) request).isCacheEnable()) {
							CacheManager.getInstance().put(String.valueOf(request.hashCode()), responseString);
						}
						callback.dispatchSuccess(defaultData, headers, statusCode);
					} else {
						dispatchResult(statusCode, headers, defaultData);
					}
				} else {
					
					// Other parsed types are treated as success whenever parsing produced an
					// object.
					if(request instanceof GetMethod && ((GetMethod) request).isCacheEnable()) {
						CacheManager.getInstance().put(String.valueOf(request.hashCode()), responseString);
					}
					callback.dispatchSuccess(defaultData, headers, statusCode);
				}
			}
		}
	}
	
	public ResponseHolder getLastResponse(){
		return lastResponse;
	}
}
