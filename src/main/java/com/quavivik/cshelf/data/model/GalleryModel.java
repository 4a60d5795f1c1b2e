package com.quavivik.cshelf.data.model;

/**
 * A gallery (node /api/v1/galleries2/{id}): its frames, and how the page behaves: pull to
 * refresh, load more (from nextPageUrl), and the background colour ("RRGGBB").
 */
public class GalleryModel extends BaseModel<GalleryModel.Metadata> {

    public static class Metadata extends BaseMetadata {

        private boolean loadmore;
        private boolean pullrefresh;
        private String background;
        private String nextPageUrl;

        public boolean isLoadmore() {
            return loadmore;
        }

        public void setLoadmore(boolean loadmore) {
            this.loadmore = loadmore;
        }

        public boolean isPullrefresh() {
            return pullrefresh;
        }

        public void setPullrefresh(boolean pullrefresh) {
            this.pullrefresh = pullrefresh;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getNextPageUrl() {
            return nextPageUrl;
        }

        public void setNextPageUrl(String nextPageUrl) {
            this.nextPageUrl = nextPageUrl;
        }
    }
}
