/*
 * Holds account settings set once through the nested Builder. Each setter stores one value and
 * returns the builder for chaining, and build() copies those values into a new AccountConfig whose
 * fields cannot be reassigned. Fields never set stay at Java defaults: false for the flags, null
 * for the sets, appKey and extras. The nested classes only define string constants.
 */
package com.quavivik.hsibusiness.account;

import java.util.HashMap;
import java.util.Set;

public class AccountConfig {

    private final boolean enableTrial;

    private final boolean enablePhone;

    private final boolean enableMail;

    /**
     * The sets and the extras map are the very objects given to the builder, not copies, so
     * changes made to them later show through every config built from them.
     */
    private final Set<String> allowedLoginTypes;

    private final Set<String> allowedRegisterTypes;

    private final Set<String> allowedBindTypes;

    private final String appKey;

    private final boolean debugMode;

    private final HashMap<String, String> extras;

    /**
     * The constructor is private, so Builder is the only way to create a config.
     */
    private AccountConfig(Builder builder) {
        this.enableTrial = builder.enableTrial;
        this.enablePhone = builder.enablePhone;
        this.enableMail = builder.enableMail;
        this.allowedLoginTypes = builder.allowedLoginTypes;
        this.allowedRegisterTypes = builder.allowedRegisterTypes;
        this.allowedBindTypes = builder.allowedBindTypes;
        this.appKey = builder.appKey;
        this.debugMode = builder.debugMode;
        this.extras = builder.extras;
    }

    public boolean isEnableTrial() {
        return enableTrial;
    }

    public boolean isEnablePhone() {
        return enablePhone;
    }

    public boolean isEnableMail() {
        return enableMail;
    }

    public Set<String> getAllowedLoginTypes() {
        return allowedLoginTypes;
    }

    public Set<String> getAllowedRegisterTypes() {
        return allowedRegisterTypes;
    }

    public Set<String> getAllowedBindTypes() {
        return allowedBindTypes;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returned as a HashMap, so callers can add entries to the map this config holds.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * LoginModes.PHONE and MAIL hold the same strings as ContactTypes.PHONE and MAIL, so a check
     * by value cannot tell which class a value came from.
     */
    public static class LoginModes {
        public static final String USERNAME = "username";
        public static final String PHONE = "phone";
        public static final String MAIL = "mail";
        public static final String TRIAL = "trial";
    }

    public static class ContactTypes {
        public static final String PHONE = "phone";
        public static final String MAIL = "mail";
    }

    public static class ThirdPartyTypes {
        public static final String WECHAT = "wechat";
        public static final String WEIBO = "weibo";
        public static final String QQ = "qq";
    }

    /**
     * A builder may be reused: each build() reads its current values, so configs built before and
     * after a setter call differ only in that field and share any collections.
     */
    public static final class Builder {
        private boolean enableTrial;
        private boolean enablePhone;
        private boolean enableMail;
        private Set<String> allowedLoginTypes;
        private Set<String> allowedRegisterTypes;
        private Set<String> allowedBindTypes;
        private String appKey;
        private boolean debugMode;
        private HashMap<String, String> extras;

        public Builder setEnableTrial(boolean enableTrial) {
            this.enableTrial = enableTrial;
            return this;
        }

        public Builder setEnablePhone(boolean enablePhone) {
            this.enablePhone = enablePhone;
            return this;
        }

        public Builder setEnableMail(boolean enableMail) {
            this.enableMail = enableMail;
            return this;
        }

        public Builder setAllowedLoginTypes(Set<String> allowedLoginTypes) {
            this.allowedLoginTypes = allowedLoginTypes;
            return this;
        }

        public Builder setAllowedRegisterTypes(Set<String> allowedRegisterTypes) {
            this.allowedRegisterTypes = allowedRegisterTypes;
            return this;
        }

        public Builder setAllowedBindTypes(Set<String> allowedBindTypes) {
            this.allowedBindTypes = allowedBindTypes;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setExtras(HashMap<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * build() performs no checks; a config with no setters called is valid and has every flag
         * false.
         */
        public AccountConfig build() {
            return new AccountConfig(this);
        }
    }
}
