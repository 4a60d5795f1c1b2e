// A stand-in for com.handmark.pulltorefresh.library.internal.RotateLoadingLayout (Android-PullToRefresh),
// which is not served here: a loading layout that inflates the given layout and shows or hides its two
// text lines (ids pull_to_refresh_text and pull_to_refresh_sub_text).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

    private final View mHeaderText;
    private final View mSubHeaderText;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs, int layoutId) {
        super(context, mode, scrollDirection, attrs);
        LayoutInflater.from(context).inflate(layoutId, this);
        mHeaderText = findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = findViewById(R.id.pull_to_refresh_sub_text);
    }

    public void setHeadTextVisible(boolean visible) {
        if (mHeaderText != null) {
            mHeaderText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSubHeadTextVisible(boolean visible) {
        if (mSubHeaderText != null) {
            mSubHeaderText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
