/*
 * Shared lookups for the API classes. Hosts are resolved by name through HSHttpHammer, the token
 * comes from AccountManager, and getRequestType maps a paging offset to a cache policy.
 */
package com.quavivik.league.api;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;

public class LeagueApiHelper {
    public static String getDefaultHost() {
        return HSHttpHammer.instance.getApiUrl("default");
    }

    public static String getSocietyHost() {
        return HSHttpHammer.instance.getApiUrl("society");
    }

    public static String getAccountToken() {
        return AccountManager.INSTANCE.getToken();
    }

    // 第一页可使用缓存，后续页只走网络
    public static HSAPIGetRequest.RequestType getRequestType(int start) {
        // Only exactly 0 counts as the first page, so start 10 or a negative start both give
        // NET_ONLY.
        return start == 0 ? HSAPIGetRequest.RequestType.CACHE_AND_NET : HSAPIGetRequest.RequestType.NET_ONLY;
    }
}
