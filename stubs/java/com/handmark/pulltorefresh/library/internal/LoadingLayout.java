// A stand-in for com.handmark.pulltorefresh.library.internal.LoadingLayout (Android-PullToRefresh), which is
// not served here: the frame that a pull shows at the start or end of the list. It shows one label
// (the view with id pull_to_refresh_text, when the subclass's layout has one) for the pull, release and
// refreshing states, and an image (id pull_to_refresh_image) that shows the refreshing drawable.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    private Drawable mRefreshingDrawable;
    private boolean mRefreshable = true;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    /** The drawable the image shows while refreshing (an AnimationDrawable runs). */
    public void setRefreshingDrawble(Drawable drawable) {
        mRefreshingDrawable = drawable;
    }

    /** A layout that is not refreshable only shows its labels: releasing it does not start a refresh. */
    public void setRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
    }

    public boolean isRefreshable() {
        return mRefreshable;
    }

    public void setHeaderImageVisible(int visibility) {
        ImageView image = getImageView();
        if (image != null) {
            image.setVisibility(visibility);
        }
    }

    /** The pull has started but is not yet far enough to refresh. */
    public void pullToRefresh() {
        showLabel(mPullLabel);
    }

    /** The pull is far enough: letting go refreshes. */
    public void releaseToRefresh() {
        showLabel(mReleaseLabel);
    }

    public void refreshing() {
        showLabel(mRefreshingLabel);
        ImageView image = getImageView();
        if (image != null && mRefreshingDrawable != null) {
            image.setImageDrawable(mRefreshingDrawable);
            if (mRefreshingDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) mRefreshingDrawable).start();
            }
        }
    }

    public void reset() {
        showLabel(mPullLabel);
        if (mRefreshingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) mRefreshingDrawable).stop();
        }
    }

    /** The label the layout shows now. */
    public CharSequence getLabel() {
        TextView text = getTextView();
        return text == null ? null : text.getText();
    }

    private void showLabel(CharSequence label) {
        TextView text = getTextView();
        if (text != null) {
            text.setText(label);
        }
    }

    private TextView getTextView() {
        View view = findViewById(R.id.pull_to_refresh_text);
        return view instanceof TextView ? (TextView) view : null;
    }

    private ImageView getImageView() {
        View view = findViewById(R.id.pull_to_refresh_image);
        return view instanceof ImageView ? (ImageView) view : null;
    }
}
