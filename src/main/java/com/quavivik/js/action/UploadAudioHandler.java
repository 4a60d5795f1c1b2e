/*
 * Uploads a recorded audio file named by a local audio id and reports the result to the page.
 * process resolves the id to its stored path, starts the upload and replies success to callbackId
 * at once, so that reply does not mean the upload worked. The HJAPICallback subclass then sends
 * either the first published URL to the success callback or an error text to the fail callback.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.common.util.Logger;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.network.UploadHelper;
import com.quavivik.js.model.FileUploadAudioData;
import com.quavivik.js.model.UploadResult;

/**
 * 上传语音文件.
 *
 */
public class UploadAudioHandler implements JSModelHandler {

    private static final String FILE_UPLOAD_TAG = "FileUpload";

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        final FileUploadAudioData uploadData = (FileUploadAudioData) data;
        final String localId = uploadData.getUri();

        // Only a uri carrying the audio prefix made by StopRecordHandler starts an upload; a null
        // or other uri skips it, yet the success reply below is still sent.
        if (localId != null && localId.startsWith("hjlocalresource://audioid")) {
            // 根据id获取缓存的地址
            String filePath = KeyValueStore.get(localId);
            String url = uploadData.getURL();
            uploadAudio(uploadData, filePath, url, callbackContent);
        }

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }

    private void uploadAudio(final FileUploadAudioData uploadData, String filePath, String url, final JSCallbackContext callbackContent) {
        UploadHelper.upload(filePath, url, new HJAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData requestData, int status) {
                UploadResult result = (UploadResult) requestData;
                return handleFailure(result, status);
            }

            @Override
            public void onRequestSuccess(AbsRequestData requestData, int status) {
                UploadResult result = (UploadResult) requestData;
                handleSuccess(result, status);
            }

            public void handleSuccess(UploadResult result, int status) {
                super.onRequestSuccess(result, status);

                String resultString;
                // Success needs a non-null result with at least one entry in its data list, and
                // only the first entry's publish URL is returned, so two uploaded entries still
                // yield one URL.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    Logger.info("upload success" + result);

                    resultString = JsResultBuilder.create()
                            .putData("url", result.getData().get(0).getPublishUrl())
                            .build();
                    JsBridge.callJSMethod(callbackContent, uploadData.getSuccessCallback(), resultString);
                } else {
                    String errorString;
                    // A null result falls back to the numeric status; otherwise the result's
                    // status and message are joined with no separator, so status 500 and message
                    // err give "500err".
                    if (result == null) {
                        errorString = "" + status;
                    } else {
                        errorString = result.getStatus() + result.getMessage();
                    }

                    Logger.info("upload fail" + errorString);

                    resultString = JsResultBuilder.create()
                            .setStatus(-1)
                            .setMessage(errorString)
                            .build();
                    JsBridge.callJSMethod(callbackContent, uploadData.getFailCallback(), resultString);
                }
            }

            // Builds the same error text as the empty-data branch of handleSuccess and sends it
            // with status -1 to the fail callback.
            public boolean handleFailure(UploadResult result, int status) {
                super.onRequestFail(result, status);

                String errorString;
                if (result == null) {
                    errorString = "" + status;
                } else {
                    errorString = result.getStatus() + result.getMessage();
                }
                Logger.info("upload fail" + errorString);

                String resultString = JsResultBuilder.create()
                        .setStatus(-1)
                        .setMessage(errorString)
                        .build();
                JsBridge.callJSMethod(callbackContent, uploadData.getFailCallback(), resultString);

                // Returns true on every failure, after the page's fail callback has been called.
                return true;
            }
        });
    }
}
