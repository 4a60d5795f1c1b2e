/*
 * Adapts Picker to integers by turning them into strings for display and parsing the chosen string
 * back with toInt.
 */
package com.quavivik.hsview

import android.content.Context

class NumberPicker(context: Context): Picker(context) {

    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    fun setData(numbers: List<Int>) {
        setDataSource(numbers.map { it.toString() })
    }

    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    fun setDataRange(start: Int, end: Int) {
        setData((start .. end).toList())
    }

    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    fun setDataRange(start: Int, end: Int, multiple: Int) {
        // Scales each value in the inclusive range, e.g. start 1, end 3, multiple 5 gives 5, 10,
        // 15.
        setData((start .. end).toList().map { it * multiple })
    }

    fun setSelectItem(number: Int) {
        setSelectItem(number.toString())
    }

    fun showNumberPick(resultCallback: (Int) -> Unit) {
        showPick { resultCallback(it.toInt()) }
    }
}
