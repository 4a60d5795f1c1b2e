/*
 * Holds one sub-task of a task as read from JSON, with its title, dates, scores, classification
 * objects and a content payload of type T. The three status fields are stored as raw ints, and
 * each getter turns its int into the matching nested enum through that enum's valueOf(int), which
 * maps any unknown number to NONE. The getters for type, hobby and level return a fresh default
 * object when the field is null, and the shared NULL instance gives callers an empty placeholder
 * instead of null.
 */
package com.quavivik.hstask.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubTask<T> implements Serializable {
    /**
     * Shared empty instance that Task.getCurrentSubtask returns when no current sub-task is set;
     * because it is one static object, any setter called on it changes it for every holder.
     */
    public static final SubTask NULL = new SubTask();
    private String id;
    private String title, digest;
    private String createDate, createUser;
    private String lastUpdateUser;
    private String tag;
    private String touchUrl;
    private float score;
    private float best_score;
    private int sequence;
    private String contentId;
    private String questionsId;
    private TaskType type;
    private TaskHobby hobby;
    private TaskLevel level;
    private TaskSection section;
    private boolean isDelete = false, favorited = false;
    /**
     * The three status ints start at their enum's NONE value (-1), so a new sub-task reports NONE,
     * not STUDYING, OPTIONAL or LOCK, until a status is set.
     */
    private int status = SubTaskStatus.NONE.value();
    private int choiceStatus = SubTaskChoiceStatus.NONE.value();
    private int lockStatus = SubTaskLockStatus.NONE.value();
    /**
     * Annotated fields take their JSON key from the annotation, here updated_at, cms_data and url.
     */
    @SerializedName("updated_at")
    private String lastUpdateDate;
    @SerializedName("cms_data")
    private T cmsData;
    @SerializedName("url")
    private String url;

    public TaskSection getSection() {
        return section;
    }

    public void setSection(TaskSection section) {
        this.section = section;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public TaskHobby getHobby() {
        // Each call on an unset hobby returns a new TaskHobby, so changes made to the returned
        // object are not kept; call setHobby to store one.
        return null == hobby ? new TaskHobby() : hobby;
    }

    public void setHobby(TaskHobby hobby) {
        this.hobby = hobby;
    }

    public TaskLevel getLevel() {
        // Same fallback as getHobby: a fresh TaskLevel on every call while level is null.
        return null == level ? new TaskLevel() : level;
    }

    public void setLevel(TaskLevel level) {
        this.level = level;
    }


    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTouchUrl() {
        return touchUrl;
    }

    public void setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
    }

    public TaskType getType() {
        // Same fallback: a fresh TaskType on every call while type is null.
        return null == type ? new TaskType() : type;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    public SubTaskStatus getStatus() {
        // Converts the stored int on every call; for example 2 gives COMPLETE, while 5 falls
        // through to NONE.
        return SubTaskStatus.valueOf(status);
    }

    /**
     * Takes the raw int, not the enum; pass SubTaskStatus.X.value() to store a known state.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public SubTaskChoiceStatus getChoiceStatus() {
        // Converts like getStatus: -1 gives NONE, 0 OPTIONAL, 1 MUST, and anything else NONE.
        return SubTaskChoiceStatus.valueOf(choiceStatus);
    }

    public void setChoiceStatus(int choiceStatus) {
        this.choiceStatus = choiceStatus;
    }

    public SubTaskLockStatus getLockStatus() {
        // Converts like getStatus: 0 gives LOCK, 1 UNLOCK, and anything else NONE.
        return SubTaskLockStatus.valueOf(lockStatus);
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getBest_score() { return best_score; }

    public void setBest_score(float best_score) { this.best_score = best_score; }

    public String getQuestionsId() {
        return questionsId;
    }

    public void setQuestionsId(String questionsId) {
        this.questionsId = questionsId;
    }

    public T getCmsData() {
        return cmsData;
    }

    public void setCmsData(T cmsData) {
        this.cmsData = cmsData;
    }

    public boolean isComplete() {
        // True only when the stored int maps to COMPLETE, that is when it equals 2.
        return SubTaskStatus.COMPLETE == getStatus();
    }

    /**
     * 任务的选修状态
     */
    public enum SubTaskChoiceStatus {
        /**
         * 未知
         */
        NONE(-1),
        /**
         * 选修
         */
        OPTIONAL(0),
        /**
         * 必修
         */
        MUST(1);

        /**
         * The initial 0 is always overwritten by the constructor's argument.
         */
        private int value = 0;

        SubTaskChoiceStatus(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String); NONE is preset, so any int other than -1, 0 or 1
         * returns NONE, for example 7 gives NONE.
         */
        public static SubTaskChoiceStatus valueOf(int value) {
            SubTaskChoiceStatus status = NONE;
            switch (value) {
                case -1:
                    status = NONE;
                    break;
                case 0:
                    status = OPTIONAL;
                    break;
                case 1:
                    status = MUST;
                    break;
                default:
                    break;
            }
            return status;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * 任务的状态：是否完成
     */
    public enum SubTaskStatus {
        /**
         * 未知
         */
        NONE(-1),
        /**
         * 学习中
         */
        STUDYING(0),
        /**
         * 暂停
         */
        PAUSED(1),
        /**
         * 完成
         */
        COMPLETE(2);

        private int value = 0;

        SubTaskStatus(int value) {
            this.value = value;
        }

        /**
         * Same pattern for -1 to 2; for example 1 gives PAUSED and -5 gives NONE.
         */
        public static SubTaskStatus valueOf(int value) {
            SubTaskStatus status = NONE;
            switch (value) {
                case -1:
                    status = NONE;
                    break;
                case 0:
                    status = STUDYING;
                    break;
                case 1:
                    status = PAUSED;
                    break;
                case 2:
                    status = COMPLETE;
                    break;
                default:
                    break;
            }
            return status;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * 任务的加锁-解锁状态
     */
    public enum SubTaskLockStatus {
        /**
         * 未知
         */
        NONE(-1),
        /**
         * 加锁状态
         */
        LOCK(0),
        /**
         * 解锁状态
         */
        UNLOCK(1);

        private int value = 0;

        SubTaskLockStatus(int value) {
            this.value = value;
        }

        /**
         * Maps 0 to LOCK and 1 to UNLOCK; any other value, including 2, yields NONE.
         */
        public static SubTaskLockStatus valueOf(int value) {
            SubTaskLockStatus status = NONE;
            switch (value) {
                case -1:
                    status = NONE;
                    break;
                case 0:
                    status = LOCK;
                    break;
                case 1:
                    status = UNLOCK;
                    break;
                default:
                    break;
            }
            return status;
        }

        public int value() {
            return this.value;
        }
    }
}
