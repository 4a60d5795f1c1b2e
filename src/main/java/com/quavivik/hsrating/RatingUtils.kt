/*
 * Rounds ratings to one decimal, then down to half-star steps, and formats them as text.
 */
package com.quavivik.hsrating

import com.quavivik.hsutils.formatNumber

object RatingUtils {

    @JvmOverloads
    fun roundFloat(num: Float, decimals: Int = 1): Float {
        // Scale is 10^decimals: decimals 1 gives 3.14 → 3.1, decimals 2 gives steps of 0.01.
        val fdecimals = Math.pow(10.0, (if (decimals <= 0) 1 else decimals).toDouble()).toFloat()
        return Math.round(num * fdecimals) / fdecimals
    }

    fun roundStar(star: Float): Float {
        var star = roundFloat(star)
        // round to 0.5f
        val round = Math.round(star)
        // This rounds down to a half step: 3.26 becomes 3.3, which rounds to 3 and gives 3.0,
        // while 3.7 rounds to 4 and gives 3.5.
        return if (round > star) round - 0.5f else round * 1f
    }

    fun formatStar(star: Float): String {
        var star = roundStar(star)
        return "" + formatNumber(star, 1)
    }
}
