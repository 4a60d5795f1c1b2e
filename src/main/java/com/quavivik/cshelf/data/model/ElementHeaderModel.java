package com.quavivik.cshelf.data.model;

/**
 * The header element of a frame: its title and the "more" text, which runs the header's action.
 */
public class ElementHeaderModel extends BaseModel<ElementHeaderModel.Metadata> {

    public static class Metadata extends BaseActionMetadata {

        private String title;
        private String moreDesc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoreDesc() {
            return moreDesc;
        }

        public void setMoreDesc(String moreDesc) {
            this.moreDesc = moreDesc;
        }
    }
}
