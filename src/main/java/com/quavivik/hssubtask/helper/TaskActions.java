/*
 * Runs subtask server calls and the app-wide follow-up they need. subscribe reports a subtask as
 * being read and, on success, dispatches a reading event. completeTask first checks that the task
 * and subtask still need completing, then calls completeTaskRequest. completeTaskRequest wraps the
 * caller's callback, records completion, dispatches a completion event, shows the completion
 * dialog and refreshes the user's gold. The remaining methods pick share text from a subtask's
 * template and tell whether a section starts with a pre-exercise.
 */
package com.quavivik.hssubtask.helper;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.request.LoadingDialogRequest;
import com.quavivik.hsibusiness.gold.HSGoldHammer;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.SubtaskApi;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.helper.TaskCompleteDialog;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hstask.lesson.LessonCompleteHelper;
import com.quavivik.hstask.service.SubTaskDispatcher;
import com.quavivik.hsutils.CollectionUtils;

public class TaskActions {
    /**
     * Acts only on a non-null, already subscribed task, and then reads subTask.getId(), so subTask
     * must be non-null in that case.
     */
    public static void subscribe(final Task task, final SubTask subTask) {
        if (task != null && task.isSubscribed()) {
            SubtaskApi.Companion.readingSubtask(task.getID(), subTask.getId(), new HSAPICallback() {
                @Override
                public void onRequestSuccess(AbsRequestData data, int responseCode) {
                    // onRequestSuccess delegates to handleSuccess, which calls the base
                    // onRequestSuccess; the base work therefore runs once, before the reading
                    // event is dispatched with {taskId, subtaskId}.
                    handleSuccess((BaseRequestData) data, responseCode);
                }

                public void handleSuccess(BaseRequestData data, int responseCode) {
                    super.onRequestSuccess(data, responseCode);

                    SubTaskDispatcher.getInstance().dispatch(
                        SubTaskDispatcher.EVENT_SUB_TASK_READING, new Object[]{task.getID(), subTask.getId()});
                }
            });
        }
    }

    public static void completeTask(Activity activity, Task task, SubTask subTask) {
        // Makes no server call when the task is null or unsubscribed, when the subtask is already
        // COMPLETE, or when TaskHelper reports the whole task complete.
        if (task != null && task.isSubscribed() && subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
            if (!TaskHelper.isCompleted(task)) {
                // The outer callback is a LoadingDialogRequest tied to the activity with no
                // overrides, so its own start, success, fail and finish behavior runs through the
                // forwarding in completeTaskRequest.
                completeTaskRequest(activity, task.getID(), subTask.getId(), new LoadingDialogRequest<TaskResult>(activity) {
                    
                });
            }
        }
    }

    /**
     * callback may be null, and every forward to it is guarded.
     */
    public static void completeTaskRequest(Activity activity, final String taskId, final String subtaskId, final HSAPICallback<TaskResult> callback) {
        SubtaskApi.Companion.completeSubTask(taskId, subtaskId, new HSAPICallback<TaskResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();

                if (callback != null) {
                    callback.onRequestStart();
                }
            }

            @Override
            public void onRequestSuccessFromCache(TaskResult result, int responseCode, boolean isFromCache) {
                // Completion is recorded locally and the event is dispatched with {data, taskId,
                // subtaskId} before the dialog and before the caller's callback, so listeners see
                // the new state first; result must be non-null here.
                LessonCompleteHelper.INSTANCE.markCompleted(taskId, subtaskId);
                SubTaskDispatcher.getInstance().dispatch(
                    SubTaskDispatcher.EVENT_SUB_TASK_COMPLETE, new Object[]{result.getData(), taskId, subtaskId});

                TaskHelper.showTaskComplete(result.getData(), new TaskCompleteDialog.DismissCallback() {
                    @Override
                    public void onDone() {

                    }
                });

                if (callback != null) {
                    callback.onRequestSuccessFromCache(result, responseCode, isFromCache);
                }
            }

            @Override
            public boolean onRequestFail(TaskResult result, int responseCode) {
                // The base handler always runs, and when a callback is given its return value
                // replaces the base result.
                boolean handled = super.onRequestFail(result, responseCode);
                if (callback != null) {
                    return callback.onRequestFail(result, responseCode);
                }
                return handled;
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();

                if (callback != null) {
                    callback.onRequestFinish();
                }

                // Gold is refreshed on every finish, whatever the outcome and even with no
                // callback.
                HSGoldHammer.instance.fetchUserGold();
            }
        });
    }

    public static String getShareText(Context context, SubTask subTask) {
        if (subTask == null) {
            return "";
        }

        String text;

        // Templates are matched ignoring case, so NEWS selects the news text. subTask.getType()
        // must be non-null, and a null template matches no branch and falls to the generic text.
        if ("extensive_listening2".equalsIgnoreCase(subTask.getType().getTemplate())
                || "intensive_listening".equalsIgnoreCase(subTask.getType().getTemplate())) {
            // The subtask title fills the format argument of the chosen string resource.
            text = String.format(context.getString(R.string.subtask_share_txt_listening), subTask.getTitle());
        } else if ("news".equalsIgnoreCase(subTask.getType().getTemplate())) {
            text = String.format(context.getString(R.string.subtask_share_txt_news), subTask.getTitle());
        } else if ("class".equalsIgnoreCase(subTask.getType().getTemplate())) {
            text = String.format(context.getString(R.string.subtask_share_txt_class), subTask.getTitle());
        } else {
            text = String.format(context.getString(R.string.subtask_share_txt_com), subTask.getTitle());
        }

        return text;
    }

    /**
     * 是否为预先诊断任务
     */
    public static boolean isPreExerciseTask(Task task, SubTask subTask) {
        return isPreExerciseSection(TaskHelper.findSectionOf(task, subTask));
    }

    public static boolean isPreExerciseSection(TaskSection section) {
        boolean isPre = false;
        if (section != null && !CollectionUtils.isEmpty(section.getSubtasks())) {
            // Only the first subtask's template decides; a null section or an empty subtask list
            // gives false.
            isPre = "pre_exercise".equalsIgnoreCase(section.getSubtasks().get(0).getType().getTemplate());
        }
        return isPre;
    }
}
