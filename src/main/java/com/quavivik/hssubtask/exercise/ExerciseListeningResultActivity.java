/*
 * Shows the scored result of a listening exercise. The subtask must arrive in the launch intent:
 * its id selects the stored result to request, and its title heads the result view. Only the first
 * entry of the response is displayed. onCreate runs through PermissionManager's around advice like
 * the exercise screen, and the activity finishes at once when the subtask extra is missing.
 */
package com.quavivik.hssubtask.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.content.exerciselistener.ExerciseListeningResultView;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.api.ExerciseAPI;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;
import com.quavivik.hssubtask.exercise.model.ExerciseResult;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;

/**
 * Its loading-view click callback reloads the result.
 */
public class ExerciseListeningResultActivity extends BaseSubtaskActivity implements OnLoadingViewClickListener {

    private DataRequestView mDataRequestView;

    private ExerciseListeningResultView mExerciseListeningResultView;

    private String mTaskID;

    private String mSubTaskID;

    private String mGroupID;

    private boolean mIsSubscribed;

    /**
     * Required: its id drives the request and its title heads the result view.
     */
    private ExerciseListeningSubtaskV2 mListeningSubTaskV2;

    public static void start(Context context, String taskId, ExerciseListeningSubtaskV2 listeningCmsData, String groupId, boolean isSubscribe) {
        Intent intent = new Intent(context, ExerciseListeningResultActivity.class);
        intent.putExtra("action_subtask", listeningCmsData);
        intent.putExtra("groupid", groupId);
        intent.putExtra("taskid", taskId);
        // A null subtask still launches, but without subtaskid; onCreate then logs an error and
        // finishes.
        if (listeningCmsData != null) {
            intent.putExtra("subtaskid", listeningCmsData.getId());
        }
        intent.putExtra("action_subscribe", isSubscribe);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Join point description for onCreate, built once in the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ExerciseListeningResultActivity.java", ExerciseListeningResultActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.exercise.ExerciseListeningResultActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 60);
    }

    /**
     * The body is handed to PermissionManager's aspect as ExerciseListeningResultOnCreateCall; the array order must match
     * what the closure's run method unpacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // onCreate's body runs only when the aspect's around advice proceeds through this
            // closure.
            PermissionManager.aspectOf().aroundOnCreate(new ExerciseListeningResultOnCreateCall(
                    new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice leaves unchanged, checked or not.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Original body of onCreate, run through the permission aspect's around advice.
    static final void onCreate_aroundBody0(ExerciseListeningResultActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate$body(savedInstanceState);
    }

    private void onCreate$body(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_result);
        setActionBarEnable(false);

        mTaskID = getIntent().getStringExtra("taskid");
        mGroupID = getIntent().getStringExtra("groupid");
        mIsSubscribed = getIntent().getBooleanExtra("action_subscribe", false);
        mListeningSubTaskV2 = (ExerciseListeningSubtaskV2) (getIntent().getSerializableExtra("action_subtask"));
        // Without the subtask there is no id or title to use, so the screen closes before views
        // are set up or a request is sent.
        if (mListeningSubTaskV2 == null) {
            Logger.error("mListeningSubTaskV2 must not be null");
            finish();
            return;
        } else {
            mSubTaskID = mListeningSubTaskV2.getId();
            if (mListeningSubTaskV2.getCmsData() != null) {

            }
        }
        // Views are looked up before loadData, whose callbacks use mDataRequestView.
        initViews();
        loadData();
    }

    private void loadData() {

        ExerciseAPI.Companion.getExerciseResult(mTaskID, mSubTaskID, new HSAPICallback<ExerciseResult>() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
            }

            @Override
            public void onRequestSuccessFromCache(ExerciseResult resultData, int headerCode, boolean isFromCache) {
                super.onRequestSuccessFromCache(resultData, headerCode, isFromCache);
                // A response landing after finish is ignored; cached and network responses are
                // otherwise handled alike.
                if (!isFinishing()) {
                    // Only the first entry is shown, and only when the list is non-empty and that
                    // entry's results text is non-empty; an empty list or a first entry with empty
                    // results both fall to the data error branch.
                    if (!CollectionUtils.isEmpty(resultData.getDatas()) && !TextUtils.isEmpty(resultData.getDatas().get(0).getResults())) {

                        mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                        mExerciseListeningResultView.setResultData(mListeningSubTaskV2.getTitle(), resultData.getDatas().get(0));
                    } else {

                        mDataRequestView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, "data error");
                    }
                }
            }

            @Override
            public boolean onRequestFail(ExerciseResult errorData, int headerCode) {
                // The error state is set before deferring to the base failure handling, whose
                // return value is passed on.
                mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                return super.onRequestFail(errorData, headerCode);
            }
        });
    }

    private void initViews() {

        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mExerciseListeningResultView = (ExerciseListeningResultView) findViewById(R.id.exercise_listening_result_view);
    }

    /**
     * Retries the request from the loading view.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        loadData();
    }

    @Override
    protected void onPauseBI() {
        // Only the subtask id is sent to tracking here.
        EventTracker.getInstance().onResume(this, "subtaskid", mSubTaskID);
    }
}
