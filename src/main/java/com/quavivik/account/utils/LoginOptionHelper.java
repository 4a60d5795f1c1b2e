/*
 * Answers two questions for the login screen. The first is whether an app with a given package
 * name is installed. The second is whether a third-party login option is visible, read from the
 * account manager's options, or from the security helper's options when the account manager has
 * none.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSecurityHelper;

/**
 * 登录选项辅助工具
 */
public class LoginOptionHelper {

    /**
     * 判断应用是否安装
     *
     * @param context
     * @param uri 应用包名
     * @return 已安装时返回true
     */
    public static boolean isPackageInstalled(Context context, String uri) {
        // Null or empty package names count as not installed, and the package manager is not
        // queried.
        if(uri == null || "".equals(uri)) {
            return false;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                // Only installed packages are looked up. A NameNotFoundException means not installed.
                pm.getApplicationInfo(uri, 0);
                return true;
            } catch(PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * 判断登录选项是否可见
     *
     * @param key 登录方式, 如 "qq"、"wechat"、"weibo"
     * @return 可见时返回true
     */
    public static boolean isLoginOptionVisible(String key) {
        AccountOption option = AccountManager.getInstance().getAccountOption();
        AccountOption optionSecurity = AccountSecurityHelper.getInstance().getAccountOption();
        boolean isVisible = false;
        // A null key throws NullPointerException here; any key other than the three cases leaves
        // isVisible false.
        switch (key) {
            case "wechat":
                // The security helper's option is used only when the account manager's option is
                // null, and it is read without a null check.
                isVisible = (option != null ? option.isWeChatVisible() : optionSecurity.isWeChatVisible());
                break;
            case "qq":
                isVisible = (option != null ? option.isQQVisible() : optionSecurity.isQQVisible());
                break;
            case "weibo":
                isVisible = (option != null ? option.isWeiboVisible() : optionSecurity.isWeiboVisible());
                break;
        }
        return isVisible;
    }

}
