// A stand-in for com.sina.weibo.sdk.api.TextObject (Sina Weibo SDK 4.x), which is not served here.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
