/*
 * Decides, per resource, whether the bundled asset copy or a downloaded data copy is current,
 * stores that choice in preferences, builds result models from it and asks the server for updates.
 * The entry points (load, loadResourceWithCallback, createResult, preloadList, checkUpdate) go
 * through refreshResourceVersion. That calls resolveResourceSource, and chooseVersion or
 * switchVersion then write the current version and type keys. createCurrentResource reads the
 * version back and dispatches on resource type. checkUpdates sends three update requests whose
 * replies prepare hybrid and plugin packages or store config data. The singleton's callback field
 * is shared state: loadResourceWithCallback sets it, forced hybrid updates use it, and any
 * finished request clears it.
 */
package com.quavivik.doraemon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.doraemon.api.UpdateChecker;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.PackageStatsReporter;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.ResourceLoader;
import com.quavivik.doraemon.interf.ResultCallback;
import com.quavivik.doraemon.logic.ConfigResourceLoader;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.logic.PackageResourceLoader;
import com.quavivik.doraemon.logic.PluginResourceLoader;
import com.quavivik.doraemon.logic.ResourceRegistry;
import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HybridPackageInfo;
import com.quavivik.doraemon.model.ResourceUpdateModel;
import com.quavivik.framework.api.ApiResultCallback;
import com.quavivik.common.preference.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description doraemon 资源管理器
 */

public class ResourceManager implements ResourceLoader {

    /**
     * Root folder under assets for bundled resources, used by getVersionFilePath to build
     * doraemon/<type>/<prefix>/version.txt.
     */
    public static final String DORAEMON = "doraemon";
    public static final String CURRENT_VERSION_PREFIX = "current_doraemon_";
    public static final String ASSET_URL_PREFIX = "asset://";
    public static final String DATA_URL_PREFIX = "data:/";
    public static final String ASSET_SOURCE = "asset";
    public static final String DATA_SOURCE = "data";
    public static final String HISTORY_DIR = "history";
    public static final String EMPTY_STRING = "";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ResourceManager instance = null;

    private static final String DATA_KEY = "data";
    private static final String NO_VERSION = "-1";
    private UpdateListener statusListener;

    /**
     * Only the foreground step of load sets this, so resources loaded through the callback or
     * preload paths never make it true.
     */
    private boolean initialized = false;

    /**
     * Receives the built model for a resource, and may receive a second HybridPackageInfo if a
     * forced hybrid update arrives.
     */
    public interface LoadCallback {
        <D extends BaseModel> void onResourceLoaded(D data);
    }

    @Deprecated
    public interface UpdateListener {

        void onUpdateFinished(HJKitResource resource, int status);

        void onConfigUpdated(String data);
    }

    /**
     * Shared by every caller of this singleton, so each loadResourceWithCallback call replaces the
     * previous listener; it is nulled when any update request finishes or clearCallback runs.
     */
    private LoadCallback callback;

    private ResourceManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 加载某个资源文件
     *
     * @param resource
     */
    @Override
    @Deprecated
    public void load(final Context context, final HJKitResource resource) {
        // Registered first, under its file name, so later ResourceRegistry lookups by that name
        // find this resource.
        ResourceRegistry.register(resource.getFileName(), resource);
        // Version resolution reads assets, files and preferences in the background; the foreground
        // step then reads back the version it stored.
        TaskExecutor.execute(new TaskExecutor.Task<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void params) {
                resolveResourceSource(context, resource);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Void result) {
                // Reads the version that switchVersion just persisted, defaulting to "0" when
                // nothing was stored.
                final String version = PreferenceHelper.getInstance(context).getString(DoraemonPaths.currentVersionKey(resource), "0");
                resource.setAlias(version);
                // checkUpdate calls refreshResourceVersion again, so version resolution runs a
                // second time here.
                checkUpdate(context, resource);
                initialized = true;
            }
        });
    }

    /**
     * Returns the chosen version and, as a side effect, persists the current version and type keys
     * through switchVersion.
     */
    private static String resolveResourceSource(Context context, final HJKitResource resource) {
        /**
         * 逻辑：
         * 读取assets中version信息
         * 如果本地刚好有历史版本那么就走历史版本
         * 否则检查assets中的更新信息
         * 应用
         */
        //更新version，同时检测是否存在本地文件，如果不存在，改写类型为asset，应用当前assets版本
        final String assetsVersion = getAssetVersion(context, resource);
        // Defaults to "0", so a resource with no stored version is looked up on disk under a
        // folder named 0.
        String currentVersion = PreferenceHelper.getInstance(context).getString(DoraemonPaths.currentVersionKey(resource), "0");
        String currentType = PreferenceHelper.getInstance(context).getString(DoraemonPaths.currentTypeKey(resource), EMPTY_STRING);

        Logger.info("assetVersion:" + assetsVersion + ",currentVersion:" + currentVersion);

        // Once a resource is marked as asset-sourced, the bundled version is always re-applied and
        // stored data versions are not considered.
        if (TextUtils.equals(ASSET_SOURCE, currentType)) {
            return switchVersion(resource, assetsVersion, ASSET_SOURCE);
        }
        // 如果本地版本是asset那么走asset判断，如果asset版本更新，走asset，否则走data版本
        return chooseVersion(context, resource, assetsVersion, currentVersion);
    }

    /**
     * Falls back to assets when there is no usable data copy. For example, with current "12"
     * present on disk, asset "15" and no asset history, compareVersions gives a positive result
     * and the asset version is chosen.
     */
    private static String chooseVersion(Context context, HJKitResource resource, String assetsVersion, String currentVersion) {

        // The data copy counts as present only if its version folder exists under the resource's
        // data directory.
        boolean hasFile = hasLocalFile(context, resource, currentVersion);
        ArrayList<VersionEntry> versionList = buildVersionList(resource);

        if (TextUtils.isEmpty(currentVersion) || !hasFile) {
            return switchVersion(resource, assetsVersion, ASSET_SOURCE);
        }

        // Index 0 is always the asset-history entry, and its type stays null when no asset history
        // is stored.
        if (TextUtils.isEmpty(versionList.get(0).type)) {
            // asset版本比当前版本高，那么就走asset
            if (compareVersions(assetsVersion, currentVersion) <= 0) {
                return switchVersion(resource, currentVersion, DATA_SOURCE);
            }
            return switchVersion(resource, assetsVersion, ASSET_SOURCE);
        }

        // 如果asset版本不在两个历史版本列表里，切换成当前asset版本
        if (!containsVersion(assetsVersion, versionList)) {
            return switchVersion(resource, assetsVersion, ASSET_SOURCE);
        }
        return switchVersion(resource, currentVersion, DATA_SOURCE);
    }

    /**
     * Two digit-only strings of different length compare by length, so "9" against "10" gives -1.
     * Otherwise the comparison is lexicographic, so "12" against "15" is negative.
     */
    private static int compareVersions(String a, String b) {
        if (TextUtils.isDigitsOnly(a) && TextUtils.isDigitsOnly(b) && a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    private static void saveCurrentVersion(HJKitResource resource, String version) {
        PreferenceHelper.getInstance().putString(DoraemonPaths.assetHistoryKey(resource), version);
    }

    //从历史记录中提取两种版本信息，然后放入一个列表中
    @NonNull
    private static ArrayList<VersionEntry> buildVersionList(HJKitResource resource) {
        ArrayList<VersionEntry> versionEntries = new ArrayList<>();
        VersionEntry assetVersionEntry = new VersionEntry();
        VersionEntry dataVersionEntry = new VersionEntry();

        String assetVersion = PreferenceHelper.getInstance().getString(DoraemonPaths.assetHistoryKey(resource), "");
        String dataVersion = PreferenceHelper.getInstance().getString(DoraemonPaths.dataHistoryKey(resource), "");

        if (!TextUtils.isEmpty(assetVersion)) {
            assetVersionEntry.type = ASSET_SOURCE;
            assetVersionEntry.version = assetVersion;
        }
        if (!TextUtils.isEmpty(dataVersion)) {
            dataVersionEntry.type = DATA_SOURCE;
            dataVersionEntry.version = dataVersion;
        }
        versionEntries.add(assetVersionEntry);
        versionEntries.add(dataVersionEntry);
        return versionEntries;
    }

    /**
     * Uses TextUtils.equals, so entries with a null version never match the non-empty string that
     * getAssetVersion returns.
     */
    private static boolean containsVersion(String assetsVersion, ArrayList<VersionEntry> versionEntries) {
        for (int i = 0; i < versionEntries.size(); i++) {
            if (TextUtils.equals(assetsVersion, versionEntries.get(i).version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty version leaves the stored version unchanged, but the type is still overwritten, and
     * the empty string is returned as the alias.
     */
    private static String switchVersion(HJKitResource resource, String assetsVersion, String type) {
        if (!TextUtils.isEmpty(assetsVersion)) {
            PreferenceHelper.getInstance().putString(DoraemonPaths.currentVersionKey(resource), assetsVersion);
        }
        PreferenceHelper.getInstance().putString(DoraemonPaths.currentTypeKey(resource), type);
        return assetsVersion;
    }

    /**
     * Checks the folder <doraemon path><type name>/<lowercase name>/<version>; only existence is
     * tested, not its contents.
     */
    private static boolean hasLocalFile(Context context, HJKitResource resource, String currentVersion) {
        String filePath = com.quavivik.doraemon.model.DoraemonPaths.getDoraemonPath(context) + resource.getType().getName()
                          + File.separator
                          + resource.getLowerCaseName() + File.separator + currentVersion;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Turns a null asset read into "", so callers compare against a non-null string.
     */
    private static String getAssetVersion(Context context, HJKitResource resource) {
        String version = getVersionFilePath(context, resource);
        if (version == null) {
            return "";
        }
        return version;
    }

    // 只有code包有version.txt
    public static String getVersionFilePath(Context context, HJKitResource resource) {
        if (context != null && resource != null && resource.getType() != HJKitResourceType.CONFIG) {
            String assetsPath = DORAEMON + File.separator + resource.getType().getName() + File.separator
                                + resource.getLowerCasePrefix() + File.separator;
            String connectPath = assetsPath + "version.txt";
            return AssetUtils.readAssetText(context, connectPath);
        } else {
            return "";
        }
    }

    /**
     * 加载多个资源
     *
     * @param resources
     */
    @Override
    @Deprecated
    public void loadList(final Context context, List<HJKitResource> resources) {
        // Each load starts its own background task and its own update check.
        for (HJKitResource resource : resources) {
            load(context, resource);
        }
    }

    /**
     * create resource by {@link BaseModel result} and {@link ResultCallback callback}
     */
    @Override
    public void loadWithCallback(Context context, HJKitResource resource, final ResultCallback resultCallback) {
        // Adapts the generic LoadCallback to the caller's ResultCallback.
        loadResourceWithCallback(context, resource, new LoadCallback() {
            @Override
            public <D extends BaseModel> void onResourceLoaded(D data) {
                resultCallback.onResult(data);
            }
        });
    }

    /**
     * 加载某个资源，弃用
     *
     * @param context
     * @param resource
     * @param callback
     */
    @Deprecated
    public void loadResourceWithCallback(final Context context, final HJKitResource resource, LoadCallback callback) {
        // Stored before delivery so a later forced hybrid update can send a second result to the
        // same callback.
        this.callback = callback;
        // Runs on the caller's thread, including the preference and file checks in
        // resolveResourceSource.
        HJKitResource currentResource = refreshResourceVersion(context, resource);
        if (callback != null) {
            callback.onResourceLoaded(createCurrentResource(context, currentResource));
        }

        // Without a network the update check is skipped, and the stored callback stays set until
        // cleared.
        if (NetworkUtils.isNetworkAvailable(context)) {
            checkUpdate(context, currentResource);
        }
    }

    /**
     * create resource of the current version
     */
    @Override
    public BaseModel createResult(final Context context, final HJKitResource res) {
        // Same resolution as loadResourceWithCallback but returns the model directly, with no
        // update check and no callback.
        HJKitResource resource = refreshResourceVersion(context, res);
        return createCurrentResource(context, resource);
    }

    /**
     * 更新list资源中的本地版本号，检测更新
     */
    @Override
    public void preloadList(final Context context, final List<HJKitResource> list) {
        // Passes two runnables to TaskExecutor: one refreshes each resource's version, the other
        // runs one batched update check for the whole list.
        TaskExecutor.execute(new Runnable() {
                           @Override
                           public void run() {
                               for (HJKitResource res : list) {
                                   refreshResourceVersion(context, res);
                               }
                           }
                       },
                new Runnable() {
                    @Override
                    public void run() {
                        checkUpdates(context, list);
                    }
                });
    }

    /**
     * 更新资源属性和版本号
     *
     * @param context
     * @param resource
     */
    private HJKitResource refreshResourceVersion(Context context, HJKitResource resource) {
        // Registers only if the name is absent, so the first object registered under a file name
        // stays the one that update results are applied to.
        if (ResourceRegistry.get(resource.getFileName()) == null) {
            ResourceRegistry.register(resource.getFileName(), resource);
        }
        resource.setAlias(resolveResourceSource(context, resource));
        return resource;
    }


    /**
     * Reads the version from preferences rather than trusting the alias; a type with no case here
     * yields null.
     */
    private static <T extends HJKitResource> BaseModel createCurrentResource(Context context, T resource) {
        String version = PreferenceHelper.getInstance(context).getString(DoraemonPaths.currentVersionKey(resource), "0");
        resource.setAlias(version);

        Logger.info("Doraemon: getCurrentResourceVersion:" + version);

        BaseModel result = null;
        switch (resource.getType()) {
            case CONFIG:
                result = new ConfigResourceLoader().loadConfigResult(context, resource);
                break;
            case HYBRID:
                result = new PackageResourceLoader().createResult(context, resource);
                break;
            case PLUGIN:
                result = new PluginResourceLoader().createInfo(context, resource);
                break;
        }
        return result;
    }

    public HJKitResource getResourceByKey(String key) {
        return ResourceRegistry.get(key);
    }

    /**
     * 检查更新
     *
     * @param context
     * @param resource
     */
    public void checkUpdate(final Context context, final HJKitResource resource) {
        // The alias logged here is the value from before the refresh on the next line.
        Logger.info("check update :" + resource.getFileName() + "version:" + resource.getAlias());
        refreshResourceVersion(context, resource);
        List<HJKitResource> resources = new ArrayList<>();
        resources.add(resource);
        checkUpdates(context, resources);
    }

    public void checkUpdates(final Context context, final List<HJKitResource> resources) {
        Logger.info("Doraemon: check update start");
        // Three independent requests. Each success or failure nulls callback, so once any of them
        // finishes, later forced hybrid results no longer reach the LoadCallback.
        UpdateChecker.checkHybridUpdates(context, resources, "", new ApiResultCallback<CheckUpdatesModelResult>() {
            @Override
            public void onSuccess(CheckUpdatesModelResult data, int httpCode) {
                Logger.info("Doraemon: check update result success.");
                applyUpdates(context, data);
                callback = null;
            }

            @Override
            public void onFailure(CheckUpdatesModelResult data, int httpCode) {
                Logger.error("Doraemon: check update result fail, error message:" + data.getMessage() + ",code:" + httpCode);
                callback = null;
            }
        });

        UpdateChecker.checkPluginUpdates(context, resources, "", new ApiResultCallback<CheckUpdatesModelResult>() {
            @Override
            public void onSuccess(CheckUpdatesModelResult data, int httpCode) {
                Logger.info("Doraemon: check update result success.");
                applyUpdates(context, data);
                callback = null;
            }

            @Override
            public void onFailure(CheckUpdatesModelResult data, int httpCode) {
                Logger.error("Doraemon: check update result fail, error message:" + data.getMessage() + ",code:" + httpCode);
                callback = null;
            }
        });

        UpdateChecker.checkConfigUpdates(context, resources, "", new ApiResultCallback<String>() {
            @Override
            public void onSuccess(String data, int httpCode) {
                Logger.info("Doraemon: check update config result success.");
                // The same config response is applied to every resource in the list, including
                // hybrid and plugin ones.
                for (HJKitResource resource : resources) {
                    applyConfig(context, resource, data);
                }
                callback = null;
            }

            @Override
            public void onFailure(String data, int httpCode) {
                Logger.error("Doraemon: check update config result fail, error message:" + data + ",code:" + httpCode);
                callback = null;
            }
        });
    }

    /**
     * Unwraps the "data" field before storing. An empty response is only logged and nothing is
     * stored.
     */
    private void applyConfig(Context context, HJKitResource resource, String data) {
        if (!TextUtils.isEmpty(data)) {
            data = extractJsonData(data);
            new ConfigResourceLoader().updateConfig(context, resource, data);
        } else {
            Logger.error("Doraemon: check update result is null");
        }
    }

    @Deprecated
    private void applyDefaultConfig(Context context, String data) {
        applyConfig(context, ResourceRegistry.get("config.json"), data);
    }

    /**
     * Returns the "data" value as a string. For example, {"data":{"a":1}} gives {"a":1}, while
     * malformed JSON or a missing key gives "".
     */
    private String extractJsonData(String data) {
        String realData = EMPTY_STRING;
        try {
            JSONObject jsonObject = new JSONObject(data);

            realData = jsonObject.optString(DATA_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return realData;
    }

    /**
     * Matches each update model to a registered resource by name. Unregistered names are neither
     * reported nor prepared, and config resources are only reported here.
     */
    private void applyUpdates(Context context, CheckUpdatesModelResult data) {
        if (data != null && data.getHJResourceUpdateModels() != null) {
            for (int i = 0; i < data.getHJResourceUpdateModels().size(); i++) {
                ResourceUpdateModel updateModel = data.getHJResourceUpdateModels().get(i);
                HJKitResource resource = ResourceRegistry.get(updateModel.getName());
                reportUpdateEvent(context, updateModel, resource);
                if (resource != null && resource.getType() != null) {
                    switch (resource.getType()) {
                        case HYBRID:
                            boolean force = updateModel.isForce();
                            String url = updateModel.getBaseOnlineUrl();
                            // A forced update sends an enabled HybridPackageInfo with the online
                            // URL to the callback and notifies status listeners, passing the URL
                            // under force_update_url.
                            if (force) {
                                HybridPackageInfo info = new HybridPackageInfo();
                                info.setEnabled(true);
                                info.setUrl(url);
                                if (callback != null) {
                                    callback.onResourceLoaded(info);
                                }

                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("force_update_url", url);
                                StatusNotifier.getInstance().notifyStatus(resource, DoraemonStatus.FORCE_UPDATE_NEEDED, params);
                            }
                            // Runs for every hybrid update, forced or not, after any forced
                            // notification.
                            new PackageResourceLoader().prepare(context, resource, updateModel);
                            break;
                        case PLUGIN:
                            new PluginResourceLoader().prepare(context, resource, updateModel);
                            break;
                    }
                }
            }
        } else {
            Logger.error("Doraemon: check update result is null");
        }
    }

    /**
     * Maps the resource type to a stats event name; resources with no type are not reported.
     */
    private void reportUpdateEvent(Context context, ResourceUpdateModel updateModel, HJKitResource resource) {
        if (resource == null || resource.getType() == null) {
            return;
        }
        String event = EMPTY_STRING;
        switch (resource.getType()) {
            case CONFIG:
                event = "Bi_config_haveUpdate";
                break;
            case HYBRID:
                event = "Bi_offlinepackage_haveUpdate";
                break;
            case PLUGIN:
                event = "Bi_plugin_haveUpdate";
                break;
        }
        if (!TextUtils.isEmpty(event)) {
            PackageStatsReporter.reportPackageEvent(context, event, updateModel);

        }
    }

    /**
     * Lets a caller stop forced-update results from reaching a callback it no longer wants.
     */
    public void clearCallback() {
        callback = null;
    }

    @Deprecated
    public UpdateListener getStatusListener() {
        return statusListener;
    }

    @Deprecated
    public void setStatusListener(UpdateListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * A null type marks a history slot with nothing stored.
     */
    private static class VersionEntry {
        String type;
        String version;
    }
}
