package com.quavivik.hsplan

import com.quavivik.hsplan.constant.PlanConstant

/**
 * What the share button on the plan page shares as: the source its shares are reported under.
 */
object PlanShareConfig {
    val shareInfo: String = PlanConstant.PLAN_FINISH_SHARE_BIFROM_SHARE
}
