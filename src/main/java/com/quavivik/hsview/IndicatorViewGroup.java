/*
 * Shows a fixed number of indicator icons centred in a row: the checked position uses one icon
 * resource and the rest use a normal one. The icon resources, the checked position and the count
 * come from XML attributes, with the field values as defaults. The icons are built once, when
 * attributes are supplied. setCheckedPosition later repaints the existing children for a new
 * position.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.hsutils.DensityUtils;

public class IndicatorViewGroup extends LinearLayout {

    private int normalIconRes = R.drawable.indicator_default;

    private int checkedIconRes = R.drawable.indicator_green_selected;

    private int checkedPosition = 0;

    /**
     * Number of icons to build; 3 unless the attribute sets it.
     */
    private int childCount = 3;

    public IndicatorViewGroup(Context context) {
        super(context);
        init(null);
    }

    public IndicatorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public IndicatorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Icons are created only when attrs is non-null, so the context-only constructor yields an
     * empty group.
     */
    private void init(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorViewGroup);
            if (ta != null) {
                normalIconRes = ta.getResourceId(R.styleable.IndicatorViewGroup_IndicatorViewGroup_normalIcon, normalIconRes);
                checkedIconRes = ta.getResourceId(R.styleable.IndicatorViewGroup_IndicatorViewGroup_checkedIcon, checkedIconRes);
                checkedPosition = ta.getInt(R.styleable.IndicatorViewGroup_IndicatorViewGroup_checkedPos, checkedPosition);
                childCount = ta.getInt(R.styleable.IndicatorViewGroup_IndicatorViewGroup_childCount, childCount);
                ta.recycle();
            }

            removeAllViews();
            // 5dp padding converted to pixels for each icon.
            int padding = DensityUtils.dip2px(getContext(), 5.0f);
            for (int i = 0; i < childCount; i++) {
                ImageView iv = new ImageView(getContext());
                iv.setPadding(padding, padding, padding, padding);
                iv.setImageResource(i == checkedPosition ? getCheckedIcon() : getNormalIcon());
                addView(iv);
            }
        }
    }

    public void setCheckedPosition(int position) {
        // Ignores positions outside 0..childCount-1. The loop is also bounded by getChildCount,
        // since the group may hold fewer children than childCount.
        if (position >= 0 && position < childCount) {
            for (int i = 0; i < Math.min(childCount, getChildCount()); i++) {
                ImageView iv = (ImageView) getChildAt(i);
                iv.setImageResource(i == position ? getCheckedIcon() : getNormalIcon());
            }
        }
    }

    public int getNormalIcon() {
        return normalIconRes;
    }

    public int getCheckedIcon() {
        return checkedIconRes;
    }

}
