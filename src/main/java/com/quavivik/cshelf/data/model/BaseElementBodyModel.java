package com.quavivik.cshelf.data.model;

/**
 * Base Element Data Body 数据模型类
 */
public class BaseElementBodyModel extends BaseModel<BaseElementBodyModel.Metadata> {

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * BaseElementBodyModel instance.
     */
    public class Metadata extends BaseMetadata {
    }
}
