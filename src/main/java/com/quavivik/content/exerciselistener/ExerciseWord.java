/*
 * Holds one exercise word: its text, a state from the TYPE_ constants that ExerciseSpan uses to
 * choose colour and strike-through, and a selected flag, which is public and also read directly.
 */
package com.quavivik.content.exerciselistener;

public class ExerciseWord {
    public static final int TYPE_NORMAL = 0;
    /**
     * ExerciseSpan gives this type no styling of its own, so it draws like TYPE_NORMAL.
     */
    public static final int TYPE_HIDDEN = 1;
    public static final int TYPE_RIGHT = 2;
    public static final int TYPE_MISTAKE = 3;
    public static final int TYPE_REVEALED = 4;

    private String text;
    private int type = TYPE_NORMAL;
    public boolean selected;

    public ExerciseWord(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
