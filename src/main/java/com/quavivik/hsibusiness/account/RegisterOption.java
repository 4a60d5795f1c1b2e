package com.quavivik.hsibusiness.account;

/**
 * What AccountManager.startRegister hands to the register screen: the source and the two
 * domains. Unset domains keep the account module's own defaults ("hj" and "apd_huxue"), so an
 * option built without them does not clear them.
 */
public class RegisterOption {

    private final String source2;

    private final String businessDomain;

    private final String userDomain;

    private RegisterOption(Builder builder) {
        this.source2 = builder.source2;
        this.businessDomain = builder.businessDomain;
        this.userDomain = builder.userDomain;
    }

    public String getSource2() {
        return source2;
    }

    public String getBusinessDomain() {
        return businessDomain;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public static class Builder {

        private String source2;

        private String businessDomain = "apd_huxue";

        private String userDomain = "hj";

        public Builder setSource2(String source2) {
            this.source2 = source2;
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

        public RegisterOption build() {
            return new RegisterOption(this);
        }
    }
}
