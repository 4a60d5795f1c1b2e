/*
 * Hosts the intensive-listening page, whose onCreate also runs its body through
 * PermissionManager's around advice. That body registers the activity with the detail notifier,
 * PlayerEvents, ExerciseRequestHelper and ExerciseRequestNotifier, and onDestroy removes all four.
 * A successful detail request builds an AudioItemModel from mListeningSubTaskV2, hands it to
 * PlayerController and enables play; apart from that, the play button's state follows
 * updatePlaybackView. Exercise results set the action button's text and enabled state, show the
 * score and mark the subtask complete. The action button opens ExerciseListeningActivity.
 */
package com.quavivik.hssubtask.listening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.content.listening.helper.PlayerEvents;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.SubtaskSchemeHelper;
import com.quavivik.hssubtask.exercise.ExerciseListeningActivity;
import com.quavivik.hssubtask.listening.helper.ExerciseRequestHelper;
import com.quavivik.hssubtask.listening.helper.ExerciseRequestNotifier;
import com.quavivik.hssubtask.listening.helper.ListeningDetailRequestNotifier;
import com.quavivik.hssubtask.listening.helper.ListeningRecordUploader;
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult;
import com.quavivik.hssubtask.listening.model.IntensiveSubTaskV2Record;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.view.IntensiveListeningAudioUI;
import com.quavivik.hssubtask.listening.view.IntensiveListeningContainerView;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData;
import com.quavivik.hsview.date.DateUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Desc: 精听页面
 */
public class IntensiveListeningActivity extends BaseListeningActivity implements View.OnClickListener,
        PlayerEvents.PlayStatusListener, ExerciseRequestHelper.Listener, ExerciseRequestNotifier.ExerciseRequestListener,
        ListeningDetailRequestNotifier.ListeningDetailRequestListener {
    /**
     * Static join-point descriptor for onCreate, set by ajc$preClinit during class initialisation.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * The last exercise result received, stored by both the success and the failure callbacks.
     */
    private IntensiveListeningSubTaskRecordResult mExerciseResult;

    static {
        // Fills ajc$tjp_0 before any onCreate call reads it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("IntensiveListeningActivity.java", IntensiveListeningActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.listening.IntensiveListeningActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 48);
    }

    /**
     * Runs only when the aspect proceeds. The base onCreate comes first, followed by the four
     * registrations that onDestroy undoes.
     */
    static final void onCreate_aroundBody0(IntensiveListeningActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        ListeningDetailRequestNotifier.getInstance().addListener(activity);
        PlayerEvents.getInstance().addListener(activity);
        ExerciseRequestHelper.getInstance().addListener(activity);
        ExerciseRequestNotifier.getInstance().addListener(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate 的实际逻辑经由权限切面执行
        try {
            // Join point for this call: the static descriptor plus this activity and the bundle.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            // The args order must match onCreate_aroundBody0's parameters (activity, bundle, join
            // point), because the closure unpacks the array by index.
            aspect.aroundOnCreate(new IntensiveListeningOnCreateBody(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ never returns; the throw only satisfies the compiler.
            throw rethrow$(throwable);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_listening_intensive;
    }

    /**
     * Wires play and action clicks to onClick, then sets the starting state. The action button
     * stays disabled until the detail audio or an exercise result enables it, play is disabled
     * through INIT, and the play-mode indicator is hidden.
     */
    @Override
    public void initListeningContainerView() {
        mListeningContainerView = findViewById(R.id.listening_container_view);
        mListeningContainerView.configContainerView(this);
        ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnPlayClickListener(this);
        ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnActionClickListener(this);

        ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getActionButton().setEnabled(false);
        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
        updatePlayModVisible(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.play) {
            togglePlayback();
        } else if (id == R.id.intensive_action_text_view) {
            // The start event is tracked on every tap, even when the exercise cannot open yet.
            EventTracker.getInstance().start(this, "task_listen_writing_start").commitEvent();
            // The exercise opens only once the subtask and its task are loaded; before that, the
            // tap does nothing more.
            if (mListeningSubTaskV2 != null && mListeningSubTaskV2.getTask() != null) {
                ExerciseListeningActivity.start(this, mTaskID, mListeningSubTaskV2.getId(), mGroupID, mIsSubcribed, false);
            }
        }
    }

    /**
     * Maps player states to the play button: INIT and EXCEPTION disable it, PREPARING enables it,
     * and every other state leaves it as it is.
     */
    public void updatePlaybackView(IHJAudioPlayerControl.PlayState status) {
        switch (status) {
            case INIT:
                mListeningContainerView.getPlayControllerView().getPlayButton().setEnabled(false);
                break;
            case PREPARING:
                mListeningContainerView.getPlayControllerView().getPlayButton().setEnabled(true);
                break;
            case EXCEPTION:
                mListeningContainerView.getPlayControllerView().getPlayButton().setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCallbackOnStart() {
        // A new detail request disables play until its result decides again.
        updatePlaybackView(IHJAudioPlayerControl.PlayState.INIT);
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubtaskV2DetailResult result, int reuqestType, boolean fromCache) {
        // Empty subtasks are skipped. Otherwise the audio is prepared before the last records are
        // requested.
        if (!isEmptyListeningTask(mListeningSubTaskV2)) {
            initAudio();
            requestLastRecords();
        }
    }

    private void requestLastRecords() {
        // The same untyped upload that fetchRecords makes.
        ListeningRecordUploader.uploadRecord(mTaskID, mSubtaskID);
    }

    /**
     * 初始化audio
     */
    private void initAudio() {
        // Without an audio URL nothing happens here, so play keeps the state set when the request
        // started.
        if (hasAudioURL(mListeningSubTaskV2)) {
            AudioItemModel data = new AudioItemModel();
            data.setName(mListeningSubTaskV2.getTitle());
            data.setOnline(false);
            // The CMS audio URL is stored as the local path with online set to false. The detail
            // scheme goes in as the url, and the whole subtask is serialized to JSON in the cover
            // url field.
            data.setLocalPath(mListeningSubTaskV2.getCmsData().getAudioUrl());
            data.setUrl(SubtaskSchemeHelper.Companion.getIntensiveListeningDetailScheme(mTaskID, mSubtaskID));
            data.setIndex(2);
            data.setDuration(mListeningSubTaskV2.getCmsData().getDuration());
            data.setCoverUrl(JSONHammer.INSTANCE.toJsonString(mListeningSubTaskV2));
            ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getActionButton().setEnabled(true);
            mListeningContainerView.getPlayControllerView().bindItem(data);
            // The total time is written only for a positive duration; zero or a negative value
            // leaves the view unchanged.
            if (mListeningSubTaskV2.getCmsData().getDuration() > 0) {
                mListeningContainerView.getPlayControllerView().getTotalTimeView().setText(DateUtils.formatUtc(mListeningSubTaskV2
                        .getCmsData().getDuration(), "mm:ss"));
            }
            // The item becomes the player's current audio before PREPARING enables the play
            // button.
            PlayerController.getInstance().setCurrentAudio(data);
            updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
        }
    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubtaskV2DetailResult result, int requestType) {
        // After a failed detail request, play stays usable if the subtask already held has an
        // audio URL; otherwise EXCEPTION disables it.
        if (hasAudioURL(mListeningSubTaskV2)) {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.PREPARING);
        } else {
            updatePlaybackView(IHJAudioPlayerControl.PlayState.EXCEPTION);
        }
    }

    /**
     * The intensive UI wires no previous or next button in initListeningContainerView, so these
     * events are ignored.
     */
    @Override
    public void onPlayStatusUpdatePreviousEnable(boolean isEnable) {

    }

    @Override
    public void onPlayStatusUpdateNextEnable(boolean isEnable) {

    }

    @Override
    public void onPlayStatusUpdateSeekBarValue(int progress) {
        // Progress from PlayerEvents goes straight to the seek bar.
        mListeningContainerView.getPlayControllerView().getSeekBar().setProgress(progress);
    }

    @Override
    public void onExerciseRequestStart() {
    }

    @Override
    public void onExerciseRequestSuccess(BaseRequestSingleData result, int requestType) {
        // Results are ignored while the activity is finishing or when they are not
        // intensive-record results. Otherwise the translate view and the action button are
        // enabled, and the button text depends on whether content is present.
        if (!this.isFinishing() && result instanceof IntensiveListeningSubTaskRecordResult) {
            mExerciseResult = (IntensiveListeningSubTaskRecordResult) result;
            ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(true);
            ((IntensiveListeningContainerView) mListeningContainerView).getPlayLayout().getActionButton().setEnabled(true);
            if (mExerciseResult.getData() != null && mExerciseResult.getData().getContent() != null) {
                // The score is scaled by 100 and truncated by the int cast. For example, 0.856
                // becomes 85.6 and is shown as listening_record formatted with 85, followed by %.
                double score = mExerciseResult.getData().getContent().getScore() * 100;
                ((IntensiveListeningContainerView) mListeningContainerView).getPlayLayout().setActionText(getString
                        (R.string.listening_record, (int) score) + "%");
                // A scored result marks a non-empty subtask complete, in both the model and the
                // container view.
                if (!isEmptyListeningTask(mListeningSubTaskV2)) {
                    mListeningSubTaskV2.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                    ((IntensiveListeningContainerView) mListeningContainerView).updateSubtaskComplete();
                    ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(true);
                }
            } else {
                ((IntensiveListeningContainerView) mListeningContainerView).getPlayLayout().getActionButton().setEnabled(true);
                ((IntensiveListeningContainerView) mListeningContainerView).getPlayLayout().setActionText(getString(R
                        .string.listening_start));
            }

        }
    }

    @Override
    public boolean onExerciseRequestFail(BaseRequestSingleData result, int requestType) {
        // Uses the same finishing and type guard as the success path, and the result is stored
        // even on failure.
        if (!this.isFinishing() && result instanceof IntensiveListeningSubTaskRecordResult) {
            mExerciseResult = (IntensiveListeningSubTaskRecordResult) result;
            ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(true);
            // Either branch leaves the action button enabled with the listening_start text.
            if (mExerciseResult.getCode() == -40964) {
                ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getActionButton().setEnabled(true);
                ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setActionText(getString(R.string
                        .listening_start));
            } else {
                ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setActionText(getString(R
                        .string.listening_start));
                ((IntensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getActionButton().setEnabled(true);
            }
        }
        return false;
    }

    @Override
    public void onExerciseAnswerFinish(boolean isAnswerCorrect) {
        // After an answer, the pager moves to page index 2 with animation, whether or not the
        // answer was correct.
        mListeningContainerView.getListeningPagerView().setCurrentItem(2, true);
        // Completion is marked only when the detail and the subtask are loaded. The translate view
        // below is hidden in every case.
        if (mSubTaskDetailData != null && mListeningSubTaskV2 != null) {
            mListeningSubTaskV2.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
            ((IntensiveListeningContainerView) mListeningContainerView).updateSubtaskComplete();
        }
        ((IntensiveListeningContainerView) mListeningContainerView).updateTranslateViewVisible(false);
    }

    @Override
    public void onRequestCallbackOnRest() {
    }

    @Override
    protected void fetchRecords() {
        // The untyped record upload, the same call that requestLastRecords makes.
        ListeningRecordUploader.uploadRecord(mTaskID, mSubtaskID);
    }

    @Override
    protected void onDestroy() {
        // Removes the four registrations made by the onCreate body, so none of those singletons
        // keeps calling into a destroyed activity.
        super.onDestroy();
        PlayerEvents.getInstance().removeListener(this);
        ExerciseRequestHelper.getInstance().removeListener(this);
        ExerciseRequestNotifier.getInstance().removeListener(this);
        ListeningDetailRequestNotifier.getInstance().removeListener(this);
    }

    public static void startByID(Context context, String taskID, String subtaskID, boolean isSubscribed, SubtaskDetailIntentExtraData
            jsonExtraData) {
        // Builds the same extras as the extensive page. jsonExtraData and its intent source must
        // be non-null, because their getters are called directly.
        Intent contentIntent = new Intent(context, IntensiveListeningActivity.class);
        contentIntent.putExtra("taskid", taskID);
        contentIntent.putExtra("subtaskid", subtaskID);
        contentIntent.putExtra("groupid", jsonExtraData.getGroupId());
        contentIntent.putExtra("sectionid", jsonExtraData.getSectionId());
        contentIntent.putExtra("from", jsonExtraData.getMSubtaskIntentSource().name());
        contentIntent.putExtra("is_subscribed", isSubscribed);
        context.startActivity(contentIntent);
    }


    /**
     * Uses INVISIBLE rather than GONE, so the hidden indicator keeps its space in the layout.
     */
    protected void updatePlayModVisible(boolean show) {
        mListeningContainerView.getHSListeningIndicatorContainerView().getPlayModeView().setVisibility(show ? View.VISIBLE :
                View.INVISIBLE);
    }

    /**
     * Rethrows any Throwable unchanged. T is inferred as RuntimeException at the call site, so
     * checked throwables need no declaration; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate_aroundBody0 reach the base onCreate, which it cannot call through
     * super itself.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
