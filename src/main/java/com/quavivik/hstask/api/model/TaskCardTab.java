package com.quavivik.hstask.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tab of the lesson card's bottom bar. The link type comes from the server as a number: the
 * built-in study cards, or an outside link opened as a scheme; any other value is a web page.
 */
public class TaskCardTab implements Serializable {

    public enum TabLinkType {
        WEB(0), STUDY(1), SCHEMA(2);

        private final int value;

        TabLinkType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static TabLinkType valueOf(int value) {
            for (TabLinkType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return WEB;
        }
    }

    private String title;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("link_type")
    private int linkType;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public TabLinkType getLinkType() {
        return TabLinkType.valueOf(linkType);
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
