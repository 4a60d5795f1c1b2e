/*
 * Answers a page's image-pick request by replying success to callbackId and then opening the image
 * selector, capped at the requested picture count. When the selection ends, each chosen path is
 * stored in KeyValueStore under a generated local id, and the list of ids goes to the success
 * callback. An empty selection goes to the cancel callback, and a selector error is shown as a
 * toast and sent to the fail callback.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.SecurityUtils.HashUtil;
import com.quavivik.imageselector.ImageSelector;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.model.FileChooseImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片.
 *
 */
public class ChooseImageHandler implements JSModelHandler {

    @Override
    public void process(final Context context, BaseJSModelData data, String callbackId, final JSCallbackContext callbackContext) {
        final FileChooseImageData fileChooseImageData = (FileChooseImageData) data;

        // This success only confirms that the selector was launched; the picked images arrive
        // later through the success, cancel or fail callback.
        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContext, callbackId, result);

        ImageSelector.getInstance().startSelect(context, null, fileChooseImageData.getMaxPictureCount());
        ImageSelector.getInstance().setCallback(new ImageSelector.SelectCallback() {
            @Override
            public void onImagesSelected(ArrayList<String> imagePathList) {
                // A null or empty list counts as a cancel, and the cancel callback gets an empty
                // string rather than a JSON result.
                if (imagePathList != null && imagePathList.size() > 0) {
                    List<String> localIds = new ArrayList<>();

                    for (int i = 0; i < imagePathList.size(); i++) {
                        String imagePath = imagePathList.get(i);
                        // The id is the fixed image prefix followed by the hash of the path, and
                        // the store maps that id back to the path; for example, path p is stored
                        // under prefix+hash(p).
                        String imageId = "hjlocalresource://imageid" + HashUtil.hash(imagePath);
                        // 进行缓存
                        KeyValueStore.put(imageId, imagePath);
                        localIds.add(imageId);
                    }

                    String dataString = JsResultBuilder.create()
                            .putData("localIds", localIds)
                            .build();
                    JsBridge.callJSMethod(callbackContext, fileChooseImageData.getSuccessCallback(), dataString);
                } else {
                    // 取消
                    JsBridge.callJSMethod(callbackContext, fileChooseImageData.getCancelCallback(), "");
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.show(context, errorMessage);

                String result = JsResultBuilder.create().putData("message", errorMessage).build();
                JsBridge.callJSMethod(callbackContext, fileChooseImageData.getFailCallback(), result);
            }
        });
    }
}
