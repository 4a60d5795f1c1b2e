/*
 * Static accessors for server base URLs and the app id. Each host getter passes its own fixed key
 * to HSHttpHammer.instance.getApiUrl and returns the result unchanged, and getAppId returns the
 * channel from the AppEnvironment singleton.
 */
package com.quavivik.hssubtask;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.http.HSHttpHammer;

public class ServiceHosts {
    public static String getDefaultHost() {
        return HSHttpHammer.instance.getApiUrl("default");
    }

    public static String getNodeHost() {
        return HSHttpHammer.instance.getApiUrl("node");
    }

    public static String getAccountHost() {
        return HSHttpHammer.instance.getApiUrl("account");
    }

    public static String getMallHost() {
        return HSHttpHammer.instance.getApiUrl("mall");
    }

    public static String getAppId() {
        return AppEnvironment.getInstance().getChannel();
    }
}
