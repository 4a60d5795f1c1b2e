/*
 * Builds camera, gallery and crop intents and creates the photo files they write into, recording
 * the newest file's path in a static field. createImageUri must run before getPhotoPath returns
 * anything. Before a file URI goes to another app, it is turned into a FileProvider content URI
 * with read and write grants. Every path getter reads the same field.
 */
package com.quavivik.hsutils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.quavivik.framework.app.AppEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、选图与裁剪的Intent, 以及最近一次拍照文件的路径。
 * 照片文件建在应用的图片目录(无外部存储时为缓存目录)下, 以时间命名。
 */
public class TextHelper {

    /**
     * Shared by every caller and overwritten by each successful createImageUri; nothing here
     * clears it.
     */
    private static String sPhotoPath;

    /**
     * 新建一个空的照片文件并记下其路径; 建不成时为null
     */
    public static Uri createImageUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is unavailable, so the cache folder
        // is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // mkdirs returns false for a folder that already exists, so exists is checked first.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the current millisecond; two calls in the same millisecond get the same file,
        // which the exists check accepts.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The path is recorded only once the file exists.
        sPhotoPath = file.getAbsolutePath();
        return Uri.fromFile(file);
    }

    public static Uri createImageUri() {
        return createImageUri(AppEnvironment.getInstance().getContext());
    }

    public static Uri createPhotoUri(Context context) {
        return createImageUri(context);
    }

    /**
     * 交给其他应用的Uri: 本应用的文件换成FileProvider的content Uri, 其余原样
     */
    private static Uri toSharedUri(Uri uri) {
        // Non-file URIs, such as gallery content URIs, pass through unchanged.
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        Context context = AppEnvironment.getInstance().getContext();
        // getUriForFile throws when the file lies outside the paths configured for this authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    /**
     * 让其他应用写入output: EXTRA_OUTPUT与ClipData里放交出去的Uri, 并授予读写(也及于intent的data)
     */
    private static void putSharedOutput(Intent intent, Uri output) {
        Uri shared = toSharedUri(output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
        // ClipData carries the URI so the grant flags reach the EXTRA_OUTPUT target, which an
        // extra alone does not get.
        intent.setClipData(ClipData.newRawUri(null, shared));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * 拍照并写入output
     */
    public static Intent createTakePhotoIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        putSharedOutput(intent, output);
        return intent;
    }

    public static Intent createCameraIntent(Uri output) {
        return createTakePhotoIntent(output);
    }

    /**
     * 从相册选一张图; size为建议的边长(像素)
     */
    public static Intent createPickPhotoIntent(int size) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        return intent;
    }

    /**
     * 把input裁成size x size的正方形并写入output
     */
    public static Intent createCropIntent(Uri input, Uri output, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The input also passes through toSharedUri, so a file made by createImageUri can be
        // cropped.
        intent.setDataAndType(toSharedUri(input), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Asks for the result in output rather than as a bitmap in the reply.
        intent.putExtra("return-data", false);
        putSharedOutput(intent, output);
        return intent;
    }

    /**
     * 最近一次createImageUri建的文件路径, 没有时为null
     */
    public static String getPhotoPath() {
        return sPhotoPath;
    }

    public static String getTakenPhotoPath() {
        return getPhotoPath();
    }

    public static String getTempPhotoPath() {
        return getPhotoPath();
    }

    public static String getCameraPhotoPath() {
        return getPhotoPath();
    }

    public static String getCameraImagePath() {
        return getPhotoPath();
    }

    public static String getImagePath() {
        return getPhotoPath();
    }
}
