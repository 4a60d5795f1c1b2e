// A stand-in for com.sina.weibo.sdk.utils.Utility (Sina Weibo SDK 4.x), which is not served here.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A fresh identifier for a message part. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
