// A stand-in for Getui's PushManager (com.igexin.sdk), which is not served here. Without the
// Getui service it keeps the client's state on the device: a client id made at initialize, and
// the alias and tags it was given.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    /** setTag's answer when the tags were kept. */
    public static final int TAG_OK = 0;

    /** setTag's answer when a tag has no name. */
    public static final int TAG_ERROR_INVALID = 20001;

    private static final String PREFS = "getui_standin";

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userService) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("client_id", null) == null) {
            prefs.edit().putString("client_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getClientid(Context context) {
        return prefs(context).getString("client_id", null);
    }

    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias) || getClientid(context) == null) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        return true;
    }

    /**
     * An empty alias unbinds whatever alias is bound.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = prefs(context);
        String bound = prefs.getString("alias", null);
        if (bound == null || (!TextUtils.isEmpty(alias) && !alias.equals(bound))) {
            return false;
        }
        prefs.edit().remove("alias").apply();
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.getName())) {
                return TAG_ERROR_INVALID;
            }
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(tag.getName());
        }
        prefs(context).edit().putString("tags", names.toString()).putString("tags_sn", sn).apply();
        return TAG_OK;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
