package com.quavivik.cshelf.data.model;

/**
 * The separator frame: a line between frames, in the text colour, height in dp (0 gives 1 dp).
 */
public class FrameSeparatorModel extends BaseModel<FrameSeparatorModel.Metadata> {

    public static class Metadata extends BaseActionMetadata {

        private float height;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
