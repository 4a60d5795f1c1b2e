package com.quavivik.hsibusiness.plan;

import android.app.Activity;

/**
 * The daily study plan measured in time: today's target, whether it is reached, fetching the plan
 * and opening the plan screen.
 */
public interface IHSPlanManager {

    /**
     * The outcome of fetchPlan: the plan, or the error's code and message (the return value tells
     * whether the error was handled).
     */
    interface IHSPlanCallback {
        boolean onError(int code, String msg);

        void onSuccess(HSPlan data);
    }

    void setPlanBridge(IHSPlanBridge bridge);

    void changeTodayPlanDuration(int timeInSecond);

    int getTodayPlanDuration();

    boolean isTodayPlanFinished();

    void fetchPlan(IHSPlanCallback callback);

    void goToPlan(Activity activity, boolean isWithAnim);
}
