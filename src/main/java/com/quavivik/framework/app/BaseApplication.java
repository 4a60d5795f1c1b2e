/*
 * Application base that stores itself and its application context in static fields during
 * onCreate, so code without a Context can reach them; both getters return null before onCreate
 * runs.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

/**
 * 基类Application
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }

    /**
     * 获取Application实例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 获取ApplicationContext
     */
    public static Context getAppContext() {
        return appContext;
    }
}
