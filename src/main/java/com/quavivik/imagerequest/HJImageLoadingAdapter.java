package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Gives every callback an empty body, so subclasses override only what they need.
 */
public abstract class HJImageLoadingAdapter extends HJImageLoadingListener {
    @Override
    public void onLoadingCancelled(String uri, View view) {}

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {}

    @Override
    public void onLoadingStarted(String uri, View view) {}

    @Override
    public void onLoadFailed(String uri, View view) {}
}
