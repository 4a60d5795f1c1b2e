/*
 * Colours the status bar: on API 21 and above through Window.setStatusBarColor, and on API 19 and
 * 20 by adding a coloured View of status-bar height as the last child of the activity's content
 * layout. Below API 19 the calls do nothing.
 */
package com.quavivik.browser.helper2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class StatusBarHelper {

    /**
     * Sentinel for keeping the default; -1 is also the int value of opaque white, so passing white
     * is treated as this sentinel.
     */
    private static final int NO_COLOR = -1;
    /**
     * Translucent black, used on API 19 and 20 when no colour is given.
     */
    private static final int TRANSLUCENT_COLOR = Color.parseColor("#20000000");

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int statusBarColor) {

        if (Build.VERSION.SDK_INT >= 21) {

            // On API 21 and above the sentinel leaves the window's current colour untouched.
            if (statusBarColor != NO_COLOR) {
                Window window = activity.getWindow();
                window.setStatusBarColor(statusBarColor);
            }

        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {

            int themeColor = TRANSLUCENT_COLOR;
            ViewGroup contentLayout  = (ViewGroup) activity.findViewById(android.R.id.content);
            if(statusBarColor==NO_COLOR){
                statusBarColor=themeColor;
            }

            //复用之前添加的状态栏占位View，否则新建一个
            View fakeView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
            // A last child whose measured height equals the status bar height is treated as the
            // placeholder and only recoloured, so repeated calls do not stack views.
            if (fakeView != null && fakeView.getMeasuredHeight() == StatusBarHelper.getStatusBarHeight(activity)) {
                fakeView.setBackgroundColor(statusBarColor);
                return;
            }

            fakeView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight(activity));
            fakeView.setBackgroundColor(statusBarColor);
            // Appended as the last child, the position the reuse check above looks at.
            contentLayout.addView(fakeView, lp);
        }
    }

    /**
     * 设置默认状态栏颜色
     *
     * @param activity activity
     */
    public static void setDefaultStatusBarColor(Activity activity) {
        setStatusBarColor(activity, NO_COLOR);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, so the height falls back
        // to 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
