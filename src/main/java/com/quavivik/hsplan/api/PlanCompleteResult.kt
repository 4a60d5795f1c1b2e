package com.quavivik.hsplan.api

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hsibusiness.plan.HSPlan

/**
 * Reply of POST /api/v1/me/plansv2/complete: "data" is the plan record after today's completion.
 */
class PlanCompleteResult : BaseRequestSingleData<HSPlan>()
