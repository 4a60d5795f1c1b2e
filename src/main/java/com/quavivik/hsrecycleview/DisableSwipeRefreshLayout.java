/*
 * Extends the support SwipeRefreshLayout in three ways: a flag that turns the pull gesture off, a
 * FrameLayout wrapper that holds one scrollable child, and an optional floating view pinned to the
 * wrapper's bottom-right corner. The constructor builds the wrapper only when the subclass's
 * isWrapperEnabled returns true, and addScrollableView and addQuickReturnView throw when it is
 * missing. canChildScrollUp then checks the registered scrollable view. onInterceptTouchEvent lets
 * the base class take a gesture only once it becomes a downward, mostly vertical drag beyond the
 * touch slop. The floating view's visibility goes through setQuickReturnVisibility, which keeps
 * the last value so a fade does not restart.
 */
package com.quavivik.hsrecycleview;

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
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * 刷新组件，处理了打开刷新与否、刷新与否、快速上滑返回功能
 */
public abstract class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * 第一个点
     */
    private int touchPointerId;

    /**
     * 开始滑动的touch,以此作为判断上滑下滑的依据
     */
    private float startY;

    /**
     * X of the down point; onInterceptTouchEvent compares horizontal against vertical travel from
     * here so that sideways swipes are not taken as a pull.
     */
    private float startX;

    /**
     * 允许刷新与否的配置，默认为允许上拉
     */
    private boolean swipeEnabled = true;

    /**
     * Both fades are created in addQuickReturnView and stay null until then, so an animated
     * visibility change needs that call first.
     */
    private AlphaAnimation showAnimation, hideAnimation;

    /**
     * SHOW_ALWAYS shows the floating view when the mode is applied, SHOW_SCROLL starts it hidden
     * and makes isShowOnScroll return true, and HIDE keeps it invisible.
     */
    public static enum QuickReturnViewMode {
        SHOW_ALWAYS, SHOW_SCROLL, HIDE
    }

    /**
     * 快速上滑返回的View配置模式
     */
    private QuickReturnViewMode quickReturnMode = QuickReturnViewMode.HIDE;
    /**
     * 快速上滑返回的view的状态(隐藏显示)
     */
    private int quickReturnVisibility = -10000; //默认状态给一个无效值

    /**
     * Created only by initRefreshableViewWrapper; calling that method a second time adds another
     * wrapper and replaces this reference.
     */
    private FrameLayout refreshableViewWrapper;

    /**
     * Set by addScrollableView; canChildScrollUp reads it whenever the wrapper is enabled, so it
     * must be registered before touch handling begins.
     */
    private View scrollableView;
    private View quickReturnView;
    /**
     * Becomes true on the first move that qualifies as a downward drag and is cleared on down, up
     * and cancel.
     */
    private boolean isDragging;
    /**
     * Minimum movement in pixels before a drag counts as a pull.
     */
    private float touchSlop;
    private OnViewClickListener quickReturnClickListener;
    //决定快速返回是否显示的滑动临界点 默认为三个页面，自动根据屏幕进行计算
    private int scrollThreshold;

    /**
     * Passes a null AttributeSet to the two-argument constructor, which does all the setup.
     */
    public DisableSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Three screen heights; for example, a 1920 px tall screen gives 5760 px of scrolling
        // before a SHOW_SCROLL view appears.
        scrollThreshold = ScreenUtils.getScreenSize(context).y * 3;
        // isWrapperEnabled is called from inside this constructor, before a subclass's own field
        // initializers run, so an override must not depend on subclass fields.
        if (isWrapperEnabled()) {
            initRefreshableViewWrapper();
        }
    }

    /**
     * 是否需要包装整个需要刷新的View
     *
     * @return true时自动包装刷新View
     */
    public abstract boolean isWrapperEnabled();

    public void initRefreshableViewWrapper() {
        refreshableViewWrapper = new FrameLayout(getContext());
        // -1 is MATCH_PARENT for both width and height, so the wrapper fills the whole refresh
        // layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        refreshableViewWrapper.setLayoutParams(lp);
        addView(refreshableViewWrapper);
    }

    public ViewGroup getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * 添加快速上滑返回的View
     */
    public void addQuickReturnView(final QuickReturnViewMode mode) {
        // Fails when the wrapper was never built, which is the case whenever isWrapperEnabled
        // returned false at construction.
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(500);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        // Inflated with no parent, so its layout comes only from the params built next.
        quickReturnView = LayoutInflater.from(getContext()).inflate(R.layout.hsrv_layout_quick_return_view, null);
        // -2 is WRAP_CONTENT; the view sits in the bottom-right corner above whatever scrollable
        // view was added to the wrapper before it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        getRefreshableViewWrapper().addView(quickReturnView, lp);
        // Sets the first visibility without animation; quickReturnVisibility starts at an invalid
        // value, so this first call always reaches the view.
        applyQuickReturnMode(mode);
        // Clicks are forwarded to the listener set through setOnQuickReturnClickListener, and
        // ignored while it is null.
        quickReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quickReturnClickListener != null) {
                    quickReturnClickListener.onViewClick(view);
                }
            }
        });
    }

    /**
     * Stores the view for canChildScrollUp and adds it to the wrapper with the caller's layout
     * params.
     */
    public void addScrollableView(View scrollableView, ViewGroup.LayoutParams layoutParams) {
        if (getRefreshableViewWrapper() == null) {
            throw new ExceptionInInitializerError("not call initRefreshableViewWrapper");
        }
        this.scrollableView = scrollableView;
        getRefreshableViewWrapper().addView(scrollableView, layoutParams);
    }

    public void setQuickReturnVisibility(final int visibility, boolean animation) {
        // The view is touched only when the value changes; for example, repeated scroll events
        // that each ask for VISIBLE do not restart the fade in. quickReturnView must already
        // exist.
        if (quickReturnVisibility != visibility) {
            quickReturnView.setVisibility(visibility);
            if (animation) {
                // Any value other than VISIBLE, such as INVISIBLE or GONE, plays the hide fade.
                Animation anim = visibility == View.VISIBLE ? showAnimation : hideAnimation;
                quickReturnView.setAnimation(anim);
                quickReturnView.startAnimation(anim);
            }
        }
        quickReturnVisibility = visibility;
    }

    public void applyQuickReturnMode(final QuickReturnViewMode mode) {
        quickReturnMode = mode;
        if (quickReturnMode == QuickReturnViewMode.SHOW_ALWAYS) {
            setQuickReturnVisibility(View.VISIBLE, false);
        } else {
            setQuickReturnVisibility(View.INVISIBLE, false);
        }
    }

    public boolean isShowOnScroll() {
        return quickReturnMode == QuickReturnViewMode.SHOW_SCROLL;
    }

    /**
     * Only turns the spinner off when it is running, so calling this while idle does nothing.
     */
    public void stopRefreshing() {
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    /**
     * 设置是否可以上拉刷新
     *
     * @param ableToRefresh true is ableToRefresh or else  false
     */
    public void setSwipeEnabled(boolean ableToRefresh) {
        this.swipeEnabled = ableToRefresh;
    }

    public void setOnQuickReturnClickListener(OnViewClickListener l) {
        quickReturnClickListener = l;
    }

    public int getScrollThreshold() {
        // Recomputes three screen heights if the value is 0.
        if (scrollThreshold == 0) {
            scrollThreshold = ScreenUtils.getScreenSize(getContext()).y * 3;
        }
        return scrollThreshold;
    }

    /**
     * The base layout calls this to decide whether a downward pull should scroll the content
     * instead of starting a refresh; true means the content is not at its top.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean canChildScrollUp() {
        boolean result;
        if (isWrapperEnabled()) {
            // Before API 14 a list counts as scrolled when its first visible row is past 0 or its
            // first child's top is above the top padding; other views use their scrollY.
            if (Build.VERSION.SDK_INT < 14) {
                if (scrollableView instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) scrollableView;
                    result = absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    result = scrollableView.getScrollY() > 0;
                }
            } else {
                // Direction -1 asks whether the view can still scroll toward its top.
                result = ViewCompat.canScrollVertically(scrollableView, -1);
            }
        } else {
            // Without a wrapper, the base class check on its own target is used.
            result = super.canChildScrollUp();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With swiping off, returning false here and in onInterceptTouchEvent leaves every touch
        // to the child views.
        if (!swipeEnabled) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        // The base class is still called first so its own gesture state stays current, even when
        // its answer is overridden below.
        boolean result = super.onInterceptTouchEvent(ev);

        switch (MotionEventCompat.getActionMasked(ev)) {
            // There is no break here, so a down event also runs the move check; both distances are
            // then 0, so the result becomes false.
            case MotionEvent.ACTION_DOWN:
                touchPointerId = MotionEventCompat.getPointerId(ev, 0);
                startY = getPointerY(ev, touchPointerId);
                startX = getPointerX(ev, touchPointerId);
                isDragging = false;
            case MotionEvent.ACTION_MOVE:
                // If the tracked pointer is no longer in the event, both coordinates come back as
                // -1.
                float endY = getPointerY(ev, touchPointerId);
                float endX = getPointerX(ev, touchPointerId);
                float distanceX = Math.abs(endX - startX);
                float distanceY = endY - startY;

                // 如果下拉的距离大于一个touchslop
                if (distanceY > touchSlop && distanceY > distanceX && !isDragging) {
                    isDragging = true;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the drag and pointer so the next gesture starts fresh from its own down
                // event.
                isDragging = false;
                touchPointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return result;
    }

    /**
     * 获取Y方向上的touch
     *
     * @param ev
     * @param pointerId 手指Touch ID
     * @return y The current y position of the touch in pixels.
     */
    protected float getPointerY(MotionEvent ev, int pointerId) {
        // findPointerIndex gives a negative index for an id that is not in the event, such as
        // INVALID_POINTER_ID, and that case returns -1.
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    /**
     * Same lookup as getPointerY, for the X coordinate.
     */
    protected float getPointerX(MotionEvent ev, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, pointerIndex);
    }

    /**
     * Needs addQuickReturnView to have run first, since it uses the floating view directly.
     */
    public void setQuickReturnLayoutParams(FrameLayout.LayoutParams params) {
        quickReturnView.setLayoutParams(params);
        quickReturnView.invalidate();
    }

    // 返回按钮点击事件的监听接口
    public interface OnViewClickListener {
        void onViewClick(View view);
    }
}
