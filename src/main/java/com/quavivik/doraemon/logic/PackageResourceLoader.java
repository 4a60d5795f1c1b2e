/*
 * Downloads, verifies and unpacks hybrid packages, and turns an installed package into a
 * HybridPackageInfo pointing at its entry page. prepare builds the zip and versioned unzip paths,
 * rejects versions that resolve outside the package directory, then starts the download. On
 * success the MD5 is checked, the zip is unpacked asynchronously, and a good unzip records the
 * version and a "data" type in preferences. assembleResource reads that type to pick the asset or
 * data directory and parse its mmpconfig.json, falling back to a default asset path when no config
 * is found.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.ResourceManager;
import com.quavivik.doraemon.StatusNotifier;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HybridPackageInfo;
import com.quavivik.doraemon.model.ResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.Md5Util;
import com.quavivik.doraemon.util.PackageStatsReporter;
import com.quavivik.doraemon.util.UnzipHelper;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.restvolley.download.DownloadRequest;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.IOException;

public class PackageResourceLoader implements ResourceProcessor {

	public static final int MAX_RETRY_COUNT = 1;

	public static final String ENCODING_UTF8 = "UTF-8";

	/**
	 * Counts fallbacks over the loader's lifetime, capped by MAX_RETRY_COUNT (1). Only
	 * assembleResource increments it and nothing in this class resets it, so once spent no later
	 * resource gets a fallback.
	 */
	private int retryCount = 0;

	/**
	 * Set by prepare and read by the asynchronous download and unzip callbacks when they fire, so
	 * they report against whichever resource the latest prepare call stored.
	 */
	private HJKitResource currentResource;

	@Override
	public BaseModel createResult(Context context, final HJKitResource resource) {
		return assembleResource(context, resource);
	}

	private void downloadPackage(final Context context, final ResourceUpdateModel model, final String filePath,
			final String unzipPath, final String hash) {
		// Each stage emits a status: DOWNLOADING on start; DOWNLOADED, then VERIFIED or
		// VERIFY_FAILED on success; DOWNLOAD_FAILED on failure. A package that fails verification
		// is not unzipped.
		new DownloadRequest(context).url(model.getDownloadUrl()).download(filePath, new DownloadRequest.DownloadListener() {

			@Override
			public void onStart(String path) {
				Logger.info("download start:" + model.getDownloadUrl() + ",filepath:" + filePath);
				StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADING);
			}

			@Override
			public void onProgress(String path, long filesize, long downloaded, File file, int newRequestId, Headers r) {

			}

			@Override
			public void onSuccess(String path, File file, int requestId, Headers r) {
				Logger.info("download success, file path:" + file.getPath());
				StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOADED);
				if (verifyPackage(file, model)) {
					unzipPackage(context, model, file, unzipPath, filePath, hash);
				}
			}

			@Override
			public void onFailure(String path, Exception e, int httpCode, Headers r) {
				Logger.info("download failure, code:" + httpCode + ", exception: " + e);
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
		// An IOException leaves md5 null, so the check fails. Otherwise the hashes must match
		// exactly as strings, so an empty result or a difference in letter case also fails.
		return !TextUtils.isEmpty(md5) && TextUtils.equals(md5, oldMd5);
	}

	private void unzipPackage(final Context context, final ResourceUpdateModel model, final File zipFile, final String unzipFilePath,
			final String zipFilePath, final String version) {
		UnzipHelper.unzipAsync(zipFile, unzipFilePath, new UnzipHelper.UnzipListener() {
			@Override
			public void onUnzipComplete(String directoryName) {
				// The zip is deleted before the result is checked, so it is removed whether
				// unzipping succeeded or not.
				FileUtil.deleteFile(zipFilePath);
				if (!TextUtils.isEmpty(directoryName)) {
					// unzipFilePath ends with a separator, so appending the extracted directory
					// name yields a path inside the version directory. Success needs that
					// directory to hold at least one file.
					File directory = new File(unzipFilePath + directoryName);
					if (directory.exists() && directory.listFiles().length > 0) {
						Logger.info("unzip success,filepath:" + unzipFilePath);

						PackageStatsReporter.reportPackageEvent(context, "Bi_offlinepackage_downloaded", model);
						// Preferences are written only after a good unzip, so assembleResource
						// switches to the data copy only once it is in place.
						PreferenceHelper.getInstance().putString(DoraemonPaths.currentKey(currentResource), model.getVersion());
						PreferenceHelper.getInstance().putString(DoraemonPaths.currentTypeKey(currentResource), "data");
						StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.UNZIPPED);
					} else {
						Logger.info("unzip file do not exist");
						StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.UNZIP_FAILED);
					}
				} else {
					Logger.info("unzip failure");
					StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.UNZIP_FAILED);
				}
			}
		});
	}

	@Override
	public void prepare(final Context context, final HJKitResource resource, final ResourceUpdateModel model) {
		currentResource = resource;
		// The download goes to <doraemon>/<type>/<name>.zip and unpacks into
		// <doraemon>/<type>/<name>/<version>/, e.g. version 1.2 of hybrid package "home" unzips to
		// .../hybrid/home/1.2/.
		String dirUrl = com.quavivik.doraemon.model.DoraemonPaths.getDoraemonPath(context) + resource.getType().toString() + File.separator;
		String filePath = dirUrl + resource.getLowerCaseName() + ".zip";
		String unzipPath = dirUrl + resource.getLowerCaseName() + File.separator + model.getVersion() + File.separator;
		// Canonicalising catches ".." segments: version "../other" resolves to .../hybrid/other,
		// outside the package directory, and is rejected with DOWNLOAD_FAILED before any download
		// starts.
		if (!isInsideDirectory(dirUrl + resource.getLowerCaseName(), unzipPath)) {
			Logger.info("illegal version:" + model.getVersion());
			StatusNotifier.getInstance().notifyStatus(currentResource, DoraemonStatus.DOWNLOAD_FAILED);
			return;
		}
		downloadPackage(context, model, filePath, unzipPath, model.getVersion());
	}

	private static boolean isInsideDirectory(final String baseDir, final String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Accepts the base directory itself as well as anything beneath it. Appending the
			// separator keeps a sibling such as "home2" from passing as inside "home", and
			// canonicalisation errors count as outside.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public <D extends HJKitResource> HybridPackageInfo assembleResource(final Context context, final D resource) {
		String path = "";
		String alias = "";
		HJKitHybridPackageConfig config = null;
		String url = "";
		// The type key picks the source: "asset" reads bundled assets and "data" the downloaded
		// copy. Any other value, including the empty default, leaves config null.
		String type = PreferenceHelper.getInstance().getString(DoraemonPaths.currentTypeKey(resource), "");
		if (TextUtils.equals(type, "asset")) {
			path = findAssetPath(context, resource);
			config = readAssetConfig(context, path);
			alias = "asset://";
		} else if (TextUtils.equals(type, "data")) {
			path = findDataPath(context, resource);
			config = readDataConfig(path);
			alias = "data:/";

			PreferenceHelper.getInstance().putString(DoraemonPaths.dataHistoryKey(resource), resource.getAlias());
		}

		// 找不到配置文件，就重新加载一遍，尝试一定次数之后，还找不到，就放弃
		HybridPackageInfo info = new HybridPackageInfo();
		// The recursive call runs with the type switched to asset and the alias set to the default
		// path. Because retryCount then equals MAX_RETRY_COUNT, the recursion stops after one
		// level.
		if (config == null && retryCount < PackageResourceLoader.MAX_RETRY_COUNT) {
			// use default path
			String defaultPath = getDefaultPath(context, resource);
			PreferenceHelper.getInstance().putString(DoraemonPaths.currentKey(resource), defaultPath);
			PreferenceHelper.getInstance().putString(DoraemonPaths.currentTypeKey(resource), "asset");
			resource.setAlias(defaultPath);

			// reload
			++retryCount;
			return assembleResource(context, resource);
		} else if (config != null) {
			info.setPackageConfig(config);
			url = alias + path + File.separator + config.getMainFileName();
			String localPath = alias + path + File.separator;
			String onlineUrl = "";
			if (info.getUrl() != null) {
				onlineUrl = info.getUrl() + config.getMainFileName();
			} else {
				Logger.info("config is null or base online url is null.");
			}

			// set urls
			info.setVersion(url);
			info.setEntryName(localPath);
			info.setPackageName(onlineUrl);
			Logger.info("generate Assembled Resource, path:" + url);
		}

		// When no config was found and the fallback is spent, the info comes back with none of
		// these fields set.
		return info;
	}

	private String findAssetPath(final Context context, final HJKitResource resource) {
		String absolutePath = "doraemon" + File.separator + resource.getType().getName() + File.separator + resource.getLowerCaseName()
				+ File.separator + resource.getAlias();
		String[] paths = AssetUtils.listAssets(context, absolutePath);
		// Returns the asset directory only when listing it yields at least one entry, otherwise an
		// empty string.
		return (paths != null && paths.length > 0) ? absolutePath : "";
	}

	private String findDataPath(final Context context, final HJKitResource resource) {
		final String path = com.quavivik.doraemon.model.DoraemonPaths.getDoraemonPath(context) + resource.getType().getName() + File.separator
				+ resource.getLowerCaseName() + File.separator + resource.getAlias();
		File file = new File(path);
		// Requires an existing directory with at least one entry; a missing path or a plain file
		// gives an empty string.
		return (file.exists() && file.listFiles() != null && file.listFiles().length > 0) ? file.getPath() : "";
	}

	@Nullable
	private HJKitHybridPackageConfig readAssetConfig(final Context context, final String path) {
		HJKitHybridPackageConfig config = null;
		try {
			String value = AssetUtils.readAssetText(context, path + File.separator + "mmpconfig.json");
			Gson gson = new Gson();
			// Gson returns null for empty input and malformed JSON is caught, so callers must
			// handle a null config.
			config = gson.fromJson(value, HJKitHybridPackageConfig.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return config;
	}

	@Nullable
	private HJKitHybridPackageConfig readDataConfig(final String path) {
		HJKitHybridPackageConfig config = null;
		try {
			Gson gson = new Gson();
			config = gson.fromJson(readConfigJson(path), HJKitHybridPackageConfig.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return config;
	}

	private String readConfigJson(final String path) {
		final String realPath = path + File.separator + "mmpconfig.json";
		return String.valueOf(FileUtil.readFile(realPath, ENCODING_UTF8));
	}

	private String getDefaultPath(Context context, final HJKitResource resource) {
		// A null version file path becomes an empty string, so the fallback alias is never null.
		String path = ResourceManager.getVersionFilePath(context, resource);
		return (path == null) ? "" : path;
	}
}
