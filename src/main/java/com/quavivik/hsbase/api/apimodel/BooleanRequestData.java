/*
 * Response model whose JSON "data" field is a boolean, read back through isSuccess; absent data
 * gives false.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

public class BooleanRequestData extends BaseRequestData {
    @SerializedName("data")
    private boolean mData;

    public boolean isSuccess() {
        return mData;
    }
}
