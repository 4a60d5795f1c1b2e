/*
 * FrameLayout that overlays a centred spinner and a centred message on whatever else it contains,
 * choosing which one shows by LoadingStatus. setStatus is the single entry point: it records the
 * status, sets the visibility of itself and both indicators, and picks the message and top icon;
 * onClick reads the recorded status to decide whether to call back. The spinner and message are
 * added in init, before any children a layout adds, which is how the success and idle states tell
 * a container from a bare overlay.
 */
package com.quavivik.hsview.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsview.R;

/**
 * 加载状态视图: 加载中显示进度, 失败和无数据显示提示文字(可点击重试), 成功和空闲时隐藏
 */
public class LoadingView extends FrameLayout implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mMessageView;
    private LoadingStatus mStatus = LoadingStatus.STATUS_IDLE;
    private OnLoadingViewClickListener mOnLoadingViewClickListener;
    private Drawable mErrorDrawable;
    private Drawable mNoDataDrawable;
    /**
     * Zero or below means no loading text; -1 until setLoadingTipText is called.
     */
    private int mLoadingTipResId = -1;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        addView(mMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Taps anywhere on the view reach onClick, which filters them by status.
        setOnClickListener(this);
        // Starts idle, which hides the view because only the two indicators exist at this point.
        setStatus(LoadingStatus.STATUS_IDLE);
    }

    public void setStatus(LoadingStatus status) {
        setStatus(status, null);
    }

    /**
     * message为空时使用该状态的默认提示
     */
    public void setStatus(LoadingStatus status, CharSequence message) {
        mStatus = status;
        switch (status) {
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                // With a positive id the text shows along with the spinner; icons are cleared so
                // an error or no-data icon from an earlier state does not carry over.
                if (mLoadingTipResId > 0) {
                    mMessageView.setText(mLoadingTipResId);
                    mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mMessageView.setVisibility(VISIBLE);
                } else {
                    mMessageView.setVisibility(GONE);
                }
                // Raised above any content children so the spinner is drawn on top.
                mProgressBar.bringToFront();
                break;
            case STATUS_ERROR:
                // An empty message, as well as null, falls back to the default retry text.
                showMessage(TextUtils.isEmpty(message) ? getContext().getString(R.string.loading_failed_click) : message);
                // Set after showMessage; a null drawable removes the icon.
                mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, mErrorDrawable, null, null);
                break;
            case STATUS_NO_DATA:
                showMessage(TextUtils.isEmpty(message) ? getContext().getString(R.string.loading_no_data) : message);
                mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, mNoDataDrawable, null, null);
                break;
            default:
                // Only the two indicators means the view is a bare overlay, so it hides itself
                // entirely.
                if (getChildCount() > 2) {
                    // Used as a container (its layout holds the content): the content stays and
                    // only the indicator goes.
                    setVisibility(VISIBLE);
                    mProgressBar.setVisibility(GONE);
                    mMessageView.setVisibility(GONE);
                } else {
                    setVisibility(GONE);
                }
                break;
        }
    }

    private void showMessage(CharSequence message) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mMessageView.setVisibility(VISIBLE);
        mMessageView.setText(message);
        // Raised above any content children so the message is drawn on top.
        mMessageView.bringToFront();
    }

    /**
     * The text shown with the spinner while loading; an id of 0 or less shows the spinner alone.
     */
    public void setLoadingTipText(int resId) {
        mLoadingTipResId = resId;
    }

    public void setLoadingBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        mMessageView.setTextColor(color);
    }

    /**
     * Shown, running, in place of the default spinner while loading.
     */
    public void setLoadingAnimation(AnimationDrawable animation) {
        // The animation is started here, so it is already running when the spinner is shown.
        mProgressBar.setIndeterminateDrawable(animation);
        animation.start();
    }

    /**
     * Shown above the message in the error state.
     */
    public void setErrorDrawable(Drawable drawable) {
        mErrorDrawable = drawable;
    }

    /**
     * Shown above the message in the no-data state.
     */
    public void setNoDataDrawable(Drawable drawable) {
        mNoDataDrawable = drawable;
    }

    public LoadingStatus getStatus() {
        return mStatus;
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener listener) {
        mOnLoadingViewClickListener = listener;
    }

    /**
     * 只有失败和无数据时可点击, 加载中的点击不回调
     */
    @Override
    public void onClick(View v) {
        // The status passed on is the one in force at the time of the tap.
        if (mOnLoadingViewClickListener != null
                && (mStatus == LoadingStatus.STATUS_ERROR || mStatus == LoadingStatus.STATUS_NO_DATA)) {
            mOnLoadingViewClickListener.onLoadingViewClicked(mStatus);
        }
    }
}
