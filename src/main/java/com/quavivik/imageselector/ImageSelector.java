/*
 * Holds, in one process-wide instance, the result callback and the colours, icons and bar height
 * that the screens read, such as the check tint in ImageGridAdapter. startSelect opens
 * SelectCameraOrAlbumBlankActivity with OPTION_FIRST. The callback set before that through
 * setCallback is what getCallback later returns. Colours are ARGB ints, and actionBarHeight,
 * albumSpinnerIcon and backIcon start at 0.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * 图片选择的入口与界面配置: startSelect打开相册, 结果通过SelectCallback返回。
 * 颜色、图标与标题栏高度为界面的配置(0表示用默认图标/高度)。
 */
public class ImageSelector {

    public interface SelectCallback {
        void onImagesSelected(ArrayList<String> imagePathList);

        void onError(String errorMessage);
    }

    private static final ImageSelector INSTANCE = new ImageSelector();

    /**
     * Kept in the singleton, so it stays in place until setCallback replaces it.
     */
    private SelectCallback callback;
    private int themeColor = 0xFF2EB872;
    private int iconColor = 0xFFFFFFFF;
    private int titleTextColor = 0xFFFFFFFF;
    private int actionBarColor = 0xFF2EB872;
    private int actionBarHeight;
    private int albumSpinnerIcon;
    private int backIcon;

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    /**
     * 打开相册选图; selected为已选的图片(可为null)
     */
    public void startSelect(Context context, ArrayList<ImageItem> selected, int maxCount) {
        // context must be an Activity, because it is cast to one. selected and maxCount are passed
        // through unchanged, and selected may be null.
        SelectCameraOrAlbumBlankActivity.start((Activity) context, selected, maxCount, ImageSelectorConfig.OPTION_FIRST);
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public SelectCallback getCallback() {
        return callback;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getActionBarColor() {
        return actionBarColor;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public int getAlbumSpinnerIcon() {
        return albumSpinnerIcon;
    }

    public int getBackIcon() {
        return backIcon;
    }
}
