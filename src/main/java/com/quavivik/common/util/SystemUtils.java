package com.quavivik.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * System facts and the environment sync with the app manager.
 */
public class SystemUtils {

    /** The action the app manager listens to; it answers with "com.quavivik.appmanager.env_changed". */
    public static final String ACTION_ENV_SYNC = "com.quavivik.appmanager.env_sync";

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * Asks the app manager for the current environment of this package. The answer comes back
     * as the "com.quavivik.appmanager.env_changed" broadcast that AppEnvironment registers for.
     */
    public static void sync(Context context, int requestCode) {
        Intent intent = new Intent(ACTION_ENV_SYNC);
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("request_code", requestCode);
        context.sendBroadcast(intent);
    }
}
