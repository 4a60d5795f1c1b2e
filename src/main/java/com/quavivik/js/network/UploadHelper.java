/*
 * Uploads a single file as a multipart part named "file" and parses the reply into UploadResult
 * for the callback. An empty or null host falls back to FileServerConfig.getBaseUrl, with an empty
 * path. Each request carries the app key and access token from CredentialsProvider, which are
 * empty strings until credentials are set, plus a no-cache cache-control header.
 */
package com.quavivik.js.network;

import android.text.TextUtils;

import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.interfaces.http.APIRequest;
import com.quavivik.interfaces.http.APIUploadRequest;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.hj.HJHttpHammer;
import com.quavivik.js.auth.CredentialsProvider;
import com.quavivik.js.device.FileServerConfig;
import com.quavivik.js.model.UploadResult;

import java.io.File;

public class UploadHelper {

	public static final String FILE_PART_NAME = "file";
	public static final String HEADER_APP_KEY = "quavivik-app-key";
	public static final String HEADER_ACCESS_TOKEN = "quavivik-access-token";
	public static final String HEADER_CACHE_CONTROL = "cache-control";
	public static final String CACHE_CONTROL_NO_CACHE = "no-cache";

	public static void upload(String filePath, String host, HJAPICallback<UploadResult> callback) {
		APIRequest request = new APIUploadRequest(TextUtils.isEmpty(host)?FileServerConfig.getBaseUrl():host, "").addFile(FILE_PART_NAME, new File(filePath));
		addAuthHeaders(request);
		HJHttpHammer.INSTANCE.execute(request, UploadResult.class, callback, "", HttpConnectOptions.createSimple());
	}

	private static void addAuthHeaders(APIRequest request) {
		request.addHeader(HEADER_APP_KEY, CredentialsProvider.getInstance().getAppKey());
		request.addHeader(HEADER_ACCESS_TOKEN, CredentialsProvider.getInstance().getAccessToken());
		request.addHeader(HEADER_CACHE_CONTROL, CACHE_CONTROL_NO_CACHE);
	}

}
