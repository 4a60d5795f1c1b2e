package com.quavivik.cshelf.bi

/**
 * The TOFU, BEAN and SWIPER constant names differ from their values, which are the sicon, bicon
 * and slide strings.
 */
class CShelfBIKey {

    /**
     * Event keys label the event itself, and param keys label entries in its data map. Changing a
     * string changes what listeners receive. Renaming a constant does not.
     */
    companion object {
        /**
         * 二级页面Id(galleryid) param key
         */
        val GALLERYID = "galleryid"

        /**
         * URL(url) param key
         */
        val URL = "url"

        /**
         * 频道id(frameid) param key
         */
        val FRAMEID = "frameid"

        /**
         * 兴趣频道Id(itemid) param key
         */
        val ITEMID = "itemid"

        /**
         * 位置(index) param key
         */
        val INDEX = "index"

        /**
         * 顶部banner(discover_banner) 事件key
         */
        val DISCOVER_BANNER = "discover_banner"

        /**
         * 列表更多(discover_more) 事件key
         */
        val DISCOVER_MORE = "discover_more"

        /**
         * sicon入口(discover_sicon) 事件key
         */
        val DISCOVER_TOFU = "discover_sicon"

        /**
         * siconId(siconid) param key
         */
        val DISCOVER_TOFU_ID = "siconid"

        /**
         * sicon名称(sicon) param key
         */
        val DISCOVER_TOFU_TITLE = "sicon"

        /**
         * bicon入口(discover_bicon) 事件key
         */
        val DISCOVER_BEAN = "discover_bicon"

        /**
         * biconId(biconid) param key
         */
        val DISCOVER_BEAN_ID = "biconid"

        /**
         * bicon名称(bicon) param key
         */
        val DISCOVER_BEAN_TITLE = "bicon"

        /**
         * list入口(discover_list) 事件key
         */
        val DISCOVER_LIST = "discover_list"

        /**
         * list id(listid) param key
         */
        val DISCOVER_LIST_ID = "listid"

        /**
         * list 名称(list) param key
         */
        val DISCOVER_LIST_TITLE = "list"

        /**
         * brick入口(discover_brick) 事件key
         */
        val DISCOVER_BRICK = "discover_brick"

        /**
         * 滚动入口(discover_slide) 事件key
         */
        val DISCOVER_SWIPER = "discover_slide"

        /**
         * slide id(slideid) param key
         */
        val DISCOVER_SWIPER_ID = "slideid"

        /**
         * slide名称(slide) param key
         */
        val DISCOVER_SWIPER_TITLE = "slide"
    }
}
