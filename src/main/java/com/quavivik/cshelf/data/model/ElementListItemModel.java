package com.quavivik.cshelf.data.model;

/**
 * Element Data List Item Data Model 模型
 */
public class ElementListItemModel extends BaseModel<ElementListItemModel.Metadata> {

    /**
     * Element Data List Item Metadata 元数据模型类
     */
    public class Metadata extends BaseElementDataItemMetadata {
    }
}
