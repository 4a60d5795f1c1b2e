package com.quavivik.browser;

import android.view.View;

/**
 * Menu action item configuration
 */
public class MenuActionConfig {

    /**
     * The resource of left button's icon
     */
    private int leftIconRes;

    /**
     * The resource of title's title
     */
    private int titleRes;

    /**
     * The resource of right button's icon
     */
    private int rightIconRes;

    /**
     * The click listener of left button
     */
    private View.OnClickListener leftClickListener;

    /**
     * The click listener of title
     */
    private View.OnClickListener titleClickListener;

    /**
     * The click listener of right button
     */
    private View.OnClickListener rightClickListener;

    /**
     * Private, so instances come only from Builder. With no setters, a built config does not
     * change afterwards.
     */
    private MenuActionConfig(int leftIconRes, int titleRes, int rightIconRes, View.OnClickListener leftClickListener,
                             View.OnClickListener titleClickListener, View.OnClickListener rightClickListener) {
        this.leftIconRes = leftIconRes;
        this.titleRes = titleRes;
        this.rightIconRes = rightIconRes;
        this.leftClickListener = leftClickListener;
        this.titleClickListener = titleClickListener;
        this.rightClickListener = rightClickListener;
    }

    public int getLeftIconRes() {
        return leftIconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getRightIconRes() {
        return rightIconRes;
    }

    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public View.OnClickListener getTitleClickListener() {
        return titleClickListener;
    }

    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    /**
     * One builder can be reused. Each build() copies its current values into a new, independent
     * config.
     */
    public static class Builder {
        /**
         * The resource of left button's icon
         */
        private int leftIconRes;

        /**
         * The resource of title's title
         */
        private int titleRes;

        /**
         * The resource of right button's icon
         */
        private int rightIconRes;

        /**
         * The click listener of left button
         */
        private View.OnClickListener leftClickListener;

        /**
         * The click listener of title
         */
        private View.OnClickListener titleClickListener;

        /**
         * The click listener of right button
         */
        private View.OnClickListener rightClickListener;

        /**
         * Icon and listener are set together. A second call overwrites both, so passing null
         * clears an earlier listener.
         */
        public Builder setLeftButton(int iconRes, View.OnClickListener listener) {
            this.leftIconRes = iconRes;
            this.leftClickListener = listener;
            return this;
        }

        /**
         * Same pairing as setLeftButton: the title resource and its listener are replaced
         * together.
         */
        public Builder setTitle(int res, View.OnClickListener listener) {
            this.titleRes = res;
            this.titleClickListener = listener;
            return this;
        }

        public Builder setRightButton(int iconRes, View.OnClickListener listener) {
            this.rightIconRes = iconRes;
            this.rightClickListener = listener;
            return this;
        }

        /**
         * Values never set stay 0 for resources and null for listeners, so readers should test for
         * those before inflating or attaching.
         */
        public MenuActionConfig build() {
            return new MenuActionConfig(leftIconRes, titleRes, rightIconRes, leftClickListener, titleClickListener, rightClickListener);
        }
    }
}
