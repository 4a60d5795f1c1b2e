/*
 * Hosts one horizontally scrolling row. The constructor inflates a layout into this view and keeps
 * its LinearLayout as contentView. Every item method adds, removes, counts or fetches children of
 * that row. An optional contentHeight attribute fixes the row's height at construction, and
 * setContentHeight can change it later. Callers such as the adapter drive the row only through
 * these item methods.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavivik.hsview.R;

public class HJHorizontalScrollView extends HorizontalScrollView {

    /**
     * The row that holds all item views, taken from the inflated layout by id.
     */
    private LinearLayout contentView;

    public HJHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HJHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_hjhorizontalscrollview, this);
        contentView = (LinearLayout) findViewById(R.id.h_content_view);

        if (attrs != null && contentView != null) {
            try {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HJHorizontalScrollView);
                // getDimension converts the attribute to pixels; a missing, zero or negative value
                // leaves the layout's own height in place.
                if (typedArray.hasValue(R.styleable.HJHorizontalScrollView_contentHeight)) {
                    float height = typedArray.getDimension(R.styleable.HJHorizontalScrollView_contentHeight, 0);
                    if (height > 0) {
                        setContentHeight(height);
                    }
                }
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setContentHeight(float height) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The pixel value is truncated, so a height of 48.7 becomes 48.
        layoutParams.height = (int) height;
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
    }

    public void addItemView(View itemView) {
        contentView.addView(itemView);
    }

    public void removeAllItems() {
        contentView.removeAllViews();
        postInvalidate();
    }

    public void removeItems(int index, int count) {
        // Removes count views starting at index, so (3, 2) drops the fourth and fifth items.
        contentView.removeViews(index, count);
        postInvalidate();
    }

    public View getItemView(int index) {
        // An out-of-range index yields null from getChildAt.
        return contentView.getChildAt(index);
    }

    public int getItemCount() {
        return contentView.getChildCount();
    }
}
