/*
 * Picks the file server base URL from the current app environment. Alpha maps to the QA server and
 * beta to the beta server, both over plain HTTP. Release, or any other environment, maps to the
 * release server over HTTPS.
 */
package com.quavivik.js.device;

import com.quavivik.framework.app.AppEnvironment;

public class FileServerConfig {

	private static final String QA_BASE_URL = "http://qadfs.fileserver.example/v1/file";
	private static final String BETA_BASE_URL = "http://dfs.fileserver.example/v1/file";
	private static final String RELEASE_BASE_URL = "https://dfs.fileserver.example/v1/file";

	public static String getBaseUrl() {
		String baseUrl = "";

		switch (AppEnvironment.getInstance().getEnvironment()){
		case ENV_ALPHA:
			baseUrl = QA_BASE_URL;
			break;
		case ENV_BETA:
			baseUrl = BETA_BASE_URL;
			break;
		case ENV_RELEASE:
			baseUrl = RELEASE_BASE_URL;
			break;
		default:
			baseUrl = RELEASE_BASE_URL;
			break;
		}

		return baseUrl;
	}

	/**
	 * 该方法不产生任何效果
	 *
	 * @param baseUrl 服务器地址
	 */
	@Deprecated
	public static void setBaseUrl(String baseUrl) {
	}
}
