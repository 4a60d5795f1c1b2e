package com.quavivik.framework.automaticupdate.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

/**
 * Keeps the last server reply that offered a version, and the version whose offer the user
 * declined (that one is not offered again unless it is a forced upgrade).
 */
public class UpdatePreferences {

    private static final String PREFS_NAME = "automatic_update";
    private static final String KEY_RESPONSE = "version_response";
    private static final String KEY_CACHED_VERSION = "cached_version";

    private final SharedPreferences preferences;

    public UpdatePreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveResponse(String response) {
        preferences.edit().putString(KEY_RESPONSE, response).apply();
    }

    /**
     * The saved reply as a VersionInfo, or null when none is saved or it cannot be read.
     */
    public VersionInfo getCachedVersionInfo() {
        String response = preferences.getString(KEY_RESPONSE, null);
        if (response == null) {
            return null;
        }
        try {
            return new Gson().fromJson(response, VersionInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveCachedVersion(int version) {
        preferences.edit().putInt(KEY_CACHED_VERSION, version).apply();
    }

    /**
     * The version the user declined, or 0 when none.
     */
    public int getCachedVersion() {
        return preferences.getInt(KEY_CACHED_VERSION, 0);
    }
}
