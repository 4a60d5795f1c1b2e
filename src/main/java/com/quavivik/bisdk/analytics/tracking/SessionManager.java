/*
 * Keeps the current analytics session id, an MD5 of the device id plus a session seed, and decides
 * when to replace it by comparing the stored session start time with a maximum lifetime from
 * AppPreferences. recordSessionStart only stamps the start and renewSessionIfExpired only replaces
 * the id, so callers need both to keep sessions rolling.
 */
package com.quavivik.bisdk.analytics.tracking;

import android.text.TextUtils;

import com.quavivik.bisdk.database.AppPreferences;
import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.Md5Utils;

public class SessionManager {

    private final static SessionManager instance = new SessionManager();
    private String sessionId;
    private long lastActiveTime;


    /**
     * Thirty seconds in milliseconds, used when no session_max_life_time is stored.
     */
    public static final long defaultLifeTime = 30 * 1000;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized boolean renewSessionIfExpired() {
        boolean renew = false;
        // With no start stored, the default 0 makes the interval huge, so the first check always
        // renews. Example: a start 45000 ms ago against the 30000 default gives 45000 > 30000 and
        // a new id.
        long lastStartTime = AppPreferences.getInstance().getLong("session_start_timestamp", 0l);
        long maxLifeTime = AppPreferences.getInstance().getLong("session_max_life_time", defaultLifeTime);

        long now = System.currentTimeMillis();
        long interval = now - lastStartTime;
        if (interval > maxLifeTime) {

            sessionId = this.generateSessionId();
            renew = true;
        }

        return renew;
    }

    protected synchronized String generateSessionId() {
        String salt = DeviceInfo2.getInstance().getDeviceId() + AnalyticsBaseInfo.getSessionSeed();
        return Md5Utils.md5(salt);
    }


    public synchronized boolean recordSessionStart() {
        long now = System.currentTimeMillis();
        AppPreferences.getInstance().putLong("session_start_timestamp", now);
        return true;
    }

    /**
     * Lazily creates an id when none exists yet, without consulting the stored start time.
     */
    public synchronized String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = generateSessionId();
        }
        return sessionId;
    }

}
