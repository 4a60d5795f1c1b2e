/*
 * Resolves API host addresses by key through HSHttpHammer ("default", "node", "account" and
 * "mall") and exposes the current account token, all as static lookups done again on every call.
 */
package com.quavivik.normandy.host;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSHttpHammer;

/**
 * api 请求的 host 地址
 */

public class HostUrls {

    public static String getDefaultHost() {
        return HSHttpHammer.INSTANCE.getApiUrl("default");
    }

    public static String getNodeHost() {
        return HSHttpHammer.INSTANCE.getApiUrl("node");
    }

    public static String getAccountHost() {
        return HSHttpHammer.INSTANCE.getApiUrl("account");
    }

    public static String getMallHost() {
        return HSHttpHammer.INSTANCE.getApiUrl("mall");
    }

    public static String getUserToken() {
        return AccountManager.INSTANCE.getToken();
    }

}
