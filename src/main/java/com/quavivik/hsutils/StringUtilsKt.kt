/*
 * True only when the whole string is one or more digits; an empty string gives false.
 */
package com.quavivik.hsutils

/**
 * 判断是否是纯数字
 * 符合返回true
 */

fun isNumeric(string: String): Boolean {
    return string.matches("\\d+".toRegex())
}
