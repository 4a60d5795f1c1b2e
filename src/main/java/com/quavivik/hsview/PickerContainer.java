/*
 * A frame holding one WheelView across its full width; its methods pass the data, the preset
 * choice and the read-back of the choice straight to that wheel.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 单列滚轮选择: Picker对话框的内容视图
 */
public class PickerContainer extends FrameLayout {

    private final WheelView mWheelView;

    public PickerContainer(Context context) {
        super(context);
        mWheelView = new WheelView(context);
        // WRAP_CONTENT height with CENTER gravity keeps the wheel at its own height in the middle
        // of a taller frame.
        addView(mWheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setData(List<String> data) {
        mWheelView.setItems(data);
    }

    public void setSelectItem(String item) {
        mWheelView.setSelectedItem(item);
    }

    /**
     * 当前选中的文字; 没有数据时为null
     */
    public String getSelectedItem() {
        return mWheelView.getSelectedItem();
    }
}
