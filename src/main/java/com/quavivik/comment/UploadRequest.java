/*
 * Uploads a local image or audio file as a PATCH request, with the user's token, to that media
 * type's own endpoint URL, and parses the reply as UploadResult. The upload method chooses between
 * the two by a numeric type code.
 */
package com.quavivik.comment;

import com.quavivik.comment.input.model.UploadResult;
import com.quavivik.hsinterface.common.http.PatchRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSHttpHammer;

import java.io.File;

public class UploadRequest {

    public static final int imageType = 1;
    public static final int audioType = 0;

    public static void uploadImage(String imagePath, HSAPICallback<UploadResult> callback) {
        File file = new File(imagePath);
        PatchRequest request = new PatchRequest(ApiEndpoints.getImageUploadUrl(), null, ApiEndpoints.getCurrentUserId());
        HSHttpHammer.instance.execute(request.addParam("image", file), UploadResult.class, callback);
    }

    public static void uploadAudio(String audioPath, HSAPICallback<UploadResult> callback) {
        File file = new File(audioPath);
        PatchRequest request = new PatchRequest(ApiEndpoints.getAudioUploadUrl(), null, ApiEndpoints.getCurrentUserId());
        HSHttpHammer.instance.execute(request.addParam("audio", file), UploadResult.class, callback);
    }

    /**
     * Type 0 goes to audio and type 1 to image; any other value sends nothing and never calls the
     * callback.
     */
    public static void upload(String localPath, int type, HSAPICallback<UploadResult> callback) {
        if (type == audioType) {
            uploadAudio(localPath, callback);
        } else if (type == imageType) {
            uploadImage(localPath, callback);
        }
    }

}
