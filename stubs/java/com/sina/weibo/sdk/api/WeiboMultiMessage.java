// A stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Sina Weibo SDK 4.x), which is not served here.
// One share: text, image and web page parts, each optional.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
