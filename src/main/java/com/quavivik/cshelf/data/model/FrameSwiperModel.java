/*
 * A frame-swiper model whose metadata adds nothing to BaseActionMetadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * Frame Swiper 数据模型类
 */
public class FrameSwiperModel extends BaseModel<FrameSwiperModel.Metadata> {

    public static class Metadata extends BaseActionMetadata {
    }
}
