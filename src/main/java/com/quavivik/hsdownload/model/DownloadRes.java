package com.quavivik.hsdownload.model;

import java.io.Serializable;
import java.util.List;

/**
 * The subtask's media API reply: the files (cmsMedia) an offline copy of the subtask needs.
 */
public class DownloadRes implements Serializable {

    private List<DownloadMediaItem> cmsMedia;

    public List<DownloadMediaItem> getCmsMedia() {
        return cmsMedia;
    }

    public void setCmsMedia(List<DownloadMediaItem> cmsMedia) {
        this.cmsMedia = cmsMedia;
    }

    /**
     * One file: where it comes from, its kind ("api" for the media API reply itself), its size in
     * bytes, and whether it is already on disk.
     */
    public static class DownloadMediaItem implements Serializable {

        private String url;

        private String type;

        private int size;

        private transient boolean isDownloaded;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public boolean isDownloaded() {
            return isDownloaded;
        }

        public void setDownloaded(boolean downloaded) {
            isDownloaded = downloaded;
        }
    }
}
