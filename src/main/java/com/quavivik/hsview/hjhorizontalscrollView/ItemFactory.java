/*
 * Makes a blank item view, then fills it from one item.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.view.View;

public interface ItemFactory<T> {

    View createView();

    void bindView(T t, View itemView);
}
