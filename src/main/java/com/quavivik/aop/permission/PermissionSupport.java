package com.quavivik.aop.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application for the permission advice and, once registered, the activity in front, so
 * that a request made for a non-activity join point has a screen to ask from.
 */
public class PermissionSupport {

    private static Application sApplication;
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    private static boolean sRegistered;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void register() {
        if (sApplication == null || sRegistered) {
            return;
        }
        sRegistered = true;
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity.get() == activity) {
                    sTopActivity = new WeakReference<>(null);
                }
            }
        });
    }

    static Application getApplication() {
        return sApplication;
    }

    static Activity getTopActivity() {
        return sTopActivity.get();
    }
}
