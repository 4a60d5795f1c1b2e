package com.quavivik.cshelf.data.model;

/**
 * Element Data Image 数据模型类
 */
public class ElementImageModel extends BaseElementImageModel<BaseElementDataItemMetadata> {
}
