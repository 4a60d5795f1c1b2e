/*
 * Collects a request's settings through chained setters into fields and two ordered maps, and
 * sends it through the "webapi" engine. execute(callback) wraps the request in a VolleyCall, which
 * fixes the URL when it is built, reports onStart, and adds the call to the engine's queue. Volley
 * then reads the headers and body from the call, parses the reply, and delivers it to the
 * callback, and finish() makes sure onFinished runs once. execute() takes the synchronous path
 * instead: it clones the engine's OkHttp client and uses the same hooks, buildUrl, buildBody and
 * bodyContentType. Subclasses override these hooks and parse.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.OkHttpStack;
import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.WebApiResponse;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A web API request built step by step (url, tag, timeouts, headers, params) and sent through
 * the "webapi" engine: execute(callback) queues it on Volley, execute() sends it on the calling
 * thread. This base sends a GET with the params in the query; subclasses set the method and body.
 * T is the type of the data handed to the callback.
 */
public class RestVolleyRequest<T> {

    public static final String CHARSET = "UTF-8";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Context context;

    protected final int method;

    protected String url;

    protected Object tag;

    /**
     * All three timeouts are in milliseconds and take effect through applyTimeouts.
     */
    protected long connectTimeout = RestVolley.DEFAULT_TIMEOUT_MS;

    protected long readTimeout = RestVolley.DEFAULT_TIMEOUT_MS;

    protected long writeTimeout = RestVolley.DEFAULT_TIMEOUT_MS;

    /**
     * When null, the VolleyCall keeps Volley's default retry policy.
     */
    protected RetryPolicy retryPolicy;

    /**
     * Body-building subclasses return this before any type they derive themselves.
     */
    protected String contentType;

    /**
     * Insertion-ordered, and putting an existing key again replaces its value without moving it.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Params keep the same insertion order in the query or the body; values may be strings,
     * numbers or other objects, which are written with String.valueOf.
     */
    protected final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * Set by execute(Class, callback); null keeps the body as a String.
     */
    protected Class<?> resultClass;

    public RestVolleyRequest(Context context) {
        this(context, Request.Method.GET);
    }

    protected RestVolleyRequest(Context context, int method) {
        this.context = context;
        this.method = method;
    }

    public RestVolleyRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public RestVolleyRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RestVolleyRequest<T> connectTimeout(long timeoutMs) {
        this.connectTimeout = timeoutMs;
        return this;
    }

    public RestVolleyRequest<T> readTimeout(long timeoutMs) {
        this.readTimeout = timeoutMs;
        return this;
    }

    public RestVolleyRequest<T> writeTimeout(long timeoutMs) {
        this.writeTimeout = timeoutMs;
        return this;
    }

    public RestVolleyRequest<T> retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RestVolleyRequest<T> contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * A null map is ignored; entries are merged, and later values overwrite earlier ones with the
     * same name.
     */
    public RestVolleyRequest<T> headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public RestVolleyRequest<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RestVolleyRequest<T> addParam(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RestVolleyRequest<T> addParam(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RestVolleyRequest<T> addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RestVolleyRequest<T> addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * This is the live map, not a copy, and VolleyCall sends this same map.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * The URL sent: for a request without a body the params are appended as a query.
     */
    protected String buildUrl() {
        if (paramsInBody() || params.isEmpty() || url == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    protected boolean paramsInBody() {
        return false;
    }

    protected byte[] buildBody() throws IOException {
        return null;
    }

    protected String bodyContentType() {
        return contentType;
    }

    /**
     * Changes the client it is given; execute() passes a clone.
     */
    public void applyTimeouts(OkHttpClient client) {
        client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    protected RequestEngine engine() {
        return RestVolley.getEngine(context, RestVolley.ENGINE_WEBAPI);
    }

    /**
     * Queues the request; the callback hears of it on the main thread.
     */
    public void execute(RestVolleyCallback<?> callback) {
        // The VolleyCall constructor reads url, params, tag and retryPolicy now, so later builder
        // changes to these do not reach the queued call; headers and body are read only when
        // Volley sends it.
        final VolleyCall call = new VolleyCall(callback);
        if (callback != null) {
            // onStart runs before the call is queued, so it always comes before any delivery.
            callback.onStart(this);
        }
        engine().getRequestQueue().add(call);
    }

    /**
     * Queues the request; a successful body is parsed into resultClass (String keeps it as is).
     */
    public void execute(Class<?> resultClass, RestVolleyCallback<?> callback) {
        // resultClass stays set on this object, so a later execute() also parses into it.
        this.resultClass = resultClass;
        execute(callback);
    }

    /**
     * Sends the request on the calling thread and returns its reply; a failed connection gives
     * status -1 and the exception's message.
     */
    public WebApiResponse execute() {
        long start = System.currentTimeMillis();
        try {
            // Working on a clone keeps these timeouts from changing the engine's shared client.
            OkHttpClient client = engine().getHttpClient().clone();
            applyTimeouts(client);
            com.squareup.okhttp.Request okRequest = OkHttpStack.buildRequest(buildUrl(), methodName(), headers,
                    buildBody(), bodyContentType());
            com.squareup.okhttp.Response response = client.newCall(okRequest).execute();
            // The whole body is read into a String before anything is parsed.
            String raw = response.body() == null ? null : response.body().string();
            Map<String, String> replyHeaders = new HashMap<>();
            // Only one value per header name is kept, because OkHttp's header(name) returns the
            // last value.
            for (String name : response.headers().names()) {
                replyHeaders.put(name, response.header(name));
            }
            boolean success = response.isSuccessful();
            // Only a successful body is parsed; a failed one is handed over as the raw string in
            // data. A 304 reply is flagged as notModified.
            return new WebApiResponse(response.code(), success ? parse(raw) : raw, raw, replyHeaders,
                    response.code() == 304, System.currentTimeMillis() - start, response.message());
        } catch (IOException e) {
            // An IOException from buildBody, such as a file read, also ends here with status -1.
            return new WebApiResponse(-1, null, null, null, false, System.currentTimeMillis() - start,
                    e.getMessage());
        }
    }

    private String methodName() {
        return OkHttpStack.methodName(method);
    }

    protected Object parse(String raw) {
        // For example, with resultClass User.class the JSON goes through Gson, while with
        // String.class or null the raw text comes back unchanged.
        if (resultClass == null || resultClass == String.class || raw == null) {
            return raw;
        }
        return GsonUtils.getGson().fromJson(raw, resultClass);
    }

    /**
     * The Volley request that carries this one through the queue.
     */
    public class VolleyCall extends Request<WebApiResponse> {

        /**
         * Raw type, so the parsed Object can be passed as the callback's data.
         */
        private final RestVolleyCallback callback;

        /**
         * Guards onFinished so that it runs at most once, after either success or error.
         */
        private boolean finished;

        VolleyCall(RestVolleyCallback<?> callback) {
            // No error listener is passed, because deliverError is overridden below.
            super(method, buildUrl(), null);
            this.callback = callback;
            // Replies are never stored in Volley's cache.
            setShouldCache(false);
            // The tag lets callers cancel the queued calls by tag.
            setTag(tag);
            if (retryPolicy != null) {
                setRetryPolicy(retryPolicy);
            }
        }

        public RestVolleyRequest<T> getOwner() {
            return RestVolleyRequest.this;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Returns the outer, live header map, so headers added before Volley sends the call
            // are included.
            return headers;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                return buildBody();
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so a failed body build, such as an
                // unreadable file, is wrapped in one.
                throw new AuthFailureError("body could not be built: " + e.getMessage());
            }
        }

        @Override
        public String getBodyContentType() {
            String type = bodyContentType();
            // A null type falls back to Volley's default, the form-urlencoded UTF-8 type.
            return type != null ? type : super.getBodyContentType();
        }

        @Override
        protected Response<WebApiResponse> parseNetworkResponse(NetworkResponse response) {
            // Decoding and parsing run on Volley's network thread, not on the delivery thread.
            String raw = decode(response);
            try {
                Object data = parse(raw);
                return Response.success(new WebApiResponse(response.statusCode, data, raw, response.headers,
                        response.notModified, response.networkTimeMs, null), null);
            } catch (RuntimeException e) {
                // A parse error, such as bad JSON for resultClass, becomes an error without a
                // networkResponse, so the callback gets status -1 and the exception's message.
                return Response.error(new VolleyError(e));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void deliverResponse(WebApiResponse response) {
            if (callback != null) {
                callback.onSuccess(response.statusCode, response.data, response.headers, response.notModified,
                        response.networkTimeMs, response.message);
            }
            finish();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void deliverError(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            if (callback != null) {
                if (response != null) {
                    // An error body is decoded but never parsed into resultClass.
                    callback.onFail(response.statusCode, decode(response), response.headers, response.notModified,
                            response.networkTimeMs, error.getMessage());
                } else {
                    // With no reply at all (a timeout, no connection, or a parse failure), the
                    // status is -1, and the cause's message is preferred over the wrapper's.
                    callback.onFail(-1, null, null, false, error.getNetworkTimeMs(),
                            error.getCause() != null ? error.getCause().getMessage() : error.getMessage());
                }
            }
            finish();
        }

        private void finish() {
            if (!finished) {
                finished = true;
                if (callback != null) {
                    callback.onFinished(RestVolleyRequest.this);
                }
            }
        }

        private String decode(NetworkResponse response) {
            if (response.data == null) {
                return null;
            }
            try {
                // The bytes are always read as UTF-8, whatever charset the reply declares.
                return new String(response.data, CHARSET);
            } catch (UnsupportedEncodingException e) {
                return new String(response.data);
            }
        }
    }
}
