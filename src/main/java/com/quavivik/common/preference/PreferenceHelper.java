/*
 * Keeps the app's settings as key-value pairs in one private SharedPreferences file, reached
 * through a single lazily made instance. getInstance(Context) must run once before getInstance()
 * is used, since the no-argument form only returns what the first one made. Each put opens its own
 * edit and applies it, so writes return before they reach disk. putObject stores an object as Gson
 * JSON text through putString.
 */
package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Set;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public final class PreferenceHelper {

    private static final String PREFERENCES_NAME = "quavivik_preferences";

    /**
     * volatile, so the double-checked locking in getInstance(Context) hands other threads a fully
     * built instance.
     */
    private static volatile PreferenceHelper instance;

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                // Checked again under the lock, so two threads racing on the first call make only
                // one instance.
                if (instance == null) {
                    // The application context is kept, so the long-lived instance holds on to no
                    // Activity.
                    instance = new PreferenceHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The instance made by an earlier {@link #getInstance(Context)}.
     */
    public static PreferenceHelper getInstance() {
        // Null until getInstance(Context) has run.
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and the file later, so a read right after sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Stores the object as its JSON text.
     */
    public void putObject(String key, Object value) {
        // Reading the object back means getString, then parsing the JSON text.
        putString(key, new Gson().toJson(value));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
