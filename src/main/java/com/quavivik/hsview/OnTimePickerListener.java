/*
 * Callback with the newly chosen hour and minute.
 */
package com.quavivik.hsview;

/**
 * 时间选择变化回调
 */
public interface OnTimePickerListener {
    void onTimePickerChanged(int hour, int minute);
}
