package com.quavivik.hsplan.constant

/**
 * Where a plan-finish share comes from (the bifrom of PlanFinishShareView.initData) and the
 * category each source is reported under.
 */
object PlanConstant {
    const val PLAN_FINISH_SHARE_BIFROM_FINISH = "plan_finish"
    const val PLAN_FINISH_SHARE_BIFROM_SHARE = "plan_share"

    const val PLAN_FINISH_SHARE_UMENG_KEY_FINISH = "plan_finish_share"
    const val PLAN_FINISH_SHARE_UMENG_KEY_SHARE = "plan_detail_share"
}
