package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Gives every callback an empty body, except that onLoadingFailed forwards to onLoadFailed,
 * so subclasses override only what they need.
 */
public abstract class HJImageLoadingAdapter extends HJImageLoadingListener {
    @Override
    public void onLoadingCancelled(String uri, View view) {}

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        onLoadFailed(uri, view);
    }

    @Override
    public void onLoadingStarted(String uri, View view) {}

    @Override
    public void onLoadFailed(String uri, View view) {}
}
