package com.quavivik.cshelf

class CShelfConstants {
    companion object {
        val REFRESH_TYPE_PULL_DOWN = 0
        /**
         * Derived from the pull-down value so the two refresh types stay distinct (0 and 1).
         */
        val REFRESH_TYPE_SEND_REQUEST = REFRESH_TYPE_PULL_DOWN + 1

        val ACTION_CSHELF_ID = "galleryid"

        /**
         * Alpha fractions from 0 to 1, turned into 0 to 255 by getAlphaColor(String?, Float). For
         * example, 0.8 gives 204, 0.5 gives 128 and 0.15 gives 38.
         */
        val COLOR_CONFIG_ALPHA_BEAN = 0.8F
        val COLOR_CONFIG_ALPHA_HEADER_DESC = 0.8F
        val COLOR_CONFIG_ALPHA_HEADER_TITLE = 0.5F
        val COLOR_CONFIG_ALPHA_TOFU_DESC = 1.0F
        val COLOR_CONFIG_ALPHA_TOFU_TITLE = 0.5F
        val COLOR_CONFIG_ALPHA_LIST_DESC = 1.0F
        val COLOR_CONFIG_ALPHA_LIST_TITLE = 0.15F
        val COLOR_CONFIG_ALPHA_LIST_DIVIDER = 0.5F
    }
}

class CShelfTypes {

    class Template {
        companion object {
            val TEMPLATE_FRAME_SWIPER = "swiper"
            val TEMPLATE_FRAME_GRID = "grid"
            val TEMPLATE_FRAME_SEPARATOR = "separator"
            val TEMPLATE_FRAME_LIST = "list"
            val TEMPLATE_FRAME_CAROUSEL = "carousel"

            val TEMPLATE_ELEMENT_BEAN = "bean"
            val TEMPLATE_ELEMENT_BANNER = "banner"
            val TEMPLATE_ELEMENT_TOFU = "tofu"
            val TEMPLATE_ELEMENT_BRICK = "brick"
            val TEMPLATE_ELEMENT_HEADER = "header"
            val TEMPLATE_ELEMENT_BODY = "body"
            val TEMPLATE_ELEMENT_ITEM  = "item"
            val TEMPLATE_ELEMENT_IMAGE  = "image"
        }
    }

    class LoadMoreType {
        companion object {
            /**
             * Load-more type strings, kept apart from the template names.
             */
            val TEMPLATE_GALLERY = "gallery"

            val TEMPLATE_FRAME = "frame"
        }
    }
}
