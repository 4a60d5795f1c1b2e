package com.quavivik.hsibusiness.setting

/**
 * Delegates settings calls to a replaceable implementation.
 */
object SettingHammer : ISetting {

    /** The name Java callers reach this object by. */
    @JvmField
    val instance: SettingHammer = this


    // 获取闯关答题声音开关状态
    override fun getExerciseSoundSwitch(): Boolean {
        return mSetting.getExerciseSoundSwitch()
    }

    // 设置闯关答题开关
    override fun switchExerciseSound(isOpen: Boolean) {
        mSetting.switchExerciseSound(isOpen)
    }

    // 设置课程启动页开关
    override fun switchLaunchSubscribeTab(isOpen: Boolean) {
        mSetting.switchLaunchSubscribeTab(isOpen)
    }

    // 获取开关状态
    override fun getLaunchSubscribeTabSwitch(defaultValue: Boolean): Boolean {
        return mSetting.getLaunchSubscribeTabSwitch(defaultValue)
    }

    /**
     * Starts as SettingImpl, so calls work even if inject is never called.
     */
    private var mSetting: ISetting = SettingImpl()

    /**
     * Replaces the delegate for all later calls and may be called repeatedly.
     */
    fun inject(mSetting: ISetting) {
        this.mSetting = mSetting
    }


}
