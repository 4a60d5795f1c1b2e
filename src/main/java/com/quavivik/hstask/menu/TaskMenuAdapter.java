/*
 * Drives a two-level expandable menu where each TaskSection is a group and each SubTask a child
 * row. Child rows are inflated once, with a ViewHolder stored as the view tag. bindChildView then
 * fills in the title, the type and level text, a remote type icon, a status icon and the timeline
 * pieces. Most per-row choices go through isCurrentSubTask and isSubscribed, which read the
 * mutable task and currentSubTaskId fields at bind time, so setTask and setCurrentSubTaskId only
 * affect rows bound afterwards. Group headers show a completed/total count when the task is
 * subscribed and only the total otherwise, and a lone first group hides its header container.
 */
package com.quavivik.hstask.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.IHJBitmapDisplayer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hsutils.ViewUtils;
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;

import java.util.List;

public class TaskMenuAdapter extends BaseLevelAdapter<TaskSection, SubTask> {
    /**
     * Used for color and string resource lookups while binding rows.
     */
    public Context context;
    /**
     * Explicit current sub task id, matched against sub task ids ignoring case; when empty,
     * getCurrentSubTaskId falls back to each section's own current sub task.
     */
    public String currentSubTaskId;
    /**
     * Null until setTask is called; a null task counts as unsubscribed and not a cet_task, so rows
     * bound before then highlight nothing and show the undone icon unless locked.
     */
    public Task task;

    /**
     * The task is not taken here; it comes later through setTask, and subscription-dependent
     * icons, colors and counts depend on it.
     */
    protected TaskMenuAdapter(Context context, List<TaskSection> sections, String currentSubTaskId) {
        super(context, sections);
        this.context = context;
        this.currentSubTaskId = currentSubTaskId;
    }

    /**
     * Picks the status icon by precedence: a locked sub task gets the lock icon whatever else
     * holds, an unsubscribed task gets the undone icon, and an incomplete sub task gets the
     * current or undone icon. A complete one gets a done icon, in its current variant when it is
     * the current row. pre_exercise and intensive_listening templates skip the score test
     * entirely.
     */
    private int getChildIconRes(SubTask subTask, int groupPosition) {
        int iconRes;
        if (subTask.getLockStatus() == SubTask.SubTaskLockStatus.LOCK) {
            iconRes = R.drawable.subtask_lock;
        } else if (!isSubscribed()) {
            iconRes = R.drawable.task_men_icon_sidebar_undone;
        } else {
            boolean isCurrent = isCurrentSubTask(subTask, groupPosition);
            if (subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
                if (isCurrent) {
                    iconRes = R.drawable.task_men_icon_sidebar_current;
                } else {
                    iconRes = R.drawable.task_men_icon_sidebar_undone;
                }
            } else if (!"pre_exercise".equalsIgnoreCase(subTask.getType().getTemplate())) {
                if (!"intensive_listening".equalsIgnoreCase(subTask.getType().getTemplate())) {
                    // Only completed sub tasks of other templates with a score in [0, 0.6) get the
                    // again icon: 0.45 gives again, 0.6 gives done, and a negative score such as
                    // -1 also gives done because it fails the lower bound.
                    if ((subTask.getScore() >= 0.0f) && (subTask.getScore() < 0.6)) {
                        if (isCurrent) {
                            iconRes = R.drawable.task_men_icon_sidebar_again_green;
                        } else {
                            iconRes = R.drawable.task_men_icon_sidebar_again;
                        }
                    } else if (isCurrent) {
                        iconRes = R.drawable.task_men_icon_sidebar_current_done;
                    } else {
                        iconRes = R.drawable.task_men_icon_sidebar_done;
                    }
                } else if (isCurrent) {
                    iconRes = R.drawable.task_men_icon_sidebar_current_done;
                } else {
                    iconRes = R.drawable.task_men_icon_sidebar_done;
                }
            } else if (isCurrent) {
                iconRes = R.drawable.task_men_icon_sidebar_current_done;
            } else {
                iconRes = R.drawable.task_men_icon_sidebar_done;
            }
        }
        return iconRes;
    }

    /**
     * True only for a non-null task whose template type equals cet_task ignoring case;
     * bindChildView uses it to hide the whole summary line.
     */
    private boolean isCetTask(Task task) {
        boolean isCetTask = false;

        if ((task != null) && ("cet_task".equalsIgnoreCase(task.getTemplateType()))) {
            isCetTask = true;
        }

        return isCetTask;
    }

    /**
     * A row is current only when its id matches getCurrentSubTaskId ignoring case and the task is
     * subscribed, so an unsubscribed task never highlights a row even when an id is set.
     */
    private boolean isCurrentSubTask(SubTask subTask, int groupPosition) {
        boolean flag;
        if (subTask.getId().equalsIgnoreCase(getCurrentSubTaskId(groupPosition))) {
            flag = isSubscribed();
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * The must-choose label is shown only for sub tasks whose choice status is MUST, and
     * pre_exercise sub tasks never get it whatever their status.
     */
    private boolean isMustChoice(SubTask subTask) {
        boolean isMustChoice;
        if ("pre_exercise".equalsIgnoreCase(subTask.getType().getTemplate())) {
            isMustChoice = false;
        } else {
            isMustChoice = subTask.getChoiceStatus() == SubTask.SubTaskChoiceStatus.MUST;
        }
        return isMustChoice;
    }

    /**
     * Reads the task at call time, so the answer changes as soon as setTask swaps it; null means
     * unsubscribed.
     */
    private boolean isSubscribed() {
        boolean isSubscribed;
        if (this.task == null) {
            isSubscribed = false;
        } else {
            isSubscribed = this.task.isSubscribed();
        }
        return isSubscribed;
    }

    /**
     * Binding runs on recycled row views, so every visibility below is set in both branches to
     * clear whatever the previously bound sub task left behind.
     */
    @Override
    protected void bindChildView(View view, SubTask subTask, int groupPosition, final int childPosition, boolean isLastChild, ViewGroup parent) {
        // 0 is the value of View.VISIBLE, so the must-choose label is plainly visible when shown.
        int shownVisibility = 0;
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        boolean equalsCurrentSubTask = isCurrentSubTask(subTask, groupPosition);
        viewHolder.titleText.setText(subTask.getTitle());
        viewHolder.titleText.setTextColor(getChildTitleColor(subTask, groupPosition));
        viewHolder.timeText.setTextColor(getChildTimeColor(subTask, groupPosition));
        //todo 是否需要显示时间和小图标
        if (isCetTask(task)) {
            viewHolder.summaryView.setVisibility(View.GONE);
        } else {
            viewHolder.summaryView.setVisibility(View.VISIBLE);
            // With a level title, the text joins the type and level titles with a space, e.g. type
            // Reading and level Level 2 give "Reading Level 2". Otherwise it shows only the type
            // title, or an empty string when that is empty.
            if ((subTask.getLevel() != null) && (!TextUtils.isEmpty(subTask.getLevel().getTitle())))
                viewHolder.timeText.setText(subTask.getType().getTitle() + " " + subTask.getLevel().getTitle());
            else {
                String text = TextUtils.isEmpty(subTask.getType().getTitle()) ? "" : subTask.getType().getTitle();
                viewHolder.timeText.setText(text);
            }

            // A missing type or empty icon URL hides the icon view, so a recycled row does not
            // keep the previous row's image.
            if ((subTask.getType() == null) || (TextUtils.isEmpty(subTask.getType().getIcon()))) {
                viewHolder.audioSign.setVisibility(View.GONE);
            } else {
                // The icon URL is loaded as given, and each bind's displayer keeps its own tint
                // flag, so rows sharing one icon URL do not overwrite each other's flag.
                final String iconUrl = subTask.getType().getIcon();
                HJImageLoaderHammer.INSTANCE.displayImage(iconUrl, viewHolder.audioSign,
                        new HJImageLoaderOption.Builder().bitmapDisplayer(new IHJBitmapDisplayer() {
                            @Override
                            public void display(Bitmap bitmap, View imageView, HJImageLoadedFrom loadedFrom) {
                                // LightingColorFilter multiplies RGB by its first color and adds
                                // the second while leaving alpha untouched; a multiplier of 0
                                // drops the bitmap's own colors, so the current row's icon is
                                // drawn solid in the added color, keeping only its shape.
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                // tint the icon of the current sub task
                                if (equalsCurrentSubTask)
                                    drawable.setColorFilter(new LightingColorFilter(0, 4502326));
                                ((ImageView) imageView).setImageDrawable(drawable);
                            }
                        }).build());
                viewHolder.audioSign.setVisibility(View.VISIBLE);
            }
        }
        // The status icon follows getChildIconRes precedence, with the lock state checked first.
        viewHolder.selectSign.setImageResource(getChildIconRes(subTask, groupPosition));
        View dividerView = viewHolder.divider;
        int dividerVisibility;
        // The divider and lower timeline segment are hidden on the last child, and the upper
        // segment on the first, so the timeline runs between rows without stubs at the ends; a
        // single-child group hides all three.
        if (isLastChild) {
            dividerVisibility = View.GONE;
        } else {
            dividerVisibility = View.VISIBLE;
        }
        dividerView.setVisibility(dividerVisibility);
        View timelineDownView = viewHolder.timelineDown;
        int timelineDownVisibility;
        if (isLastChild) {
            timelineDownVisibility = View.GONE;
        } else {
            timelineDownVisibility = View.VISIBLE;
        }
        timelineDownView.setVisibility(timelineDownVisibility);
        View timelineUpView = viewHolder.timelineUp;
        int timelineUpVisibility;
        if (childPosition == 0) {
            timelineUpVisibility = View.GONE;
        } else {
            timelineUpVisibility = View.VISIBLE;
        }
        timelineUpView.setVisibility(timelineUpVisibility);
        TextView choiceView = viewHolder.choiceText;
        int choiceVisibility;
        if (isMustChoice(subTask)) {
            choiceVisibility = shownVisibility;
        } else {
            choiceVisibility = View.GONE;
        }
        choiceView.setVisibility(choiceVisibility);
        // The label text is set on every bind, whether or not the label is shown.
        viewHolder.choiceText.setText(this.context.getString(R.string.task_choice_must));
    }


    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // Inflated with attachToRoot false so the list can attach it itself; bindChildView casts
        // the tag back to ViewHolder, so every child view has to come from here.
        View view = inflater.inflate(R.layout.list_item_task_men_list, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        // Group headers carry no holder; bindGroupView looks their subviews up on each bind.
        return inflater.inflate(R.layout.view_new_contents_group_item, parent, false);
    }

    @Override
    public void bindGroupView(View view, TaskSection section, int groupPosition, boolean isExpanded, ViewGroup parent) {
        if ((getGroupCount() == 1) && (groupPosition == 0)) {
            ViewUtils.findView(view, R.id.news_contents_group_item_container).setVisibility(View.GONE);
        } else {
            ViewUtils.findView(view, R.id.news_contents_group_item_container).setVisibility(View.VISIBLE);
            ViewUtils.findView(view, R.id.view_new_contents_group_item_count).setVisibility(View.VISIBLE);
            ImageView indicatorView = (ImageView) com.quavivik.hsview.ViewHolder.get(view, R.id.view_new_contents_group_item_indicator);
            int indicatorRes;
            if (isExpanded) indicatorRes = R.drawable.news_menu_group_indicator_rotate;
            else indicatorRes = R.drawable.news_menu_group_indicator;
            indicatorView.setImageResource(indicatorRes);
            ViewUtils.findTextView(view, R.id.view_new_contents_group_item_count).setText(getGroupProgressText(groupPosition));
        }
        ViewUtils.findTextView(view, R.id.view_new_contents_group_item_title).setText(section.getTitle());
        View lineView = ViewUtils.findView(view, R.id.line);
        int lineVisibility;
        // Only the last group hides its bottom line; with a single group that group is also the
        // last, so its line is hidden too.
        if (groupPosition == getGroupCount() - 1) {
            lineVisibility = View.GONE;
        } else {
            lineVisibility = View.VISIBLE;
        }
        lineView.setVisibility(lineVisibility);
    }

    @Override
    protected void bindGroupItem(View view, TaskSection section, int groupPosition, ViewGroup parent) {
    }

    /**
     * Returns the explicit id when non-empty, and it then applies to every group. Otherwise it
     * returns the id of that section's current sub task. When the section or its current sub task
     * is null, it returns the empty or null stored value, which matches no non-empty sub task id.
     */
    public String getCurrentSubTaskId(int groupPosition) {
        // fall back to the section's current sub task when no id was set
        if (TextUtils.isEmpty(this.currentSubTaskId)) {
            TaskSection section = getLevelItem(groupPosition);
            if ((section != null) && (section.getCurrentSubTask() != null)) {
                return section.getCurrentSubTask().getId();
            }
        }
        return this.currentSubTaskId;
    }

    /**
     * The current row's type line uses the theme color and other rows the _999 color;
     * getChildTitleColor runs the same test with its own title color, so both lines highlight
     * together.
     */
    private int getChildTimeColor(SubTask subTask, int groupPosition) {
        int color;
        if (isCurrentSubTask(subTask, groupPosition))
            color = this.context.getResources().getColor(R.color.theme_color);
        else
            color = this.context.getResources().getColor(R.color._999);
        return color;
    }

    private int getChildTitleColor(SubTask subTask, int groupPosition) {
        int color;
        if (isCurrentSubTask(subTask, groupPosition))
            color = this.context.getResources().getColor(R.color.theme_color);
        else
            color = this.context.getResources().getColor(R.color.task_menu_title_color);
        return color;
    }

    /**
     * Without a subscription this returns the child count alone, e.g. "5". When subscribed, it
     * counts the COMPLETE entries in the section's sub list and returns e.g. "3/5" for three of
     * five done; a null section gives "0/5". The numerator comes from getSubList, while the
     * denominator comes from getChildrenCount.
     */
    public String getGroupProgressText(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        String progressText = "" + count;
        if (!isSubscribed())
            progressText = "" + count;
        else {
            TaskSection section = getLevelItem(groupPosition);
            int completeCount = 0;
            if (section != null) {
                for (SubTask subTask : section.getSubList()) {
                    if (subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE) {
                        completeCount++;
                    }
                }
            }
            progressText = completeCount + "/" + count;

        }
        return progressText;
    }

    /**
     * Every row is selectable, locked ones included; the lock state is reported separately by
     * isChildUnlocked.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * True unless the child's lock status is LOCK.
     */
    public boolean isChildUnlocked(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getLockStatus() != SubTask.SubTaskLockStatus.LOCK;
    }

    /**
     * Does not refresh the list; rows already bound keep their old highlight and colors until they
     * are bound again.
     */
    public void setCurrentSubTaskId(String currentSubTaskId) {
        this.currentSubTaskId = currentSubTaskId;
    }

    /**
     * Like setCurrentSubTaskId, this only stores the task; icons, colors and counts change on the
     * next bind.
     */
    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter; it looks up the
     * row's subviews once per inflated view so that binding does not repeat findViewById.
     */
    public class ViewHolder {

        public TextView choiceText;
        public View divider;
        public View lastReadSign;
        public TextView idText;
        public ImageView selectSign;
        public TextView timeText;
        public View summaryView;
        public ImageView audioSign;
        public TextView titleText;
        View timelineDown;
        View timelineUp;

        public ViewHolder(View view) {
            this.idText = ((TextView) view.findViewById(R.id.task_menu_id_text_view));
            this.titleText = ((TextView) view.findViewById(R.id.task_menu_title_text_view));
            this.timeText = ((TextView) view.findViewById(R.id.task_menu_time_text_view));
            this.lastReadSign = view.findViewById(R.id.task_menu_last_read_sign);
            this.audioSign = ((ImageView) view.findViewById(R.id.audio_sign));
            this.selectSign = ((ImageView) view.findViewById(R.id.task_menu_selcet_sign));
            this.choiceText = ((TextView) view.findViewById(R.id.task_menu_choice_txt));
            this.summaryView = view.findViewById(R.id.task_summary_view);
            this.divider = view.findViewById(R.id.task_menu_list_item_divider);
            this.timelineUp = view.findViewById(R.id.task_menu_selcet_timeline_up);
            this.timelineDown = view.findViewById(R.id.task_menu_selcet_timeline_down);
        }
    }
}
