/*
 * Lays out tag chips in rows that wrap to the next line when the width runs out, and moves a
 * selected style between chips on click. addTags or addTagsFromJson inflate an "all" chip plus one
 * chip per entry. A click restyles the chips and reports the chip's id and text to the listener.
 * onLayout places the chips and stores the total width and height in fields that onMeasure then
 * reports, so the reported size comes from the latest layout pass and is 0 before the first one.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.TagInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p/>
 * 自动换行的
 */
public class AutoWrapLinearLayout extends LinearLayout implements View.OnClickListener {
    static final String TAG = AutoWrapLinearLayout.class.getSimpleName();
    /**
     * Written by onLayout and read by onMeasure; both stay 0 until the first layout.
     */
    private int measuredWidth, measuredHeight;
    private OnTagSelectedListener listener;

    public void setListener(OnTagSelectedListener pTagSelectedListener){
        this.listener = pTagSelectedListener;
    }

    public AutoWrapLinearLayout(Context pContext) {
        super(pContext);
    }

    public AutoWrapLinearLayout(Context pContext, AttributeSet pAttributeSet) {
        super(pContext, pAttributeSet);
        // Only this constructor sets the white background; the single-argument one leaves the
        // default.
        setBackgroundColor(getResources().getColor(R.color.bg_default_white));
    }

    /**
     * No chip built here gets a view tag, so selecting any of them reports id 0. Existing children
     * stay, so a second call appends another set. A JSONException stops the loop, keeping only the
     * chips added before the bad entry.
     */
    public void addTagsFromJson(JSONArray pJsonArray) {
        TextView mTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
        mTextView.setText(R.string.forums_all);
        applySelectedStyle(mTextView);
        mTextView.setOnClickListener(this);
        selectedView = mTextView;
        addView(mTextView);
        if (pJsonArray != null) {
            for (int i = 0, size = pJsonArray.length(); i < size; i++) {
                try {
                    TextView mVO = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
                    mVO.setText(pJsonArray.getString(i));
                    applyUnselectedStyle(mVO);
                    mVO.setOnClickListener(this);
                    addView(mVO);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Same chip building as addTagsFromJson, but from TagInfo objects. The "all" chip is tagged 0
     * and each other chip with its TagInfo id so onClick can report it. A null list throws when
     * its size is read, after the "all" chip has already been added.
     */
    public void addTags(List<TagInfo> pTagInfos) {
        TextView mTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
        mTextView.setText(R.string.forums_all);
        mTextView.setTag(0);
        applySelectedStyle(mTextView);
        mTextView.setOnClickListener(this);
        selectedView = mTextView;
        addView(mTextView);
        for (int i = 0; i < pTagInfos.size(); i++) {
            TextView mVO = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_textview, null);
            mVO.setText(pTagInfos.get(i).getName());
            mVO.setTag(pTagInfos.get(i).getId());
            applyUnselectedStyle(mVO);
            mVO.setOnClickListener(this);
            addView(mVO);
        }
    }

    /**
     * Padding is saved first and reapplied because setting a background drawable can replace the
     * view's padding with the drawable's own.
     */
    private void applySelectedStyle(TextView pTextView) {
        int mPaddingBottom = pTextView.getPaddingBottom();
        int mPaddingTop = pTextView.getPaddingTop();
        int mPaddingRight = pTextView.getPaddingRight();
        int mPaddingLeft = pTextView.getPaddingLeft();
        pTextView.setBackgroundResource(R.drawable.pic_square_select);
        pTextView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        pTextView.setTextColor(getContext().getResources().getColor(R.color.text_green));
    }

    /**
     * Mirror of applySelectedStyle with the unselected background and the hint text color.
     */
    private void applyUnselectedStyle(TextView pTextView) {
        int mPaddingBottom = pTextView.getPaddingBottom();
        int mPaddingTop = pTextView.getPaddingTop();
        int mPaddingRight = pTextView.getPaddingRight();
        int mPaddingLeft = pTextView.getPaddingLeft();
        pTextView.setBackgroundResource(R.drawable.pic_square_unselect);
        pTextView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        pTextView.setTextColor(getContext().getResources().getColor(R.color.hint_text_color));
    }

    @Override
    public void onClick(View v) {
        // Only one tag looks selected at a time: the previous one is reset before the clicked one
        // is styled. The listener receives the view tag as the id, or 0 when a view has no id tag.
        if (selectedView != null) {
            applyUnselectedStyle(selectedView);
        }
        selectedView = (TextView) v;
        applySelectedStyle(selectedView);
        if (listener != null) {
            Object mTag = selectedView.getTag();
            listener.onTagSelected(mTag instanceof Integer ? (Integer) mTag : 0, selectedView.getText().toString());
        }

    }


    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight,
                            int pBottom) {
        measuredWidth = pRight - pLeft;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int maxWidth = measuredWidth - paddingLeft - paddingRight;
        int currentHeight = 0;
        int heightTopMargin = 0;
        int mBottomMargin = 0;
        int child_total_top = 0;
        int child_total_current = 0;
        int childCount = getChildCount();
        int current_width = 0;
        for (int i = 0; i < childCount; i++) {
            View mChildView = getChildAt(i);
            // Each child is given 20 extra pixels in both directions, used as the gap before its
            // left and top edges below.
            int mChildWidth = mChildView.getMeasuredWidth() + 20;
            currentHeight = mChildView.getMeasuredHeight() + 20;
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mChildView.getLayoutParams();
            int mLeftMargin = mParams.leftMargin;
            int mRightMargin = mParams.rightMargin;
            heightTopMargin = mParams.topMargin;
            mBottomMargin = mParams.bottomMargin;
            current_width += mChildWidth + mLeftMargin + mRightMargin; // 总宽度
            // Wrap before placing when the running width reaches the limit. Example with maxWidth
            // 300, no margins and children 100 wide: each slot is 120, so the running width goes
            // 120, 240, then 360. That wraps the third child to x 0 on the next row and resets the
            // running width to 120.
            if (current_width >= maxWidth) {// 换行
                child_total_current = 0;
                // The row step uses the height and margins of the child that wraps, not of the
                // tallest child in the finished row.
                child_total_top += currentHeight + heightTopMargin + mBottomMargin;
                current_width = mChildWidth + mLeftMargin + mRightMargin;
            }
            // Left and top are offset by 20, and right and bottom by the padded size, so each
            // child gets exactly its measured width and height.
            mChildView.layout(child_total_current + mLeftMargin + paddingLeft + 20,
                    child_total_top + paddingTop + heightTopMargin + 20,
                    child_total_current + mLeftMargin + paddingLeft + mChildWidth,
                    child_total_top + paddingTop + heightTopMargin + currentHeight);
            child_total_current = child_total_current + mLeftMargin + mChildWidth + mRightMargin;
        }
        // The total height uses the last child's height and margins for the final row.
        measuredHeight = child_total_top + paddingTop + heightTopMargin + currentHeight + mBottomMargin + paddingBottom;
    }

    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        final int childCount = this.getChildCount();
        // Children are measured unspecified, so each takes its natural size regardless of this
        // view's width.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < childCount; i++) {
            View mChildView = this.getChildAt(i);
            try {
                mChildView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (NullPointerException mE) {
                // do nothing
            }
        }
        // resolveSize fits the size stored by the previous onLayout to the parent's constraints.
        this.setMeasuredDimension(resolveSize(measuredWidth, pWidthMeasureSpec), resolveSize(measuredHeight, pHeightMeasureSpec));
    }


    public interface OnTagSelectedListener {
        void onTagSelected(int pTagId, String pName);
    }

    /**
     * The chip currently styled as selected; addTags and addTagsFromJson set it to their "all"
     * chip.
     */
    private TextView selectedView;
}
