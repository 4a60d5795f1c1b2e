/*
 * Presents every integer from minValue to maxValue inclusive as wheel items, with item i being
 * minValue + i.
 */
package com.quavivik.hsview.picker;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.quavivik.common.util.Logger;

/**
 * 整数范围列表，用于一些选择
 */

public class IntRangeAdapter implements WheelAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;

    private int currentValue;

    public IntRangeAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public IntRangeAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = minValue;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        // An out-of-range index falls back to the minimum rather than failing.
        return this.minValue;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive: the default range 0 to 9 gives 10 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object obj) {
        if (obj instanceof Integer) {
            // Remembered so a later non-Integer lookup returns its index.
            currentValue = (Integer) obj;
            // With minValue 1, the value 5 maps to index 4.
            return (Integer) obj - minValue;
        }
        Logger.d("" + obj);
        // Before any Integer lookup this is 0, since currentValue starts at minValue.
        return currentValue - minValue;
    }
}
