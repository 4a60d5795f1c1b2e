/*
 * Footer loading indicator for the news pull-to-refresh list. It reuses the library's rotating
 * layout with the news footer layout resource, and turns on both the head text and the sub-head
 * text.
 */
package com.quavivik.content.news.view;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.quavivik.content.news.R;

public class HJNewsFootLoadingLayout extends RotateLoadingLayout {

    public HJNewsFootLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs, R.layout.news_pull_to_refresh_footer_layout);
        setHeadTextVisible(true);
        setSubHeadTextVisible(true);
    }
}
