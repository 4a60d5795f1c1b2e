/*
 * Register entry points that prepare the account option the same way as the LoginLauncher starts,
 * then call launchWithEntry with the "register" key so that the package's register entry is opened
 * instead of the default page.
 */
package com.quavivik.account.app.register;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSecurityHelper;
import com.quavivik.account.app.LoginLauncher;

/**
 * 
 * 注册启动器<br>
 * 
 */
@Deprecated
public class RegisterLauncher extends LoginLauncher {

    /**
     * Looked up in the hybrid package's entry map; if the package has no such entry,
     * launchWithEntry falls back to the default URL.
     */
    public static final String TYPE_REGISTER = "register";

    /**
     * 
     * 开启注册界面<br>
     * 
     * @param aContext
     *            上下文
     */
    public static void startRegister(Context aContext) {
        AccountManager.getInstance().clearAccountOption();
        launchWithEntry(aContext, TYPE_REGISTER);
    }

    /**
     * 
     * 开启注册界面<br>
     * 
     * @param aContext
     *            上下文
     * @param aSource
     *            注册来源
     */
    public static void startRegisterWithSource(Context aContext, String aSource) {
        AccountManager.getInstance().clearAccountOption();
        // The source is set after the clear, so the clear does not drop it.
        AccountSecurityHelper.getInstance().getAccountOption().setSource(aSource);
        launchWithEntry(aContext, TYPE_REGISTER);
    }

    public static void startRegisterWithOption(Context aContext, AccountOption aOption) {
        AccountManager.getInstance().setAccountOption(aOption);
        launchWithEntry(aContext, TYPE_REGISTER);
    }
}
