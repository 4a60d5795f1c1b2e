package com.quavivik.normandy.app.account;

import android.content.Context;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.normandy.R;

/**
 * 获取用户登录信息类 (注意，不能放置任何UI组件的引用)
 */

public class LoginHints {
    /**
     * Returns an empty string for a null context, the login prompt when logged out, otherwise the
     * user's name.
     */
    public static String getLoginHint(Context context) {
        if (context == null) {
            return "";
        } else if (!AccountManager.INSTANCE.isLogin(false).booleanValue()) {
            return context.getString(R.string.login_click);
        } else {
            return AccountManager.INSTANCE.getUserName();
        }
    }
}
