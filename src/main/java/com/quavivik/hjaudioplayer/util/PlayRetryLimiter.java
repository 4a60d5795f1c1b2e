/*
 * Counts play attempts and tells whether another one is allowed under a given maximum. reset
 * clears the count and the offline mark, and setEnabled(false) lifts the limit.
 */
package com.quavivik.hjaudioplayer.util;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.app.AppEnvironment;

/**
 * 播放重试限制
 */
public class PlayRetryLimiter {

    private boolean enabled = true;

    private int count = 0;

    private boolean offlineNotified = false;

    public void recordAttempt() {
        // While offline, the first attempt restarts the count at 1, so attempts made while online
        // do not count against the limit; later offline attempts add normally until reset.
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            // 离线时的首次尝试将计数置为 1
            if (!offlineNotified) {
                offlineNotified = true;
                count = 1;
            } else {
                ++count;
            }
        } else {
            ++count;
        }
    }

    public void reset() {
        this.count = 0;
        offlineNotified = false;
    }

    public boolean isAllowed(int maxTryCount) {
        // Allowed when disabled, when the maximum is zero or less, or while count is below the
        // maximum; a maximum of 3 allows attempts after 0, 1 or 2 recorded and refuses after 3.
        return !enabled || maxTryCount <= 0 || count < maxTryCount;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
