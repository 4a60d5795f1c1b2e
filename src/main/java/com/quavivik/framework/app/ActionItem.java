/*
 * Data holder for one action or menu entry: its id, its icon as a resource id and/or a Drawable,
 * text, subtitle, enabled flag, a free state value, a tag and gravity. It also defines a click
 * listener that reports the item and its position. Constructors and setters look up resource ids
 * through the given Context right away and skip id 0, so that field keeps its previous value.
 * Setters return this cast to a type the caller chooses, which allows chained calls on subclasses.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
        public static final int TYPE_NORMAL = 0X00;
        public static final int TYPE_TEXT = 0X01;
        public static final int TYPE_ICON = 0X02;

        private int        itemId;
        private int        iconRes;
        private Drawable   icon;
        private CharSequence  text;
        private boolean    enabled = true;
        private int        state;//用来区分一个item的不同状态
        private Object     tag;
        private CharSequence subtitle;
        /**
         * 0 unless set by the gravity constructor or setGravity.
         */
        private int gravity = 0;

        /**
         * Constructor
         *
         * @param icon An {@link Drawable} to set as the action's icon
         */
        public ActionItem(int itemId, Drawable icon, CharSequence text){
            this.itemId = itemId;
            this.icon = icon;
            this.text = text;
        }

        public ActionItem(Context context, int itemId, int iconRes, int textRes){
            this.itemId = itemId;
            // A resource id of 0 means no icon, so no lookup is made and icon stays null.
            if (iconRes != 0) {
                this.iconRes = iconRes;
                icon = context.getResources().getDrawable(iconRes);
            }
            if (textRes != 0) {
                // This overload returns the given default (an empty string) when the id cannot be
                // resolved, whereas the one-argument getText used elsewhere throws.
                text = context.getResources().getText(textRes, "");
            }
        }

        public ActionItem(Context context, int itemId, int iconRes, int textRes, int gravity){
            this.itemId = itemId;
            if (textRes != 0) {
                text = context.getResources().getText(textRes);
            }
            if (iconRes != 0) {
                this.iconRes = iconRes;
                icon = context.getResources().getDrawable(iconRes);
            }
            this.gravity = gravity;
        }

        public ActionItem(Context context, int itemId, int iconRes, CharSequence text){
            this.itemId = itemId;
            this.text = text;
            if (iconRes != 0) {
                icon = context.getResources().getDrawable(iconRes);
            }
        }

        public ActionItem(Context context,int itemId, Drawable icon, int textRes){
            this.itemId = itemId;
            this.icon = icon;
            if (textRes != 0) {
                text = context.getResources().getText(textRes);
            }
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * Passing 0 leaves the current text unchanged rather than clearing it; use setText(null)
         * to clear.
         */
        public <T extends ActionItem>T setTextRes(Context context, int textRes) {
            if (textRes != 0) {
                text = context.getResources().getText(textRes);
            }
            // The cast is unchecked: if the caller's T is not this object's real class, the
            // ClassCastException appears at the caller's assignment, not here.
            return (T) this;
        }

        public <T extends ActionItem> T setText(CharSequence text) {
            this.text = text;
            return (T) this;
        }

        public int getItemId() {
            return itemId;
        }

        public <T extends ActionItem>T setItemId(int itemId) {
            this.itemId = itemId;
            return (T) this;
        }

        public <T extends ActionItem>T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public Object getTag() {
            return tag;
        }

        public <T extends ActionItem>T setIconRes(Context context, int iconRes) {
            if (iconRes != 0) {
                this.iconRes = iconRes;
                icon = context.getResources().getDrawable(iconRes);
            }
            return (T) this;
        }

        public <T extends ActionItem>T setIcon(Drawable drawable) {
            this.icon = drawable;
            return (T) this;
        }

        /**
         * @return {@link Drawable} action icon
         */
        public Drawable getIcon() { 
                return this.icon;
        }
        
        public <T extends ActionItem>T setSubtitleRes(Context context, int textRes) {
            if (textRes != 0) {
                subtitle = context.getResources().getText(textRes);
            }
            return (T) this;
        }

        public <T extends ActionItem> T setSubtitle(CharSequence text) {
            this.subtitle = text;
            return (T) this;
        }

        public CharSequence getSubtitle() {
            return subtitle;
        }

        public int getIconRes() {
            return iconRes;
        }

        /**
         * An opaque value the caller defines to tell apart different states of one item; this
         * class never reads it.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public <T extends ActionItem> T setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (T) this;
        }
        public <T extends ActionItem> T setGravity(int gravity) {
            this.gravity = gravity;
            return (T) this;
        }
        
        public boolean isEnabled() {
            return enabled;
        }

        public int getGravity() {
            return gravity;
        }

        /**
         * Position is whatever index the caller that raises the event assigns; ActionItem itself
         * stores no position.
         */
        public interface ItemClickListener {
            void onItemClick(ActionItem item, int position);
        }
}
