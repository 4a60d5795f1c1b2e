/*
 * A frame-list model whose metadata adds nothing to BaseActionMetadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * Frame List 数据模型类
 */
public class FrameListModel extends BaseModel<FrameListModel.Metadata> {

    public static class Metadata extends BaseActionMetadata {
    }
}
