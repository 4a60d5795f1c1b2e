/*
 * Shared constants: two integer type codes for web and app, two keys named url and time, and an
 * app name string.
 */
package com.quavivik.browser.constants;

/**
 * 常量类
 *
 */
public class BrowserConstants {
    
    public static final int TYPE_WEB = 0;
    
    public static final int TYPE_APP = 1;
    
    public static final String KEY_URL = "url";
    
    public static final String KEY_TIME = "time";
    
    public static final String APP_NAME = "HJApp";
    
    
}
