/*
 * Arranges children in wrapping rows. onMeasure walks the visible children and adds up the row
 * heights to size the group, then onLayout walks them again with the same wrap rule to place them,
 * so the two passes must agree on where a row breaks. Item colour and padding are applied in
 * addView, so they reach only children added after the setter is called.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * (the search screens' hot words, the listening exercise's word buttons). The spacings go between
 * children and rows; the item settings are given to every child as it is added, a padding only
 * once it has been set.
 */
public class HJFlowViewGroup extends ViewGroup {

    /**
     * Marks a padding that was never set, so the child keeps its own; passing -1 to a padding
     * setter means the same.
     */
    private static final int UNSET = -1;

    private int horizontalSpacing;
    private int verticalSpacing;

    private boolean hasItemBackgroundColor;
    private int itemBackgroundColor;
    private int itemPaddingLeft = UNSET;
    private int itemPaddingRight = UNSET;
    private int itemPaddingVertical = UNSET;

    public HJFlowViewGroup(Context context) {
        super(context);
    }

    public HJFlowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJFlowViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Space between two children in a row. */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    /** Space between two rows. */
    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    /**
     * Only stored: children that are already added keep their background, and nothing is relaid
     * out.
     */
    public void setItemBackgroundColor(int color) {
        hasItemBackgroundColor = true;
        itemBackgroundColor = color;
    }

    public void setItemPaddingLeft(int padding) {
        itemPaddingLeft = padding;
    }

    public void setItemPaddingRight(int padding) {
        itemPaddingRight = padding;
    }

    /** A child's left and right padding. */
    public void setHorizontalPadding(int padding) {
        itemPaddingLeft = padding;
        itemPaddingRight = padding;
    }

    /** A child's top and bottom padding. */
    public void setVerticalPadding(int padding) {
        itemPaddingVertical = padding;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (hasItemBackgroundColor) {
            child.setBackgroundColor(itemBackgroundColor);
        }
        // Each side takes the set padding or else the child's current one; the vertical padding
        // sets top and bottom together.
        child.setPadding(itemPaddingLeft == UNSET ? child.getPaddingLeft() : itemPaddingLeft,
                itemPaddingVertical == UNSET ? child.getPaddingTop() : itemPaddingVertical,
                itemPaddingRight == UNSET ? child.getPaddingRight() : itemPaddingRight,
                itemPaddingVertical == UNSET ? child.getPaddingBottom() : itemPaddingVertical);
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for children inside this group's padding; it is ignored when the spec is
        // UNSPECIFIED, where all children go in one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row breaks only when it already holds a child (x > 0), so a child wider than
            // maxWidth still gets a row of its own. With maxWidth 300, spacing 10, x at 250 and a
            // child 60 wide: 250+10+60 = 320 > 300, so a new row starts.
            if (!unbounded && x > 0 && x + horizontalSpacing + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Spacing goes only between children, never before the first child of a row.
            x += (x > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, x);
        }
        // Rows are closed inside the loop only when one wraps, so the last row's height is added
        // here; no visible children give a height of 0.
        height += rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit for children in this group's own coordinates, inside its right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int left = x > getPaddingLeft() ? x + horizontalSpacing : x;
            // The same break rule as onMeasure, but it is checked against the width the group was
            // given, r-l, so the rows match the measured ones when the group gets the width it
            // measured for.
            if (x > getPaddingLeft() && left + w > maxRight) {
                x = getPaddingLeft();
                left = x;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(left, y, left + w, y + child.getMeasuredHeight());
            // x ends at the child's right edge; the spacing is added when the next child is
            // placed.
            x = left + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
