/*
 * Carries register-screen settings built through Builder. Callers chain any setters, then build
 * copies the source, both domains and showThird into an option that does not change afterwards.
 */
package com.quavivik.hsibusiness.account;

/**
 * What AccountManager.startRegister hands to the register screen: the source and the two
 * domains. Unset domains keep the account module's own defaults ("hj" and "apd_huxue"), so an
 * option built without them does not clear them.
 */
public class RegisterOption {

    /**
     * The fields are final and set only from a Builder, through the private constructor.
     */
    private final String source;

    private final String businessDomain;

    private final String userDomain;

    private final boolean showThird;

    /**
     * source stays null unless setSource was called.
     */
    private RegisterOption(Builder builder) {
        this.source = builder.source;
        this.businessDomain = builder.businessDomain;
        this.userDomain = builder.userDomain;
        this.showThird = builder.showThird;
    }

    /**
     * Whether the third-party sign-in buttons (WeChat, QQ, Weibo) show.
     */
    public boolean isShowThird() {
        return showThird;
    }

    public String getSource() {
        return source;
    }

    public String getBusinessDomain() {
        return businessDomain;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public static class Builder {

        private String source;

        /**
         * Calling the setter with null passes null through, unlike leaving the field unset.
         */
        private String businessDomain = "apd_huxue";

        private String userDomain = "hj";

        private boolean autoLogin;

        private boolean showRegister = true;

        private boolean showTitle = true;

        private boolean finishOnLogin = true;

        private boolean showPhone = true;

        /**
         * False by default, so the third-party buttons stay hidden unless setShowThird(true) is
         * called.
         */
        private boolean showThird;

        /**
         * Every setter returns this builder, so calls can be chained.
         */
        public Builder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public Builder setShowRegister(boolean showRegister) {
            this.showRegister = showRegister;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setFinishOnLogin(boolean finishOnLogin) {
            this.finishOnLogin = finishOnLogin;
            return this;
        }

        public Builder setShowPhone(boolean showPhone) {
            this.showPhone = showPhone;
            return this;
        }

        public Builder setShowThird(boolean showThird) {
            this.showThird = showThird;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setBusinessDomain(String businessDomain) {
            this.businessDomain = businessDomain;
            return this;
        }

        public Builder setUserDomain(String userDomain) {
            this.userDomain = userDomain;
            return this;
        }

        /**
         * Each call makes a new option from the current values. Later setter calls on the builder
         * leave options already built unchanged.
         */
        public RegisterOption build() {
            return new RegisterOption(this);
        }
    }
}
