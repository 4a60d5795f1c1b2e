package com.quavivik.hsplan.api

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hsibusiness.plan.HSPlan

/**
 * Reply of GET /api/v1/me/plansv2: "data" is the user's plan record.
 */
class PlanResult : BaseRequestSingleData<HSPlan>()
