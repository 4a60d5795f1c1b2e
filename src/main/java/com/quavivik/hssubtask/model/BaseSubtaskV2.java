package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.List;

/**
 * A subtask of the v2 API: the common subtask fields, its parent task, and the media files an
 * offline copy needs. T is the subtask's CMS data type.
 */
public class BaseSubtaskV2<T> extends SubTask<T> {

    private Task task;

    private List<CmsMedia> cmsMedia;

    private Group group;

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * Never null: a payload without media gives an empty list.
     */
    public List<CmsMedia> getCmsMedia() {
        if (cmsMedia == null) {
            cmsMedia = new java.util.ArrayList<>();
        }
        return cmsMedia;
    }

    public void setCmsMedia(List<CmsMedia> cmsMedia) {
        this.cmsMedia = cmsMedia;
    }

    /**
     * The lesson group the subtask belongs to; null outside lessons.
     */
    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * The lesson group of a subtask: its id, title and image.
     */
    public static class Group implements Serializable {
        private String id;
        private String title;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * One media file of the subtask; size is in bytes.
     */
    public static class CmsMedia implements Serializable {
        private String url;
        private int size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
