/*
 * Gson reads the account server's answer into a SecurityUserInfo held under "data", and each of
 * its three flags comes from its own key.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * The account's security state: login password changed, pay password set, real name checked.
 */
public class SecurityResult extends BaseAccountModel {

    @SerializedName("data")
    private SecurityUserInfo mSecurityUserInfo;

    /**
     * Null when the answer has no "data" object, so callers must check it before reading the
     * flags.
     */
    public SecurityUserInfo getSecurityUserInfo() {
        return mSecurityUserInfo;
    }

    public static class SecurityUserInfo implements java.io.Serializable {
        /**
         * A key missing from "data" reads as false, the boolean default.
         */
        @SerializedName("changed_password")
        private boolean mChangedPassword;
        @SerializedName("set_pay_password")
        private boolean mSetPayPassword;
        @SerializedName("real_name_auth")
        private boolean mRealNameAuth;

        public boolean isChangedPassword() {
            return mChangedPassword;
        }

        public boolean isSetPayPassword() {
            return mSetPayPassword;
        }

        public boolean isRealNameAuth() {
            return mRealNameAuth;
        }
    }
}
