package com.quavivik.framework.automaticupdate.support;

import android.content.Context;

import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.MetaDataUtils;

/**
 * What the updater needs to know about the installed app: its version code and channel, the
 * name the downloaded APK is saved under, and whether the external storage can take it.
 */
public class AppPackageUtils {

    /** The manifest meta-data that names the channel the app was published through. */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    public static int getVersionCode(Context context) {
        return DeviceIdGenerator.getVersionCode(context);
    }

    /**
     * The channel meta-data, or "" when the manifest has none.
     */
    public static String getChannel(Context context) {
        String channel = MetaDataUtils.getMetaData(context, META_CHANNEL);
        return channel == null ? "" : channel;
    }

    /**
     * The broadcast action this app's upgrade uses: the package name plus ".upgrade".
     */
    public static String getUpgradeBroadcast(Context context) {
        return context.getPackageName() + ".upgrade";
    }

    /**
     * The file name the new APK is saved under in the external storage root.
     */
    public static String getApkFileName(Context context) {
        return context.getPackageName() + ".apk";
    }

    public static boolean isExternalStorageMounted() {
        return StorageUtils.isExternalStorageAvailable();
    }
}
