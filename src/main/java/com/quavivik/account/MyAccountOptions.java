/*
 * An immutable set of six visibility flags for the my-account screen. It can only be created
 * through Builder, because the constructor is private. The Builder starts every flag at true, then
 * its constructor compares the running app's package name with five package constants in
 * BuildInfo; if the package is none of them, social login and Weibo start out false. Setters can
 * then override any flag in any order, and build copies the six values into a new
 * MyAccountOptions. AccountSecurityHelper.startMyAccountWithOptions reads them back through the
 * getters.
 */
package com.quavivik.account;

import com.quavivik.framework.app.AppEnvironment;

/**
 * 用于指定我的帐号界面应该显示哪些内容
 */
public class MyAccountOptions {
    /**
     * 是否显示登录功能
     */
    private boolean loginEnabled = true;

    /**
     * 是否显示注册入口
     */
    private boolean registerEnabled = true;

    /**
     * 是否显示第三方登录功能
     */
    private boolean socialLoginEnabled = true;

    /**
     * 是否显示微信登录功能
     */
    private boolean weixinEnabled = true;

    /**
     * 是否显示QQ登录功能
     */
    private boolean qqEnabled = true;

    /**
     * 是否显示微博登录功能
     */
    private boolean weiboEnabled = true;

    /**
     * The field initializers above are always overwritten here, since this is the only
     * constructor.
     */
    private MyAccountOptions(boolean isLoginEnabled, boolean isRegisterEnabled,
                             boolean isSocialLoginEnabled, boolean isWeixinEnabled,
                             boolean isQqEnabled, boolean isWeiboEnabled) {
        loginEnabled = isLoginEnabled;
        registerEnabled = isRegisterEnabled;
        socialLoginEnabled = isSocialLoginEnabled;
        weixinEnabled = isWeixinEnabled;
        qqEnabled = isQqEnabled;
        weiboEnabled = isWeiboEnabled;
    }

    /**
     * 是否显示登录功能
     */
    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    /**
     * 是否显示注册入口
     */
    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    /**
     * 是否显示第三方登录功能
     */
    @Deprecated
    public boolean isSocialLoginLegacy() {
        // Reads the same field as isSocialLoginEnabled, so both getters always agree.
        return socialLoginEnabled;
    }

    public boolean isSocialLoginEnabled() {
        return socialLoginEnabled;
    }

    /**
     * 是否显示微信登录功能
     */
    public boolean isWeixinEnabled() {
        return weixinEnabled;
    }

    /**
     * 是否显示QQ登录功能
     */
    public boolean isQqEnabled() {
        return qqEnabled;
    }

    /**
     * 是否显示微博登录功能
     */
    public boolean isWeiboEnabled() {
        return weiboEnabled;
    }

    /**
     * 配置我的帐号界面显示的助手类，使用builder模式，用户可以只设置自己想改变的内容
     */
    public static class Builder {
        private boolean loginEnabled = true;

        private boolean registerEnabled = true;

        private boolean socialLoginEnabled = true;

        private boolean weixinEnabled = true;

        private boolean qqEnabled = true;

        private boolean weiboEnabled = true;

        /**
         * Needs AppEnvironment to have a context, because the package name is read when the
         * builder is constructed, not when build is called.
         */
        public Builder() {

            String currentPackageName = AppEnvironment.getInstance().getContext().getPackageName();
            // 只有以下应用默认显示第三方登录和微博登录
            if(BuildInfo.CCTALK_PACKAGE.equals(currentPackageName)
                    || BuildInfo.HJCLASS_PACKAGE.equals(currentPackageName)
                    || BuildInfo.WORD_GAMES_PACKAGE.equals(currentPackageName)
                    || BuildInfo.DICT_PACKAGE.equals(currentPackageName)
                    || BuildInfo.NORMANDY_PACKAGE.equals(currentPackageName)){
                // Example: for an app whose package is none of the five, socialLoginEnabled and
                // weiboEnabled start false while login, register, WeChat and QQ stay true, unless
                // setters change them later.
                socialLoginEnabled = true;
                weiboEnabled = true;
            } else {
                socialLoginEnabled = false;
                weiboEnabled = false;
            }
        }

        /**
         * 设置是否要显示"登录"功能
         *
         * @param isEnable true表示显示，false表示不显示
         * @return Builder对象
         */
        public Builder setLoginEnabled(boolean isEnable) {
            loginEnabled = isEnable;
            // Returns the same builder so calls can be chained; if one flag is set twice, the
            // later call wins.
            return Builder.this;
        }

        /**
         * 设置是否要显示"注册"功能的入口
         *
         * @param isEnable true表示显示，false表示不显示
         * @return Builder对象
         */
        public Builder setRegisterEnabled(boolean isEnable) {
            registerEnabled = isEnable;
            return Builder.this;
        }

        /**
         * 设置是否显示第三方登录功能，建议使用setSocialLoginEnabled
         *
         * @param isEnable true表示显示，false表示不显示
         */
        @Deprecated
        public Builder setSocialLoginLegacy(boolean isEnable) {
            // Writes the same field as setSocialLoginEnabled.
            socialLoginEnabled = isEnable;
            return Builder.this;
        }

        /**
         * 是否显示第三方登录功能
         *
         * @param isEnable true表示显示，false表示不显示
         */
        public Builder setSocialLoginEnabled(boolean isEnable) {
            socialLoginEnabled = isEnable;
            return Builder.this;
        }

        /**
         * 设置是否显示微信登录功能
         *
         * @param isEnable true表示显示，false表示不显示
         */
        public Builder setWeixinEnabled(boolean isEnable) {
            weixinEnabled = isEnable;
            return Builder.this;
        }

        /**
         * 设置是否显示QQ登录功能
         *
         * @param isEnable true表示显示，false表示不显示
         */
        public Builder setQqEnabled(boolean isEnable) {
            qqEnabled = isEnable;
            return Builder.this;
        }

        /**
         * 设置是否显示微博登录功能
         *
         * @param isEnable true表示显示，false表示不显示
         */
        public Builder setWeiboEnabled(boolean isEnable) {
            weiboEnabled = isEnable;
            return Builder.this;
        }

        public MyAccountOptions build(){
            // Each build takes a snapshot, so changing the builder afterwards does not alter
            // options already built.
            return new MyAccountOptions(loginEnabled, registerEnabled, socialLoginEnabled,
                    weixinEnabled, qqEnabled, weiboEnabled);
        }
    }

}
