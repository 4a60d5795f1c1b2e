/*
 * Maps the AppConfigKey constants listed here to case numbers 1 to 12, looked up by ordinal, so a
 * switch can branch on an int from this table. The array is sized by AppConfigKey.values().length
 * when the class initializes. A key with no line in the static block keeps the default 0, which is
 * not one of the listed numbers.
 */
package com.quavivik.normandy.di.appconfig;

import com.quavivik.hsibusiness.appconfig.AppConfigKey;

/**
 * AppConfigKey 到 switch 分支序号的映射
 */
public final class AppConfigKeyMapping {
    /**
     * Indexed by ordinal(), so a new enum constant gets a slot automatically but reads 0 until a
     * line is added below.
     */
    public static final int[] $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey = new int[AppConfigKey.values().length];

    static {
        // Reordering AppConfigKey constants does not disturb these entries, because each slot is
        // found through ordinal() at class load.
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_TAB_DISCOVERY.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_TAB_LEAGUE.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_TAB_DISCOVERY_SEARCH.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_STUDY_TOOLS.ordinal()] = 4;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_BULB.ordinal()] = 5;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_A6.ordinal()] = 6;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_SHARE.ordinal()] = 7;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_GUIDE.ordinal()] = 8;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_CHECKIN.ordinal()] = 9;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_SETTING_ABOUT.ordinal()] = 10;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_LOCAL_SHOW_WELCOME.ordinal()] = 11;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE.ordinal()] = 12;
    }
}
