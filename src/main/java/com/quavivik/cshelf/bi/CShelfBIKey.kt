package com.quavivik.cshelf.bi

/**
 * Event and parameter keys of the discover page's analytics; the names follow the values (sicon,
 * bicon and slide are the tofu, bean and swiper components).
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
        val galleryId = "galleryid"

        /**
         * URL(url) param key
         */
        val url = "url"

        /**
         * 频道id(frameid) param key
         */
        val frameId = "frameid"

        /**
         * 兴趣频道Id(itemid) param key
         */
        val itemId = "itemid"

        /**
         * 位置(index) param key
         */
        val index = "index"

        /**
         * 顶部banner(discover_banner) 事件key
         */
        val discoverBanner = "discover_banner"

        /**
         * 列表更多(discover_more) 事件key
         */
        val discoverMore = "discover_more"

        /**
         * sicon入口(discover_sicon) 事件key
         */
        val discoverSicon = "discover_sicon"

        /**
         * siconId(siconid) param key
         */
        val siconId = "siconid"

        /**
         * sicon名称(sicon) param key
         */
        val sicon = "sicon"

        /**
         * bicon入口(discover_bicon) 事件key
         */
        val discoverBicon = "discover_bicon"

        /**
         * biconId(biconid) param key
         */
        val biconId = "biconid"

        /**
         * bicon名称(bicon) param key
         */
        val bicon = "bicon"

        /**
         * list入口(discover_list) 事件key
         */
        val discoverList = "discover_list"

        /**
         * list id(listid) param key
         */
        val listId = "listid"

        /**
         * list 名称(list) param key
         */
        val list = "list"

        /**
         * brick入口(discover_brick) 事件key
         */
        val discoverBrick = "discover_brick"

        /**
         * 滚动入口(discover_slide) 事件key
         */
        val discoverSlide = "discover_slide"

        /**
         * slide id(slideid) param key
         */
        val slideId = "slideid"

        /**
         * slide名称(slide) param key
         */
        val slide = "slide"
    }
}
