/*
 * Adapts the library's loading listener so that subclasses handle failure through onLoadFailed,
 * which gets the uri and view but not the failure reason.
 */
package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class HJImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        onLoadFailed(uri, view);
    }

    public abstract void onLoadFailed(String uri, View view);
}
