/*
 * Vertical picker that draws its string items as stacked rows centred on the selected index,
 * shifted by a scroll offset while a finger drags. Touch moves update mScrollOffset and redraw; on
 * release the offset is rounded to whole rows, added to the selected index, clamped to the list,
 * and committed through select, which zeroes the offset and notifies the listener. setItems and
 * the release path clamp the index to the list, and setSelectedItem only passes an index that
 * indexOf found, so onDraw and getSelectedItem can index the list directly whenever it is
 * non-empty.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 竖直排列的文字项, 中间一行为选中项(上下两条线标出); 拖动后停在最近的一项并回调
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        /**
         * @param flag  true为用户拖动选中, false为代码设置
         */
        void onItemSelected(boolean flag, int index, String item);
    }

    /**
     * Rows the preferred height makes room for; onMeasure asks for five row heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    /**
     * Pixels the rows have moved up since the last committed selection; positive when the finger
     * drags upward, and reset to 0 on every commit.
     */
    private float mScrollOffset;
    private float mLastY;
    private OnItemSelectedListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColorNormal = 0xffbbbbbb;
    private int mTextColorFocus = 0xff0288ce;
    /**
     * Row pitch, twice the text size: with 18sp text at a density of 1 that is 36 pixels.
     */
    private final float mItemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xff83cde6);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mItemHeight = textSize * 2;
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Keeps the old index if it still fits; an empty list gives max(0, min(i, -1)) = 0, which
        // getSelectedItem guards against.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mItems.size() - 1));
        mScrollOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int normalColor, int focusColor) {
        mTextColorNormal = normalColor;
        mTextColorFocus = focusColor;
        invalidate();
    }

    /**
     * 选中与item文字相同的一项; 不在列表中时不变
     */
    public void setSelectedItem(String item) {
        int index = mItems.indexOf(item);
        if (index >= 0) {
            select(index, false);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public String getSelectedItem() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }

    /**
     * Sets the index and drops any drag offset before calling back; the listener fires even when
     * the index did not change.
     */
    private void select(int index, boolean byUser) {
        mSelectedIndex = index;
        mScrollOffset = 0;
        invalidate();
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onItemSelected(byUser, index, mItems.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is five rows tall and four text sizes wide; resolveSize lets an exact or
        // at-most spec from the parent override it.
        int height = (int) (mItemHeight * VISIBLE_ITEMS);
        int width = (int) (mTextPaint.getTextSize() * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = 0; i < mItems.size(); i++) {
            // Row i sits (i - selected) rows from the centre, less the drag offset, so dragging up
            // raises every row by the same amount.
            float y = centerY + (i - mSelectedIndex) * mItemHeight - mScrollOffset;
            // Rows more than one row beyond either edge are skipped; the extra row of margin keeps
            // partly visible text drawn.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            // The focus colour follows the committed index, not whichever row is under the centre
            // mid-drag.
            mTextPaint.setColor(i == mSelectedIndex ? mTextColorFocus : mTextColorNormal);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the glyphs on y.
            canvas.drawText(mItems.get(i), centerX, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
        // The two lines bracket the centre row, half a row above and half a row below.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes getY smaller, so the offset grows and the rows move up.
                mScrollOffset += mLastY - event.getY();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: 36-pixel rows, index 2, offset 50 gives round(1.39) = 1, so index 3;
                // offset -20 gives round(-0.56) = -1, so index 1. The clamp below keeps drags past
                // either end on the first or last item.
                int index = mSelectedIndex + Math.round(mScrollOffset / mItemHeight);
                select(Math.max(0, Math.min(index, mItems.size() - 1)), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
