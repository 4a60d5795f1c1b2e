/*
 * Describes an HTTP request coming from JSON: host, path, method, query params, body and headers,
 * plus three callbacks for success, failure and completion. Gson fills the fields. params and
 * headers start as empty maps, so a missing key leaves them empty rather than null. toString
 * prints only the request part and leaves out the callbacks.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

/**
 * <b>类描述</b>
 * <p>
 * NetworkRequestData
 * </p>
 */
public class NetworkRequestData implements BaseJSModelData
{
    /**
     * 请求的host
     */
    @SerializedName("host")
    private String mHost;
    /**
     * 请求的path
     */
    @SerializedName("path")
    private String mPath;
    /**
     * 请求方法
     */
    @SerializedName("method")
    private String mMethod;
    /**
     * 请求要传递的参数
     */
    @SerializedName("params")
    private HashMap<String, String> mParams = new HashMap<>();
    /**
     * body 请求体
     */
    @SerializedName("body")
    private String mBody;
    /**
     * 请求Headers
     */
    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<>();
    /**
     * 请求成功的回调
     */
    @SerializedName("success")
    private String mSuccessCallback;
    /**
     * 请求失败的回调
     */
    @SerializedName("failure")
    private String mFailCallback;
    /**
     * 请求完成的回调
     */
    @SerializedName("complete")
    private String mCompleteCallback;

    public String getHost()
    {
        return mHost;
    }

    public void setHost(String mHost)
    {
        this.mHost = mHost;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String mPath)
    {
        this.mPath = mPath;
    }

    /**
     * The method string is stored as given, with no check on case or value.
     */
    public String getMethod()
    {
        return mMethod;
    }

    public void setMethod(String mMethod)
    {
        this.mMethod = mMethod;
    }

    /**
     * Returns the field itself, so entries a caller adds go into this request's own map.
     */
    public HashMap<String, String> getParams()
    {
        return mParams;
    }

    /**
     * Passing null replaces the default empty map, so later getParams calls return null.
     */
    public void setParams(HashMap<String, String> mParams)
    {
        this.mParams = mParams;
    }

    public String getBody()
    {
        return mBody;
    }

    public void setBody(String mBody)
    {
        this.mBody = mBody;
    }

    public HashMap<String, String> getHeaders()
    {
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> mHeaders)
    {
        this.mHeaders = mHeaders;
    }

    public String getSuccessCallback()
    {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String mSuccessCallback)
    {
        this.mSuccessCallback = mSuccessCallback;
    }

    /**
     * Comes from the failure key, not the fail key most other models here use, so JSON that uses
     * fail leaves this null.
     */
    public String getFailCallback()
    {
        return mFailCallback;
    }

    public void setFailCallback(String mFailCallback)
    {
        this.mFailCallback = mFailCallback;
    }

    public String getCompleteCallback()
    {
        return mCompleteCallback;
    }

    public void setCompleteCallback(String mCompleteCallback)
    {
        this.mCompleteCallback = mCompleteCallback;
    }

    /**
     * Example: host a.com, path /x, method GET, params {k=v}, no body and empty headers give host
     * = a.com,path = /x,method = GET,params = {k=v},body = null,headers = {}.
     */
    @Override
    public String toString()
    {
        return String.format("host = %s,path = %s,method = %s,params = %s,body = %s,headers = %s", mHost, mPath, mMethod, mParams, mBody, mHeaders);
    }
}
