/*
 * Decides whether the plan-complete dialog may appear over a given activity, returning false for
 * certain subtask and exercise-result screens and true for all others.
 */
package com.quavivik.normandy.di

import android.app.Activity
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.exercise.ExerciseH5ResultActivity
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity
import com.quavivik.hsibusiness.plan.IHSPlanBridge

class PlanBridgeImpl : IHSPlanBridge {
    override fun isPlanCompleteDialogNeedToShow(activity: Activity): Boolean {
        //除泛听外的子任务页和Exercise结果页不需要展示弹窗
        if (activity !is ExtensiveListeningActivity && activity is BaseSubtaskActivity) return false
        // This is checked on its own, so the exercise result page is excluded whether or not it is
        // a BaseSubtaskActivity.
        if (activity is ExerciseH5ResultActivity) return false
        return true
    }
}
