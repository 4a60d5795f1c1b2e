package com.quavivik.cshelf.data.model;

/**
 * The grid frame: its elements (beans, tofus or bricks) in rows.
 */
public class FrameGridModel extends BaseModel<FrameGridModel.Metadata> {

    public static class Metadata extends BaseActionMetadata {
    }
}
