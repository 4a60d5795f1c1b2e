package com.quavivik.hsbase.api.apimodel;

import com.google.gson.a.c;

public class BooleanRequestData extends BaseRequestData {
    @c(a = "data")
    private boolean mData;

    /**
     * Returns the data field, which is false unless set.
     */
    public boolean isSuccess() {
        return mData;
    }
}
