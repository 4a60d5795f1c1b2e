/*
 * Reads the pictures on the device through MediaStore. init must run with a Context first, and
 * until then getImages and getFolders return empty lists. getImages asks for each image's path,
 * bucket name and date added, newest first, and skips rows with no path. getFolders builds its
 * result from that list: first a folder holding every image, then one folder per bucket name in
 * order of first appearance. Each folder keeps the newest-first order.
 */
package com.quavivik.imageselector.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavivik.imageselector.ImageFolder;
import com.quavivik.imageselector.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统相册(MediaStore)中的图片, 按时间倒序; 目录列表的第一项是全部图片。
 * 查询较慢, 在后台线程调用。
 */
public class AlbumDataSource {

    private static final AlbumDataSource INSTANCE = new AlbumDataSource();

    private ContentResolver resolver;
    private String allImagesName = "All";

    public static AlbumDataSource getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application's resolver, so the singleton is not tied to the calling screen.
        // The all-images name is "All" until init replaces it with the string resource.
        resolver = context.getApplicationContext().getContentResolver();
        allImagesName = context.getString(com.quavivik.imageselector.R.string.image_selector_my_picture);
    }

    public ArrayList<ImageItem> getImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        if (resolver == null) {
            return images;
        }
        // The cursor reads below use column positions, so this order (path, bucket, date) must
        // stay as it is.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null, and that is treated as no images.
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    images.add(new ImageItem(path, cursor.getString(1), cursor.getLong(2)));
                }
            }
        } finally {
            // The cursor is closed even when a read throws.
            cursor.close();
        }
        return images;
    }

    public List<ImageFolder> getFolders() {
        ArrayList<ImageItem> images = getImages();
        List<ImageFolder> folders = new ArrayList<>();
        // With no images the result is empty, and no all-images folder is added.
        if (images.isEmpty()) {
            return folders;
        }
        ImageFolder all = new ImageFolder(allImagesName);
        all.images.addAll(images);
        all.count = images.size();
        folders.add(all);
        // Insertion order follows the newest-first images. For example, images from Camera,
        // Screenshots and Camera give All(3), Camera(2) and Screenshots(1).
        LinkedHashMap<String, ImageFolder> byName = new LinkedHashMap<>();
        for (ImageItem image : images) {
            // Images with no bucket name are grouped under the empty name.
            String name = image.folderName == null ? "" : image.folderName;
            ImageFolder folder = byName.get(name);
            if (folder == null) {
                folder = new ImageFolder(name);
                byName.put(name, folder);
            }
            folder.images.add(image);
            folder.count++;
        }
        folders.addAll(byName.values());
        return folders;
    }
}
