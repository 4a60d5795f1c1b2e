/*
 * Wraps PackageManager and startActivity calls for checking, launching and viewing apps by package
 * name. isPackageInstalled probes the application info, launchApp and launchAppQuietly both start
 * the package's launch intent but differ in how errors reach the caller, and openMarketDetail
 * opens a market details link in whatever store app handles it. All methods are static and keep no
 * state.
 */
package com.quavivik.browser.helper2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class AppLauncher {

    /**
     * 判断某个应用是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 已安装返回true, 否则返回false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty package name returns false without touching the PackageManager.
        boolean installed = false;
        if (packageName == null || "".equals(packageName))
            return installed;

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // The returned info is discarded; the lookup matters only because
                // NameNotFoundException signals an absent package.
                pm.getApplicationInfo(packageName, 0);
            }

            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public static boolean launchApp(Context context, String packageName) {
        boolean success = false;

        // Any exception while resolving or starting the intent is printed and becomes a false
        // result; success is set only after startActivity returns.
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                context.startActivity(intent);

                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    public static void launchAppQuietly(Context context, String packageName) {
        // Unlike launchApp, nothing is caught here, so exceptions from startActivity reach the
        // caller. A package with no launch intent is not started.
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开市场应用详情页面
     *
     * @param context
     * @param packageName 要在市场中打开详情的应用包名
     */
    public static void openMarketDetail(Context context, String packageName) {
        try {
            // The package name goes into the id parameter as given, with no encoding.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the view, such as no activity handling the market scheme, ends
            // in this short toast instead of an exception.
            Toast.makeText(context, "对不起，您可能没有安装任何应用市场！", Toast.LENGTH_SHORT).show();
        }
    }
}
