/*
 * Constants describing this module's build. The five package-name constants are what
 * MyAccountOptions.Builder compares with the running app's package name to choose whether social
 * login and Weibo start enabled.
 */
package com.quavivik.account;

/**
 * 构建信息常量
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quavivik.account";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.1";
    public static final String CCTALK_PACKAGE = "com.quavivik.cctalk";
    public static final String WORD_GAMES_PACKAGE = "com.hjwordgames";
    public static final String NORMANDY_PACKAGE ="com.quavivik.normandy";
    public static final String HJCLASS_PACKAGE = "com.quavivik.hjclass";
    public static final String DICT_PACKAGE = "com.quavivik.dict";
}
