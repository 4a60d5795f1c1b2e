/*
 * A GridView that, when its layout height is wrap_content, measures with a large AT_MOST bound so
 * its height can cover every row instead of the parent's limit.
 */
package com.quavivik.hsview.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MatchParentGridView extends GridView {
    public MatchParentGridView(Context context) {
        super(context);
    }

    public MatchParentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchParentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits beside
        // the two mode bits. getLayoutParams must be set before measuring.
        super.onMeasure(widthMeasureSpec,
                getLayoutParams().height == LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }
}
