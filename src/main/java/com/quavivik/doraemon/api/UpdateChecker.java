/*
 * Builds update-check GET requests for three kinds of resources (hybrid packages, plugins and
 * config), sends them to the update server, and records a stats event for each request that goes
 * out. Each check method wraps a new GET request in RequestBuilder to add headers. It then scans
 * the given list for entries of its own resource type and sends only when at least one matches.
 * The hybrid and plugin checks add one query parameter for each matching entry. The config check
 * sends no parameters and is limited by a static flag shared across calls. Results reach the
 * caller through the supplied callback.
 */
package com.quavivik.doraemon.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.constant.Constants;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.api.ApiResultCallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.hsinterface.http.HSHttpHammer;

import java.util.HashMap;
import java.util.List;

public class UpdateChecker {

    private static final String ENV_ALPHA_CODE = "QA";
    private static final String ENV_BETA_CODE = "YZ";
    private static final String ENV_PROD_CODE = "PD";

    /** The update server, from the app's host settings ("doraemon_url"). */
    private static String baseUrl() {
        return HSHttpHammer.INSTANCE.getApiUrl("doraemon");
    }

    private static final String HYBRID_PATH = "/check_updates/hybrid";
    private static final String PLUGIN_PATH = "/check_updates/plugin";
    private static final String CONFIG_PATH = "/check_updates/config";

    // The config check is only sent once per process
    private static boolean configRequested = false;

    /**
     * Maps the app's current environment to the short code sent in the environment header. Only
     * alpha and beta have their own codes; every other value becomes the production code. The
     * method is package-private so that RequestBuilder can read it.
     */
    static String getEnvCode() {
        HJEnvironment environment = AppEnvironment.getInstance().getEnvironment();
        String envCode;
        switch (environment) {
            case ENV_ALPHA: {
                envCode = ENV_ALPHA_CODE;
                break;
            }
            case ENV_BETA: {
                envCode = ENV_BETA_CODE;
                break;
            }
            default: {
                envCode = ENV_PROD_CODE;
                break;
            }
        }
        return envCode;
    }

    public static void checkHybridUpdates(Context context, List<HJKitResource> hybrids, String token, ApiResultCallback<CheckUpdatesModelResult> callback) {
        // The request and its headers are created before the list is scanned. If the list is empty
        // or holds no hybrid entry, the request is built and then dropped.
        BaseAPIRequest request = new RequestBuilder(token, new APIGetRequest(baseUrl(), HYBRID_PATH)).getRequest();
        boolean needCheck = false;
        for (int i = 0; i < hybrids.size(); i++) {
            if (hybrids.get(i).getType() == HJKitResourceType.HYBRID) {
                // Each hybrid entry becomes one query parameter, with the file name as key and the
                // alias as value, so two hybrid entries give two parameters. Entries of any other
                // type are skipped.
                request.addQueryParam(hybrids.get(i).getFileName(), hybrids.get(i).getAlias());
                needCheck = true;
            }
        }
        // When no entry matched, nothing is sent or tracked and the callback is never invoked.
        if (needCheck) {
            new UpdateHttpClient().get(request, CheckUpdatesModelResult.class, callback);
            trackEvent(context, Constants.EVENT_OFFLINE_REQUEST);
        }
    }

    public static void checkPluginUpdates(Context context, List<HJKitResource> plugins, String token, ApiResultCallback<CheckUpdatesModelResult> callback) {
        BaseAPIRequest request = new RequestBuilder(token, new APIGetRequest(baseUrl(), PLUGIN_PATH)).getRequest();

        boolean needCheck = false;
        for (int i = 0; i < plugins.size(); i++) {
            if (plugins.get(i).getType() == HJKitResourceType.PLUGIN) {

                // Uses the same keying as the hybrid check: file name maps to alias.
                request.addQueryParam(plugins.get(i).getFileName(), plugins.get(i).getAlias());
                needCheck = true;
            }
        }

        if (needCheck) {
            new UpdateHttpClient().get(request, CheckUpdatesModelResult.class, callback);
            trackEvent(context, Constants.EVENT_PLUGIN_REQUEST);
        }
    }

    public static void checkConfigUpdates(Context context, List<HJKitResource> configs, String token, ApiResultCallback<String> callback) {
        BaseAPIRequest request = new RequestBuilder(token, new APIGetRequest(baseUrl(), CONFIG_PATH)).getRequest();

        boolean needCheck = false;
        for (int i = 0; i < configs.size(); i++) {
            // Only the presence of a config entry matters, so the loop stops at the first one and
            // adds no query parameters.
            if (configs.get(i).getType() == HJKitResourceType.CONFIG) {
                needCheck = true;
                break;
            }
        }
        // The flag is set before the request is sent. Later calls in the same process therefore
        // return without sending, whatever the outcome of the first request.
        if (needCheck && !configRequested) {
            configRequested = true;
            // The config response is delivered as a raw String, while the other two checks parse
            // it into CheckUpdatesModelResult.
            new UpdateHttpClient().get(request, String.class, callback);
            trackEvent(context, Constants.EVENT_CONFIG_REQUEST);
        }
    }

    /**
     * Builds the common stats parameters and reports the event. The app version is
     * "versionName.versionCode" (name "2.1" and code 35 give "2.1.35"), the channel is the product
     * name, and the app name comes from resources. A null or empty event id skips the report,
     * although the map is still built.
     */
    private static void trackEvent(Context context, String eventID) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String versionName = DeviceIdGenerator.getVersionName(context);
        String versionCode = String.valueOf(DeviceIdGenerator.getVersionCode(context));
        String appVersion = versionName + "." + versionCode;
        String zone = AppEnvironment.getInstance().getProductName();

        paramsMap.put(Constants.KEY_APP_VERSION, appVersion);
        paramsMap.put(Constants.KEY_APP_CHANNEL, zone);
        paramsMap.put(Constants.KEY_APP_NAME, context.getString(R.string.app_name));
        if (!TextUtils.isEmpty(eventID)) {
            StatsManager.getInstance().onEventEndMap(context, eventID, paramsMap);
        }
    }
}
