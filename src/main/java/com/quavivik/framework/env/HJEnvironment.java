package com.quavivik.framework.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The server environment the app talks to (alpha, beta or release) and whether it runs in
 * developer mode. The start values come from the application's meta-data "env_code" and
 * "env_mode"; the env_changed broadcast can switch them at run time.
 */
public enum HJEnvironment {
    ENV_ALPHA(0), ENV_BETA(1), ENV_RELEASE(2);

    public static final String META_ENV_CODE = "env_code";
    public static final String META_ENV_MODE = "env_mode";

    private final int code;

    HJEnvironment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The environment with this code; an unknown code is RELEASE. */
    public static HJEnvironment valueOf(int code) {
        for (HJEnvironment env : values()) {
            if (env.code == code) {
                return env;
            }
        }
        return ENV_RELEASE;
    }

    public static HJEnvironment getEnvCode(Context context) {
        return valueOf(readMetaInt(context, META_ENV_CODE, ENV_RELEASE.code));
    }

    public static Mode getMode(Context context) {
        return Mode.valueOf(readMetaInt(context, META_ENV_MODE, Mode.MODE_NON_DEV.getCode()));
    }

    private static int readMetaInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? defaultValue : meta.getInt(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public enum Mode {
        MODE_DEV(0), MODE_NON_DEV(1);

        private final int code;

        Mode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The mode with this code; an unknown code is MODE_NON_DEV. */
        public static Mode valueOf(int code) {
            for (Mode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return MODE_NON_DEV;
        }
    }
}
