package com.quavivik.normandy.calendar

import java.util.Calendar

/**
 * 判断是否是当天
 */
fun Calendar.isToday(): Boolean {
    val now = Calendar.getInstance()
    // Each Calendar uses its own time zone, and now uses the default one, so a Calendar in another
    // zone can give a different answer.
    return this.get(Calendar.YEAR) == now.get(Calendar.YEAR)
            && this.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
}

/**
 * get the second
 * 获取秒
 */
fun Calendar.second(): Int {
    return get(Calendar.SECOND)
}

/**
 * get the hour of current day(24h)
 * 获取这一天的24小时
 */
fun Calendar.hourOfDay(): Int {
    return get(Calendar.HOUR_OF_DAY)
}

/**
 * get the hour of current day(12h)
 * 获取这一天的12小时
 */
fun Calendar.hour(): Int {
    // HOUR runs 0..11, so both noon and midnight return 0.
    return get(Calendar.HOUR)
}

/**
 * get the minute
 * 获取"分钟"
 */
fun Calendar.minute(): Int {
    return get(Calendar.MINUTE)
}
