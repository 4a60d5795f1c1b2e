/*
 * Runs one choice-exercise session: it reads task, sub task and group ids from the launching
 * Intent, builds an ExerciseController to load questions and upload scores, and passes the loaded
 * data to ExerciseView. The view's presenter reports answers and progress back through the
 * listener callbacks. The controller's callbacks drive the LoadingView state, the progress counter
 * and, after a successful upload, the hand-off to the web result screen followed by finish(). A
 * launch that carries a serialized sub task opens in result-display mode instead of answering
 * mode, and this also changes how back presses behave. PlayControl playback is stopped on resume,
 * pause, stop and destroy, and at each answer step.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.quavivik.content.exercise.ExerciseView
import com.quavivik.content.exercise.ExerciseViewPresenter
import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseAnswerResult
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.oraleval.HSOralEvalHammer
import com.quavivik.hsibusiness.setting.SettingHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask
import com.quavivik.hstask.TaskScoreManager
import com.quavivik.hsutils.SoundPoolManager
import com.quavivik.hsutils.select
import com.quavivik.hsview.dialog.CommonAlertDialog
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.permissiondispatcher.NeedPermission
import com.quavivik.aop.permission.PermissionManager
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import com.lordario.andex.ext.findView
import com.lordario.andex.ext.getResColor
import java.util.HashMap

@NeedPermission(permission = "android.permission.RECORD_AUDIO")
class ExerciseChoiceActivity : BaseSubtaskActivity(), ExerciseViewPresenter.ExerciseViewListener, ExerciseController.IExerciseListener {

    private var exerciseView: ExerciseView? = null
    private var exerciseController: ExerciseController? = null
    private var loadingView: LoadingView? = null
    private var taskID: String? = null
    private var subtaskID: String? = null
    private var groupId: String? = null
    /**
     * True when the Intent carried a sub task to display. In that case the presenter shows results
     * and back presses finish without asking.
     */
    private var isShowResult: Boolean = false
    /**
     * Set by the first onAnswerProgress callback and never reset. Together with !isShowResult, it
     * makes a back press ask before quitting.
     */
    private var hasProgress: Boolean = false
    private var progressBar: ProgressBar? = null
    private var progressBarText: TextView? = null
    private var soundPoolManager: SoundPoolManager? = null
    /**
     * Reset when questions load and at every progress step, so it marks when the current question
     * appeared.
     */
    private var answerStartTime: Long = 0

    companion object {
        /**
         * Static join point for onCreate.
         */
        private val `ajc$tjp_0`: JoinPoint.StaticPart = Factory("ExerciseChoiceActivity.kt", ExerciseChoiceActivity::class.java).let {
            // Describes onCreate's signature, a Bundle parameter and a void return, so that
            // Factory.makeJP in onCreate can build a runtime join point for each call.
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.exercise.ExerciseChoiceActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"), 84)
        }

        @JvmStatic
        fun onCreate_aroundBody0(target: ExerciseChoiceActivity, bundle: Bundle?, joinPoint: JoinPoint?) {
            target.onCreateBody(bundle)
        }


        /**
         * Launches an answering session by ids only. isFromH5Again is stored under
         * action_from_result.
         */
        fun start(context: Context, taskID: String?, subTaskID: String?, groupId: String?, isFromH5Again: Boolean = false) {
            val intent = Intent(context, ExerciseChoiceActivity::class.java)
            intent.putExtra("taskid", taskID)
            intent.putExtra("subtaskid", subTaskID)
            intent.putExtra("groupid", groupId)
            intent.putExtra("action_from_result", isFromH5Again)
            // Starting an activity from a non-Activity context, such as an Application or Service,
            // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Launches in result mode. The sub task travels as a Serializable extra and subtaskid is
         * copied from it; no groupid is put, so groupId stays null.
         */
        fun start(context: Context, taskID: String?, subTask: ExerciseSubTask?) {
            val intent = Intent(context, ExerciseChoiceActivity::class.java)
            intent.putExtra("action_subtask", subTask)
            intent.putExtra("subtaskid", subTask?.getId())
            intent.putExtra("taskid", taskID)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The body is handed to PermissionManager's aspect as ExerciseChoiceOnCreateClosure, so the
     * class's @NeedPermission (recording for spoken questions) is asked for; the array order must
     * match what the closure's run method unpacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The join point records this activity as both this and target, plus the bundle, so the
        // around advice sees the same call that a plain onCreate would make.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(ExerciseChoiceOnCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    // Original body of onCreate, run through the permission aspect's around advice.
    private fun onCreateBody(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exercise_choice)
        setSupportSwipeBack(false)
        // initView must come before initData. initData calls exerciseView.setShowResult, and the
        // controller may call back into the views, so with the order reversed the null-safe calls
        // would silently do nothing.
        initView()
        initData()
    }

    override fun isWithActionBar(): Boolean {
        return false
    }

    private fun initData() {
        taskID = intent.getStringExtra("taskid")
        groupId = intent.getStringExtra("groupid")
        // as? yields null when the extra is absent or of another type, and that sends the launch
        // into the answering branch.
        val exerciseSubTask = intent.getSerializableExtra("action_subtask") as? ExerciseSubTask
        // A passed sub task is shown with its results instead of being answered anew
        if (exerciseSubTask != null) {
            isShowResult = true
            subtaskID = exerciseSubTask.getId()
            exerciseView?.setShowResult(true)
            exerciseController = ExerciseController(this, taskID, subtaskID, this)
            exerciseController?.loadQuestions(exerciseSubTask)
        } else {
            isShowResult = false
            exerciseView?.setShowResult(false)
            subtaskID = intent.getStringExtra("subtaskid")
            // The controller gets the inverted flag. For example, a plain start(ctx, "t", "s",
            // "g") leaves action_from_result false, so true is passed.
            exerciseController = ExerciseController(this, taskID, subtaskID, this, !intent.getBooleanExtra("action_from_result", false))
            exerciseController?.loadQuestions()
        }
    }

    private fun initView() {
        exerciseView = findView<ExerciseView>(R.id.exercise_choice_view)
        loadingView = findView<LoadingView>(R.id.exercise_choice_loading_view)
        progressBar = findView<ProgressBar>(R.id.exercise_choice_progress)
        progressBarText = findView<TextView>(R.id.exercise_choice_progress_text)
        // Routes through onBackPressed so the exit confirmation also applies to the on-screen back
        // button.
        findViewById<View>(R.id.exercise_choice_back)?.setOnClickListener { onBackPressed() }

        loadingView?.setLoadingBackgroundColor(getResColor(R.color.white))
        loadingView?.setLoadingAnimation(resources.getDrawable(R.drawable.ani_loading_small_white) as AnimationDrawable)
        loadingView?.setErrorDrawable(resources.getDrawable(R.drawable.pic_fail))
        loadingView?.setNoDataDrawable(resources.getDrawable(R.drawable.pic_fail))
        // Registering makes this activity receive onAnswerCompleted, onAnswerProgress and
        // onAnsweredItem.
        exerciseView?.getPresenter()?.registerExerciseViewListener(this)
        loadingView?.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(loadStatus: LoadingStatus) {
                // A tap retries with the no-argument loadQuestions even in result mode, where the
                // first load was given the sub task.
                exerciseController?.loadQuestions()
            }
        })
    }

    /**
     * When max is positive the shown value is at least 1, so the counter does not start at 0. For
     * example, value 0 and max 5 shows 1/5, while max 0 keeps the value unchanged.
     */
    fun showProgress(value: Int, max: Int) {
        val newValue = select(max > 0, Math.max(1, value), value)
        progressBar?.progress = newValue
        progressBarText?.text = newValue.toString() + "/" + max.toString()
    }

    private fun biEventCommit(event: String) {
        biEventBuild(event).commitEvent()
    }

    private fun biEventBuild(event: String): EventTracker {
        return EventTracker.getInstance().start(this, event)
    }

    /**
     * Null data is ignored. The random-order flag comes from the controller's sub task and
     * defaults to false, and the sound switch comes from user settings. The bar's max equals the
     * question count, and the counter starts at 1.
     */
    override fun onUpdateQuestions(cmsData: ExerciseCmsData?) {
        if (cmsData != null) {
            val exerciseSubTask = exerciseController?.exerciseSubTask
            val isEnableRandomOrder = exerciseSubTask?.isEnableRandom() ?: false
            exerciseView?.getPresenter()?.setupView(cmsData, isShowResult, SettingHammer.instance.getExerciseSoundSwitch(), isEnableRandomOrder)
            progressBar?.max = cmsData.questionItems.size
            answerStartTime = System.currentTimeMillis()
            showProgress(1, cmsData.questionItems.size)
        }
    }

    override fun onUpdateLoadingViewStatus(exerciseLoadingStatus: ExerciseController.ExerciseLoadingStatus, errorMsg: String?) {
        when (exerciseLoadingStatus) {
            ExerciseController.ExerciseLoadingStatus.LOADING -> loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
            ExerciseController.ExerciseLoadingStatus.SUCCESS -> loadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
            ExerciseController.ExerciseLoadingStatus.NO_DATA -> loadingView?.setStatus(LoadingStatus.STATUS_NO_DATA)
            ExerciseController.ExerciseLoadingStatus.ERROR -> loadingView?.setStatus(LoadingStatus.STATUS_ERROR, errorMsg)
            else -> loadingView?.setStatus(LoadingStatus.STATUS_IDLE)
        }
    }

    override fun onUploadLoadStatus(uploadStatus: ExerciseController.ExerciseUploadStatus, msg: String?, score: String) {
        when (uploadStatus) {
            ExerciseController.ExerciseUploadStatus.UPLOADING -> {
                exerciseView?.updateChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOADING)
            }
            ExerciseController.ExerciseUploadStatus.UPLOAD_SUCCESS -> {
                exerciseView?.updateChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_SUCCESS)
                // score arrives as a String. toFloat throws NumberFormatException if it is not
                // numeric.
                TaskScoreManager.getInstance().notifyScoreChanged(subtaskID, score.toFloat())
                val exerciseSubTask = exerciseController?.exerciseSubTask
                if (exerciseSubTask != null) {
                    val exerciseCmsData = exerciseSubTask.cmsData
                    if (exerciseCmsData != null) {
                        // Replaces the sub task's questions with the presenter's answered
                        // questions so the result screen gets the user's choices. This is skipped
                        // when there is no sub task or no cms data.
                        exerciseCmsData.questionItems = exerciseView?.getPresenter()?.getAnsweredQuestions()
                    }
                }
                ExerciseChoiceResultController.showExerciseResultWithWeb(this, taskID, exerciseSubTask, score, groupId)
                // Finishing after the hand-off means back from the result screen does not return
                // to the answered exercise.
                finish()
            }
            ExerciseController.ExerciseUploadStatus.UPLOAD_ERROR -> {
                exerciseView?.updateChoiceState(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Stops any playback left over from another screen when this one returns to the
        // foreground.
        PlayControl.getInstance().stop()
    }

    override fun onPause() {
        super.onPause()
        soundPoolManager?.release()
        // stop oral eval
        HSOralEvalHammer.cancelScore()
        stopAudioThis()
    }

    override fun onPauseBI() {
        // Any of the three ids may be null. They are sent as the tracking parameters.
        val tracker = HashMap<String, String?>()
        tracker.put("taskid", this.taskID)
        tracker.put("subtaskid", this.subtaskID)
        tracker.put("groupid", this.groupId)
        EventTracker.getInstance().onResume(this, tracker)
    }

    override fun onBackPressed() {
        // Asks for confirmation only while answering and after at least one progress callback.
        // Otherwise the activity finishes at once.
        if (!isShowResult && hasProgress) {
            showExitConfirm()
        } else {
            finish()
        }
    }

    private fun showExitConfirm() {
        // test_quit is logged when the dialog opens, and each button logs its own event before
        // dismissing. Only the confirm button finishes the activity.
        biEventCommit("test_quit")
        val commonAlertDialog = CommonAlertDialog(this)
        commonAlertDialog.setTitle(R.string.exercise_choice_exit_confirm_title)
        commonAlertDialog.setLeftButton(R.string.exercise_choice_exit_confirm_cancel) {
            biEventCommit("test_quit_cancel")
            commonAlertDialog.dismiss()
        }
        commonAlertDialog.setRightButton(R.string.exercise_choice_exit_confirm_confirm) {
            biEventCommit("test_quit_confirm")
            commonAlertDialog.dismiss()
            finish()
        }
        commonAlertDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopAudioThis()
        // Audio is stopped before the controller is torn down.
        exerciseController?.onDestroyController()
    }

    override fun onAnswerCompleted(headWordAnswerResult: ExerciseAnswerResult) {
        // Upload results come back through onUploadLoadStatus. test_get_score is then logged with
        // the sub task id.
        exerciseController?.uploadScore(headWordAnswerResult)
        EventTracker.getInstance().start(this, "test_get_score").addParam("subtaskid", subtaskID).commitEvent()
        stopAudioThis()
    }

    override fun onAnswerProgress(current: Int, total: Int) {
        hasProgress = true
        stopAudioThis()
        answerStartTime = System.currentTimeMillis()
        // current is zero-based and is shown against the adapter's count, or 0 when there is no
        // adapter. For example, current 2 of 10 shows 3/10.
        showProgress(current + 1, exerciseView?.getAdapter()?.getCount() ?: 0)
    }

    /**
     * The callback is required by ExerciseViewListener, but this activity does nothing with
     * per-item answers.
     */
    override fun onAnsweredItem(question: ExerciseCmsData.QuestionItemsEntity?, answer: ExerciseAnswer?, result: Boolean) {
    }

    private fun stopAudioThis() {
        val playerControl = PlayControl.getInstance()
        playerControl.stop()
    }

    override fun onStop() {
        super.onStop()
        val playControl = PlayControl.getInstance()
        // Playback is also stopped when the activity is no longer visible.
        playControl.stop()
    }
}
