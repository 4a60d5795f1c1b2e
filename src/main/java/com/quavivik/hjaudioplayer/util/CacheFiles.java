/*
 * Maps a URL to a file in the app cache directory, named by a hash of the URL, and checks for or
 * deletes that file. Every path is built on getCacheDirectory, which takes the directory from
 * AppEnvironment's context and creates it on demand.
 */
package com.quavivik.hjaudioplayer.util;

import android.content.Context;

import com.quavivik.common.file.FileUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.AppEnvironment;

import java.io.File;

public class CacheFiles {

	@Deprecated
	public static String getCacheDirectory(Context context) {
		return getCacheDirectory();
	}

	public static String getCacheDirectory() {
		String cacheDir = FileUtils.getAppCacheDirectory(AppEnvironment.getInstance().getContext());
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			// The path is returned whether or not mkdirs succeeded.
			dir.mkdirs();
		}

		return cacheDir;
	}

	public static String getCacheFilePath(Context context, String url) {
		StringBuilder fileBuilder = new StringBuilder();
		fileBuilder.append(getCacheDirectory());
		fileBuilder.append(File.separator);
		fileBuilder.append(SecurityUtils.HashUtil.hash(url));

		return fileBuilder.toString();
	}

	public static boolean isCached(Context context, String url) {
		File cacheFile = new File(getCacheFilePath(context, url));
		
		// A file that exists but is empty counts as not cached.
		if (cacheFile.exists() && cacheFile.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void deleteCache(Context context, String url) {
		File file = new File(getCacheFilePath(context, url));
		file.delete();
	}
}
