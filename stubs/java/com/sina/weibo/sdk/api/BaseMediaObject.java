// A stand-in for com.sina.weibo.sdk.api.BaseMediaObject (Sina Weibo SDK 4.x), which is not served here.
// The fields the app fills on a Weibo message part.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
}
