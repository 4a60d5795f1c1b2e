/*
 * Holds one constant action string naming the login-button click event.
 */
package com.quavivik.account.app;

public class LoginEvents {
    public static final String LOGIN_BTN_CLICKED_ACTION = "com.quavivik.pass.onLoginBtnClicked";
}
