/*
 * Keeps a process-wide singleton, an ordered list of weak references to activities, and a
 * foreground flag, all fed by an activity lifecycle callback registered in onCreate. Created and
 * resumed activities are appended once, with duplicates skipped, and destroyed ones are removed,
 * so the last entry is the most recently added activity; getTopActivity returns it after pruning
 * finishing ones. The flag turns true when a qualifying activity is created or resumed. It turns
 * false on a screen-off broadcast or when onTrimMemory reports the UI hidden. getInstance and the
 * list stay null until onCreate has run.
 */
package com.quavivik.hsbase;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.quavivik.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HSBaseApplication extends Application {
    private static final String TAG = "HSBaseApplication";

    /**
     * Weak references keep the list from holding destroyed activities alive, so an entry's get()
     * can return null once collected. Order is insertion order, not the order activities were last
     * shown.
     */
    private List<WeakReference<Activity>> activities;
    /**
     * Set in onCreate; callers reaching it earlier get null.
     */
    private static HSBaseApplication instance;

    private boolean foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new ArrayList<>();

        // Registered once for the process lifetime and not unregistered here; every screen-off
        // broadcast clears the foreground flag.
        registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Logger.log(TAG, "onActivityCreated");
                // addActivity skips an activity already listed, so the create-then-resume sequence
                // leaves a single entry.
                addActivity(activity);

                // Activity creation sets the flag, as does resuming an existing activity. An
                // activity whose short class name contains "SchemeActivity" never sets it.
                if (!foreground && !activity.getComponentName().getShortClassName().contains("SchemeActivity")) {
                    goToForeground();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.log(TAG, "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.log(TAG, "onActivityResumed");
                // Resuming an activity that is already listed does not move it to the end, so the
                // top of the list follows first addition, not the latest resume.
                addActivity(activity);
                if (!foreground && !activity.getComponentName().getShortClassName().contains("SchemeActivity")) {
                    goToForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.log(TAG, "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.log(TAG, "onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.log(TAG, "onActivityDestroyed");
                // Only the first matching reference is removed; entries whose activity was already
                // collected stay in the list.
                removeActivity(activity);
            }
        });
    }

    public static HSBaseApplication getInstance() {
        return instance;
    }

    /**
     * Only the last entry is examined: if its activity is finishing it is removed and the method
     * recurses, so [A, B finishing] returns A. An empty list, or a last entry whose referent was
     * collected, returns null without looking further down.
     */
    public Activity getTopActivity() {
        Logger.log(TAG, "mActivityStartList = ");
        Activity last = null;
        if (activities.size() > 0) {
            last = activities.get(activities.size() - 1).get();
        }
        if (last != null && last.isFinishing()) {
            removeActivity(last);
            return getTopActivity();
        } else {
            return last;
        }
    }

    public void addActivity(Activity activity) {
        Logger.log(TAG, "onStartActivity = ");
        // Matching is by identity (==), not equals.
        for (WeakReference<Activity> reference : activities) {
            if (reference != null && reference.get() == activity) {
                return;
            }
        }
        WeakReference<Activity> reference = new WeakReference<>(activity);
        activities.add(reference);
    }

    public void removeActivity(Activity activity) {
        Logger.log(TAG, "onDestoryActivity = ");
        for (WeakReference<Activity> reference : activities) {
            if (reference != null && reference.get() == activity) {
                // The break right after remove matters, because continuing a for-each loop over an
                // ArrayList after changing it throws ConcurrentModificationException.
                activities.remove(reference);
                break;
            }
        }
    }

    /**
     * Returns the live list itself, so changes made by callers affect the tracking here.
     */
    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    public boolean isActivityStackEmpty(){
        // A null list, before onCreate, counts as empty; references whose activity was collected
        // still count, so a non-empty result does not guarantee a live activity.
        return activities == null || activities.size() == 0;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the exact UI-hidden level clears the flag; every other trim level leaves it as it
        // was.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            goToBackground();
        }
    }

    public void goToBackground() {
        foreground = false;
        Logger.log(TAG, "willGoToBackGround");
    }

    public void goToForeground() {
        foreground = true;
        Logger.log(TAG, "willGoToForeGround");
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Inner, not static, so onReceive can call goToBackground on the enclosing application.
     */
    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            goToBackground();
        }
    }
}
