/*
 * Declares one no-argument callback, so listeners must re-read any count themselves.
 */
package com.quavivik.hstask.teacher.gratuity

/**
 * 赠送数量更新时回调
 */
interface GratuityCountUpdateListener {

    fun onGratuityCountUpdate()
}
