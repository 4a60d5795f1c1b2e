/*
 * Each setting is one boolean under its own PreferenceStore key; a getter returns its default only
 * while the key was never written, so exercise sound starts on, while the subscribe-tab default
 * comes from the caller.
 */
package com.quavivik.hsibusiness.setting

import com.quavivik.hsinterface.storage.PreferenceStore

/**
 * The settings kept in the app's PreferenceStore.
 */
class SettingImpl : ISetting {

    override fun getExerciseSoundSwitch(): Boolean = PreferenceStore.getBoolean(KEY_EXERCISE_SOUND, true)

    override fun switchExerciseSound(isOpen: Boolean) = PreferenceStore.putBoolean(KEY_EXERCISE_SOUND, isOpen)

    override fun switchLaunchSubscribeTab(isOpen: Boolean) = PreferenceStore.putBoolean(KEY_LAUNCH_SUBSCRIBE_TAB, isOpen)

    override fun getLaunchSubscribeTabSwitch(defaultValue: Boolean): Boolean =
            PreferenceStore.getBoolean(KEY_LAUNCH_SUBSCRIBE_TAB, defaultValue)

    companion object {
        // These strings are the stored names; renaming one loses the value users already saved.
        private const val KEY_EXERCISE_SOUND = "setting_exercise_sound"
        private const val KEY_LAUNCH_SUBSCRIBE_TAB = "setting_launch_subscribe_tab"
    }
}
