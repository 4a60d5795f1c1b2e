package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * The answer to a check (is this user name free, may the account name still be changed): "data"
 * is true when it is.
 */
public class CheckResult extends BaseAccountModel {

    @SerializedName("data")
    private boolean mValid;

    public boolean isValid() {
        return mValid;
    }
}
