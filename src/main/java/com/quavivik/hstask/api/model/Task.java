/*
 * Models one task as read from JSON and shown to users, with its sections, tags, creator, reward,
 * progress counts and rating figures. It implements the rating module's IRatingContent, so rating
 * code reads the id, creator id, title, star, rating times and rating tags through the overridden
 * accessors. Type and level are not stored but looked up in the tag list by TaskTagHelper, and
 * progress is computed from the complete and total counts. A null hobby, language or current
 * sub-task is replaced on read by a default, and clone gives a shallow copy.
 */
package com.quavivik.hstask.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.RatingAllTags;
import com.quavivik.hstask.helper.TaskTagHelper;
import com.quavivik.hsutils.HsUtilsKt;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Task implements IRatingContent, Serializable, Cloneable {
    @SerializedName("id")
    private String id = "";
    private String title, digest, imageUrl;
    private String createDate, createUser;
    private String lastUpdateDate, lastUpdateUser;
    private TaskHobby hobby;
    private TaskLanguage language;
    private float score;
    private String oldId;
    /**
     * Both flags default to true on a new instance.
     */
    private boolean isEnable = true;
    private boolean isSelected = true;

    /**
     * Annotated fields take their JSON key from the annotation, for example edit_status,
     * report_url and star_count.
     */
    @SerializedName("edit_status")
    private int editStatus;
    /**
     * status is exposed as a raw int, while editStatus is converted to TaskEditStatus on read.
     */
    private int status, total;
    @SerializedName("report_url")
    private String reportUrl;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("template")
    private String templateType;
    @SerializedName("star_count")
    private float starCount;
    @SerializedName("task_reward")
    private TaskReward taskReward;
    @SerializedName("creator")
    private TaskCreator taskCreator;
    private TaskSection currentSection;
    /**
     * Count of completed items, used as the numerator in getProgress.
     */
    private int complete;
    private RatingAllTags ratingTags;
    private List<TaskCardTab> tabs;
    private List<TaskTag> tags;
    @SerializedName("sections")
    private List<TaskSection> taskSections;
    /**
     * Plain stored counts; nothing here derives them from the taskSections list.
     */
    private int sectionCount, subtaskCount;
    /**
     * current subtask for running task
     */
    private SubTask currentSubtask;
    /*************************    rating    ************************/
    private float star;
    private long subscribeCount;
    private boolean subscribed;
    @SerializedName("rating_times")
    private long ratingTimes;

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public List<TaskTag> getTags() {
        return tags;
    }

    public void setTags(List<TaskTag> tags) {
        this.tags = tags;
    }

    public String getID() {
        return id;
    }

    public void setID(String taskId) {
        this.id = taskId;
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

    /**
     * Unset or unknown values map to EDIT, since editStatus defaults to 0 and valueOf falls back
     * to EDIT.
     */
    public TaskEditStatus getEditStatus() {
        return TaskEditStatus.valueOf(editStatus);
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public List<TaskSection> getTaskSections() {
        return taskSections;
    }

    public void setTaskSections(List<TaskSection> taskSections) {
        this.taskSections = taskSections;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public TaskLanguage getLanguage() {
        // A fresh TaskLanguage is returned on each call while language is null, so edits to it are
        // lost unless stored with setLanguage.
        return null == language ? new TaskLanguage() : language;
    }

    public void setLanguage(TaskLanguage language) {
        this.language = language;
    }

    public TaskTag getType() {
        // Derived from tags on each call via TaskTagHelper; there is no setter, so change the tag
        // list to change the type.
        return TaskTagHelper.findTypeTag(tags);
    }

    public TaskHobby getHobby() {
        return null == hobby ? new TaskHobby() : hobby;
    }

    public void setHobby(TaskHobby hobby) {
        this.hobby = hobby;
    }

    public TaskTag getLevel() {
        // Same lookup as getType, but for the level tag.
        return TaskTagHelper.findLevelTag(tags);
    }

    /**
     * Returns 0 when total is zero or negative, which avoids a float division giving Infinity or
     * NaN. Otherwise complete/total is formatted to two decimals by formatNumber and parsed back;
     * for example complete 1 and total 4 gives 0.25.
     */
    public float getProgress() {
        return getTotal() <= 0 ? 0.0f
                : NumberUtils.parseDecimal(HsUtilsKt.formatNumber(getComplete() * 1.0f / getTotal(), 2));
    }


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public SubTask getCurrentSubtask() {
        // Falls back to the shared SubTask.NULL instance, so callers get a placeholder instead of
        // null and can test for it by identity.
        return null == currentSubtask ? SubTask.NULL : currentSubtask;
    }

    public void setCurrentSubtask(SubTask currentSubtask) {
        this.currentSubtask = currentSubtask;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public TaskReward getTaskReward() {
        return taskReward;
    }

    public void setTaskReward(TaskReward taskReward) {
        this.taskReward = taskReward;
    }

    public TaskCreator getTaskCreator() {
        return taskCreator;
    }

    public void setTaskCreator(TaskCreator taskCreator) {
        this.taskCreator = taskCreator;
    }

    @Override
    public float getStar() {
        return star;
    }

    @Override
    public void setStar(float star) {
        this.star = star;
    }

    public String getDisplayStarText() {
        // Formats star with one decimal place; the empty-string concatenation makes the result a
        // String.
        return ("" + HsUtilsKt.formatNumber(star, 1));
    }

    @Override
    public long getRatingTimes() {
        return ratingTimes;
    }

    @Override
    public void setRatingTimes(long ratingTimes) {
        this.ratingTimes = ratingTimes;
    }


    public float getStarCount() {
        return starCount;
    }

    public void setStarCount(float starCount) {
        this.starCount = starCount;
    }

    public List<TaskCardTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<TaskCardTab> tabs) {
        this.tabs = tabs;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getSubtaskCount() {
        return subtaskCount;
    }

    public void setSubtaskCount(int subtaskCount) {
        this.subtaskCount = subtaskCount;
    }

    public TaskSection getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(TaskSection currentSection) {
        this.currentSection = currentSection;
    }

    @Override
    public @NotNull String getContentID() {
        // Rating key for this content, the same value as getID.
        return id;
    }

    @Override
    public @NotNull String getCreatorID() {
        // Reads the creator's id from taskCreator and converts it with StringUtils.valueOf, so
        // taskCreator must be set before this is called.
        return StringUtils.valueOf(taskCreator.getHujiangid());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares its lists, creator, reward and
        // sub-task objects with the original.
        return super.clone();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public @NotNull RatingAllTags getRatingTags() {
        return ratingTags;
    }

    @Override
    public void setRatingTags(RatingAllTags ratingALLTags) {
        this.ratingTags = ratingALLTags;
    }

    @Override
    public @NotNull String getContentTitle() {
        // Title exposed to the rating module, the same value as getTitle.
        return title;
    }


    /**
     * Edit state of a task, kept as 0 or 1 in editStatus.
     */
    public enum TaskEditStatus {
        EDIT(0),

        DONE(1);

        private int value = 0;

        TaskEditStatus(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String); EDIT is preset, so 1 gives DONE and every other
         * int, for example 3 or -1, gives EDIT.
         */
        public static TaskEditStatus valueOf(int value) {
            TaskEditStatus status = EDIT;
            switch (value) {
                case 0:
                    status = EDIT;
                    break;
                case 1:
                    status = DONE;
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
