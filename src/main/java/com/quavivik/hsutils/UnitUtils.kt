/*
 * Formats a byte count to one decimal as G, M or KB by dividing by a power of 1024; 1536 gives
 * 1.5KB and 512 gives 0.5KB.
 */
package com.quavivik.hsutils

object UnitUtils{
    fun formatFileSize(sizeByte: Long): String {
        var num: Float
        if (sizeByte >= 1073741824) {
            num = sizeByte * 1f
            num /= 1073741824
            return "${formatNumber(num, 1)}G"
        } else if (sizeByte >= 1048576) {
            num = sizeByte * 1f
            num /= 1048576
            return "${formatNumber(num, 1)}M"
        } else {
            num = sizeByte * 1f
            num /= 1024
            return "${formatNumber(num, 1)}KB"
        }
    }
}
