/*
 * Handles a download request by building a cache path from the requested file name and replying
 * success to callbackId.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.common.storage.StorageUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.FileDownloadData;

/**
 * 下载文件.
 *
 */
public class FileDownloadHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        FileDownloadData downloadData = (FileDownloadData) data;
        String url = downloadData.getUrl();
        // The path joins the external storage root, a hidden cache folder and the requested name;
        // for example, root R and name a.mp3 give R/<app folder>/.cache/a.mp3.
        String savePath = StorageUtils.getExternalStoragePath() + "/HJApp/.cache/" + downloadData.getFileName();

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }

}
