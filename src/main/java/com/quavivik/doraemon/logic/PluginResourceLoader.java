/*
 * Downloads a plugin file, checks its MD5 and, if it matches, records its version and a "data"
 * type in preferences. Unlike hybrid packages, the file is used as downloaded, with no unzip step.
 * createInfo later reads that type to point a FlexibleModel at either the bundled asset or the
 * downloaded file. Status changes go through StatusNotifier against the resource from the latest
 * prepare call.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.StatusNotifier;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.FlexibleModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.ResourceUpdateModel;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.Md5Util;
import com.quavivik.doraemon.util.PackageStatsReporter;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.restvolley.download.DownloadRequest;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.IOException;

public class PluginResourceLoader implements ResourceProcessor {

	/**
	 * Written by prepare and read when the download callbacks fire, so overlapping prepare calls
	 * make earlier callbacks report under the newer resource.
	 */
	private HJKitResource currentResource;

	@Override
	public BaseModel createResult(Context context, HJKitResource resource) {
		return createInfo(context, resource);
	}

	private void downloadPlugin(final Context context, final ResourceUpdateModel model, final String filePath) {
		new DownloadRequest(context).url(model.getDownloadUrl()).download(filePath, new DownloadRequest.DownloadListener() {
			@Override
			public void onStart(String url) {
				Logger.info("download start:" + model.getDownloadUrl() + ",filepath:" + filePath);
				StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADING);
			}

			@Override
			public void onProgress(String url, long filesize, long downloaded, File file, int progress, Headers r) {

			}

			@Override
			public void onSuccess(String url, File file, int requestCode, Headers r) {
				Logger.info("download success, file path:" + file.getPath());
				StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADED);
				// Only a verified file is recorded; a failed check leaves the downloaded file
				// where it is and the preferences unchanged.
				if (verifyPackage(file, model)) {
					PackageStatsReporter.reportPackageEvent(context, "Bi_plugin_downloaded", model);
					PreferenceHelper.getInstance().putString(DoraemonPaths.currentKey(currentResource), model.getVersion());
					PreferenceHelper.getInstance().putString(DoraemonPaths.currentTypeKey(currentResource), "data");
				}
			}

			@Override
			public void onFailure(String url, Exception e, int httpCode, Headers r) {
				Logger.info("download failure, code:" + httpCode);
				StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOAD_FAILED);
			}
		});
	}

	private boolean verifyPackage(final File file, final ResourceUpdateModel model) {
		final boolean md5Ret = checkMd5(file, model.getHash());
		StatusNotifier.getInstance().notifyStatus(currentResource, md5Ret ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
		return md5Ret;
	}

	private boolean checkMd5(final File file, final String oldMd5) {
		String md5 = null;
		try {
			md5 = Md5Util.md5OfFile(file);
			Logger.info("md5:" + md5 + ",hash:" + oldMd5);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read error leaves md5 null, so the check fails; otherwise the hashes must match
		// exactly as strings.
		return !TextUtils.isEmpty(md5) && TextUtils.equals(md5, oldMd5);
	}

	@Override
	public void prepare(Context context, HJKitResource resource, ResourceUpdateModel model) {
		currentResource = resource;
		// The version becomes a directory: e.g. for a plugin-type resource, version 2.1 of prefix
		// "pay" with file pay.apk downloads to <doraemon>/plugin/pay/2.1/pay.apk.
		String filePath = buildPluginPath(context, resource, model.getVersion());
		String baseDir = com.quavivik.doraemon.model.DoraemonPaths.getDoraemonPath(context) + resource.getType().toString() + File.separator
				+ resource.getLowerCasePrefix();
		// Rejects versions whose canonical path escapes <doraemon>/<type>/<prefix>, such as
		// "../x", reporting DOWNLOAD_FAILED without downloading.
		if (!isInsideDirectory(baseDir, filePath)) {
			Logger.info("illegal version:" + model.getVersion());
			StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOAD_FAILED);
			return;
		}
		downloadPlugin(context, model, filePath);
	}

	private static boolean isInsideDirectory(final String baseDir, final String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Unlike the package loader's check, the base directory itself does not count as
			// inside. Only paths strictly beneath it pass, and canonicalisation errors fail.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public <D extends HJKitResource> FlexibleModel createInfo(Context context, final D resource) {
		String info = "";
		String cacheType = PreferenceHelper.getInstance().getString(DoraemonPaths.currentTypeKey(resource), "");
		if (TextUtils.equals(cacheType, "asset")) {
			info = "assets://doraemon/" + resource.getType().toString() + File.separator
					+ resource.getLowerCasePrefix() + File.separator + resource.getFileName();
		} else if (TextUtils.equals(cacheType, "data")) {
			info = buildPluginPath(context, resource, resource.getAlias());
		}

		FlexibleModel model = new FlexibleModel();
		model.setFileName(resource.getFileName());
		model.setAlias(resource.getAlias());
		model.setPath(info);

		return model;
	}

	/**
	 * Builds <doraemon>/<type>/<prefix>/<alias>/<fileName>. prepare passes the version as the
	 * alias, so createInfo with a matching alias finds the same file.
	 */
	private <D extends HJKitResource> String buildPluginPath(Context context, final D resource, final String alias) {
		String dirUrl = com.quavivik.doraemon.model.DoraemonPaths.getDoraemonPath(context) + resource.getType().toString() + File.separator;
		return dirUrl + resource.getLowerCasePrefix() + File.separator + alias + File.separator + resource.getFileName();
	}
}
