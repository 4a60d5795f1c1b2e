/*
 * Extends SwipeRefreshLayout with a switch that turns pull gestures off, an optional FrameLayout
 * wrapper that holds the scrolling child plus a floating quick-return view, and a stricter
 * interception rule that only takes downward, mostly vertical drags. The constructor builds the
 * wrapper when shouldWrapRefreshableView returns true. setRefreshableView and initQuickReturnView
 * both add into that wrapper and throw if it is missing, so the wrapper must exist before either
 * is called. canChildScrollUp then checks the wrapped view, so a refresh pull starts only when
 * that view is at its top. Quick-return visibility is cached, so repeated calls with the same
 * value skip the view update and animation.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.R;

public abstract class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Created only when shouldWrapRefreshableView is true; otherwise it stays null and the methods
     * that add into it throw.
     */
    private FrameLayout mRefreshableViewWrapper;

    /**
     * Starts as HIDE; initQuickReturnView replaces it with the mode passed in.
     */
    private QuickReturnViewMode mQuickReturnViewMode = QuickReturnViewMode.HIDE;

    private View mQuickReturnView;

    private View mRefreshableView;

    /**
     * When false, both touch handlers return false, so this layout neither intercepts nor consumes
     * touches and no pull can start.
     */
    private boolean mGestureEnabled = true;

    private AlphaAnimation mShowAnimation;

    private AlphaAnimation mHideAnimation;

    /**
     * Sentinel that matches none of the View visibility constants, so the first
     * setQuickReturnVisibility call always applies.
     */
    private int mCurrentVisibility = -10000;

    private OnQuickReturnClickListener mQuickReturnClickListener;

    /**
     * Three screen heights in pixels; e.g. a 1920-pixel-tall screen gives 5760. Subclasses compare
     * the list's scroll offset against it to show the quick-return view.
     */
    private int mMaxDragDistance;

    /**
     * Touch start point and drag flag for the interception rule in onInterceptTouchEvent; they are
     * reset on each ACTION_DOWN.
     */
    private float mInitialMotionY;

    private float mInitialMotionX;

    private int mActivePointerId;

    private boolean mIsBeingDragged;

    /**
     * Platform touch slop in pixels: a downward move must exceed it before a drag counts.
     */
    private float mTouchSlop;

    public DisableSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();

        // Set here; getMaxDragDistance reads the screen height again only if this value is zero.
        this.mMaxDragDistance = DensityUtils.getScreenSize(context).y * 3;

        // Called during construction, so an override runs before its own class's fields are
        // initialized and must not depend on them.
        if (shouldWrapRefreshableView()) {
            initRefreshableViewWrapper();
        }
    }

    /**
     * 是否需要包裹View,false 为不包裹
     * @return 是否需要包裹View
     */
    public abstract boolean shouldWrapRefreshableView();


    /**
     * Adds a full-size FrameLayout as this layout's child, giving the quick-return view a place to
     * float above the content. Calling it a second time adds another wrapper and drops the
     * reference to the first.
     */
    public void initRefreshableViewWrapper() {
        mRefreshableViewWrapper = new FrameLayout(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mRefreshableViewWrapper.setLayoutParams(fl);
        addView(mRefreshableViewWrapper);
    }

    public ViewGroup getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /**
     * Inflates the quick-return view, pins it to the bottom-right corner of the wrapper, and sets
     * up half-second fades before applying the mode. A tap goes to whatever listener is set when
     * the tap happens, so setQuickReturnClickListener may be called later.
     */
    public void initQuickReturnView(QuickReturnViewMode mode) {
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }

        mShowAnimation = new AlphaAnimation(0, 1);
        mShowAnimation.setDuration(500);

        mHideAnimation = new AlphaAnimation(1, 0);
        mHideAnimation.setDuration(500);

        mQuickReturnView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_return_view, null);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        getRefreshableViewWrapper().addView(mQuickReturnView, fl);

        // Must come after mQuickReturnView is assigned, since the visibility call writes to that
        // view.
        setQuickReturnViewMode(mode);

        mQuickReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickReturnClickListener != null) {
                    mQuickReturnClickListener.onQuickReturnClick(v);
                }
            }
        });

    }

    /**
     * 设置被感知刷新事件的View
     *
     * @param refreshableView
     *            被感知刷新事件的View
     */
    public void setRefreshableView(View refreshableView, ViewGroup.LayoutParams layoutParams) {
        // Throws when no wrapper exists, e.g. when shouldWrapRefreshableView returned false.
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }
        mRefreshableView = refreshableView;
        getRefreshableViewWrapper().addView(refreshableView, layoutParams);
    }

    /**
     * 设置setQuickReturnVisibility，如果和上次的visibility不一致的话，设置visibility和动画
     */
    public void setQuickReturnVisibility(int visible, boolean animate) {
        // Only a change of value touches the view, so repeated scroll callbacks with the same
        // result do not restart the fade.
        if (mCurrentVisibility != visible) {
            mQuickReturnView.setVisibility(visible);
            if (animate) {
                // VISIBLE fades in; INVISIBLE or GONE fades out.
                final AlphaAnimation animation = visible == View.VISIBLE ? mShowAnimation
                        : mHideAnimation;
                mQuickReturnView.setAnimation(animation);
                mQuickReturnView.startAnimation(animation);
            }

        }
        // Recorded even when nothing changed, so the cache always equals the last request.
        mCurrentVisibility = visible;
    }

    public void setQuickReturnViewMode(QuickReturnViewMode quickReturnViewMode) {
        this.mQuickReturnViewMode = quickReturnViewMode;
        // Only SHOW_ALWAYS shows the view at once; SHOW_SCROLL starts hidden until scrolling shows
        // it, and HIDE stays hidden.
        if (mQuickReturnViewMode == QuickReturnViewMode.SHOW_ALWAYS) {
            setQuickReturnVisibility(View.VISIBLE, false);
        } else {
            setQuickReturnVisibility(View.INVISIBLE, false);
        }
    }

    public boolean isShowOnScrollMode() {
        return mQuickReturnViewMode == QuickReturnViewMode.SHOW_SCROLL;
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    /**
     * 设置手势时候是启用
     */
    public void setGestureEnabled(boolean mGestureEnabled) {
        this.mGestureEnabled = mGestureEnabled;
    }

    /**
     * Pull-to-refresh on or off: the same switch as {@link #setGestureEnabled(boolean)}, under the
     * name the list screens call it by.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        setGestureEnabled(refreshEnabled);
    }

    public void setQuickReturnClickListener(OnQuickReturnClickListener listener) {
        this.mQuickReturnClickListener = listener;
    }

    /**
     * 获取最大的滑动距离
     */
    public int getMaxDragDistance() {
        // A zero value triggers a fresh read of the screen height before returning.
        if (mMaxDragDistance == 0) {
            this.mMaxDragDistance = DensityUtils.getScreenSize(getContext()).y * 3;
        }
        return mMaxDragDistance;
    }

    public abstract static interface OnQuickReturnClickListener {
        public void onQuickReturnClick(View v);
    }

    public static enum QuickReturnViewMode {
        // 忽略状态一直显示
        SHOW_ALWAYS,
        // 滑动的时候显示
        SHOW_SCROLL,
        // 不显示
        HIDE;
    }

    @Override
    public boolean canChildScrollUp() {
        // Answers whether the wrapped view can still scroll toward its top. The base layout uses
        // this to let a downward pull scroll the content instead of starting a refresh. Without a
        // wrapper it defers to the base implementation.
        boolean ret;
        if (shouldWrapRefreshableView()) {
            // Before API 14 a list counts as scrolled when its first visible row is past position
            // 0, or when the first child's top sits above the top padding. E.g. position 0 with
            // top -5 and padding 0 gives true. Other views use scrollY instead.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                if (mRefreshableView instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) mRefreshableView;
                    ret = absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView
                            .getChildAt(0).getTop() < absListView.getPaddingTop());
                } else {
                    ret = mRefreshableView.getScrollY() > 0;
                }
            } else {
                // Direction -1 asks about scrolling up.
                ret = ViewCompat.canScrollVertically(mRefreshableView, -1);
            }
        } else {
            ret = super.canChildScrollUp();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mGestureEnabled) {
            return false;
        } else {
            return super.onTouchEvent(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!mGestureEnabled) {
            return false;
        } else {
            // The base handler always runs first so its own drag tracking stays current, even when
            // its result is overridden below.
            boolean intercepted = super.onInterceptTouchEvent(e);

            switch (MotionEventCompat.getActionMasked(e)) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = MotionEventCompat.getPointerId(e, 0);
                    mInitialMotionY = getMotionY(e, mActivePointerId);
                    mInitialMotionX = getMotionX(e, mActivePointerId);
                    mIsBeingDragged = false;
                    // 继续按移动处理：按下时位移为0，不拦截
                case MotionEvent.ACTION_MOVE:
                    float x = getMotionX(e, mActivePointerId);
                    float xDiff = Math.abs(x - mInitialMotionX);
                    float y = getMotionY(e, mActivePointerId);
                    float yDiff = y - mInitialMotionY;
                    // Only a downward move counts. With slop 24, a move from y=100 to y=130 with
                    // 10 pixels of sideways travel gives 30 > 24 and 30 > 10, so the base result
                    // is kept. Upward or mostly sideways moves, and any move after the drag began,
                    // return false. Once an intercept returns true, later events go to
                    // onTouchEvent instead.
                    if (yDiff > mTouchSlop && yDiff > xDiff && !mIsBeingDragged) {
                        mIsBeingDragged = true;

                    } else {
                        intercepted = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Pointer id -1 matches no pointer, so getMotionX and getMotionY return -1
                    // until the next down.
                    mIsBeingDragged = false;
                    mActivePointerId = -1;
                    break;
            }

            return intercepted;
        }
    }

    /**
     * Returns -1 when the pointer id is absent from the event, e.g. after that pointer has lifted.
     */
    protected float getMotionY(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    protected float getMotionX(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, index);
    }


    /**
     * 设置quickreturn的LayoutParams
     */
    public void setQuickReturnLayoutParams(FrameLayout.LayoutParams params) {
        // Requires initQuickReturnView to have run; replaces the bottom-right placement set there.
        mQuickReturnView.setLayoutParams(params);
        mQuickReturnView.invalidate();
    }
}
