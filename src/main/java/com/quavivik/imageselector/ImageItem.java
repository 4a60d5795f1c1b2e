/*
 * Describes one album picture. Equality and hash depend on originPath alone, so two items read
 * separately for the same file count as one, which lets the selected list recognise them.
 */
package com.quavivik.imageselector;

import java.io.Serializable;

/**
 * 相册中的一张图片: 文件路径、所在目录名、拍摄(添加)时间
 */
public class ImageItem implements Serializable {

    public String originPath;
    public String folderName;
    public long addedTime;

    public ImageItem(String originPath, String folderName, long addedTime) {
        this.originPath = originPath;
        this.folderName = folderName;
        this.addedTime = addedTime;
    }

    /**
     * 同一路径即同一张图, 已选列表据此判断是否选中
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && originPath != null && originPath.equals(((ImageItem) o).originPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, with a null path giving 0.
        return originPath == null ? 0 : originPath.hashCode();
    }
}
