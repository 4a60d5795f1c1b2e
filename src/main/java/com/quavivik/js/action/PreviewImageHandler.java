/*
 * Opens the zoomable image viewer over the page's URL list, starting at the image whose URL equals
 * the requested current URL, then replies success to callbackId.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.FilePreviewImageData;

import java.util.ArrayList;

/**
 * 预览图片.
 *
 */
public class PreviewImageHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        FilePreviewImageData previewImageData = (FilePreviewImageData) data;

        // 转换成ZoomImage
        ArrayList<ZoomImage> zoomImages = new ArrayList<>();
        String currentUrl = previewImageData.getCurrentUrl();
        // The viewer starts at the first image when the current URL is not in the list, and if it
        // appears more than once the last match wins; for example, [a, b, a] with current a starts
        // at index 2.
        int currentIndex = 0;

        ArrayList<String> urlList = previewImageData.getUrls();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            // TextUtils.equals treats two nulls as equal, so a null entry matches a null current
            // URL.
            if (TextUtils.equals(url, currentUrl)) {
                currentIndex = i;
            }

            ZoomImage image = new ZoomImage();
            image.setUrl(url);
            zoomImages.add(image);
        }
        ZoomImageActivity.start(context, zoomImages, currentIndex);

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }

}
