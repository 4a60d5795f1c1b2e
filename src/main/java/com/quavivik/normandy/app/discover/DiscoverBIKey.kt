/*
 * Event key strings for clicks on the discover page's search and scan buttons.
 */
package com.quavivik.normandy.app.discover

import com.quavivik.hsview.textview.wordselect.constants.CommonKeys

class DiscoverBIKey : CommonKeys() {
    companion object {

        val DISCOVER_SEARCH = "discover_search"    // 发现-搜索按钮点击按钮

        val DISCOVER_SCAN = "discover_scan"    // 发现-扫描按钮点击按钮

    }
}
