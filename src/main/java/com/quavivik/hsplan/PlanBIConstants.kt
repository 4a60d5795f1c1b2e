package com.quavivik.hsplan

/**
 * Event names, parameter keys and values that the plan pages report to EventTracker.
 */
object PlanBIConstants {
    const val EVENT_MODIFY_PLAN = "plan_modify"
    const val EVENT_SHARE_PLAN = "plan_share"
    const val EVENT_MEDAL_CLICK = "plan_medal_click"
    const val EVENT_REWARD_RULE = "plan_reward_rule"
    const val EVENT_REMIND_SETTING = "plan_remind_setting"

    const val KEY_REMIND_STATUS = "remind_status"
    const val KEY_REMIND_TIME = "remind_time"

    const val VALUE_REMIND_ON = "on"
    const val VALUE_REMIND_OFF = "off"
}
