package com.quavivik.hsplan.api

import com.google.gson.annotations.SerializedName
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData

/**
 * Reply of GET /api/v1/me/config/planShare: the share poster's background image and the colour
 * (hex, without '#') of the day count drawn on it.
 */
class PlanShareBackgroundResult : BaseRequestSingleData<PlanShareBackgroundResult.PlanShareBackgroundData>() {

    class PlanShareBackgroundData {
        @SerializedName("backgroundUrl")
        var backgroundUrl: String? = null

        @SerializedName("textColor")
        var textColor: String? = null
    }
}
