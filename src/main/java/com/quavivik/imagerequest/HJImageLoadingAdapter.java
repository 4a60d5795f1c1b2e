package com.quavivik.imagerequest;

import android.view.View;

/**
 * Gives the other callbacks an empty body (onLoadingFailed still forwards to onLoadFailed), so
 * subclasses override only what they need.
 */
public abstract class HJImageLoadingAdapter extends HJImageLoadingListener {
    @Override
    public void onLoadingCancelled(String uri, View view) {}

    @Override
    public void onLoadingStarted(String uri, View view) {}

    @Override
    public void onLoadFailed(String uri, View view) {}
}
