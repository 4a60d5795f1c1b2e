package com.quavivik.imagerequest.display;

/**
 * 描述：需要对图片进行一些后期处理，在展示到界面之前，可直接实现此接口。
 */
public interface ImageDisplayer extends com.nostra13.universalimageloader.core.display.BitmapDisplayer {
}
