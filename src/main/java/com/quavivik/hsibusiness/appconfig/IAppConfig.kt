/*
 * Contract for loading, syncing and reading app configuration and switches.
 */
package com.quavivik.hsibusiness.appconfig

/**
 * App的配置
 */
interface IAppConfig {

    fun initConfig()

    /**
     * 同步配置
     */
    fun syncConfig()


    fun isSwitchOpen(key: AppConfigKey): Boolean

    fun getAppConfig(): AppConfig
}
