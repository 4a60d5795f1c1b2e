/*
 * Splash settings: skip/click listener, countdown length and tick interval, both in milliseconds.
 */
package com.quavivik.ads.module.splash;

import com.quavivik.ads.AdsOpenOptions;

public class SplashOptions extends AdsOpenOptions {
    public SplashView.SplashListener listener;
    public long timeoutMillis = 3000;
    public long intervalMillis = 1000;
}
