package com.quavivik.normandy.app.message

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shows a message's ISO-8601 UTC time ("2017-03-01T08:30:00Z") as local "yyyy-MM-dd HH:mm".
 */
object MessageTimeUtil {

    private const val SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
    private const val SHOW_PATTERN = "yyyy-MM-dd HH:mm"

    /**
     * Null gives ""; a time in another form is shown as it came.
     */
    fun formatTime(createdAt: String?): String {
        if (createdAt == null) {
            return ""
        }
        val parser = SimpleDateFormat(SERVER_PATTERN, Locale.US)
        parser.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            val date = parser.parse(createdAt) ?: return createdAt
            SimpleDateFormat(SHOW_PATTERN, Locale.getDefault()).format(date)
        } catch (e: ParseException) {
            createdAt
        }
    }
}
