/*
 * Static helpers around Task: progress and share text, template checks with an update prompt, the
 * completion flow that opens TaskCompleteDialog, share and reward URLs, and a stored record of
 * each task's last-seen update time. Completion everywhere means complete >= total, and several
 * helpers also require the edit status to be DONE. Last-seen times are kept one preference key per
 * task id. A separate string set of ids lets loadLastUpdateTimes enumerate them, and saveLastTime
 * keeps both in step.
 */
package com.quavivik.hstask.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.ShowToastKt;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TaskHelper {

    public static boolean isEditDone(Task task) {
        return task != null && task.getEditStatus() == Task.TaskEditStatus.DONE;
    }

    /**
     * Returns the completed label only when the task is both edit-done and completed. Otherwise it
     * formats "complete/total" with an edit-status label; for example, 3 of 5 gives "3/5" plus
     * either the done or the editing string.
     */
    public static String getProgressText(Context context, Task task) {
        if (isEditDone(task) && isCompleted(task)) {
            return context.getString(R.string.task_menu_completed);
        } else {
            return String.format(context.getString(R.string.task_menu_progress_txt), task.getComplete() + "/" + task.getTotal(),
                    isEditDone(task) ? context.getString(R.string.task_menu_edit_status_done) : context.getString(R.string.task_menu_edit_status_edit));
        }
    }

    public static boolean isSupportedTemplate(Task task) {
        return task == null ? false : isSupportedTemplate(task.getTemplateType());
    }

    /**
     * Exactly three template types pass, matched case-insensitively; a null or empty type never
     * passes.
     */
    public static boolean isSupportedTemplate(String template) {
        return !TextUtils.isEmpty(template) && ("cet_task".equalsIgnoreCase(template) || "standard_task".equalsIgnoreCase(template) || "group_task".equalsIgnoreCase(template));
    }

    public static boolean checkTemplate(final Activity activity, final Task task, final boolean needFinishActivity) {
        return task == null ? false : checkTemplateSupported(activity, task.getTemplateType(), needFinishActivity);
    }

    /**
     * Returns false and shows a prompt only when the type is unsupported and an activity exists.
     * Both buttons dismiss the prompt and, if asked, finish the activity; the right one also opens
     * this app's own store page.
     */
    public static boolean checkTemplateSupported(final Activity activity, String type, final boolean needFinishActivity) {
        // Without an activity to show the dialog, the template is treated as supported.
        boolean supported = true;
        if (!isSupportedTemplate(type) && activity != null) {
           final CommonAlertDialog dialog = new CommonAlertDialog(activity);
            dialog.setFirstDescription(activity.getString(R.string.task_menu_template_not_support));
            dialog.setLeftButton(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (needFinishActivity) {
                        activity.finish();
                    }
                }
            });
            dialog.setRightButton(R.string.download_button_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (needFinishActivity) {
                        activity.finish();
                    }
                    // If no app handles the market URI, startActivity throws and a toast is shown
                    // instead.
                    try {
                        String url = "market://details?id=" + activity.getPackageName();
                        Uri uri = Uri.parse(url);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(mIntent);
                    } catch (Exception e) {
                        ShowToastKt.showToast(R.string.no_app_market );
                    }
                }
            });
            dialog.showCancelable(false);
            supported = false;
        }
        return supported;
    }

    /**
     * Every path ends in callback.onDone(). It runs at once for a null task, with no top activity,
     * for an unfinished task or while the element switch is off. Otherwise it runs through
     * TaskCompleteDialog, either immediately when there is no reward or on dismissal.
     */
    public static void showTaskComplete(Task task, TaskCompleteDialog.DismissCallback callback) {
        if (task == null) {
            callback.onDone();
        } else {
            Activity topActivity;
            // The dialog is attached to whatever activity the application reports as topmost.
            topActivity = HSBaseApplication.getInstance().getTopActivity();
            if (null == topActivity) {
                callback.onDone();
            } else {
                if (isCompleted(task) && AppConfigHarmmer.INSTANCE.getAppConfig().isShowQuavivikElemnt()) {
                    TaskCompleteDialog dialog = new TaskCompleteDialog(topActivity);
                    dialog.showReward(task,callback);
                } else {
                    callback.onDone();
                }
            }
        }
    }

    /**
     * Adds the user id and a completed flag as a query. For example, base "x", user 42 and a
     * finished task give "x?uid=42&completed_status=1".
     */
    public static String buildShareUrl(Task task) {
        String format = "uid=%s&completed_status=%s";
        StringBuilder sb = new StringBuilder();
        sb.append(task.getShareUrl()).append("?").append(String.format(format, AccountManager.INSTANCE.getUserId(), isCompleted(task) ? 1 : 0));
        return sb.toString();
    }

    /**
     * Same pattern on the reward URL, with the URL-encoded account token as the first parameter,
     * username. The task's reward must be non-null.
     */
    public static String buildRewardUrl(Task task) {
        String format = "username=%s&uid=%s&completed_status=%s";
        StringBuilder sb = new StringBuilder();
        sb.append(task.getTaskReward().getRewardUrl()).append("?").append(String.format(format, URLEncoder.encode(AccountManager.INSTANCE.getToken()),AccountManager.INSTANCE.getUserId(), isCompleted(task) ? 1 : 0));
        return sb.toString();
    }

    /**
     * Uses >=, so a count above the total still counts as finished, and 0 of 0 counts as
     * completed.
     */
    public static boolean isCompleted(Task task) {
        return task != null && task.getComplete() >= task.getTotal();
    }

    /**
     * Completed, edit-done tasks get one text whoever created them. Only unfinished tasks differ:
     * the creator's own task uses the teacher text and any other task uses the common subtask
     * text.
     */
    public static String getShareText(Context context, Task task) {
        if (task == null) {
            return "";
        }
        if (isCreatedByMe(task)) {
            // 当前任务是我创建的任务
            if (isCompleted(task) && isEditDone(task)) {
                return context.getString(R.string.task_complete_dialog_share, task.getTitle());
            } else {
                return context.getString(R.string.task_menu_share_txt_teacher, task.getTitle());
            }
        } else {
            // 当前任务不是我创建的
            if (isCompleted(task) && isEditDone(task)) {
                return context.getString(R.string.task_complete_dialog_share, task.getTitle());
            } else {
                return String.format(context.getString(R.string.subtask_share_txt_com), task.getTitle());
            }
        }
    }

    /**
     * Scans sections in order and returns the first one holding a subtask whose id equals the
     * given one. It returns null for missing inputs or no match.
     */
    public static TaskSection findSectionOf(Task task, SubTask subTask) {
        if (task == null || subTask == null || CollectionUtils.isEmpty(task.getTaskSections())) {
            return null;
        }
        for (TaskSection section : task.getTaskSections()) {
            if (!CollectionUtils.isEmpty(section.getSubtasks())) {
                for (SubTask st : section.getSubtasks()) {
                    if (subTask.getId().equals(st.getId())) {
                        return section;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The task id is appended to this prefix; for example, id "abc" is stored under
     * task_last_update_time_abc.
     */
    private static final String KEY_LAST_UPDATE_TIME = "task_last_update_time_";

    /**
     * The ids of the tasks with a stored last update time.
     */
    private static final String KEY_LAST_UPDATE_TASK_IDS = "task_last_update_task_ids";

    /**
     * The last update time of the task the learner has seen (a server time string), or null.
     */
    public static String getLastTime(String taskId) {
        return PreferenceHelper.getInstance(HSBaseApplication.getInstance()).getString(KEY_LAST_UPDATE_TIME + taskId, null);
    }

    /**
     * Writes the time first. It then adds the id to a copy of the stored id set rather than to the
     * returned set, and writes the set back only when the id is new.
     */
    public static void saveLastTime(String taskId, String time) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(HSBaseApplication.getInstance());
        prefs.putString(KEY_LAST_UPDATE_TIME + taskId, time);
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_LAST_UPDATE_TASK_IDS, new HashSet<String>()));
        if (ids.add(taskId)) {
            prefs.putStringSet(KEY_LAST_UPDATE_TASK_IDS, ids);
        }
    }

    /**
     * Every stored last update time, keyed by task id (call off the main thread).
     */
    public static HashMap<String, String> loadLastUpdateTimes() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(HSBaseApplication.getInstance());
        HashMap<String, String> times = new HashMap<>();
        // Ids with no stored time are skipped, so the map holds only ids that have a value.
        for (String taskId : prefs.getStringSet(KEY_LAST_UPDATE_TASK_IDS, new HashSet<String>())) {
            String time = prefs.getString(KEY_LAST_UPDATE_TIME + taskId, null);
            if (time != null) {
                times.put(taskId, time);
            }
        }
        return times;
    }

    /**
     * Keeps the task's current update time as seen, so a task just subscribed is not shown as
     * updated.
     */
    public static void saveTask(Task task) {
        // Tasks without an id are ignored; the update date is passed on as it is.
        if (task != null && task.getID() != null) {
            saveLastTime(task.getID(), task.getLastUpdateDate());
        }
    }

    /**
     * True only while logged in with a known creator whose id equals the current user id, compared
     * as long values.
     */
    public static boolean isCreatedByMe(Task task) {
        return (task != null && task.getTaskCreator() != null && AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId().longValue() == task.getTaskCreator().getHujiangid());
    }
}
