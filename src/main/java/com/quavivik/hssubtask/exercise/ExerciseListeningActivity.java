/*
 * Runs a listening exercise screen. The subtask comes either ready-made from the launching intent
 * or is fetched by task and subtask id, and its title and content are fed to the exercise view.
 * When the view reports a scored recording, the result is posted to the server. On success the
 * subtask is marked complete, dispatchers and the score manager are notified, the web result page
 * opens and this screen finishes. The server's task result waits in a field until a finishing
 * check or onDestroy shows the completion dialog once. onCreate runs through PermissionManager's
 * around advice, and initViews must run before any fetch because the callbacks use the views it
 * looks up.
 */
package com.quavivik.hssubtask.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import android.view.View;

import com.quavivik.common.util.Logger;
import com.quavivik.content.exerciselistener.ExerciseListeningView;
import com.quavivik.content.exerciselistener.RecordListener;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.api.ExerciseAPI;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningAPI;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.helper.ExerciseRequestHelper;
import com.quavivik.hssubtask.listening.helper.ListeningRecordUploader;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.helper.TaskCompleteDialog;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hstask.lesson.LessonCompleteHelper;
import com.quavivik.hstask.service.SubTaskDispatcher;
import com.quavivik.hsibusiness.gold.HSGoldHammer;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;

import java.util.HashMap;

/**
 * 听力练习Activity
 */
public class ExerciseListeningActivity extends BaseSubtaskActivity {

    /**
     * Set to true at the end of onCreate's body; onResume reads it.
     */
    private boolean mIsFromOnCreate;
    private DataRequestView mDataRequestView;

    private ExerciseListeningView mExerciseListeningView;

    /**
     * The back bar is shown only when loading fails or returns no data, so the user can leave a
     * screen with no exercise; it is hidden whenever content is shown.
     */
    private View mBarBackLayout;

    private String mTaskID;

    private String mSubTaskID;

    /**
     * The group id is never used by this screen itself; it is passed on to the web result page and
     * to tracking.
     */
    private String mGroupID;

    /**
     * Starts as the intent extra and is overwritten by the fetched task's subscription flag when
     * the detail carries a task.
     */
    private boolean mIsSubscribed;

    /**
     * When true, a successful upload skips completion marking, dispatch, the gold refresh and the
     * reward dialog, and the answer-finish notification carries false.
     */
    private boolean mIsFromResultPage;

    /**
     * 听力练习子任务
     */
    private ExerciseListeningSubtaskV2 mListeningSubTaskV2;

    /**
     * Server result of the upload, kept until triggerReward shows the completion dialog and then
     * cleared so the dialog appears at most once.
     */
    private TaskResult mTaskResult;

    /**
     * 启动函数
     *
     * @param context    context
     * @param taskId     任务id
     * @param listeningSubTaskV2  子任务
     * @param groupId    子任务组id
     * @param isSubscribe 是否订阅
     */
    public static void start(Context context, String taskId, ExerciseListeningSubtaskV2 listeningSubTaskV2, String groupId, boolean isSubscribe, boolean isFromResultPage) {
        // The whole subtask travels as a Serializable extra so onCreate can skip the network
        // fetch, and its id is also sent so both launch paths fill the same keys;
        // listeningSubTaskV2 must not be null because getId is called on it.
        Intent intent = new Intent(context, ExerciseListeningActivity.class);
        intent.putExtra("action_subtask", listeningSubTaskV2);
        intent.putExtra("subtaskid", listeningSubTaskV2.getId());
        intent.putExtra("taskid", taskId);
        intent.putExtra("groupid", groupId);
        intent.putExtra("action_subscribe", isSubscribe);
        intent.putExtra("action_from_result", isFromResultPage);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Id-only variant: without the action_subtask extra, onCreate falls back to fetching the
     * subtask by these ids.
     */
    public static void start(Context context, String taskId, String subTaskId, String groupId, boolean isSubscribe, boolean isFromResultPage) {
        Intent intent = new Intent(context, ExerciseListeningActivity.class);
        intent.putExtra("subtaskid", subTaskId);
        intent.putExtra("taskid", taskId);
        intent.putExtra("groupid", groupId);
        intent.putExtra("action_subscribe", isSubscribe);
        intent.putExtra("action_from_result", isFromResultPage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Static join point describing onCreate's execution, built once in the static initializer and
     * reused for every JoinPoint made in onCreate.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ExerciseListeningActivity.java", ExerciseListeningActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.exercise.ExerciseListeningActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 122);
    }

    /**
     * The body is handed to PermissionManager's aspect as ExerciseListeningOnCreateCall; the array order must match
     * what the closure's run method unpacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // The body runs only when the aspect's around advice proceeds through this closure;
            // until then neither the layout nor the intent extras are applied.
            PermissionManager.aspectOf().aroundOnCreate(new ExerciseListeningOnCreateCall(
                    new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, leaves unchanged instead of being
            // wrapped.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked generic cast lets a checked throwable escape without a throws clause; the
        // declared return type only lets callers write throw.
        throw (T) thrown;
    }

    // Original body of onCreate, run through the permission aspect's around advice.
    static final void onCreate_aroundBody0(ExerciseListeningActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate$body(savedInstanceState);
    }

    private void onCreate$body(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_listening);
        setActionBarEnable(false);
        setSupportSwipeBack(false);
        // initViews must precede fetchSubTask and setData, since both use the views it finds.
        initViews();
        mTaskID = getIntent().getStringExtra("taskid");
        mGroupID = getIntent().getStringExtra("groupid");
        mIsSubscribed = getIntent().getBooleanExtra("action_subscribe", false);
        mIsFromResultPage = getIntent().getBooleanExtra("action_from_result", false);
        mListeningSubTaskV2 = (ExerciseListeningSubtaskV2) (getIntent().getSerializableExtra("action_subtask"));
        // Id-only launch: the subtask is loaded from the server, and the loading view covers the
        // screen until the callback fills the exercise.
        if (mListeningSubTaskV2 == null) {

            mSubTaskID = getIntent().getStringExtra("subtaskid");
            fetchSubTask();
        } else {

            // Content is available at once, so the back bar stays hidden.
            mBarBackLayout.setVisibility(View.GONE);
            mSubTaskID = mListeningSubTaskV2.getId();
            mExerciseListeningView.setData(mListeningSubTaskV2.getTitle(),
                    mListeningSubTaskV2.getCmsData());
        }
        mIsFromOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFromOnCreate) {
            mIsFromOnCreate = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 重置音频并设置播放模式
        PlayControl.getInstance().resetAudioItem();
        PlayControl.getInstance().setPlayMode(0);
    }

    private void fetchSubTask() {

        // The loading view's click listener calls this method again, so a failed or empty load can
        // be retried any number of times.
        ExerciseListeningAPI.INSTANCE.getListeningData(mTaskID, mSubTaskID, new HSAPICallback<ExerciseListeningSubtaskV2DetailResult>() {

            @Override
            public void onRequestStart() {
                mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
            }

            @Override
            public void onRequestSuccessFromCache(ExerciseListeningSubtaskV2DetailResult result, int status, boolean isCache) {
                super.onRequestSuccessFromCache(result, status, isCache);

                // Cached responses are ignored; only the network answer updates the screen.
                if (!isCache) {

                    // A response without data, or one arriving after finish, shows the no-data
                    // state with the back bar so the user can leave.
                    if (!isFinishing() && result != null && result.getData() != null) {

                        mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);

                        mBarBackLayout.setVisibility(View.GONE);

                        mListeningSubTaskV2 = result.getData();
                        if (result.getData().getTask() != null) {

                            mIsSubscribed = result.getData().getTask().isSubscribed();
                        }
                        mExerciseListeningView.setData(mListeningSubTaskV2.getTitle(),
                                    mListeningSubTaskV2.getCmsData());
                    } else {

                        mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                        mBarBackLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean onRequestFail(ExerciseListeningSubtaskV2DetailResult info, int status) {
                super.onRequestFail(info, status);
                // The error state carries the failure response's own message.
                mDataRequestView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, info.getMessage());
                mBarBackLayout.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }
        });
    }

    private void initViews() {

        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);

        mExerciseListeningView = (ExerciseListeningView) findViewById(R.id.exercise_listening_view);
        // Tapping the loading view in any status retries the fetch.
        mDataRequestView.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                fetchSubTask();
            }
        });

        mBarBackLayout = findViewById(R.id.bar_back_layout);
        mBarBackLayout.setVisibility(View.GONE);
        findViewById(R.id.bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The view's score string, request id and max score map onto uploadResult's result,
        // duration and score parameters in that order.
        mExerciseListeningView.setResultListener(new RecordListener() {
            @Override
            public void onResult(String scoreResult, long requestId, String maxScore) {
                uploadResult(scoreResult, requestId, maxScore);
            }
        });
    }

    /**
     * Sends the answer tagged with the current content version, so mListeningSubTaskV2 and its cms
     * data must already be set by the intent or by fetchSubTask.
     */
    private void uploadResult(String result, long duration, final String score) {

        Logger.debug(String.format("post data version=%s, result=%s, duration=%s, score=%s", mListeningSubTaskV2.getCmsData().getVersion(), result, duration, score));

        ExerciseAPI.Companion.postExerciseListeningResult(
                mTaskID,
                mSubTaskID,
                mListeningSubTaskV2.getCmsData().getVersion(),
                result,
                duration,
                score, new HSAPICallback<TaskResult>() {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                    }

                    @Override
                    public void onRequestSuccessFromCache(TaskResult result, int headerCode, boolean isFromCache) {
                        super.onRequestSuccessFromCache(result, headerCode, isFromCache);
                        // Completion side effects run only for a first attempt, not for one
                        // launched from the result page.
                        if (!mIsFromResultPage) {
                            mTaskResult = result;
                            LessonCompleteHelper.INSTANCE.markCompleted(mTaskID, mSubTaskID);
                            SubTaskDispatcher.getInstance().dispatch(
                                    SubTaskDispatcher.EVENT_SUB_TASK_COMPLETE,
                                    new Object[]{null, mTaskID, mSubTaskID});

                            //更新金币
                            HSGoldHammer.INSTANCE.fetchUserGold();

                            // If the activity is already finishing the reward shows now; otherwise
                            // onDestroy, reached after showResultAtH5 finishes the activity, shows
                            // it. triggerReward clears the field either way, so the dialog appears
                            // once.
                            if (isFinishing()) {
                                triggerReward();
                            }
                        }

                        //上传本地听力记录
                        ListeningRecordUploader.uploadRecord(mTaskID, mSubTaskID);

                        // score must parse as a float, for example "85.5" becomes 85.5f for the
                        // score manager.
                        com.quavivik.hstask.TaskScoreManager.getInstance().notifyScoreChanged(
                                mSubTaskID, Float.parseFloat(score));
                        mExerciseListeningView.onUploadFinished(true, null);

                        // Opens the web result page and finishes this activity, which later leads
                        // to onDestroy and the pending reward.
                        showResultAtH5(score);
                    }

                    @Override
                    public boolean onRequestFail(TaskResult result, int headerCode) {

                        // Failures arriving after finish are dropped without any message or view
                        // update.
                        if (!isFinishing()) {

                            // This one error code shows the exercise_result_upload_no_subscribe
                            // toast instead of the base class's failure handling.
                            if (result.getCode() == -40964) {

                                ShowToastKt.showToast(R.string.exercise_result_upload_no_subscribe);
                            } else {

                                super.onRequestFail(result, headerCode);
                            }
                            mExerciseListeningView.onUploadFinished(false, null);
                        }

                        return true;
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();

                        // Sent from the finish callback; the flag is true for a first attempt and
                        // false for one started from the result page.
                        ExerciseRequestHelper.getInstance().notifyAction(ExerciseRequestHelper.TYPE_ANSWER_FINISH, new Object[]{!mIsFromResultPage});
                    }
                }
        );
    }

    /**
     * 启用H5的结果页
     */
    private void showResultAtH5(String score) {
        // Passes the subtask and subscription flag as they stand now, which fetchSubTask may have
        // replaced, then finishes this screen.
        ExerciseListeningResultController.INSTANCE.showExerciseResultWithWeb(this, mTaskID, mListeningSubTaskV2, mGroupID, mIsSubscribed, score);
        finish();
    }

    @Override
    public void onBackPressed() {

        // On the last sentence the screen exits without asking; before that, a non-cancelable
        // dialog asks first, and only its right button stops playback and finishes.
        if (mExerciseListeningView.isLastSentence()) {

            mExerciseListeningView.getAudioView().stopPlayback();
            finish();
        } else {

            final CommonAlertDialog dialog = new CommonAlertDialog(ExerciseListeningActivity.this);
            dialog.setFirstDescriptionSingleLine(R.string.exercise_exit_warn, false);
            dialog.setLeftButton(R.string.exercise_exit_warn_not_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(R.string.exercise_exit_warn_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mExerciseListeningView.getAudioView().stopPlayback();
                    finish();
                }
            });
            dialog.showCancelable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shows the completion dialog if an upload succeeded and it was not already shown while
        // finishing.
        triggerReward();
    }

    private void triggerReward() {

        if (mTaskResult != null) {

            // The dismiss callback does nothing further.
            TaskHelper.showTaskComplete(mTaskResult.getData(), new TaskCompleteDialog.DismissCallback() {
                @Override
                public void onDone() {
                    //任务完成
                }
            });
            mTaskResult = null;
        }
    }

    @Override
    protected void onPauseBI() {
        // Tracking params carry the three ids; any of them may be null when the intent lacked it.
        HashMap<String,String> params = new HashMap<>();
        params.put("taskid", mTaskID);
        params.put("subtaskid",mSubTaskID);
        params.put("groupid", mGroupID);
        EventTracker.getInstance().onResume(this, params);
    }

    /**
     * Finishes directly, without the exit confirmation or the playback stop done by onBackPressed.
     */
    public void onClickBarBack(View view) {
        finish();
    }
}
