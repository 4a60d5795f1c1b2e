/*
 * Uploads one local file for page script and reports back through the JavaScript callback names in
 * the NetworkUploadData model. When the file exists, a multipart request to host plus path carries
 * the model's headers and the file under the part name "file", and its String result goes to the
 * success or fail callback. A missing file sends "file is empty." to the fail callback at once. A
 * null model does nothing.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.UploadRequest;

import java.io.File;
import java.util.Map;

public class FileUploadHandler implements JSModelHandler{

    public static final String FILE_PART_NAME = "file";
    @Override
    public void process(Context context, BaseJSModelData model, String action, final JSCallbackContext jsCallbackContext) {
        final NetworkUploadData materialData = (NetworkUploadData)model;
        if(materialData != null){
            File file = new File(materialData.getFilePath());
            if(file.exists()){
                ((UploadRequest) new UploadRequest(AppEnvironment.getInstance().getContext()).url(materialData.getHost()+materialData.getPath())).headers(materialData.getHeaders()).addFile(FILE_PART_NAME, file).build().execute(String.class,
                        new RestVolleyCallback() {
							@Override
							public void onSuccess(int requestCode, Object response, Map headers, boolean isMockData, long responseTime, String originResult) {
								// The response is cast to String because execute was asked for
								// String.class.
								handleSuccess(requestCode, (String) response, headers, isMockData, responseTime, originResult);
							}

							@Override
							public void onFail(int requestCode, Object response, Map headers, boolean isMockData, long responseTime, String originResult) {
								handleFailure(requestCode, (String) response, headers, isMockData, responseTime, originResult);
							}
							
							
							public void handleFailure(int requestCode, String response,
									Map<String, String> headers,
									boolean isMockData, long responseTime,
									String originResult) {
								// String.valueOf turns a null response into the text "null" rather
								// than failing.
								JsBridge.callJSMethod(jsCallbackContext, materialData.getFailCallback(), String.valueOf(response));
							}

							public void handleSuccess(int requestCode, String response,
									Map<String, String> headers,
									boolean isMockData, long responseTime,
									String message) {
								// A null response on success calls no JavaScript at all, neither
								// the success nor the fail callback.
								if (response != null) {
									JsBridge.callJSMethod(jsCallbackContext, materialData.getSuccessCallback(), String.valueOf(response));
								}
							}
						});
            }else{
            	JsBridge.callJSMethod(jsCallbackContext, materialData.getFailCallback(), "file is empty.");
            }
        }
    }
}
