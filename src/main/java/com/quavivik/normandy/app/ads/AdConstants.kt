/*
 * Reads four ad keys from the app's manifest metadata and returns each one through its own getter.
 */
package com.quavivik.normandy.app.ads

import com.quavivik.common.util.MetaDataUtils
import com.quavivik.framework.app.AppEnvironment

/**
 * 广告key
 */
class AdConstants {
    companion object {
        /**
         * These values are read once, when the companion object is first used. The AppEnvironment
         * context must be ready before any getter is called, and later changes to the metadata are
         * not seen.
         */
        private val KEY_AD_SPLASH = MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "KEY_AD_SPLASH")
        private val KEY_AD_WALL = MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "KEY_AD_WALL")
        private val KEY_AD_BELL = MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "KEY_AD_BELL")
        private val KEY_AD_BANNER = MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "KEY_AD_BANNER")

        fun getAdKeySplash(): String {
            return KEY_AD_SPLASH
        }

        fun getAdKeyWall(): String {
            return KEY_AD_WALL
        }

        fun getAdKeyBell(): String {
            return KEY_AD_BELL
        }

        fun getAdKeyBanner(): String {
            return KEY_AD_BANNER
        }
    }
}
