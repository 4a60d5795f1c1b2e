package com.quavivik.hsibusiness.plan

/**
 * Event type and action strings; senders and receivers must use identical values.
 */
object HSPlanEventKey {
    val TYPE: String = "hsplan"

    val ACTION_PLAN_DURATION_CHANGED: String = "action_plan_duration_changed"
}
