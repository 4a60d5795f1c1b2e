/*
 * Holds the constant strings for the plan event type and its duration-changed action.
 */
package com.quavivik.hsibusiness.plan

object HSPlanEventKey {
    val type: String = "hsplan"

    val actionPlanDurationChanged: String = "action_plan_duration_changed"
}
