/*
 * Shows a scrolling row of TextView tabs that notifyDataSetChanged builds, either from a pager
 * adapter's page titles or from the titles given to addTab. A selection goes through select, which
 * restyles the tabs, scrolls the chosen one into view and redraws. With a pager, select is reached
 * from the pager's onPageSelected; without one, from the tab's click. onDraw paints the underline,
 * the indicator and the dividers, so setters that change only those need just invalidate.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滑动的文字标签栏. It follows a ViewPager (setViewPager: one tab per page title, a tap
 * turns the page), or stands alone with tabs added by addTab, where a tap selects the tab and
 * tells the OnTabClickListener. The selected tab gets its own text colour and size and an
 * indicator line under it; a divider drawable may sit between tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * The scroll view's single child: one TextView per tab, and a tab's child index is its
     * position.
     */
    private final LinearLayout mTabsContainer;

    /**
     * Titles for use without a pager; they show only after notifyDataSetChanged, and they are
     * ignored while a pager with an adapter is set.
     */
    private final List<CharSequence> mTitles = new ArrayList<CharSequence>();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;

    /**
     * Gets every pager callback after this strip has handled it.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;

    private OnTabClickListener mOnTabClickListener;

    /**
     * Index of the selected tab; notifyDataSetChanged keeps it below the tab count, and
     * removeAllTabs sets it back to 0.
     */
    private int mCurrentPosition;

    private int mTextColor = 0xFF666666;

    private int mSelectedTextColor = 0xFF333333;

    private int mTextSize = 14;

    private int mSelectedTextSize = 14;

    private int mIndicatorColor = 0xFF333333;

    private int mIndicatorHeight;

    private int mUnderlineColor = 0x1A000000;

    private int mUnderlineHeight;

    private int mDividerPadding;

    private int mScrollOffset;

    private int mTabPaddingLeftRight;

    private Drawable mDivider;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the tab container stretch to the strip's width when the tabs are
        // narrower. setWillNotDraw(false) is needed because a view group otherwise skips onDraw,
        // where the indicator is drawn.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults are in dp and are converted to pixels here, where the resources are available.
        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mDividerPadding = dp(12);
        mScrollOffset = dp(52);
        mTabPaddingLeftRight = dp(12);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The pager's selection events drive select, so paging by swipe or by setCurrentItem both
        // move the indicator.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Page changes of the pager are passed on to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void addTab(CharSequence title) {
        // Only stored; notifyDataSetChanged makes the tab appear.
        mTitles.add(title);
    }

    public void removeAllTabs() {
        mTitles.clear();
        mCurrentPosition = 0;
        mTabsContainer.removeAllViews();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Builds the tabs again: from the pager adapter's page titles when there is a pager, else from
     * the titles added.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        if (mPager != null && mPager.getAdapter() != null) {
            PagerAdapter adapter = mPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                titles.add(adapter.getPageTitle(i));
            }
            // With a pager, the selection follows the pager's current page and not any earlier
            // value.
            mCurrentPosition = mPager.getCurrentItem();
        } else {
            titles.addAll(mTitles);
        }
        // Keeps the selection in range after the titles shrink: position 4 with 3 titles goes back
        // to 0, and an empty list also leaves 0.
        if (mCurrentPosition >= titles.size()) {
            mCurrentPosition = 0;
        }
        for (int i = 0; i < titles.size(); i++) {
            mTabsContainer.addView(createTab(i, titles.get(i)),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Restyling after the rebuild gives the new TextViews their colours, sizes and selected
        // state; no scrolling happens here.
        updateTabStyles();
    }

    private View createTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPaddingLeftRight, 0, mTabPaddingLeftRight, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pager, the tap only turns the page, and the pager's onPageSelected then
                // calls select.
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                } else {
                    select(position);
                }
                // The listener hears each tap, with or without a pager, after the page change or
                // selection.
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(position);
                }
            }
        });
        return tab;
    }

    private void select(int position) {
        mCurrentPosition = position;
        updateTabStyles();
        scrollToChild(position);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentPosition;
            tab.setSelected(selected);
            tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectedTextSize : mTextSize);
            // Padding is set again on every restyle, so a new value from setTabPaddingLeftRight
            // reaches tabs that already exist.
            tab.setPadding(mTabPaddingLeftRight, 0, mTabPaddingLeftRight, 0);
        }
        invalidate();
    }

    private void scrollToChild(int position) {
        View child = mTabsContainer.getChildAt(position);
        if (child != null) {
            // getLeft is in the container's coordinates, which match this view's scroll x. For any
            // tab but the first, the scroll stops mScrollOffset short so part of the tab before it
            // stays in view: a tab at 400 with offset 52 scrolls to 348.
            int scrollX = child.getLeft();
            if (position > 0) {
                scrollX -= mScrollOffset;
            }
            smoothScrollTo(scrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // In the layout editor, or with no tabs, nothing is drawn beyond the tabs themselves.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        if (mUnderlineHeight > 0) {
            mPaint.setColor(mUnderlineColor);
            // The underline spans the container's full width, which can be wider than the strip
            // when the tabs scroll.
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (mIndicatorHeight > 0 && current != null) {
            mPaint.setColor(mIndicatorColor);
            // Drawn in content coordinates, which the scroll view's canvas has already offset, so
            // the indicator moves with its tab when the strip scrolls.
            canvas.drawRect(current.getLeft(), height - mIndicatorHeight, current.getRight(), height, mPaint);
        }
        if (mDivider != null) {
            // A divider with no intrinsic width is drawn 1 px wide.
            int width = mDivider.getIntrinsicWidth() > 0 ? mDivider.getIntrinsicWidth() : 1;
            for (int i = 0; i < count - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                // Each divider is centred on a tab's right edge and skips the last tab, so n tabs
                // get n-1 dividers; a width of 2 and a right edge at 120 give bounds 119 to 121.
                mDivider.setBounds(tab.getRight() - width / 2, mDividerPadding,
                        tab.getRight() - width / 2 + width, height - mDividerPadding);
                mDivider.draw(canvas);
            }
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabStyles();
    }

    /**
     * In sp.
     */
    public void setTextSize(int sizeSp) {
        mTextSize = sizeSp;
        updateTabStyles();
    }

    /**
     * In sp.
     */
    public void setSelectedTextSize(int sizeSp) {
        mSelectedTextSize = sizeSp;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int colorResId) {
        // Only the indicator uses this colour, and onDraw reads it on every draw, so invalidate is
        // enough.
        mIndicatorColor = getResources().getColor(colorResId);
        invalidate();
    }

    /**
     * In pixels; 0 draws no indicator.
     */
    public void setIndicatorHeight(int heightPx) {
        mIndicatorHeight = heightPx;
        invalidate();
    }

    /**
     * In pixels; 0 draws no underline.
     */
    public void setUnderlineHeight(int heightPx) {
        mUnderlineHeight = heightPx;
        invalidate();
    }

    public void setDividerResource(int drawableResId) {
        mDivider = getResources().getDrawable(drawableResId);
        invalidate();
    }

    /**
     * Space above and below each divider, in pixels.
     */
    public void setDividerPadding(int paddingPx) {
        mDividerPadding = paddingPx;
        invalidate();
    }

    /**
     * How far from the left edge the selected tab is scrolled to, in pixels.
     */
    public void setScrollOffset(int offsetPx) {
        // Read at the next scroll, so nothing is redrawn.
        mScrollOffset = offsetPx;
    }

    /**
     * In dp.
     */
    public void setTabPaddingLeftRight(int paddingDp) {
        // Unlike the pixel setters, this one takes dp and converts it.
        mTabPaddingLeftRight = dp(paddingDp);
        updateTabStyles();
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates: 1 dp at density 1.5 is 1.5, which
        // becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Passes pager events on to the strip. Only onPageSelected changes it; scroll progress is not
     * used, so the indicator jumps to the new tab instead of sliding with the swipe.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip updates before the delegate hears of the change, so the delegate can
            // already read the new getCurrentPosition.
            select(position);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
