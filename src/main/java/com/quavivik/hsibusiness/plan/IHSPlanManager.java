package com.quavivik.hsibusiness.plan;

import android.app.Activity;

/**
 * The daily study plan measured in time: today's target, whether it is reached, fetching the plan
 * and opening the plan screen.
 */
public interface IHSPlanManager {

    interface IHSPlanCallback {
        void onFetched(boolean isSuccess);
    }

    void setPlanBridge(IHSPlanBridge bridge);

    void changeTodayPlanDuration(int timeInSecond);

    int getTodayPlanDuration();

    boolean isTodayPlanFinished();

    void fetchPlan(IHSPlanCallback callback);

    void goToPlan(Activity activity, boolean isWithAnim);
}
