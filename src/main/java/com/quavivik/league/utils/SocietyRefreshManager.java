package com.quavivik.league.utils;

/**
 * 圈子页与宿主页面之间的桥: the screen that hosts the circles tab (the main screen) registers
 * itself as the listener, so the circles list can ask it to refresh its message flag and to hide or
 * show its bottom tab bar while the inline reply box is open. A screen that shows circle topics
 * without an inline reply box of its own registers itself as the current page; on that page a
 * topic's comment button opens the topic detail instead.
 */
public class SocietyRefreshManager {

    public interface RefreshListener {
        /**
         * The circles list was pulled to refresh.
         */
        void onRefresh();

        void setBottomBarVisible(boolean visible);

        /**
         * Simple class name of the hosting activity.
         */
        String getActivityName();
    }

    public interface Page {
        /**
         * Simple class name of the activity the page is in.
         */
        String getPageName();
    }

    private static SocietyRefreshManager sInstance;

    private RefreshListener mListener;

    private Page mCurrentPage;

    public static synchronized SocietyRefreshManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocietyRefreshManager();
        }
        return sInstance;
    }

    private SocietyRefreshManager() {
    }

    public RefreshListener getListener() {
        return mListener;
    }

    /**
     * Null unregisters.
     */
    public void setListener(RefreshListener listener) {
        mListener = listener;
    }

    public Page getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Null unregisters.
     */
    public void setCurrentPage(Page page) {
        mCurrentPage = page;
    }
}
