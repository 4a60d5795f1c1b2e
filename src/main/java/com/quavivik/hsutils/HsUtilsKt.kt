/*
 * General helpers: a two-way select, float formatting to a chosen number of decimals, random
 * sampling from a list, and colour strings turned into oval drawables or given an alpha prefix;
 * getAlphaColor passes the result of addAlpha to Color.parseColor.
 */
@file:JvmName("HsUtilsKt")

package com.quavivik.hsutils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import java.text.DecimalFormat
import java.util.Collections
import java.util.Random

inline fun <T> select(isTrue: Boolean, ifTrue: T, ifFalse: T): T = if (isTrue) ifTrue else ifFalse

/** The same choice, in the extension form some callers use: `cond.select(a, b)`. */
@JvmName("selectWith")
inline fun <T> Boolean.select(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

/**
 * 将浮点数转换成字符串(如果设置小数精度则为设置的精度,否则直接返回整数)
 */
fun formatNumber(value: Float, keepNumber: Int): String {
    try {
        if (keepNumber <= 0) {
            return Math.round(value).toString()
        } else {
            // A keepNumber of 2 builds "00" and the pattern "#0.00", so 3.14159 formats as 3.14;
            // zero or less rounds to a whole number instead, so 2.5f gives 3.
            val zeros = Array(keepNumber, { "0" }).reduce { s, s1 -> s + s1 }
            return DecimalFormat("#0.${zeros}").format(value)
        }
    } catch (e: Exception) {
        return value.toString()
    }

}

/**
 * 5:3,2:5;取得几行数据
 */
fun getRandomArrayFromList(list: List<Any?>?, number: Int): MutableList<Any?>? {
    if (list == null || list.isEmpty()) {
        return null
    }
    var fromList = list.toMutableList()
    var toList: MutableList<Any?> = arrayListOf()
    // A count within 1..size draws that many distinct elements, removing each pick from the copy
    // so it cannot be drawn twice; any other count returns the whole list shuffled.
    if (number > 0 && number <= list.size) {
        val random = Random()
        toList = arrayOfNulls<Any>(number).toMutableList()
        for (i in 0..(number - 1)) {
            if (fromList.size > 0) {
                val nPos = random.nextInt(fromList.size)
                toList[i] = fromList[nPos]
                fromList.removeAt(nPos)
            }
        }
    } else {
        toList.addAll(fromList)
        Collections.shuffle(toList)
    }
    return toList
}

fun getDrawable(color: String): GradientDrawable {
    val itemBackgroundDrawable = GradientDrawable()
    itemBackgroundDrawable.shape = GradientDrawable.OVAL
    itemBackgroundDrawable.setColor(Color.parseColor(color))
    return itemBackgroundDrawable
}

fun addAlpha(originalColor: String, alpha: Int): String {
    // Alpha should be 0..255 to stay two hex digits: 10 becomes "0a", turning "#ff0000" into
    // "#0aff0000"; every '#' in the string gets the prefix.
    var strAlpha = java.lang.Long.toHexString(alpha.toLong())
    if (strAlpha.length == 1)
        strAlpha = "0" + strAlpha
    return originalColor.replace("#", "#" + strAlpha)
}

fun getAlphaColor(originalColor: String, alpha: Int) = Color.parseColor(addAlpha(originalColor, alpha))
