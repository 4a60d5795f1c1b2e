/*
 * Builds a ShareConfig from an HSShareConfig by marking each listed channel as displayed or
 * hidden; null input gives null.
 */
package com.quavivik.share.convert

import com.quavivik.hsibusiness.share.model.HSShareConfig
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareConfig

/**
 * desc: 配置类转换
 *
 */
class ShareConfigConvert {

    companion object {
        fun convertToShareConfig(config: HSShareConfig?): ShareConfig? {
            if (config == null) return null;

            var shareConfig: ShareConfig = ShareConfig.create()
            for (entry in config.channelConfigs) {
                // The map key is used as a ShareChannel ordinal, so it must be a valid index into
                // ShareChannel.values(), or the array lookup throws.
                var key = ShareChannel.values()[entry.key]
                if (entry.value.isDisplayEnable) {
                    shareConfig.display(key)
                } else {
                    shareConfig.unDisplay(key)
                }
            }

            return shareConfig;
        }
    }
}
