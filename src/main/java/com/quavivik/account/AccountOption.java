/*
 * Holds the flags and strings that configure the account screens, such as which social logins
 * show, whether close or back buttons appear, password saving, and the user and business domains.
 * Callers fill an AccountOption.Builder through chained setters and call build(), which passes
 * every builder field in order to the private constructor. After build, most values can only be
 * read; only the QQ, Weibo, source and disable-back-button values can still be changed on the
 * built object. The class is Serializable, so an instance can be written through Java
 * serialization, for example as an Intent extra.
 */
package com.quavivik.account;

import java.io.Serializable;

public class AccountOption implements Serializable {

    /**
     * Each field is assigned once by the private constructor from the matching builder field. The
     * booleans default to false and most strings to null, unless the builder changed them.
     */
    private boolean mIsRegisterSkipInterest;
    private boolean mIsTrial;
    private boolean mIsShowCloseButton;
    private boolean mIsSavePassword;
    private boolean mIsMailRegisterDisabled;
    private boolean mIsSupportFullScreen;
    private String mContentAppName;
    private String mContentAppLogoNameFromAsset;
    /**
     * Stored as a visible flag; the deprecated isHideWeChat and setHideWeChat work on the inverse
     * of this same flag.
     */
    private boolean mIsWeChatVisible;
    private boolean mIsQQVisible;
    private boolean mIsWeiboVisible;
    private String mSource;
    private boolean mIsInternationalization;
    private boolean mIsMobileRegisterGiveGifts;
    private boolean mDisableLoginBackButton;
    private String mUserDomain;
    private String mBusinessDomain;
	private boolean mShowSavePwd;

	public boolean isRegisterSkipInterest() {
        return mIsRegisterSkipInterest;
    }

    public boolean isTrial() {
        return mIsTrial;
    }

    public boolean isShowCloseButton() {
        return mIsShowCloseButton;
    }

    public boolean isSavePassword() {
        return mIsSavePassword;
    }

    public boolean isMailRegisterDisabled() {
        return mIsMailRegisterDisabled;
    }

    public boolean isSupportFullScreen() {
        return mIsSupportFullScreen;
    }

    public String getContentAppName() {
        return mContentAppName;
    }

    public String getContentAppLogoNameFromAsset() {
        return mContentAppLogoNameFromAsset;
    }

    /**
     * Deprecated inverse of isWeChatVisible: when the visible flag is false this returns true.
     */
    @Deprecated
    public boolean isHideWeChat() {
        return !mIsWeChatVisible;
    }

    public boolean isWeChatVisible() {
        return mIsWeChatVisible;
    }

    public boolean isQQVisible() {
        return mIsQQVisible;
    }

    /**
     * One of the few setters on the built object, so QQ visibility can change after build()
     * without a new builder.
     */
    public void setQQVisible(boolean QQVisible) {
        this.mIsQQVisible = QQVisible;
    }

    public boolean isWeiboVisible() {
        return mIsWeiboVisible;
    }

    public void setWeiboVisible(boolean weiboVisible) {
        this.mIsWeiboVisible = weiboVisible;
    }

    public String getSource() {
        return mSource;
    }

    /**
     * The source can be replaced after build, unlike build-only values such as the content app
     * name.
     */
    public void setSource(String source) {
        this.mSource = source;
    }

    public boolean isInternationalization() {
        return mIsInternationalization;
    }

    public boolean isMobileRegisterGiveGifts() {
        return mIsMobileRegisterGiveGifts;
    }

    public boolean isDisableLoginBackButton() {
        return mDisableLoginBackButton;
    }

    /**
     * Unlike the other setters on this class, this one returns this, so calls can be chained on an
     * option that is already built.
     */
    public AccountOption setDisableLoginBackButton(boolean mDisableLoginBackButton) {
        this.mDisableLoginBackButton = mDisableLoginBackButton;
        
        return this;
    }

	/**
	 * Separate from isSavePassword: this flag comes from the builder's showSavePwd and that one
	 * from savePassword, and both default to false.
	 */
	public boolean isShowSavePwd() {
		return mShowSavePwd;
	}

	/**
	 * Holds the builder's default "hj" unless setUserDomain replaced it; a null passed to the
	 * builder is stored as null.
	 */
	public String getUserDomain() {
		return mUserDomain;
	}

    public String getBusinessDomain() {
        return mBusinessDomain;
    }

    /**
     * Collects option values through setters that each return this, so calls chain as in new
     * Builder().setTrial(true).setQQVisible(true).build(). Every boolean starts false.
     */
    public static class Builder {

        private boolean registerSkipInterest = false;
        private boolean trial = false;
        private boolean showCloseButton = false;
        private boolean savePassword = false;
        private boolean mailRegisterDisabled = false;
        private boolean supportFullScreen = false;
        private String contentAppName;
        private String contentAppLogoNameFromAsset;
        private boolean weChatVisible = false;
        private boolean qqVisible = false;
        private boolean weiboVisible = false;
        private String source;
        private boolean internationalization = false;
        private boolean mobileRegisterGiveGifts = false;
        private boolean disableLoginBackButton = false;
        /**
         * The two domains are the only fields with non-null defaults, and their values equal the
         * appCode and appId constants below. The other strings start null.
         */
        private String userDomain = "hj";
        private String businessDomain = "apd_huxue";

        private static final String appCode = "hj";
        private static final String appId = "apd_huxue";
        private boolean showSavePwd = false;

        public Builder setRegisterSkipInterest(boolean registerSkipInterest) {
            this.registerSkipInterest = registerSkipInterest;
            return this;
        }

        /**
         * 设置为体验账号
         */
        public Builder setTrial(boolean trial) {
            this.trial = trial;
            return this;
        }

        /**
         * 设置是否显示关闭按钮
         *
         * @param showCloseButton 显示为true，否则为false
         */
        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        /**
         * 设置登录时是否保持用户密码
         */
        public Builder setSavePassword(boolean savePassword) {
            this.savePassword = savePassword;
            return this;
        }

        /**
         * A getter on the builder itself, so a caller can check the pending value before build().
         */
        public boolean isDisableLoginBackButton() {
            return disableLoginBackButton;
        }

        public Builder setDisableLoginBackButton(boolean disableLoginBackButton) {
            this.disableLoginBackButton = disableLoginBackButton;
            return this;
        }

        /**
         * 强制禁用邮箱注册
         */
        public Builder setMailRegisterDisabled(boolean mailRegisterDisabled) {
            this.mailRegisterDisabled = mailRegisterDisabled;
            return this;
        }

        /**
         * 设置是否支持全屏
         */
        public Builder setSupportFullScreen(boolean supportFullScreen) {
            this.supportFullScreen = supportFullScreen;
            return this;
        }

        /**
         * 设置内容应用名
         */
        public Builder setContentAppName(String contentAppName) {
            this.contentAppName = contentAppName;
            return this;
        }

        /**
         * 设置显示的 logo 文件名，放于assets 目录下
         */
        public Builder setContentAppLogoNameFromAsset(String contentAppLogoNameFromAsset) {
            this.contentAppLogoNameFromAsset = contentAppLogoNameFromAsset;
            return this;
        }

        /**
         * Writes the same weChatVisible field inverted, so whichever of setHideWeChat and
         * setWeChatVisible is called last wins. For example, setHideWeChat(true) leaves the field
         * false.
         */
        @Deprecated
        public Builder setHideWeChat(boolean hideWeChat) {
            this.weChatVisible = !hideWeChat;
            return this;
        }

        /**
         * 是否显示微信
         */
        public Builder setWeChatVisible(boolean weChatVisible) {
            this.weChatVisible = weChatVisible;
            return this;
        }

        /**
         * 是否显示qq
         */
        public Builder setQQVisible(boolean qqVisible) {
            this.qqVisible = qqVisible;
            return this;
        }

        /**
         * 是否显示微博
         */
        public Builder setWeiboVisible(boolean weiboVisible) {
            this.weiboVisible = weiboVisible;
            return this;
        }

        /**
         * 是否国际化
         */
        public Builder setInternationalization(boolean internationalization) {
            this.internationalization = internationalization;
            return this;
        }

        /**
         * 手机号注册是是否显示赠送优惠券
         */
        public Builder setMobileRegisterGiveGifts(boolean mobileRegisterGiveGifts) {
            this.mobileRegisterGiveGifts = mobileRegisterGiveGifts;
            return this;
        }

        /**
         * 设置来源
         */
        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * 设置用户领域
         */
        public Builder setUserDomain(String userDomain) {
            this.userDomain = userDomain;
            return this;
        }

        /**
         * 设置业务领域
         */
        public Builder setBusinessDomain(String businessDomain) {
            this.businessDomain = businessDomain;
            return this;
        }

        /**
         * 设置是否显示保存密码按钮
         */
        public Builder setShowSavePwd(boolean showSavePwd) {
            this.showSavePwd = showSavePwd;
            return this;
        }

        /**
         * Copies the current builder values into a new option. The arguments go by position, so
         * their order must match the constructor's 18 parameters exactly; many of them are
         * adjacent booleans, so a swap would still compile. Later setter calls on this builder do
         * not change an option already built.
         */
        public AccountOption build() {
            return new AccountOption(registerSkipInterest, trial, showCloseButton, savePassword, mailRegisterDisabled,
                    supportFullScreen, contentAppName, contentAppLogoNameFromAsset, weChatVisible, qqVisible,
                    weiboVisible, source, internationalization, mobileRegisterGiveGifts, disableLoginBackButton,
                    userDomain, businessDomain, showSavePwd);
        }

    }

    /**
     * Private, so build() is the only way to create an instance. It assigns each argument to its
     * field without checks, so null strings are stored as given.
     */
    private AccountOption(boolean registerSkipInterest, boolean trial, boolean showCloseButton, boolean savePassword,
                          boolean mailRegisterDisabled, boolean supportFullScreen, String restrictedContentAppName,
                          String contentAppLogoNameFromAsset, boolean weChatVisible, boolean qqVisible, boolean weiboVisible,
                          String source, boolean internationalization, boolean mobileRegisterGiveGifts, boolean disableLoginBackButton,
                          String userDomain, String businessDomain, boolean showSavePwd) {

        this.mIsRegisterSkipInterest = registerSkipInterest;
        this.mIsTrial = trial;
        this.mIsShowCloseButton = showCloseButton;
        this.mIsSavePassword = savePassword;
        this.mIsMailRegisterDisabled = mailRegisterDisabled;
        this.mIsSupportFullScreen = supportFullScreen;
        // The parameter restrictedContentAppName carries the builder's contentAppName.
        this.mContentAppName = restrictedContentAppName;
        this.mContentAppLogoNameFromAsset = contentAppLogoNameFromAsset;
        this.mIsWeChatVisible = weChatVisible;
        this.mIsQQVisible = qqVisible;
        this.mIsWeiboVisible = weiboVisible;
        this.mSource = source;
        this.mIsInternationalization = internationalization;
        this.mIsMobileRegisterGiveGifts = mobileRegisterGiveGifts;
        this.mDisableLoginBackButton = disableLoginBackButton;
        this.mUserDomain = userDomain;
        this.mBusinessDomain = businessDomain;
		this.mShowSavePwd = showSavePwd;
    }
}
