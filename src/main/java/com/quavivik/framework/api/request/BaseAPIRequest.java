/*
 * Common core of every request type. It holds the full URL, query parameters, custom headers, the
 * token key and value, and a User-Agent, and its builder methods return the concrete subclass type
 * so that calls chain. Each parameter is written both to a loopj RequestParams for sending and to
 * a plain map copy. hashCode combines all of these fields, and subclasses extend it with their
 * body fields.
 */
package com.quavivik.framework.api.request;

import android.text.TextUtils;

import com.quavivik.common.util.StringUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述请求的参数和接口url
 */
@Deprecated
public class BaseAPIRequest<T extends BaseAPIRequest> implements Serializable {

    public static final String URL_DELIMITER = "/";

    public static final String CONTENT_TYPE_JSON = "application/json";

    private static final String TAG = "APIRequest";

    /**
     * Api 请求url
     */
    private String mUrl;

    /**
     * Token参数的key
     */
    private String mTokenKey;

    /**
     * Token参数的key对应的值
     */
    private String mAccessToken;

    /**
     * 请求参数的副本
     */
    private HashMap<String, Object> RequestParamsMap = new HashMap<String, Object>();

    /**
     * 请求的参数
     */
    private RequestParams mRequestParams = new RequestParams();

    /**
     * 自定义的Header
     */
    private HashMap<String, String> mHeaders = new HashMap<String, String>();

    /**
     * 需要自定义的User-Agent， 如果不设置则用默认的
     */
    private String mUserAgent = AppEnvironment.getInstance().getUserAgent();

    /**
     * A null url is rejected at once. An empty or null path leaves the url unchanged; otherwise
     * StringUtils.join combines url and path with URL_DELIMITER. The default User-Agent is read
     * from AppEnvironment when the request is created.
     */
    public BaseAPIRequest(String url, String path) {
        if (url == null) {
            throw new IllegalArgumentException("url should not be null");
        }
        mUrl = url;

        if (!TextUtils.isEmpty(path)) {
            mUrl = StringUtils.join(URL_DELIMITER, mUrl, path);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public HashMap<String, Object> getRequestParamsMap() {
        return RequestParamsMap;
    }

    /**
     * 增加请求参数
     */
    public T addQueryParam(String key, Object value) {
        // Written to both RequestParams and RequestParamsMap, so the parameters can be read back
        // as a map and used in hashCode; a repeated key replaces the earlier value in the map.
        mRequestParams.put(key, value);
        RequestParamsMap.put(key, value);
        // Unchecked cast that returns this as the subclass type T, so new
        // APIGetRequest(...).addQueryParam(...) still yields an APIGetRequest.
        return (T) this;
    }

    public T addHeader(String key, String value) {
        // A header key that is already present is overwritten.
        mHeaders.put(key, value);
        return (T) this;
    }

    public T addHeader(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return (T) this;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * 设置token，并作为请求参数加入
     */
    public T setToken(String tokenKey, String token) {
        // The token is kept as key and value and also sent as a query parameter. A later call
        // under the same key, as TokenManager makes on resend, replaces the old token in
        // RequestParamsMap.
        mTokenKey = tokenKey;
        mAccessToken = token;
        this.addQueryParam(mTokenKey, mAccessToken);
        return (T) this;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getTokenKey() {
        return mTokenKey;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public int hashCode() {
        // Each field adds its own hash to 31 times the running result, a null field counting as 0.
        // RequestParams contributes the hash of its toString() text, while RequestParamsMap covers
        // the same parameters as a map.
        int result = mUrl != null ? mUrl.hashCode() : 0;
        result = 31 * result + (RequestParamsMap != null ? RequestParamsMap.hashCode() : 0);
        result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
        result = 31 * result + (mTokenKey != null ? mTokenKey.hashCode() : 0);
        result = 31 * result + (mAccessToken != null ? mAccessToken.hashCode() : 0);
        result = 31 * result + (mUserAgent != null ? mUserAgent.hashCode() : 0);
        result = 31 * result + (mRequestParams != null ? mRequestParams.toString().hashCode() : 0);
        return result;
    }
}
