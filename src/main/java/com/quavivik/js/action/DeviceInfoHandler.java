/*
 * Collects facts about the device and app and sends them to callbackId in one success result, each
 * under one of the public key constants below. The facts are device id, root status, package,
 * version name, product name as channel, model, network type, OS version and screen size.
 */
package com.quavivik.js.action;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.NetworkType;

/**
 * 获得设备信息.
 *
 */
public class DeviceInfoHandler implements JSModelHandler {

    /**
     * These are the key names in the result's data map, so changing one changes the field name the
     * JS side receives.
     */
    public static final String DEVICE_ID_KEY = "device_id";

    public static final String IS_ROOTED_KEY = "is_rooted";

    public static final String PACKAGE_NAME_KEY = "package_name";

    public static final String VERSION_KEY = "version";

    public static final String CHANNEL_KEY = "channel";

    public static final String PHONE_MODEL_KEY = "phone_model";

    public static final String NETWORK_KEY = "network";

    public static final String SYSTEM_VERSION_KEY = "system_version";

    public static final String SCREEN_RESOLUTION_KEY = "screen_resolution";

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        // Resolution stays empty unless the context is an Activity, because the window manager
        // that supplies the display metrics is taken from the Activity; any other context yields
        // "".
        String resolution = "";
        if (context instanceof Activity) {
            DisplayMetrics metric = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Width comes first, then height, in pixels, joined by an asterisk; for example, 1080
            // and 1920 give "1080*1920".
            resolution = metric.widthPixels + "*" + metric.heightPixels;
        }

        String deviceId = DeviceIdGenerator.getDeviceId(context);
        boolean isRooted = DeviceIdGenerator.isDeviceRooted();
        String pkg = DeviceIdGenerator.getPackageName(context);
        String version = DeviceIdGenerator.getVersionName(context);
        // The channel field holds the product name from AppEnvironment.
        String channel = AppEnvironment.getInstance().getProductName();
        String phoneModel = DeviceIdGenerator.getDeviceModel();
        String networkType = NetworkType.getNetworkType(context);
        String systemVersion = DeviceIdGenerator.getOsVersion();
        String screenResolution = resolution;

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .putData(DEVICE_ID_KEY, deviceId)
                .putData(IS_ROOTED_KEY, isRooted)
                .putData(PACKAGE_NAME_KEY, pkg)
                .putData(VERSION_KEY, version)
                .putData(CHANNEL_KEY, channel)
                .putData(PHONE_MODEL_KEY, phoneModel)
                .putData(NETWORK_KEY, networkType)
                .putData(SYSTEM_VERSION_KEY, systemVersion)
                .putData(SCREEN_RESOLUTION_KEY, screenResolution)
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }
}
