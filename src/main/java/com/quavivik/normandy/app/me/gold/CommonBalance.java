package com.quavivik.normandy.app.me.gold;

import com.quavivik.hsibusiness.account.UserInfo;

import java.io.Serializable;

/**
 * The account host's answer to /fund/balance: whose balance it is and how much gold they hold.
 */
public class CommonBalance implements Serializable {

    private UserInfo user_info;

    private int balance;

    public UserInfo getUser_info() {
        return user_info;
    }

    public int getBalance() {
        return balance;
    }
}
