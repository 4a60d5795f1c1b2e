/*
 * Static helpers for ad code: a cached user agent built from package data, manifest meta-data,
 * density names, file paths from URIs, network, launcher and external storage checks, and saving
 * or loading bitmaps. The getApp lookups each query PackageManager for this app and fall back to
 * an empty or zero value when it is not found. Both bitmap methods check
 * isExternalStorageAvailable first and return null on failure instead of throwing.
 */
package com.quavivik.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.quavivik.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * @Description 描述: 与项目相关的工具
 */

public class AdsUtils {
    /**
     * Built once at class load, so the prefix carries the OS release of the running device.
     */
    private static final String USER_AGENT_PREFIX = "HJApp/Android/" + Build.VERSION.RELEASE + "/";
    /**
     * Filled by the first getUserAgent call and returned by every later one, even if that first
     * call passed a null context and so cached only the prefix.
     */
    private static String userAgentCache;

    public static String getUserAgent(Context context) {
        if (userAgentCache != null) {
            return userAgentCache;
        } else {
            StringBuilder userAgentBuilder = new StringBuilder(USER_AGENT_PREFIX);
            if (context != null) {
                // Appends package/versionName.versionCode; for version name 2.1 and code 7 the
                // result ends with /<package>/2.1.7.
                userAgentBuilder.append(getAppPackageName(context) + "/" + getAppVersionName(context)).append(".").append(getAppVersionCode(context));
            }
            userAgentCache = userAgentBuilder.toString();
            return userAgentCache;
        }
    }

    /**
     * 获取应用包名
     */
    public static String getAppPackageName(Context context) {
        String packageName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    /**
     * 获取应用版本号
     */
    public static String getAppVersionCode(Context context) {
        String versionCode = "0";
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionCode = String.valueOf(packageInfo.versionCode);
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // packageInfo.versionName may itself be null and is returned as is; any exception
            // leaves the empty default.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getDensityName(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        int densityDPI = context.getResources().getDisplayMetrics().densityDpi;
        String densityName;
        // Only the exact values 120, 160, 240 and 320 get their own name; any other densityDpi,
        // such as 213 or 480, maps to xxhdpi.
        switch (densityDPI) {
            case 120:
                densityName = "ldpi";
                break;
            case 160:
                densityName = "mdpi";
                break;
            case 240:
                densityName = "hdpi";
                break;
            case 320:
                densityName = "xhdpi";
                break;
            default:
                densityName = "xxhdpi";
                break;
        }

        return densityName;
    }

    public static String getMetaDataOrDefault(Context ctx, String name, String defaultVal) {
        final String metaData = readMetaData(ctx, name);
        return (metaData != null) ? metaData : defaultVal;
    }

    public static String getUmengChannel(Context ctx) {
        // 获取渠道名称
        return getMetaDataOrDefault(ctx, "UMENG_CHANNEL", "");
    }

    /**
     * Any meta-data type comes back through toString, so an integer entry returns its decimal
     * text. A missing key or meta-data bundle gives null, while failing to find this app's own
     * package is rethrown as a RuntimeException.
     */
    private static String readMetaData(Context mContext, String name) {
        PackageManager pm = mContext.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                value = ai.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        if (null == value) {
            return null;
        }
        return value.toString();
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        // content URIs are resolved from the media DATA column of the first row and file URIs from
        // their path; any other scheme, or a query with no row or column, gives null.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

        } else if ("file".equals(uri.getScheme())) {
            filePath = new File(uri.getPath()).getAbsolutePath();
        }

        return filePath;
    }

    /**
     * Returns false for a null context or no active network, but true if querying connectivity
     * throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        return ni.isAvailable();
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every activity that answers MAIN with LAUNCHER and compares its package with
     * identifier, so a package installed without a launcher entry counts as absent; any exception
     * also returns false.
     */
    public static boolean hasLauncherActivity(Context context, String identifier) {
        try {
            PackageManager mPackageManager = context.getPackageManager();
            Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> actList = mPackageManager.queryIntentActivities(mIntent, 0);
            for (ResolveInfo resolveInfo : actList) {
                if (resolveInfo.activityInfo.packageName.equals(identifier)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return 判断 SD 卡是否可正常使用
     */
    public static boolean isExternalStorageAvailable() {
        // Usable only when the root directory is readable and the state is neither read-only nor
        // unmounted.
        boolean canRead = Environment.getExternalStorageDirectory().canRead();
        boolean readOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean unmounted = Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED);
        return canRead && !readOnly && !unmounted;
    }

    public static File saveBitmap(File cacheFile, Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        if (AdsUtils.isExternalStorageAvailable()) {

            FileOutputStream output = null;
            try {
                String filePath = cacheFile.getAbsolutePath();
                // Writes the PNG into path.tmp and then renames it over cacheFile, after deleting
                // any leftover tmp file; the quality value 100 has no effect for lossless PNG.
                File tmpFile = new File(filePath + ".tmp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                output = new FileOutputStream(tmpFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                tmpFile.renameTo(cacheFile);
                output.flush();

                return cacheFile;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger.debug("sdcard unavailiable");
            return null;
        }
    }

    public static Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;

        if (filePath == null || filePath.equals("")) {
            return bitmap;
        }

        if (!AdsUtils.isExternalStorageAvailable()) {
            Logger.debug("sdcard unavailiable");
            return null;
        }

        // filePath is resolved under the external storage root, unlike saveBitmap, which takes a
        // full File; a path starting with a separator is still placed under that root.
        File file = new File(Environment.getExternalStorageDirectory(), filePath);

        if (!file.exists()) {
            return null;
        }

        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // decodeStream returns null for data it cannot decode, and that null is passed on as
            // the result.
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
