package com.quavivik.cshelf.data.model;

/**
 * 请求 Payload Gallery 数据模型类
 */
public class GalleryRequestDataResult extends BaseRequestSingleData<GalleryModel> {
}
