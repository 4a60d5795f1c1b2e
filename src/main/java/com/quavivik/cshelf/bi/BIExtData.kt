/*
 * Builds an analytics parameter map through chained addExtData calls, then build hands back that
 * same map.
 */
package com.quavivik.cshelf.bi

import java.util.HashMap

/**
* 通用BI
*/
class BIExtData {

    private val mExtDataMap = HashMap<String, String?>()

    fun addExtData(key: String, value: String?): BIExtData {
        // A repeated key overwrites its earlier value.
        mExtDataMap[key] = value
        return this
    }

    fun build(): HashMap<String, String?> {
        return mExtDataMap
    }

    companion object {
        fun create(): BIExtData {
            return BIExtData()
        }
    }
}
