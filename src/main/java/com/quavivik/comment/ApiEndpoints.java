/*
 * Resolves the upload and default API base URLs by key through the shared HSHttpHammer instance.
 * It also supplies the signed-in user's token, which the request builders in this package attach
 * to each call.
 */
package com.quavivik.comment;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSHttpHammer;

public class ApiEndpoints {
    public static final String IMAGE_UPLOAD = "comment_upload_image"; // 上传图片
    public static final String AUDIO_UPLOAD = "comment_upload_audio"; // 上传音频
    /**
     * The key for general endpoints such as the topic tag list, which is sent to this host.
     */
    public static final String DEFAULT = "default";

    public static String getImageUploadUrl() {
        return HSHttpHammer.instance.getApiUrl(IMAGE_UPLOAD);
    }

    public static String getAudioUploadUrl() {
        return HSHttpHammer.instance.getApiUrl(AUDIO_UPLOAD);
    }

    public static String getDefaultUrl() {
        return HSHttpHammer.instance.getApiUrl(DEFAULT);
    }

    /**
     * Every request built here passes this (the signed-in user's token) as its pragma-token.
     */
    public static String getCurrentUserId(){
        return AccountManager.getInstance().getToken();
    }
}
