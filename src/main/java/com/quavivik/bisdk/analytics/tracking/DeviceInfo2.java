/*
 * Holds device and app identity values for the analytics payloads, read through AnalyticsBaseInfo
 * and kept in fields by lazy getters. init must run before any getter that reaches appContext,
 * otherwise those calls throw a NullPointerException; getOsVersion and getModel do not need it.
 * The device id lives in AppPreferences rather than in memory, and resolveUuid reconciles it with
 * the uuid and device id pair kept by StorageUtils. ModelFactory and SessionManager reach all of
 * this through the one shared instance.
 */
package com.quavivik.bisdk.analytics.tracking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavivik.bisdk.database.AppPreferences;
import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.StorageUtils;
import com.quavivik.common.util.DeviceIdGenerator;

import java.util.UUID;

public class DeviceInfo2 {

    private final static DeviceInfo2 instance = new DeviceInfo2();

    public static DeviceInfo2 getInstance() {
        return instance;
    }

    private DeviceInfo2() {
    }

    /**
     * Application context set by init; every getter that queries the device through a context
     * depends on it being set first.
     */
    private Context appContext;
    private String appKey;
    private String channel;
    private String osVersion;
    private String appVersion;
    private String deviceId;
    private String resolution;
    private String model;
    private String networkOperator;
    private String subscriberId;
    private String packageName;
    private String imei;
    private String uuid;


    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Asks PackageManager whether WRITE_EXTERNAL_STORAGE is granted and stores the answer in
     * AppPreferences under the permission name, so hasPermission can read it back without asking
     * again.
     */
    protected boolean checkStoragePermission(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasPerm = pm
                .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
        AppPreferences.getInstance().putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, hasPerm);
        return hasPerm;
    }

    /**
     * Returns the stored flag for the given key when it is true; otherwise it re-checks, and that
     * re-check always concerns WRITE_EXTERNAL_STORAGE whatever key was passed.
     */
    public boolean hasPermission(String perString) {
        boolean hasPermission = AppPreferences.getInstance().getBoolean(perString, false);
        if (!hasPermission) {
            hasPermission = checkStoragePermission(appContext);
        }

        return hasPermission;
    }

    /**
     * Like the other lazy getters, only a non-null result is cached, so a null from the helper is
     * fetched again on the next call.
     */
    public String getAppKey() {
        if (appKey == null)
            appKey = AnalyticsBaseInfo.getAppKey(this.appContext);
        return appKey;
    }

    public String getChannel() {
        if (channel == null)
            channel = AnalyticsBaseInfo.getChannel(this.appContext);
        return channel;
    }

    public String getOsVersion() {
        if (osVersion == null)
            osVersion = AnalyticsBaseInfo.getOsVersion();
        return osVersion;
    }

    public String getAppVersion() {
        if (appVersion == null)
            appVersion = AnalyticsBaseInfo.getAppVersion(this.appContext.getApplicationContext());
        return appVersion;
    }


    /**
     * Not cached in memory: each call reads the preference, and only when it is empty or missing
     * generates an id and persists it, so later calls and resolveUuid see the same value.
     */
    public String getDeviceId() {
        deviceId = AppPreferences.getInstance().getString("common_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdGenerator.getDeviceId(this.appContext.getApplicationContext());
            AppPreferences.getInstance().putString("common_device_id", deviceId);
        }
        return deviceId;
    }

    public String getResolution() {
        if (resolution == null)
            resolution = AnalyticsBaseInfo.getScreenResolution(this.appContext.getApplicationContext());
        return resolution;
    }

    public String getModel() {
        if (model == null)
            model = AnalyticsBaseInfo.getDeviceModel();
        return model;
    }

    public String getNetworkOperator() {
        if (networkOperator == null)
            networkOperator = AnalyticsBaseInfo.getNetworkOperator(this.appContext.getApplicationContext());
        return networkOperator;
    }

    public String getSubscriberId() {
        if (subscriberId == null)
            subscriberId = AnalyticsBaseInfo.getSubscriberId(this.appContext.getApplicationContext());
        return subscriberId;
    }


    public String getImei() {
        if (imei == null) {
            imei = AnalyticsBaseInfo.getImei(this.appContext.getApplicationContext());
        }
        return imei;
    }

    public String getPackageName() {
        if (packageName == null) {
            packageName = this.appContext.getPackageName();
        }
        return packageName;
    }

    /**
     * Must follow getDeviceId, because it writes and compares against the deviceId field, which is
     * null until getDeviceId has run.
     */
    public String resolveUuid() {
        String[] array = StorageUtils.readUuid();
        // No stored pair yet: a fresh random UUID is written together with the current device id.
        if (array == null) {
            uuid = UUID.randomUUID().toString();
            StorageUtils.writeUuid(uuid, deviceId);
        } else {
            uuid = array[0];
            // A non-empty stored device id that differs replaces the field and is written back to
            // AppPreferences, so both stores agree from then on.
            if (!TextUtils.isEmpty(array[1])) {
                if (!deviceId.equals(array[1])) {
                    deviceId = array[1];
                    AppPreferences.getInstance().putString("common_device_id", deviceId);
                }
            }
        }
        return uuid;
    }
}
