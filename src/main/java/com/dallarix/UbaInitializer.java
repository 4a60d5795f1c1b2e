/*
 * Turns on crash, ANR and native crash reporting for an app. init records the version name,
 * initialises UbaConfig, configures UbaLog and stops early if config init failed or logging is
 * off. Otherwise each monitor starts only if shouldSubmit accepts its type name.
 */
package com.dallarix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.crashcapture.NativeCrashCapture;
import com.dallarix.log.UbaLog;
import com.dallarix.anr.AnrMonitor;
import com.dallarix.crash.CrashHandler;

public class UbaInitializer {

    public static final String TAG = Application.class.getSimpleName();

    public static String appVersion;

    public static void init(@NonNull Application application) {
        // Must precede config init, since the remote settings are matched against this version.
        appVersion = getVersionName(application);
        if (!UbaConfig.INSTANCE.init(application)) {
            Log.e("UBA", "UBA init FAIL!!!");
            return;
        }
        UbaLog.configure(isDebuggable(application), UbaConfig.INSTANCE.logEnabled);
        if (!UbaConfig.INSTANCE.logEnabled) {
            Log.e("UBA", "UBA LogSwitch FALSE");
            return;
        }
        //Native Crash
        if (UbaConfig.INSTANCE.shouldSubmit("native_crash")) {
            // Native crash dumps and the capture library both use the configured log path.
            AnalyticsAgent.setDumpFilePath(UbaConfig.INSTANCE.logPath);
            NativeCrashCapture.initialize(UbaConfig.INSTANCE.logPath, getVersionName(application));
        } else {
            AnalyticsAgent.clearSettings(new int[]{0, 0, 1});
        }
        //Crash
        if (UbaConfig.INSTANCE.shouldSubmit("crash")) {
            CrashHandler.getInstance().init(application);
        }
        //ANR
        if (UbaConfig.INSTANCE.shouldSubmit("anr")) {
            new AnrMonitor(application);
        }
    }

    private static boolean isDebuggable(Context application) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = application.getApplicationInfo();
            // Tests the debuggable bit of the manifest flags; any failure leaves false.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    private static String getVersionName(Context context) {
        // Returned only if the package lookup throws.
        String version_name = "5.1.0";
        try {
            PackageManager pk = context.getPackageManager();
            PackageInfo pi = pk.getPackageInfo(context.getPackageName(), 0);
            version_name = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_name;
    }

}
