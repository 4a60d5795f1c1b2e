/*
 * One album folder, filled by AlbumDataSource, which keeps count equal to the number of images.
 */
package com.quavivik.imageselector;

import java.util.ArrayList;

/**
 * 相册中的一个目录: 名称、图片数和图片
 */
public class ImageFolder {

    public String name;
    public int count;
    public ArrayList<ImageItem> images = new ArrayList<>();

    public ImageFolder(String name) {
        this.name = name;
    }
}
