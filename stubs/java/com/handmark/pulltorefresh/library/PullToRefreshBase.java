// A stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh), which is not
// served here. Only the members the app calls: a vertical or horizontal box holding a head loading layout,
// the refreshable view and a foot loading layout; the mode decides which loading layouts can show.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

    private Mode mMode = Mode.getDefault();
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
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        if (mFooterLayout != null) {
            addView(mFooterLayout, loadingParams(vertical));
        }
        updateUIForMode();
    }

    private static LayoutParams loadingParams(boolean vertical) {
        return vertical
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Loading layouts stay hidden until a pull shows them; a mode that excludes one removes it from view. */
    protected void updateUIForMode() {
        if (mHeaderLayout != null) {
            mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? View.INVISIBLE : View.GONE);
        }
        if (mFooterLayout != null) {
            mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? View.INVISIBLE : View.GONE);
        }
    }
}
