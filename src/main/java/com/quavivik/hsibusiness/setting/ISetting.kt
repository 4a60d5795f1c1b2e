/*
 * Declares getters and setters for two boolean switches: exercise sound and the launch subscribe
 * tab.
 */
package com.quavivik.hsibusiness.setting

interface ISetting {
    // 获取闯关答题声音开关状态
    fun getExerciseSoundSwitch(): Boolean

    // 设置闯关答题开关
    fun switchExerciseSound(isOpen: Boolean)

    // 设置课程启动页开关
    fun switchLaunchSubscribeTab(isOpen: Boolean)
    // 获取开关状态
    fun getLaunchSubscribeTabSwitch(defaultValue: Boolean): Boolean
}
