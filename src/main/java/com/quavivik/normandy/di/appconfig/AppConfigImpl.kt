/*
 * Holds the app's feature-switch configuration. Construction loads a bundled asset config and
 * keeps a cached remote config only when its version matches the asset's. isSwitchOpen answers
 * from the active config. syncConfig replaces the active config with a fetched one and caches it
 * for the next launch.
 */
package com.quavivik.normandy.di.appconfig

import android.text.TextUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsibusiness.appconfig.AppConfig
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.appconfig.IAppConfig
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.doraemon.util.AssetUtils
import com.quavivik.hsutils.showToast

class AppConfigImpl : IAppConfig {

    /**
     * Config parsed from the bundled asset; set in initConfig and the source of every local-only
     * flag.
     */
    lateinit var mLocalAppConfig: AppConfig

    /**
     * Active config that getAppConfig returns and isSwitchOpen reads for the remote switches.
     */
    var mAppConfig: AppConfig? = null

    // Preference key of the cached remote config; must be set before initConfig() runs
    val KEY_APP_CONFIG = "key_app_config"

    init {
        initConfig()
    }

    /**
     * The !! throws if no active config has been set.
     */
    override fun getAppConfig() = mAppConfig!!

    override fun isSwitchOpen(key: AppConfigKey): Boolean {
        // Without an active config, every switch reports open.
        val config = mAppConfig ?: return true
        return when (key) {
            AppConfigKey.KEY_TAB_LEAGUE -> config.isLeague
            AppConfigKey.KEY_TAB_DISCOVERY -> config.isDiscovery
            AppConfigKey.KEY_TAB_DISCOVERY_SEARCH -> config.isDiscoverySearch
            AppConfigKey.KEY_STUDY_TOOLS -> config.isStudytool
            AppConfigKey.KEY_SHARE -> config.isSharable
            AppConfigKey.KEY_GUIDE -> config.isGuide
            AppConfigKey.KEY_CHECKIN -> config.isCheckin
            AppConfigKey.KEY_SETTING_ABOUT -> config.isSettingAbout
            // Local keys always read the asset config, whatever config is active.
            AppConfigKey.KEY_LOCAL_SHOW_WELCOME -> mLocalAppConfig.isKey_local_show_welcome
            AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE -> mLocalAppConfig.isKey_local_launch_subscribe_tab_default_value
            else -> true
        }
    }

    override fun initConfig() {
        // A null parse result stops construction with a RuntimeException.
        mLocalAppConfig = loadFromAsset()
                ?: throw java.lang.RuntimeException("app_config.json read error")

        mAppConfig = getLatestAppConfig()
        // For example, a cached version 3 with an asset version 4 falls back to the asset config,
        // so a new bundled config overrides stale cached values.
        if (mAppConfig?.version != mLocalAppConfig.version) {
            mAppConfig = mLocalAppConfig
        }
    }

    override fun syncConfig() {
        AppConfigAPI.getAppConfig(object : HSAPICallback<AppConfigResult>() {
            override fun onRequestSuccess(data: AppConfigResult, code: Int) {
                super.onRequestSuccess(data, code)
                val config = data.data
                // A response without data leaves the active config and the cache untouched.
                if (config != null) {
                    // Local-only flags are taken from the asset config, so the server cannot
                    // change them.
                    config.isKey_local_show_welcome = mLocalAppConfig.isKey_local_show_welcome
                    config.isKey_local_launch_subscribe_tab_default_value = mLocalAppConfig.isKey_local_launch_subscribe_tab_default_value
                    config.isKey_local_change_listening_page = mLocalAppConfig.isKey_local_change_listening_page
                    config.isShowQuavivikElemnt = mLocalAppConfig.isShowQuavivikElemnt
                    // Stamping the asset version lets the next initConfig accept this cached copy
                    // until the bundled version changes.
                    config.version = mLocalAppConfig.version
                    mAppConfig = config
                    saveAppConfig(config)
                }
            }
        })
    }

    /**
     * Cache Config
     */
    private fun saveAppConfig(config: AppConfig) {
        PreferenceStore.putObject(KEY_APP_CONFIG, config, false)
    }

    private fun getLatestAppConfig(): AppConfig? {
        return PreferenceStore.getObject(KEY_APP_CONFIG, AppConfig::class.java, false)
    }

    /**
     * Asset Config
     */
    private fun loadFromAsset(): AppConfig? {
        val json = AssetUtils.readAssetText(AppEnvironment.getInstance().getContext(), "app_config.json")
        if (TextUtils.isEmpty(json)) {
            // An empty asset only shows a toast; parsing still runs, and a null result makes
            // initConfig throw.
            showToast("no config app_config.json at assets!")
        }
        return JSONHammer.fromJsonString(json, AppConfig::class.java)
    }

}
