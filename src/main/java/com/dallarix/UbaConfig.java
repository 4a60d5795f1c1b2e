/*
 * A singleton holding reporting settings: a log directory, an on/off flag and a lowercase list of
 * report types. init picks a log directory under the cache dir, falling back to external storage,
 * then loads settings from remote JSON supplied by AnalyticsAgent, or, if that fails, from a
 * CrashConfig annotation on the Application class. The class also implements CrashConfig by
 * delegating to that annotation, so its accessors return defaults whenever no annotation was read.
 * shouldSubmit answers per-type questions once init has run.
 */
package com.dallarix;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.dallarix.log.UbaLog;
import com.dallarix.config.CrashConfig;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UbaConfig implements CrashConfig {
    public static UbaConfig INSTANCE = new UbaConfig();

    /**
     * Lowercase and free of duplicates; filled by either loadConfig or loadRemoteConfig.
     */
    public List<String> submitTypes = new ArrayList<>();
    public String logPath;
    public boolean logEnabled = true;
    /**
     * Set only by loadConfig; stays null when the remote config succeeds or the Application class
     * has no annotation.
     */
    private CrashConfig config = null;

    private UbaConfig() {
    }

    public boolean init(Application application) {
        try {
            File file = application.getCacheDir();
            // External storage is used when the cache dir is missing or its "log" subfolder cannot
            // be created.
            if (file == null || !file.exists()) {
                logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HJApp" + File.separator + "LOG";
            } else {
                logPath = file.getAbsolutePath() + File.separator + "log";
                if (!new File(logPath).exists() && !new File(logPath).mkdirs()) {
                    logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HJApp" + File.separator + "LOG";
                }
            }
            // Remote settings win; the annotation is read only when the remote load returns false.
            if (!loadRemoteConfig()) {
                loadConfig(application);
            }
            // A non-empty logPath from the annotation replaces the computed directory; with no
            // annotation this gives "" and the computed path stays.
            String prop = logPath();
            if (!TextUtils.isEmpty(prop)) {
                logPath = prop;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here makes init return false, which UbaInitializer treats as a reason to
            // stop.
            return false;
        }
        return true;
    }

    private void loadConfig(Application application) {
        config = application.getClass().getAnnotation(CrashConfig.class);
        logEnabled = logEnabled();
        submitTypes.clear();
        String[] types = submitTypes();
        // A null array from submitTypes() gives an empty loop, leaving the list empty.
        for (String type : types != null ? types : new String[0]) {
            type = type.toLowerCase();
            if (!submitTypes.contains(type)) {
                submitTypes.add(type);
            }
        }
    }

    private boolean loadRemoteConfig() {
        String response = AnalyticsAgent.getLogConfig();
        if (response == null || response.isEmpty()) {
            return false;
        }
        UbaLog.debug("UBA", AnalyticsAgent.getLogConfig());
        try {
            JSONObject json = new JSONObject(response);
            // "ext" holds nested JSON as a string; a missing key throws, so the method returns
            // false and init falls back to the annotation.
            String extStr = json.getString("ext");
            if (TextUtils.isEmpty(extStr)) {
                return false;
            }
            JSONObject ext = new JSONObject(extStr);
            JSONArray versions = ext.getJSONArray("log_submit_version");
            // Logging starts off and is turned on only by a matching app version or a non-empty
            // always-submit list.
            logEnabled = false;
            submitTypes.clear();
            for (int i = 0; i < versions.length(); i++) {
                // Compares with the version UbaInitializer records before calling init.
                if (versions.getString(i).equals(UbaInitializer.appVersion)) {
                    logEnabled = true;
                    JSONArray types = ext.getJSONArray("log_submit_type");
                    for (int j = 0; j < types.length(); j++) {
                        String type = types.getString(j).toLowerCase();
                        if (!submitTypes.contains(type)) {
                            submitTypes.add(type);
                        }
                    }
                    break;
                }
            }
            // Added whatever the app version; a missing key throws and makes this method return
            // false.
            JSONArray types = ext.getJSONArray("always_submit_type");
            for (int i = 0; i < types.length(); i++) {
                logEnabled = true;
                String type = types.getString(i).toLowerCase();
                if (!submitTypes.contains(type)) {
                    submitTypes.add(type);
                }
            }
            return true;
        } catch (Exception e) {
            UbaLog.error("UBA", "UBAConfig init fail!!!");
        }
        return false;
    }

    /**
     * Matching ignores case; with "exception" listed, "NullPointerException" lowercases to a name
     * ending in "exception" and passes. An empty type or disabled logging gives false.
     */
    public boolean shouldSubmit(String type) {
        Log.i("UBA", "ConfirmLogSubmit : " + type);
        if (!TextUtils.isEmpty(type) && logEnabled && submitTypes != null) {
            type = type.toLowerCase();
            if (submitTypes.contains(type)) {
                return true;
            }
            if (submitTypes.contains("exception") && type.endsWith("exception")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return config.annotationType();
    }

    @Override
    public String[] submitTypes() {
        return config != null ? config.submitTypes() : null;
    }

    @Override
    public boolean logEnabled() {
        // Without an annotation logging counts as enabled.
        return config == null || config.logEnabled();
    }

    @Override
    public String logPath() {
        return config != null ? config.logPath() : "";
    }
}
