/*
 * Carries Volley requests over OkHttp and returns Apache-style responses that Volley's
 * BasicNetwork reads. performRequest clones the engine's client and sets timeouts from the
 * request. It then merges the headers, builds the OkHttp request through methodName and
 * buildRequest, runs it synchronously, and converts the reply in toHttpResponse. The shared client
 * itself is never changed.
 */
package com.quavivik.restvolley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley's transport over OkHttp: each Volley request is sent with the engine's client, with the
 * timeouts of the request that made it.
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Timeouts set below touch only this clone, so concurrent requests with different timeouts
        // do not interfere.
        OkHttpClient callClient = client.clone();
        // A request made by RestVolleyRequest lets its owner set its own timeouts. Any other
        // Volley request uses its single timeout for connect, read and write alike.
        if (request instanceof RestVolleyRequest.VolleyCall) {
            RestVolleyRequest<?> owner = ((RestVolleyRequest.VolleyCall) request).getOwner();
            owner.applyTimeouts(callClient);
        } else {
            int timeoutMs = request.getTimeoutMs();
            callClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            callClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            callClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        }

        Map<String, String> headers = new HashMap<>();
        headers.putAll(request.getHeaders());
        // These are added after the request's own headers, so on a name clash the additional value
        // wins.
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }
        com.squareup.okhttp.Request okRequest = buildRequest(request.getUrl(), methodName(request.getMethod()),
                headers, request.getBody(), request.getBodyContentType());
        // This call blocks the Volley network thread that called performRequest. Network failures
        // reach BasicNetwork as IOException.
        Response response = callClient.newCall(okRequest).execute();
        return toHttpResponse(response);
    }

    /**
     * GET, and any value not listed here (such as Volley's deprecated GET-or-POST), becomes GET.
     */
    public static String methodName(int method) {
        switch (method) {
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "GET";
        }
    }

    public static com.squareup.okhttp.Request buildRequest(String url, String method, Map<String, String> headers,
                                                           byte[] body, String contentType) {
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null name or value are dropped. header() replaces any earlier
                // value for the same name.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        RequestBody requestBody = null;
        // POST, PUT and PATCH always get a body, an empty one when none was given, because OkHttp
        // refuses these methods without one. Other methods get a body only when bytes exist.
        boolean needsBody = "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
        if (body != null || needsBody) {
            MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
            requestBody = RequestBody.create(mediaType, body == null ? new byte[0] : body);
        }
        builder.method(method, requestBody);
        return builder.build();
    }

    private static HttpResponse toHttpResponse(Response response) throws IOException {
        // The protocol is always reported as HTTP/1.1; the status code and reason phrase come from
        // the reply.
        BasicStatusLine statusLine = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), response.code(),
                response.message());
        BasicHttpResponse httpResponse = new BasicHttpResponse(statusLine);
        ResponseBody body = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        if (body != null) {
            // The stream is handed over unread, for Volley to consume. contentLength is -1 when
            // the length is unknown.
            entity.setContent(body.byteStream());
            entity.setContentLength(body.contentLength());
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                entity.setContentType(mediaType.toString());
            }
        }
        httpResponse.setEntity(entity);
        Headers headers = response.headers();
        // Headers are copied by index with addHeader, so repeated names such as Set-Cookie stay as
        // separate headers.
        for (int i = 0; i < headers.size(); i++) {
            httpResponse.addHeader(headers.name(i), headers.value(i));
        }
        return httpResponse;
    }
}
