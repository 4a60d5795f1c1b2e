/*
 * Enumerates the login types, each with a fixed integer code (0, 2, 4 and 5) that value() returns
 * and that the static valueOf also produces from a constant.
 */
package com.quavivik.account.utils;

/**
 * 定义CCTalk的登录类型
 */
public enum CCTalkLoginType {
    /**
     * 未知
      */
    UNKNOWN(0),

    /**
     * 账号密码登录
     */
    ACCOUNT(2),

    /**
     * 三方登录
     */
    THIRD_PARTY(4),

    /**
     * 试听
     */
    TRIAL(5);

    private int mIndex;

    CCTalkLoginType(int index) {
        this.mIndex = index;
    }

    public int value() {
        return this.mIndex;
    }

    /**
     * Gives each constant the same code its constructor stores, with UNKNOWN falling to the
     * default 0. A null argument throws NullPointerException at the switch.
     */
    public static int valueOf(CCTalkLoginType loginType) {
        int index = 0;
        switch (loginType) {
        case ACCOUNT:
            index = 2;
            break;
        case THIRD_PARTY:
            index = 4;
            break;
        case TRIAL:
            index = 5;
            break;
        default:
            break;
        }

        return index;
    }
}
