package com.quavivik.hsinterface.build

/**
 * The app's build facts: debug flag, application id, build type and version.
 */
interface IBuildConfig {
    fun isDebug(): Boolean

    fun getApplicationID(): String

    fun getBuildType(): String

    fun getVersionCode(): Int

    fun getVersionName(): String
}
