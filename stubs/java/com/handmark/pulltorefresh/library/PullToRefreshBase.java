// A stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh), which is not
// served here. Only the members the app calls: a vertical or horizontal box holding a head loading layout,
// the refreshable view (in a frame) and a foot loading layout; the mode decides which loading layouts can
// show. The loading layouts sit just outside the box (negative padding); a drag past the end of the
// refreshable view scrolls one into sight, and letting go past its size starts a refresh, which the
// OnRefreshListener2 hears until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public static Mode getDefault() {
            return PULL_FROM_START;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        public static AnimationStyle getDefault() {
            return ROTATE;
        }
    }

    /** Told when a pull from the start or from the end is let go far enough to refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullStartToRefresh(PullToRefreshBase<V> refreshView);

        void onPullEndToRefresh(PullToRefreshBase<V> refreshView);
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** How much a drag is slowed down before it moves the box. */
    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.getDefault();
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private FrameLayout mRefreshableViewWrapper;
    private int mTouchSlop;
    private float mInitialMotion;
    private float mInitialOtherMotion;
    private float mLastMotion;
    private boolean mIsBeingDragged;
    private AnimationStyle mLoadingAnimationStyle = AnimationStyle.getDefault();
    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mLoadingAnimationStyle = animStyle;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Builds the loading layout shown before the refreshable view. */
    protected LoadingLayout createHeadLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return null;
    }

    /** Builds the loading layout shown after the refreshable view. */
    protected LoadingLayout createFootLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return null;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    protected final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Shows the loading layout of the end the mode allows (the start first) as refreshing. The
     * listener is not called: the caller does the work itself and ends it with onRefreshComplete.
     */
    public final void setRefreshing() {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return;
        }
        mCurrentMode = mMode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        setState(State.REFRESHING);
        showLoadingLayout();
    }

    /** Scrolls the current end's loading layout fully into sight. */
    private void showLoadingLayout() {
        LoadingLayout layout = currentLoadingLayout();
        if (layout != null) {
            scrollBy(mCurrentMode == Mode.PULL_FROM_END ? loadingSize(layout) : -loadingSize(layout));
        }
    }

    /** Ends a refresh: the loading layout goes back out of sight. */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final AnimationStyle getLoadingAnimationStyle() {
        return mLoadingAnimationStyle;
    }

    /** Whether a pull may start now: the mode allows it and the view is at that end. */
    public final boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = createHeadLoadingLayout(context, Mode.PULL_FROM_START, null);
        mFooterLayout = createFootLoadingLayout(context, Mode.PULL_FROM_END, null);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        if (mHeaderLayout != null) {
            addView(mHeaderLayout, loadingParams(vertical));
        }
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        if (mFooterLayout != null) {
            addView(mFooterLayout, loadingParams(vertical));
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        updateUIForMode();
    }

    private boolean isHorizontal() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
    }

    private int loadingSize(LoadingLayout layout) {
        return isHorizontal() ? layout.getWidth() : layout.getHeight();
    }

    private LoadingLayout currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    /** Moves the box along the pull direction; negative values show the start's loading layout. */
    private void scrollBy(int value) {
        if (isHorizontal()) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = currentLoadingLayout();
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                scrollBy(0);
                if (mHeaderLayout != null) {
                    mHeaderLayout.reset();
                }
                if (mFooterLayout != null) {
                    mFooterLayout.reset();
                }
                break;
            case PULL_TO_REFRESH:
                if (layout != null) {
                    layout.pullToRefresh();
                }
                break;
            case RELEASE_TO_REFRESH:
                if (layout != null) {
                    layout.releaseToRefresh();
                }
                break;
            case REFRESHING:
                if (layout != null) {
                    layout.refreshing();
                }
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                refreshLoadingViewsSize();
            }
        });
    }

    /** Puts the loading layouts just outside the box. */
    private void refreshLoadingViewsSize() {
        int start = mHeaderLayout != null && mMode.showHeaderLoadingLayout() ? loadingSize(mHeaderLayout) : 0;
        int end = mFooterLayout != null && mMode.showFooterLoadingLayout() ? loadingSize(mFooterLayout) : 0;
        if (isHorizontal()) {
            setPadding(-start, getPaddingTop(), -end, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), -start, getPaddingRight(), -end);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        float motion = isHorizontal() ? event.getX() : event.getY();
        float other = isHorizontal() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = motion;
                mInitialOtherMotion = other;
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(motion, other);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    /** A move past the touch slop, mostly along the pull direction, at an end that is ready starts a pull. */
    private void checkStartDrag(float motion, float other) {
        float diff = motion - mLastMotion;
        if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(other - mInitialOtherMotion)) {
            if (diff > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (diff < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
            mLastMotion = motion;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return isRefreshing();
        }
        float motion = isHorizontal() ? event.getX() : event.getY();
        float other = isHorizontal() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch (e.g. it began beside the refreshable view).
                mInitialMotion = mLastMotion = motion;
                mInitialOtherMotion = other;
                mIsBeingDragged = false;
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(motion, other);
                }
                if (mIsBeingDragged) {
                    mLastMotion = motion;
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    LoadingLayout layout = currentLoadingLayout();
                    if (mState == State.RELEASE_TO_REFRESH && layout != null && layout.isRefreshable()
                            && mOnRefreshListener2 != null) {
                        setState(State.REFRESHING);
                        showLoadingLayout();
                        if (mCurrentMode == Mode.PULL_FROM_END) {
                            mOnRefreshListener2.onPullEndToRefresh(this);
                        } else {
                            mOnRefreshListener2.onPullStartToRefresh(this);
                        }
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Follows the drag: the box moves by half the distance, and the state says whether letting go refreshes. */
    private void pullEvent() {
        int value;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            value = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
        } else {
            value = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
        }
        scrollBy(value);
        LoadingLayout layout = currentLoadingLayout();
        int size = layout == null ? 0 : loadingSize(layout);
        if (value != 0) {
            State next = Math.abs(value) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (next != mState) {
                setState(next);
            }
        }
    }

    private static LayoutParams loadingParams(boolean vertical) {
        return vertical
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Loading layouts stay out of sight until a pull shows them; a mode that excludes one removes it from view. */
    protected void updateUIForMode() {
        if (mHeaderLayout != null) {
            mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? View.VISIBLE : View.GONE);
        }
        if (mFooterLayout != null) {
            mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? View.VISIBLE : View.GONE);
        }
        refreshLoadingViewsSize();
    }
}
