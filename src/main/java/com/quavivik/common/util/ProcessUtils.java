/*
 * Decides whether the running process is the app's main one. It finds its own pid among the
 * running app processes and compares that entry's name with the package name.
 */
package com.quavivik.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Process facts.
 */
public class ProcessUtils {

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return context.getPackageName().equals(process.processName);
                    }
                }
            }
        }
        // When the manager, the process list or an entry with this pid is missing, the process is
        // taken to be the main one.
        return true;
    }
}
