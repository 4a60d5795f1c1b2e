/*
 * Builds and sends a GET request for one day's sentence to the default host's /sentence path with
 * the user token, and has the reply parsed as DailyDetailResult and passed to the caller's
 * callback. Both pairs of methods differ only in the filter they send: the scope variants add
 * "scope" and the language variants add "langs". The short overloads use CACHE_AND_NET as the
 * request type.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.normandy.app.daily.model.DailyDetailResult;
import com.quavivik.normandy.host.HostUrls;

/**
 * 每日一句数据请求管理类
 */
public class DailySentenceRequests {

    public static void requestByScope(Context context, String pubDate, int scope, HSAPICallback<DailyDetailResult> callback) {
        requestByScope(context, pubDate, scope, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    /**
     * pubDate is sent unchanged; DailySentenceFragment calls this only after checking that it has
     * eight characters.
     */
    public static void requestByScope(Context context, String pubDate, int scope, HSAPICallback<DailyDetailResult> callback, HSAPIGetRequest.RequestType requestType) {
        String host = HostUrls.getDefaultHost();
        String api = "/sentence";
        HSAPIGetRequest getRequest = new HSAPIGetRequest(host, api, HostUrls.getUserToken());
        getRequest.setRequestType(requestType);
        getRequest.addParam("pubdate", (Object) pubDate);
        getRequest.addParam("scope", scope);
        HSHttpHammer.instance.execute(getRequest, DailyDetailResult.class, callback);
    }

    public static void requestByLanguage(Context context, String pubDate, int language, HSAPICallback<DailyDetailResult> callback) {
        requestByLanguage(context, pubDate, language, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    public static void requestByLanguage(Context context, String pubDate, int language, HSAPICallback<DailyDetailResult> callback, HSAPIGetRequest.RequestType requestType) {
        String host = HostUrls.getDefaultHost();
        String api = "/sentence";
        HSAPIGetRequest getRequest = new HSAPIGetRequest(host, api, HostUrls.getUserToken());
        getRequest.setRequestType(requestType);
        getRequest.addParam("pubdate", (Object) pubDate);
        getRequest.addParam("langs", language);
        HSHttpHammer.instance.execute(getRequest, DailyDetailResult.class, callback);
    }
}
