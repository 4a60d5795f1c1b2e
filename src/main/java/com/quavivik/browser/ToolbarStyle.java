/*
 * Immutable toolbar appearance values (height and background, icon and title colors), created only
 * through Builder.
 */
package com.quavivik.browser;

public class ToolbarStyle {
    private int height;
    private int backgroundColor;
    private int iconColor;
    private int titleColor;

    private ToolbarStyle(int height, int backgroundColor, int iconColor, int titleColor) {
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.iconColor = iconColor;
        this.titleColor = titleColor;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public static class Builder {
        /**
         * Unset builder fields stay 0, so calling build without setHeight gives height 0, and any
         * color left unset is the int 0.
         */
        private int height;
        private int backgroundColor;
        private int iconColor;
        private int titleColor;

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setIconColor(int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls on the same Builder affect
         * only instances built afterwards. For example, build, then setHeight(56), then build
         * gives two styles with different heights.
         */
        public ToolbarStyle build() {
            return new ToolbarStyle(height, backgroundColor, iconColor, titleColor);
        }
    }
}
