/*
 * Pads integers below ten to two digits, so 7 becomes "07".
 */
package com.quavivik.hsutils.view

fun Int.doubleFigure(): String = if (this < 10) "0$this" else this.toString()
