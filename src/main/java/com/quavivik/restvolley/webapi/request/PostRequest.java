/*
 * Sends a body-bearing request, with the HTTP method and the paramsInBody flag chosen by the
 * protected constructor. body() turns its argument into bytes and a content type at the moment it
 * is called. buildBody and bodyContentType then pick, in this order, the explicit body,
 * form-encoded params, or nothing. paramsInBody tells the base buildUrl whether to keep the params
 * out of the query.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;
import com.quavivik.restvolley.GsonUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request with a body. The body is what body() was given (a String, bytes, JSON, an
 * HttpEntity, or any object written as JSON). Without one, the params become a form body when
 * the request was made with paramsInBody; otherwise the params go into the query.
 */
public class PostRequest extends RestVolleyRequest<String> {

    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    public static final String JSON_CONTENT_TYPE = "application/json; charset=UTF-8";

    /**
     * Fixed at construction; it only matters while no explicit body is set.
     */
    private final boolean formParams;

    protected byte[] body;

    protected String bodyType;

    public PostRequest(Context context) {
        this(context, false);
    }

    public PostRequest(Context context, boolean paramsInBody) {
        this(context, Request.Method.POST, paramsInBody);
    }

    protected PostRequest(Context context, int method, boolean paramsInBody) {
        super(context, method);
        this.formParams = paramsInBody;
    }

    /**
     * Converted immediately, so later changes to the passed object are not sent; null clears the
     * body and brings back the params behaviour.
     */
    public PostRequest body(Object body) {
        if (body == null) {
            this.body = null;
            this.bodyType = null;
            return this;
        }
        try {
            if (body instanceof byte[]) {
                this.body = (byte[]) body;
                this.bodyType = "application/octet-stream";
            } else if (body instanceof String) {
                this.body = ((String) body).getBytes(CHARSET);
                this.bodyType = "text/plain; charset=UTF-8";
            } else if (body instanceof JSONObject || body instanceof JSONArray) {
                this.body = body.toString().getBytes(CHARSET);
                this.bodyType = JSON_CONTENT_TYPE;
            } else if (body instanceof HttpEntity) {
                HttpEntity entity = (HttpEntity) body;
                this.body = EntityUtils.toByteArray(entity);
                // An entity without a content type leaves bodyType null, and VolleyCall then falls
                // back to Volley's default type.
                this.bodyType = entity.getContentType() != null ? entity.getContentType().getValue() : null;
            } else {
                // Any other object, such as a POJO or a Map, is serialized to JSON with the shared
                // Gson instance.
                this.body = GsonUtils.getGson().toJson(body).getBytes(CHARSET);
                this.bodyType = JSON_CONTENT_TYPE;
            }
        } catch (IOException e) {
            // Reading an HttpEntity can fail with IOException, which is rethrown unchecked because
            // body() declares no checked exception.
            throw new IllegalArgumentException("body can not be read", e);
        }
        return this;
    }

    /**
     * Sends an empty body instead of the params.
     */
    public PostRequest useEmptyBody() {
        // bodyType is left alone, so it keeps whatever an earlier body() call set, or stays null.
        this.body = new byte[0];
        return this;
    }

    @Override
    protected boolean paramsInBody() {
        // Once a body is set, this returns false, so buildUrl puts the params into the query even
        // in form mode.
        return body == null && formParams;
    }

    @Override
    protected byte[] buildBody() throws IOException {
        if (body != null) {
            return body;
        }
        if (!formParams) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Params follow insertion order and null values are skipped: for {a:"x y", b:null, c:1}
        // the body is "a=x+y&c=1".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
        }
        return sb.toString().getBytes(CHARSET);
    }

    @Override
    protected String bodyContentType() {
        // An explicit contentType() wins over both the type derived from the body and the form
        // type.
        if (contentType != null) {
            return contentType;
        }
        if (body != null) {
            return bodyType;
        }
        return formParams ? FORM_CONTENT_TYPE : null;
    }
}
