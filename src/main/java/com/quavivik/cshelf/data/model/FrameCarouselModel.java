package com.quavivik.cshelf.data.model;

/**
 * The banner frame: pictures that turn by themselves.
 */
public class FrameCarouselModel extends BaseModel<FrameCarouselModel.Metadata> {

    public static class Metadata extends BaseActionMetadata {
    }
}
