/*
 * Parses a response whose data field is a single boolean, which isSuccess returns. UserApi's write
 * calls use this as their result type.
 */
package com.quavivik.league.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class BooleanRequestData extends BaseRequestData {

    @SerializedName(value = "data")
    private boolean mData;

    public boolean isSuccess() {
        return mData;
    }
}
