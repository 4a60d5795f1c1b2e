/*
 * Reads images on external storage through MediaStore and turns them into ImageItem lists and
 * per-bucket UploadGroup albums. init must run before any load, because every query uses the
 * ContentResolver it stores. loadThumbnails fills a shared map from image id to thumbnail path,
 * which both loadAllImages and loadAlbums use to set thumbnailPath. The albums map is cleared and
 * rebuilt on each getAlbums call, and rows whose file is missing on disk are left out of the image
 * lists.
 */
package com.quavivik.comment.input.images;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.model.UploadGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalImageScanner
{

    /**
     * Created on the first getInstance call and then shared, along with its caches, by all
     * callers.
     */
    private static LocalImageScanner instance;

    private Context context;

    private ContentResolver resolver;

    String cameraBucket = "Camera";

    String screenshotsBucket = "Screenshots";

    /**
     * Keys are image ids as strings, matching the String id read from the images cursor, so
     * thumbnails.get(id) finds the entry.
     */
    HashMap<String, String> thumbnails = new HashMap<String, String>();

    HashMap<String, UploadGroup> albums = new HashMap<String, UploadGroup>();

    public static LocalImageScanner getInstance()
    {
        if (instance == null)
        {
            instance = new LocalImageScanner();
        }
        return instance;
    }

    // 再init中拿到ContentResolver，注意init的传入的context最好传入全局的，否则的话，可能一个其他对象过来就找不到了
    public void init(Context context)
    {
        this.context = context;

        this.resolver = this.context.getContentResolver();
    }

    /**
     * 加载所有图片
     *
     * @return
     */
    public ArrayList<ImageItem> loadAllImages()
    {
        loadThumbnails();

        String[] projs = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_MODIFIED};
        // 只查询最近半年内修改过的图片
        String selection = MediaStore.Images.Media.DATE_MODIFIED + " >? ";
        // The cutoff is in seconds, like DATE_MODIFIED: 86400 * 30 * 6 = 15,552,000 seconds, or
        // 180 days before now.
        String[] thirdMonth = {String.valueOf(System.currentTimeMillis() / 1000l - 86400 * 30 * 6)};
        Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projs, selection, thirdMonth, " " + Media.DATE_MODIFIED + " DESC");

        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        if (cursor.moveToFirst())
        {
            int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
            int photoSizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);
            do
            {
                String id = cursor.getString(photoIDIndex);
                String path = cursor.getString(photoPathIndex);
                long size = cursor.getLong(photoSizeIndex);

                ImageItem item = new ImageItem();
                item.imageId = id;
                item.originPath = path;
                item.isSelected = false;
                item.size = size;
                // Null when no thumbnail row exists for this id; the adapter then loads the
                // original file.
                item.thumbnailPath = thumbnails.get(id);

                if ((new File(item.originPath)).exists())
                {
                    images.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return images;
    }

    /**
     * 读取缩略图
     * 也就是在这个地方读取数据库
     * 也巧妙运用了缓存，这样可以只读取一次数据库，同时也可以保存在内存里面
     *
     */
    @SuppressWarnings("deprecation")
    private void loadThumbnails()
    {
        // Works as a load-once cache where a non-empty map means thumbnails were already read; if
        // the query finds none, the map stays empty and the query runs again next time.
        if (thumbnails == null || thumbnails.size() != 0)
        {
            return;
        }

        String[] projs = {Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};

        // find all thumbnails
        Cursor cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projs, null, null, null);

        if (cursor.moveToFirst())
        {

            int thumbnailImageID = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
            int thumbnailPathID = cursor.getColumnIndex(Thumbnails.DATA);
            do
            {
                int imageId = cursor.getInt(thumbnailImageID);
                String path = cursor.getString(thumbnailPathID);

                // A later row with the same image id overwrites an earlier one, so one thumbnail
                // path is kept per image.
                thumbnails.put(String.valueOf(imageId), path);

            } while (cursor.moveToNext());

        }

        cursor.close();
    }


    public List<UploadGroup> getAlbums()
    {
        // Clearing first matters because loadAlbums appends to any group already in the map, which
        // would double counts and images.
        albums.clear();
        loadAlbums();

        List<UploadGroup> results = new ArrayList<UploadGroup>();

        List<ImageItem> allImages = loadAllImages();
        //“所有图片” 放入第一个
        results.add(new UploadGroup("所有图片", allImages, allImages.size()));

        //“Camera”和“Screenshots” 放入第二，三个
        if (hasAlbum(albums, cameraBucket))
        {
            results.add(albums.get(cameraBucket));
        }
        if (hasAlbum(albums, screenshotsBucket))
        {
            results.add(albums.get(screenshotsBucket));
        }
        //other
        for (Map.Entry<String, UploadGroup> uploadGroup : albums.entrySet())
        {
            if (!TextUtils.equals(uploadGroup.getKey(), cameraBucket)
                    && !TextUtils.equals(uploadGroup.getKey(), screenshotsBucket))
            {
                results.add(uploadGroup.getValue());
            }
        }

        return results;
    }

    private boolean hasAlbum(HashMap<String, UploadGroup> albums, String bucketName)
    {
        boolean result = false;
        for (Map.Entry<String, UploadGroup> entry : albums.entrySet())
        {
            if (TextUtils.equals(entry.getKey(), bucketName))
            {
                result = true;
                return result;
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private void loadAlbums()
    {
        loadThumbnails();
        String[] projs = {Media._ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED};
        // Unlike loadAllImages there is no date filter; rows arrive newest first, so each album's
        // images keep that order.
        Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projs, null, null, " " + Media.DATE_MODIFIED + " DESC");

        // 遍历相册时，缓存中无相册则添加，否则直接读取
        if (cursor.moveToFirst())
        {
            int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
            int photoAlbumIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int photoSizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);

            do
            {
                String id = cursor.getString(photoIDIndex);
                String path = cursor.getString(photoPathIndex);
                String albumName = cursor.getString(photoAlbumIndex);
                long size = cursor.getLong(photoSizeIndex);

                // Groups are keyed by bucket display name, so buckets sharing a display name are
                // merged into one group.
                UploadGroup album = albums.get(albumName);
                if (album == null)
                {
                    album = new UploadGroup();
                    albums.put(albumName, album);
                    album.images = new ArrayList<ImageItem>();
                    album.label = albumName;
                }
                // limit counts every row in the bucket, including ones dropped below for a missing
                // file, so it can exceed images.size().
                album.limit += 1;
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.originPath = path;
                item.isSelected = false;
                item.size = size;
                item.thumbnailPath = thumbnails.get(id);

                if ((new File(item.originPath)).exists())
                {
                    album.images.add(item);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
