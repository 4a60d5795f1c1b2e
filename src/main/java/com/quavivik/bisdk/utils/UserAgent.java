/*
 * Builds a User-Agent string from build properties in the form "Android <release>[; <model>][
 * Build/<id>] (DemoApp class)".
 */
package com.quavivik.bisdk.utils;

import android.os.Build;

/**
 * User-Agent rendering utility.
 */
public final class UserAgent {
    private static final String USER_AGENT_FORMAT = "Android %s (DemoApp class)";

    public static String getUserAgent() {
        StringBuffer buf = new StringBuffer();

        String version = Build.VERSION.RELEASE;
        if (version.length() > 0 ) {
            buf.append(version);
        } else {
            // An empty release string falls back to "1.0".
            buf.append("1.0");
        }

        // The model is included only on release builds, where CODENAME is "REL".
        if("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                buf.append("; ");
                buf.append(model);
            }
        }

        String id = Build.ID;
        if (id.length() > 0) {
            buf.append(" Build/");
            buf.append(id);
        }

        // Release "9", model "X1" and id "AB12" give "Android 9; X1 Build/AB12 (DemoApp class)".
        return String.format(USER_AGENT_FORMAT, buf);
    }
}
