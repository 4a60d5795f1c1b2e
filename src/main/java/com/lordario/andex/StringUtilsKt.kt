package com.lordario.andex

/**
 * 判断字符串是否为数字
 */
fun isNumeric(string: String) = Regex("\\d+").matches(string)
