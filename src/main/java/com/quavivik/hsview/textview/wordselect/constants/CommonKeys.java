/*
 * String key and value constants shared by the tracking code. TrackingKeys extends this class, so
 * the constants are reachable through either name.
 */
package com.quavivik.hsview.textview.wordselect.constants;

public class CommonKeys {
    public static final String STATUS = "status";
    public static final String SOURCE = "source";
    public static final String TYPE = "type";
    public static final String RETURN_CODE = "return_code";
    public static final String RESULT = "result";
    public static final String MAIN_LOGIN = "main_login";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
}
