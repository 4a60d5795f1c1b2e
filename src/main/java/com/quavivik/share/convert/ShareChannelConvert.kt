package com.quavivik.share.convert

import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.share.ShareChannel

/**
 * desc: 转换
 *
 */
class ShareChannelConvert {

    companion object {

        /**
         * Category -> the name the share statistics use for it (IHSShare.addBICategoryRegistry).
         */
        private val categoryRegistry = HashMap<String, String>()

        @Synchronized
        fun addCategoryRegistry(registry: Map<String, String>) {
            categoryRegistry.putAll(registry)
        }

        /**
         * The registered statistics name of a category; null when none is registered.
         */
        @Synchronized
        fun convert(category: String?): String? {
            return if (category == null) null else categoryRegistry[category]
        }

        fun convertToShareChannel(channel: HSShareChannel?): ShareChannel? {
            if (channel != null) {
                // Maps by ordinal, so both enums must declare matching constants in the same
                // order; an ordinal past the target's size throws.
                return ShareChannel.values()[channel.ordinal];
            }

            return null;
        }

        fun convertToHsChannel(channel: ShareChannel?): HSShareChannel? {
            if (channel != null) {
                return HSShareChannel.values()[channel.ordinal];
            }

            return null;
        }
    }
}
