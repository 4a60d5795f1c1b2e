/*
 * Holds the shared string keys of the update module. These are stats event ids for the request,
 * has-update and downloaded stages of the offline-package, config and plugin flows, and the
 * parameter names attached to those events. It also holds file names and flag values used when
 * handling downloaded resources.
 */
package com.quavivik.doraemon.constant;

public class Constants {
    public static final String EVENT_PLUGIN_REQUEST = "Bi_plugin_request";
    public static final String EVENT_CONFIG_REQUEST = "Bi_config_request";
    public static final String EVENT_OFFLINE_REQUEST = "Bi_offlinepackage_request";

    public static final String EVENT_OFFLINE_HAVE_UPDATE = "Bi_offlinepackage_haveUpdate";
    public static final String EVENT_CONFIG_HAVE_UPDATE = "Bi_config_haveUpdate";
    public static final String EVENT_PLUGIN_HAVE_UPDATE = "Bi_plugin_haveUpdate";

    public static final String EVENT_OFFLINE_DOWNLOADED = "Bi_offlinepackage_downloaded";
    public static final String EVENT_CONFIG_DOWNLOADED = "Bi_config_downloaded";
    public static final String EVENT_PLUGIN_DOWNLOADED = "Bi_plugin_downloaded";

    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_CHANNEL = "app_channel";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_PACKAGE_VERSION = "package_version";
    public static final String KEY_IS_FORCE = "is_force";

    public static final String KEY_CONFIG_CONTENT = "config_content";
    public static final String CONFIG_FILE_NAME = "mmpconfig.json";
    /**
     * FLAG_TRUE and FLAG_FALSE are the string forms of a boolean sent as an event parameter, as
     * is_force is in PackageStatsReporter.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";
    public static final String VERSION_FILE_NAME = "version.txt";
    public static final String KEY_FORCE_UPDATE_URL = "force_update_url";
}
