/*
 * Fills list row views from a Task by looking up child views by id. bindTaskListItem sets title,
 * subscriber count, subscribe badge, cover, type and level for store rows. bindListeningTaskItem
 * sets only title and cover, and bindGroupTitle sets a header text. Each returns without touching
 * the view when a required argument is null.
 */
package com.quavivik.hssubtask.helper;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hssubtask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsutils.ImageUrlUtils;
import com.quavivik.hsutils.ViewUtils;

public class TaskViewBinder {
    /**
     * A listItemType equal to this value hides the subscribe badge and the subscriber count; any
     * other value shows the badge only for subscribed tasks.
     */
    public static final int listeningItemType = 1;


    public static void bindTaskListItem(Context context, Task task, View view, int listItemType) {
        if (context == null || task == null || view == null) {
            return;
        }

        ViewUtils.findTextView(view, R.id.task_store_list_item_title).setText(task.getTitle());

        // The count is formatted into the string resource and passed through Html.fromHtml, so
        // markup in the resource is rendered rather than shown as text.
        ViewUtils.findTextView(view, R.id.task_store_list_item_subscribers).setText(
                Html.fromHtml(context.getString(R.string.task_subscribe_count, task.getSubscribeCount())));


        if (listItemType == listeningItemType) {
            ViewUtils.findTextView(view, R.id.task_store_list_item_add_status).setVisibility(View.GONE);
            ViewUtils.findTextView(view, R.id.task_store_list_item_subscribers).setVisibility(View.GONE);
        } else {
            ViewUtils.findTextView(view, R.id.task_store_list_item_add_status).setVisibility(
                    task.isSubscribed() ? View.VISIBLE : View.GONE);
        }

        // The cover URL goes through ImageUrlUtils.resolve, while the type icon below is passed to
        // the loader as given.
        HJImageLoaderHammer.instance.displayImage(ImageUrlUtils.resolve(task.getImageUrl()),
                ViewUtils.findImageView(view, R.id.task_store_list_item_cover));

        if (task.getType() != null) {
            HJImageLoaderHammer.instance.displayImage(task.getType().getIcon(),
                    ViewUtils.findImageView(view, R.id.task_store_list_item_type_icon));
            ViewUtils.findTextView(view, R.id.task_store_list_item_type).setText(task.getType().getTitle());
        } else {
            // Without a type, a fixed sound icon and empty text are set, so the row never keeps a
            // type from an earlier bind.
            ViewUtils.findImageView(view, R.id.task_store_list_item_type_icon).setImageResource(R.drawable.icon_list_sound);
            ViewUtils.findTextView(view, R.id.task_store_list_item_type).setText("");
        }

        if (task.getLevel() != null) {
            ViewUtils.findTextView(view, R.id.task_store_list_item_level).setText(task.getLevel().getTitle());
        } else {
            // Cleared rather than skipped, so no level text remains from an earlier bind.
            ViewUtils.findTextView(view, R.id.task_store_list_item_level).setText("");
        }
    }

    public static void bindGroupTitle(Context context, String groupTitle, View view) {
        if (context == null || groupTitle == null || view == null) {
            return;
        }

        // Only null is rejected; an empty title is set as it is.
        ViewUtils.findTextView(view, R.id.group_title).setText(groupTitle);
    }

    public static void bindListeningTaskItem(Context context, Task task, View view, int pos) {
        if (context == null || task == null || view == null) {
            return;
        }

        ViewUtils.findTextView(view, R.id.listening_task_list_item_title).setText(task.getTitle());

        // Same cover handling as store rows: the URL is resolved before loading.
        HJImageLoaderHammer.instance.displayImage(ImageUrlUtils.resolve(task.getImageUrl()),
                ViewUtils.findImageView(view, R.id.listening_task_list_item_cover));
    }
}
