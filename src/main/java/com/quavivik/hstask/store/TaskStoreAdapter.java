/*
 * Fills the rows of the task store list from Task objects. createViewForPosition inflates a fresh
 * row layout, and bindView sets every field on it: title, subscriber count, subscribed badge,
 * cover, tag summary with language name, optional type icon, and rating stars with count. Each
 * field's visibility is set on every bind, so a reused row never keeps state from an earlier task.
 */
package com.quavivik.hstask.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsrating.RatingUtils;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.TaskTagHelper;
import com.quavivik.hsutils.ImageUrlUtils;
import com.quavivik.hsutils.ViewUtils;

import java.util.List;

public class TaskStoreAdapter extends BaseListAdapter<Task> {

    /**
     * Kept for formatting the rating-count string in bindView.
     */
    private Context context;

    public TaskStoreAdapter(Context context, List<Task> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected View createViewForPosition(LayoutInflater inflater, int position, ViewGroup parent) {
        // Inflates with the parent for layout params but does not attach, so the list can add the
        // row itself; the given inflater is ignored in favour of one from getContext().
        return LayoutInflater.from(getContext()).inflate(R.layout.task_store_list_item, parent, false);
    }

    @Override
    protected void bindView(View view, Task model, int position, ViewGroup parent) {
        ViewUtils.findTextView(view, R.id.task_store_list_item_title).setText(model.getTitle());
        ViewUtils.findTextView(view, R.id.task_store_list_item_subscribers).setText(String.valueOf(model.getSubscribeCount()));
        ViewUtils.findTextView(view, R.id.task_store_list_item_add_status).setVisibility(model.isSubscribed() ? View.VISIBLE : View.GONE);
        HJImageLoaderHammer.INSTANCE.displayImage(ImageUrlUtils.resolve(model.getImageUrl()), ViewUtils.findImageView(view, R.id.task_store_list_item_cover));
        ImageView typeIcon = ViewUtils.findImageView(view, R.id.task_store_list_item_type_icon);
        TextView tags = ViewUtils.findTextView(view, R.id.task_store_list_item_tags);
        // Falls back to an empty name when the task has no language, so the tag summary always
        // gets a non-null string.
        String languageName = "";
        if (model.getLanguage() != null) {
            languageName = model.getLanguage().getName();
        }
        tags.setText(TaskTagHelper.buildTagSummary(model.getTags(), languageName));
        // The icon shows only for a typed task with a non-empty icon URL; otherwise it is set GONE
        // so it takes no room.
        if (model.getType() != null && !TextUtils.isEmpty(model.getType().getIcon())) {
            HJImageLoaderHammer.INSTANCE.displayImage(model.getType().getIcon(), typeIcon);
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setVisibility(View.GONE);
        }
        RatingBar star = (RatingBar) ViewUtils.findView(view, R.id.task_store_list_item_star);
        // Stars and count appear only from five ratings up, e.g. 4 ratings hides both and 5 shows
        // them; INVISIBLE keeps their space so rows stay the same height.
        star.setVisibility(model.getRatingTimes() >= 5 ? View.VISIBLE : View.INVISIBLE);
        // The stored average is passed through RatingUtils.roundStar before display.
        star.setRating(RatingUtils.INSTANCE.roundStar(model.getStar()));
        TextView count = (TextView) ViewUtils.findView(view, R.id.task_store_list_item_count);
        count.setText(context.getString(R.string.task_rating_count, String.valueOf(model.getRatingTimes())));
        count.setVisibility(model.getRatingTimes() >= 5 ? View.VISIBLE : View.INVISIBLE);
    }
}
