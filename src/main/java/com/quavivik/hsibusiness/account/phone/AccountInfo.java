/*
 * Holds an account's id, name, email and token as four final strings, filled from a mutable nested
 * Builder whose chained setters each return the same builder; any value not set stays null.
 */
package com.quavivik.hsibusiness.account.phone;

public class AccountInfo {

    private final String accountId;
    private final String accountName;
    private final String accountEmail;
    private final String accountToken;

    /**
     * Copies the builder's current values, so setter calls made on the builder afterwards do not
     * change this instance.
     */
    public AccountInfo(Builder builder) {
        accountId = builder.accountId;
        accountName = builder.accountName;
        accountEmail = builder.accountEmail;
        accountToken = builder.accountToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public static final class Builder {

        private String accountId;
        private String accountName;
        private String accountEmail;
        private String accountToken;

        public Builder () {
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public Builder setAccountEmail(String accountEmail) {
            this.accountEmail = accountEmail;
            return this;
        }

        public Builder setAccountToken(String accountToken) {
            this.accountToken = accountToken;
            return this;
        }

        /**
         * Each call makes a new instance from the values set so far, so one builder can produce
         * several objects.
         */
        public AccountInfo build() {
            return new AccountInfo(this);
        }
    }
}
