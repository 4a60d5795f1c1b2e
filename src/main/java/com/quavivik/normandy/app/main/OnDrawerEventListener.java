package com.quavivik.normandy.app.main;

import android.view.View;

/**
 * Views on the main screen that follow the left drawer, through ActionbarListenerHub.
 */
public interface OnDrawerEventListener {

    /**
     * @param percentOpen 0 closed, 1 fully open
     */
    void onViewSlide(View drawerView, float percentOpen);

    /**
     * The drawer is fully open.
     */
    void onViewClick(View drawerView);

    void onViewClosed(View drawerView);

    /**
     * The drawer's state changed (DrawerLayout.STATE_IDLE, _DRAGGING or _SETTLING).
     */
    void onTabSelected(int id);
}
