package com.quavivik.hstask.lesson.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * The cards of one unit (section) of a group lesson: its id, title and the cards in order.
 */
public class LessonSectionCardsData implements Serializable {
    private String id;
    private String title;
    private List<LessonCardData> groups;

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

    public List<LessonCardData> getGroups() {
        return groups;
    }

    public void setGroups(List<LessonCardData> groups) {
        this.groups = groups;
    }
}
