package com.quavivik.hsibusiness.appconfig

/**
 * The switches of the app config, read through AppConfigHarmmer.isSwitchOpen.
 */
enum class AppConfigKey {
    KEY_TAB_DISCOVERY,
    KEY_TAB_LEAGUE,
    KEY_TAB_DISCOVERY_SEARCH,
    KEY_STUDY_TOOLS,
    KEY_BULB,
    KEY_A6,
    KEY_SHARE,
    KEY_GUIDE,
    KEY_CHECKIN,
    KEY_SETTING_ABOUT,
    KEY_LOCAL_SHOW_WELCOME,
    KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE
}
