/*
 * Draws a row of page indicators, one ImageView per page, showing a selected drawable at one
 * position and a normal drawable everywhere else. setCount builds the icons, setSelectedIndex
 * clamps and stores the selected position, and refreshIcons repaints every icon from a position.
 * The drawables come from XML attributes, built-in defaults or the setters. The selected index is
 * kept even while no icons exist, so calling setSelectedIndex before setCount still shows once the
 * icons are built.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.hsutils.DensityUtils;

import java.util.ArrayList;

/**
 * 指示器分组
 */
public class IndicatorGroup extends LinearLayout {
    /**
     * 当前选中页面
     */
    private int selectedIndex = 0;

    /**
     * 所有指示标视图
     * */
    private ArrayList<ImageView> indicatorViews = new ArrayList<ImageView>();

    /**
     * 未选中的图标
     * */
    private Drawable normalDrawable;

    /**
     * 选中图标
     * */
    private Drawable selectedDrawable;

    /**
     * 图标内边距
     * */
    private int indicatorPadding;

    /**
     * Loads the default drawables first and replaces each one only when its attribute has a value;
     * the padding is set inside the same null check on the typed array.
     */
    public IndicatorGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorGroup);
        if (ta != null) {
            normalDrawable = context.getResources().getDrawable(R.drawable.ic_indicator_normal);
            selectedDrawable = context.getResources().getDrawable(R.drawable.ic_indicator_selected);
            // use preferentially
            if (ta.hasValue(R.styleable.IndicatorGroup_indicatorNormalDrawable)) {
                normalDrawable = ta.getDrawable(R.styleable.IndicatorGroup_indicatorNormalDrawable);
            }

            if (ta.hasValue(R.styleable.IndicatorGroup_indicatorSelectedDrawable)) {
                selectedDrawable = ta.getDrawable(R.styleable.IndicatorGroup_indicatorSelectedDrawable);
            }
            ta.recycle();
            // 4dp padding in pixels, applied to every icon in setCount.
            indicatorPadding = DensityUtils.dip2px(context, 4.0F);
        }
    }

    public IndicatorGroup(Context context) {
        this(context, null, 0);
    }

    public IndicatorGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 未选中提示色
     * 
     * @param drawable Drawable
     * */
    public void setNormalDrawable(Drawable drawable) {
        // Existing icons keep their old drawable until refreshIcons or setCount repaints them.
        this.normalDrawable = drawable;
    }

    /**
     * 选中提示色
     * 
     * @param drawable Drawable
     * */
    public void setSelectedDrawable(Drawable drawable) {
        this.selectedDrawable = drawable;
    }

    /**
     * 选中指定位置，从0开始
     * 
     * @param index 显示页
     * */
    public void setSelectedIndex(int index) {
        // Clamps the index into 0..size-1. With 5 icons, -2 becomes 0 and 9 becomes 4. Before
        // setCount adds icons, only a negative index is raised to 0.
        selectedIndex = indicatorViews.isEmpty() ? Math.max(0, index)
                : Math.min(Math.max(0, index), indicatorViews.size() - 1);
        refreshIcons(selectedIndex);
    }

    /**
     * 设置总页数
     * 
     * @param count 总页数
     * */
    public void setCount(int count) {
        // Rebuilds only for a positive count that differs from the current one; a count of zero,
        // or the same count, leaves the icons as they are.
        if (count > 0 && indicatorViews.size() != count) {
            indicatorViews.clear();
            removeAllViews();
            ImageView v;
            for (int i = 0; i < count; ++i) {
                v = new ImageView(getContext());
                v.setScaleType(ImageView.ScaleType.CENTER);
                v.setImageDrawable(normalDrawable);
                v.setPadding(indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding);

                indicatorViews.add(v);

                addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Reapplies the stored selection. It is not clamped to the new count, so an index past
            // the end leaves every icon normal.
            refreshIcons(selectedIndex);
        }
    }

    /**
     * 刷新所有图标显示
     * 
     * @param selectedIndex 选中的索引
     * */
    public void refreshIcons(int selectedIndex) {
        // Uses the argument, not the field, so a caller can repaint any position without storing
        // it; an index outside 0..size-1 shows every icon as normal.
        if (indicatorViews != null && !indicatorViews.isEmpty()) {
            final int count = indicatorViews.size();
            for (int i = 0; i < count; i++) {
                indicatorViews.get(i).setImageDrawable(i == selectedIndex ? selectedDrawable : normalDrawable);
            }
        }
    }
}
