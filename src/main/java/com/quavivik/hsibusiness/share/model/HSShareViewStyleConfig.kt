/*
 * The constructor copies the builder's values once, so builder changes made after build() don't
 * reach the built config.
 */
package com.quavivik.hsibusiness.share.model

/**
 * How the share panel looks: its title and which channels it shows.
 */
class HSShareViewStyleConfig private constructor(builder: HSShareViewStyleConfigBuilder) {

    val title: String? = builder.title
    val shareConfig: HSShareConfig = builder.shareConfig

    class HSShareViewStyleConfigBuilder {
        internal var title: String? = null
        /**
         * Starts as HSShareConfig.create(), so shareConfig is never null even when the caller only
         * sets a title.
         */
        internal var shareConfig: HSShareConfig = HSShareConfig.create()

        fun title(title: String?) = apply { this.title = title }

        fun shareConfig(shareConfig: HSShareConfig) = apply { this.shareConfig = shareConfig }

        fun build() = HSShareViewStyleConfig(this)
    }
}
