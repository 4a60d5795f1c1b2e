package com.quavivik.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder instance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.context = application.getApplicationContext();
    }
}
