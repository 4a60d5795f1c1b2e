package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * The teacher (or publisher) who made a task: account id, name, avatar, follower count ("hot")
 * and the introduction shown on the teacher page.
 */
public class TaskCreator implements Serializable {
    private long hujiangid;
    private String name;
    private String imageUrl;
    private long hot;
    private TaskIntroduction introduction;

    public long getHujiangid() {
        return hujiangid;
    }

    public void setHujiangid(long hujiangid) {
        this.hujiangid = hujiangid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public TaskIntroduction getIntroduction() {
        return introduction;
    }

    public void setIntroduction(TaskIntroduction introduction) {
        this.introduction = introduction;
    }
}
