/*
 * Static front end over the library's singleton image loader. init configures it once; display
 * calls build library options from presets or caller options and start an asynchronous load into a
 * view; load calls only fetch a bitmap for a listener. Each displayed view is tagged with the uri
 * it was last asked to show, which isViewBoundToUri and isViewUriStale compare against, and a
 * failed load clears that tag. The remaining methods build local uris and reach the disk cache.
 */
package com.quavivik.imagerequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.imagerequest.display.ImageDisplayer;
import com.quavivik.imagerequest.display.UriCheckDisplayer;
import com.quavivik.imagerequest.util.ParseUtils;
import com.quavivik.imagerequest.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class HJImageLoader {

    public enum LOADER_CONFIG {
        DEFAULT, AVATAR, BIG;
    }

    public enum LOADER_RES {
        DRAWABLE, ASSETS, PROVIDER, FILE;
    }

    private static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * 初始化图片加载
     */
    public static void init(Context context) {
        // Display calls that pass null options fall back to these defaults.
        final DisplayImageOptions defaultOptions = HJImageLoaderPresets.createDefaultOptions().build();
        // Three loader threads, one cached size per image in memory, 13% of the app's memory for
        // the memory cache, MD5-named disk files capped at 300 files and 200 * 1024 * 1024 =
        // 209,715,200 bytes, disk images limited to the screen's width and height, and tasks taken
        // first in, first out.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(300)
                .diskCacheExtraOptions(ScreenMetrics.getScreenSize(context).x,
                        ScreenMetrics.getScreenSize(context).y, null)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(defaultOptions);
        // Must run before any display, load or cache method here, since all of them go through
        // this same singleton loader.
        getImageLoader().init(builder.build());
    }

    public static void clearMemoryCache() {
        getImageLoader().clearMemoryCache();
    }

    public static void clearDiskCache() {
        getImageLoader().clearDiskCache();
    }

    /**
     * 根据options加载显示网络图片
     */
    public static void displayImage(String uri, ImageView imageView) {
        HJImageOptions options = getOptionsForConfig(LOADER_CONFIG.DEFAULT);
        displayImageWithOptions(uri, imageView, options);
    }

    /**
     * 使用指定图片options配置加载图片
     */
    public static void displayImageWithConfig(String uri, ImageView imageView, LOADER_CONFIG config) {
        HJImageOptions options = getOptionsForConfig(config);
        displayImageWithOptions(uri, imageView, options);
    }

    public static void displayImageWithOptions(String uri, ImageView imageView,
                                               HJImageOptions options) {
        DisplayImageOptions displayOptions = null;
        // With null options displayOptions stays null, the library uses the defaults set in init,
        // and no UriCheckDisplayer is attached.
        if (options != null) {
            // A UriCheckDisplayer is attached only when no processor is set. It goes only into the
            // options built for this call, so later calls with the same options get their own.
            displayOptions = options.build();
            if (options.getProcessor() == null) {
                ImageDisplayer displayer = new UriCheckDisplayer(uri);
                displayOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions).displayer(displayer).build();
            }
        }

        // The tag is set before the request starts, so a newer call for the same view overwrites
        // it and isViewBoundToUri can tell an older result apart; after a successful load the tag
        // stays set.
        tagViewWithUri(uri, imageView);

        getImageLoader().displayImage(uri, imageView, displayOptions, new SimpleImageLoadingListener() {

            // 加载失败
            @Override
            public void onLoadingFailed(String paramString, View paramView,
                          FailReason paramFailReason) {
                super.onLoadingFailed(paramString, paramView, paramFailReason);
                // Only failure removes the tag, so after a failed load isViewUriStale reports the
                // view as stale for any uri.
                clearViewUriTag(paramView);

            }

        });
    }

    /**
     * 显示资源图片
     */
    public static void displayResourceImage(int resId, ImageView imageView) {
        // The resource id is tagged in string form so it shares the tag slot with uris.
        String sUri = ParseUtils.intToString(resId);
        // Sets the resource only when the view does not already carry this id; a null view is
        // never stale, so nothing happens for it.
        if (isViewUriStale(sUri, imageView)) {
            tagViewWithUri(sUri, imageView);
            imageView.setImageResource(resId);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(String uri, HJImageLoadingListener listener) {
        // Uses only the default options from init and no view; the listener receives the result.
        getImageLoader().loadImage(uri, listener);
    }

    /**
     * 异步加载图片
     */
    public static void loadImageWithOptions(String uri, HJImageOptions options, HJImageLoadingListener listener) {
        // options must be non-null, since it is built here; no target size is passed.
        getImageLoader().loadImage(uri, (ImageSize) null, options.build(), listener);
    }

    /**
     * 指定大小加载图片，可更好的保护内存
     */
    public static void loadImageWithSize(String uri, HJImageSize size, HJImageOptions options, HJImageLoadingListener listener) {
        // HJImageSize is an ImageSize, so it goes to the library unchanged; options must be
        // non-null.
        getImageLoader().loadImage(uri, size, options.build(), listener);
    }

    /**
     * Each call builds a fresh options object from the presets, so a caller's changes never leak
     * into other calls; a null config throws when the switch reads it.
     */
    private static HJImageOptions getOptionsForConfig(LOADER_CONFIG config) {
        HJImageOptions options;
        switch (config) {
            case DEFAULT:
                options = HJImageLoaderPresets.createDefaultOptions();
                break;

            case AVATAR:
                options = HJImageLoaderPresets.createAvatarOptions();
                break;

            case BIG:
                options = HJImageLoaderPresets.createBigOptions();
                break;

            default:
                options = HJImageLoaderPresets.createDefaultOptions();
                break;
        }
        return options;
    }

    /**
     * 判断当前图片下载最后一次有没被覆盖
     */
    public static boolean isViewBoundToUri(String uri, View view) {
        // True only for a non-null view whose tag is a non-empty String equal to uri; tag "a.jpg"
        // with uri "a.jpg" gives true, while a null view or an empty tag gives false.
        boolean isBound = false;

        if (view != null) {
            Object objTag = view.getTag(R.id.hj_imageloader_tag_uri);
            if (objTag != null && objTag instanceof String) {
                String tag = String.valueOf(objTag);

                if (!TextUtils.isEmpty(tag) && tag.equals(uri)) {
                    isBound = true;
                }
            }
        }

        return isBound;
    }

    /**
     * uri是否过期
     */
    public static boolean isViewUriStale(String uri, View view) {
        // Not the exact opposite of isViewBoundToUri: a null view gives false from both, while a
        // missing, non-String, empty or different tag counts as stale.
        boolean isStale = false;

        if (view != null) {
            Object objTag = view.getTag(R.id.hj_imageloader_tag_uri);
            if (objTag == null) {
                isStale = true;
            } else if (objTag instanceof String) {
                String tag = String.valueOf(objTag);

                if (TextUtils.isEmpty(tag) || !tag.equals(uri)) {
                    isStale = true;
                }
            } else {
                isStale = true;
            }
        }

        return isStale;
    }

    /**
     * 覆盖加载tag，用于判断覆盖取，图片过期
     */
    public static void tagViewWithUri(String uri, View view) {
        if (view != null) {
            // Uses the resource id as the tag key, so the uri does not take the view's plain tag.
            view.setTag(R.id.hj_imageloader_tag_uri, uri);
        }
    }

    /**
     * 清除uri tag
     */
    public static void clearViewUriTag(View view) {
        if (view != null) {
            view.setTag(R.id.hj_imageloader_tag_uri, null);
        }
    }

    /**
     * 构建本地化图片uri
     */
    public static String buildUri(String res, LOADER_RES type) {
        String sUrl;
        switch (type) {
            case DRAWABLE:
                sUrl = "drawable://" + res;
                break;

            case ASSETS:
                sUrl = "assets://" + res;
                break;

            case PROVIDER:
                sUrl = "content://" + res;
                break;

            case FILE:
                sUrl = "file://" + res;
                break;

            default:
                sUrl = "";
                break;
        }

        return sUrl;
    }

    /**
     * 获取本地已缓存图片文件
     */
    public static File getDiskCacheFile(String uri) {
        // Reads the loader's disk cache directly, keyed by the same uri that was loaded.
        return getDiskCache().get(uri);
    }

    public static File getDiskCacheDir() {
        return getDiskCache().getDirectory();
    }

    /**
     * Clears the disk cache through the cache object itself, while clearDiskCache goes through the
     * loader.
     */
    public static void pruneDiskCache() {
        getDiskCache().clear();
    }

    private static com.nostra13.universalimageloader.cache.disc.DiskCache getDiskCache() {
        return getImageLoader().getDiskCache();
    }
}
