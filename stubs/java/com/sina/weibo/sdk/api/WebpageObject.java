// A stand-in for com.sina.weibo.sdk.api.WebpageObject (Sina Weibo SDK 4.x), which is not served here.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
