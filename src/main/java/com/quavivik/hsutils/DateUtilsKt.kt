/*
 * Date helpers on java.util.Calendar in the default time zone: turn epoch milliseconds into a
 * Calendar, check a timestamp against today or a date-time string against the current year, pick a
 * greeting string by hour, and format a count of seconds as minutes and seconds.
 */
package com.quavivik.hsutils

import com.quavivik.normandy.calendar.isToday
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Calendar
 */
fun getCalendarFromLong(timeMilliSecond: Long): Calendar {
    val now = Calendar.getInstance()
    now.timeInMillis = timeMilliSecond
    return now
}

/**
 * 是否为今天
 */
fun isToday(timeMilliSecond: Long): Boolean = getCalendarFromLong(timeMilliSecond).isToday()

/**
 * 判定传入时间是否是今年
 * yyyy-MM-dd'T'HH:mm:ss 只取前19位
 */
fun isThisYear(utcTime: String?): Boolean {
    val format = "yyyy-MM-dd'T'HH:mm:ss"
    val sdf = SimpleDateFormat(format)
    // Only the first 19 characters are kept, so any fraction or zone suffix after the seconds does
    // not stop the parse; null or unparseable input ends in the catch and yields false.
    var temp = utcTime
    if (temp != null && temp.length >= 19) {
        temp = temp.substring(0, 19)
    }
    try {
        val date = sdf.parse(temp)
        val cal = Calendar.getInstance()
        cal.timeInMillis = date.time
        return cal[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
    } catch (e: Exception) {
        return false
    }

}

/**
 * 根据当前时间得到此时应显示的问候语
 */
fun getNowGreet(): String {
    val calendar = Calendar.getInstance()
    val hour = calendar[Calendar.HOUR_OF_DAY]
    // Hour 21 matches the evening range first, so the night greeting only covers hours 22 and 23.
    return when (hour) {
        in 0..12 -> getResString(R.string.activity_splash_greet_morning)
        in 13..16 -> getResString(R.string.activity_splash_greet_afternooon)
        in 17..21 -> getResString(R.string.activity_splash_greet_evening)
        in 21..23 -> getResString(R.string.activity_splash_greet_night)
        else -> getResString(R.string.activity_splash_greet_morning)
    }
}

fun formatAudioTime(timeInSecond: Int): String {
    val result: String
    if (timeInSecond < 0) {
        result = "0\u201c"
    } else if (timeInSecond > 3600) {
        result = "59\u201859\u201c"
    } else {
        val minutes = timeInSecond / 60
        val second = timeInSecond - minutes * 60
        if (minutes == 0) {
            result = second.toString()+ "\u201c"
        } else {
            result = minutes.toString()+ "\u2018" + second + "\u201c"
        }
    }
    return result
}
