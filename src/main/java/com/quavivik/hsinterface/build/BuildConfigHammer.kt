package com.quavivik.hsinterface.build

// Delegates to the injected build config and falls back to defaults when none is set.
class BuildConfigHammer : IBuildConfig{
    private var buildConfig : IBuildConfig? = null
    /**
     * Each call replaces the previous config. Until one is injected, every getter returns its
     * hard-coded fallback.
     */
    fun inject(buildConfig : IBuildConfig) {
        this.buildConfig = buildConfig
    }
    override fun isDebug(): Boolean = buildConfig?.isDebug()?: false
    override fun getApplicationID(): String = buildConfig?.getApplicationID()?: "com.quavivik.hsinterface"
    override fun getBuildType(): String = buildConfig?.getBuildType()?: "release"
    override fun getVersionCode(): Int  = buildConfig?.getVersionCode()?: 1
    override fun getVersionName(): String = buildConfig?.getVersionName()?: "1.0"
}
