/*
 * Response whose "data" object becomes a CircleMessage; with no default, getCircleMessage returns
 * null when "data" is absent.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CircleMessageResult extends BaseRequestData {
    @SerializedName("data")
    private CircleMessage mCircleMessage;

    public CircleMessage getCircleMessage() {
        return mCircleMessage;
    }
}
