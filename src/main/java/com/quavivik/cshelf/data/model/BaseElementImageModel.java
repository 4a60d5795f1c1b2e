package com.quavivik.cshelf.data.model;

/**
 * Base Element Data Image 数据模型类
 */
public class BaseElementImageModel<T extends BaseElementDataItemMetadata> extends BaseModel<T> {
}
