/*
 * Process-wide singleton stack of weak references to activities. Callers push on start and pop on
 * destroy, so getTopActivity can report the most recently pushed activity without keeping any
 * activity alive.
 */
package com.quavivik.framework.app;

import android.app.Activity;

import com.quavivik.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack
{
    private static final String TAG = ActivityStack.class.getSimpleName();
    private static ActivityStack INSTANCE = new ActivityStack();
    private ActivityStack()
    {
    }
    private Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();
    public static ActivityStack getInstance()
    {
        return INSTANCE;
    }
    

    public Activity getTopActivity()
    {
        Logger.log(TAG, "mActivityStartList = ");
        // Null either when the stack is empty or when the top activity has already been
        // garbage-collected.
        return activityStack.isEmpty() ? null : activityStack.peek().get();
    }
    
    public void pushActivity(Activity activity)
    {
        Logger.log(TAG, "onStartActivity = ");
        activityStack.push(new WeakReference<Activity>(activity));
    }
    
    public void popActivity(Activity activity)
    {
        Logger.log(TAG, "onDestoryActivity = ");
        if (!activityStack.isEmpty())
        {
            // Scans from the top down and removes only the newest matching entry, so an activity
            // pushed twice needs two pops.
            for (int i = activityStack.size() - 1; i >= 0; i--)
            {
                if (activityStack.get(i).get() == activity)
                {
                    activityStack.remove(i);
                    break;
                }
            }
        }
    }
}
