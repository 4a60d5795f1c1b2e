/*
 * Global delegate for app configuration that forwards every IAppConfig call to the current
 * implementation; after inject, later calls go to the new one.
 */
package com.quavivik.hsibusiness.appconfig

import com.quavivik.normandy.di.appconfig.AppConfigImpl

/**
 * 提供App Config的Hammer
 */
object AppConfigHarmmer : IAppConfig {

    /**
     * Starts as AppConfigImpl, so calls work even if inject is never used.
     */
    private var mAppConfig: IAppConfig = AppConfigImpl()

    fun inject(appConfig: IAppConfig) {
        mAppConfig = appConfig
    }

    override fun isSwitchOpen(key: AppConfigKey): Boolean {
        return mAppConfig.isSwitchOpen(key)
    }

    override fun getAppConfig(): AppConfig {
        return mAppConfig.getAppConfig()
    }

    override fun initConfig() {
        mAppConfig.initConfig()
    }

    override fun syncConfig() {
        mAppConfig.syncConfig()
    }
}
