/*
 * Uploads an image chosen through the JavaScript bridge. process looks up the local file path
 * stored under a local-resource URI, starts a compress-then-upload task, and replies success on
 * the request's callback id at once. The real outcome arrives later through the data's separate
 * success and fail callback names. The success callback receives the first published URL, and the
 * fail callback receives a status -1 result with an error message.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.Logger;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.imageselector.util.ImageUtils;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.network.UploadHelper;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.UploadResult;

public class UploadImageAction implements JSModelHandler {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallbackContext callbackContext) {
		final FileUploadImageData fData = (FileUploadImageData) data;
		String imageUri = fData.getUri();
		// Only URIs with this local-resource prefix are uploaded. A null or other URI skips the
		// upload but still gets the success reply below, and neither the success nor the fail
		// callback fires.
		if (imageUri != null && imageUri.startsWith("hjlocalresource://imageid")) {
			String path = KeyValueStore.get(imageUri);
			uploadImage(fData, path, fData.getURL(), callbackContext);
		}
		// This reply only means the request was accepted; it is sent before the upload has
		// finished.
		String result = JsResultBuilder.create().setStatus(0).setMessage("success").build();
		JsBridge.callJSMethod(callbackContext, callbackId, result);
	}

	private void uploadImage(final FileUploadImageData fData, final String localPath, final String url, final JSCallbackContext callbackContext) {
		// The task parameter is localPath. The value returned by onDoInBackground, the compressed
		// path, is what onPostExecuteForeground receives to start the upload.
		TaskExecutor.execute(new TaskExecutor.Task(localPath) {

			@Override
			protected Object onDoInBackground(Object param) {
				return loadImage((String) param);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				uploadFile((String) result);
			}

			// Ignores param and compresses localPath directly, which is the same value given to
			// the task.
			protected String loadImage(String param) {
				return ImageUtils.compress(localPath);
			}

			// falls back to the original path when processing gave no result
			protected void uploadFile(final String processedPath) {
				UploadHelper.upload(TextUtils.isEmpty(processedPath) ? localPath : processedPath, url, new HJAPICallback() {
					@Override
					public boolean onRequestFail(AbsRequestData requestData, int status) {
						return onUploadFailure((UploadResult)requestData, status);
					}

					@Override
					public void onRequestSuccess(AbsRequestData requestData, int status) {
						onUploadSuccess((UploadResult)requestData, status);
					}

					public void onUploadSuccess(UploadResult requestData, int status) {
						super.onRequestSuccess(requestData, status);
						// A response counts as success only with a non-empty data list, and only
						// the first entry's publish URL is reported, under the key url.
						if (requestData != null && requestData.getData() != null && requestData.getData().size() > 0) {
							Logger.info("upload success" + requestData);

							// callback success
							String result = JsResultBuilder.create().putData("url", requestData.getData().get(0).getPublishUrl()).build();
							JsBridge.callJSMethod(callbackContext, fData.getSuccessCallback(), result);
						} else {
							// callback fail
							String msg = requestData == null ? status + "" : requestData.getStatus() + requestData.getMessage();
							Logger.info("upload fail" + msg);
							String result = JsResultBuilder.create().setStatus(-1).setMessage(msg).build();
							JsBridge.callJSMethod(callbackContext, fData.getFailCallback(), result);
						}
					}

					// Runs the base HJAPICallback handling first, then reports to the fail
					// callback the same way an empty success does; it returns true.
					public boolean onUploadFailure(UploadResult requestData, int statusCode) {
						super.onRequestFail(requestData, statusCode);
						String msg = requestData == null ? statusCode + "" : requestData.getStatus() + requestData.getMessage();
						Logger.info("upload fail" + msg);
						String result = JsResultBuilder.create().setStatus(-1).setMessage(msg).build();
						JsBridge.callJSMethod(callbackContext, fData.getFailCallback(), result);
						return true;
					}
				});
			}

		});
	}
}
