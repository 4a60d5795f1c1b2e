package com.quavivik.hsutils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The servers' time strings: ISO-8601 ("2018-10-08T12:30:00", with or without milliseconds and a
 * "Z" or offset zone, UTC when none is given), "yyyy-MM-dd HH:mm:ss", or plain epoch milliseconds.
 */
object HJTimeUtils {

    private val PATTERNS = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd")

    /**
     * @return the time in epoch milliseconds, or 0 for a null, empty or unreadable string
     */
    @JvmStatic
    fun getTimesToLong(time: String?): Long {
        val text = time?.trim()
        if (text.isNullOrEmpty()) {
            return 0L
        }
        if (text.all { it.isDigit() }) {
            return text.toLongOrNull() ?: 0L
        }
        for (pattern in PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.isLenient = false
            try {
                return format.parse(text).time
            } catch (e: ParseException) {
                // try the next form
            } catch (e: IllegalArgumentException) {
                // try the next form
            }
        }
        return 0L
    }

    @JvmStatic
    fun millisToDate(millis: Long): Date = Date(millis)
}
