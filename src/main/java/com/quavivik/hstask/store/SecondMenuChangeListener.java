/*
 * Callback receiving the previous and newly selected secondary menu items.
 */
package com.quavivik.hstask.store;

import com.quavivik.hsview.secondmenu.SecondaryMenuData;

public interface SecondMenuChangeListener {
    void onSecondMenuChanged(SecondaryMenuData.SecondaryMenuItem oldSecondMenuItem, SecondaryMenuData.SecondaryMenuItem newSecondMenuItem);
}
