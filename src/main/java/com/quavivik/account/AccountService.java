package com.quavivik.account;

import android.content.Context;

/**
 * What the account module offers besides its screens' launchers: the debug switch of its requests
 * and the security-setting screen.
 */
public interface AccountService {

    void setDebugEnabled(boolean isEnabled);

    void startSecureSetting(Context context, boolean hasModifiedPassword, boolean hasModifiedRealName);
}
