package com.quavivik.cshelf.data.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * 请求 Payload Gallery 数据模型类
 */
public class GalleryRequestDataResult extends BaseRequestSingleData<GalleryModel> {
}
