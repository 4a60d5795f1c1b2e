// A stand-in for com.bigkoo.pickerview.adapter.WheelAdapter (Android-PickerView), which is not served here:
// the item source of a wheel.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
