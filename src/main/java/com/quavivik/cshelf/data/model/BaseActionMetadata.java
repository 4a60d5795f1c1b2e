package com.quavivik.cshelf.data.model;

/**
 * Metadata of a node that can be tapped or themed: what a tap does (actionType "notification",
 * "scheme" or "http", with its value; see CShelfActionHelper) and the text colour ("RRGGBB" or
 * "#RRGGBB").
 */
public class BaseActionMetadata extends BaseMetadata {

    private String actionType;
    private String actionValue;
    private String textColor;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
