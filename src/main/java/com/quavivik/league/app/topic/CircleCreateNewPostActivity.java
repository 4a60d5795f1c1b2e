/*
 * Lets the user compose a post in a circle, with a title, body text and media gathered by a
 * CustomInputView, and submits it through CircleTopicApi. onCreate runs through the
 * PermissionManager aspect's around advice, which receives a closure that ends in onCreateBody,
 * where the views, listeners and the circle ID from the launching intent are set up. Tapping the
 * action button validates the fields, shows a loading dialog and asks the input view to send; the
 * view reports back through the InputCallback methods, and onInputDone copies its model into
 * fields and posts the topic. On success the activity returns a locally built TopicInfo and tag ID
 * to its caller, opens the topic detail screen and finishes. Focus, click and back handling keep
 * the input view's panels and tool buttons in step with whichever field is being edited.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.comment.input.view.face.FaceView;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.utils.EditTextHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CircleCreateNewPostActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CustomInputView.InputCallback {

    public static final String TAG = CircleCreateNewPostActivity.class.getSimpleName();

    /**
     * Request codes matched in onActivityResult; for the camera code the photo path comes from
     * TextHelper, not from the returned intent.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;

    private Handler mHandler = new Handler();
    private EditText mPostContent;
    private EditText mPostTitle;
    /**
     * Read from the "bundle_new_post_topic_id" extra, 0 when the extra is absent, and passed both
     * to the input view and to addTopic.
     */
    private long mCircleID;
    private int mAudioTime;
    /**
     * The fields from here to mAudioUrl are filled in onInputDone and read again by buildTopic
     * once the request succeeds, so they describe the post as it was sent.
     */
    private ArrayList<String> mImageUrl;
    private String mTitle;
    private String mContent;
    private int mTagID = 0;
    private String mAudioUrl;
    private CommentInput mCustomInputModel;

    private CustomInputView mInputView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle arg0) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            // Builds the join point for this onCreate execution with the bundle as its argument;
            // ajc$tjp_0 is set in the static initializer, which runs before any instance exists.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, arg0);
            // The closure carries this activity, the bundle and the join point; when the advice
            // proceeds, the closure reaches onCreate_aroundBody0 and so onCreateBody.
            PermissionManager.aspectOf().aroundOnCreate(new CircleCreateNewPostOnCreateClosure(new Object[]{this, arg0, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked ones included, is rethrown as is;
            // rethrowUnchecked never returns, and the throw form only ends the branch.
            throw rethrowUnchecked(throwable);
        }
    }

    static final void onCreate_aroundBody0(CircleCreateNewPostActivity activity, Bundle arg0, JoinPoint joinPoint) {
        activity.onCreateBody(arg0);
    }

    /**
     * The order matters: findViews must run before setListeners and setData, which use the views,
     * and receiveCircleID before setData, which hands mCircleID to the input view.
     */
    private void onCreateBody(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_circle_create_new_post);
        // The keyboard starts hidden; setData brings up text input after a 500 ms delay.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mContext = this;
        findViews();
        initActionBar();
        receiveCircleID();
        setListeners();
        initData();
        setData();
    }

    private void receiveCircleID() {
        Intent intent = getIntent();
        mCircleID = intent.getLongExtra("bundle_new_post_topic_id", 0);
    }

    private void initActionBar() {
        setTitle(R.string.send_topic);
        setBack(R.drawable.icon_back);
        setActionTxt(R.string.send_post, R.color.green);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // Checks run in order: a non-blank title, then a body of at least 10 characters after
        // trimming, then network. For example, a body of "  hello  " trims to 5 characters and
        // shows forums_no_content.
        if (TextUtils.isEmpty(mPostTitle.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.forums_no_title));
        } else if (mPostContent.getText().toString().trim().length() < 10) {
            ToastUtils.show(this, getString(R.string.forums_no_content));
        } else if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            ToastUtils.show(this, R.string.no_network);
        } else {
            // isSending keeps a second tap from starting another send while one is in progress;
            // the loading dialog is shown before send is called.
            if(!mInputView.isSending()){
                LoadingDialogManager.getInstance().show(this);
                mInputView.send();
            }
            // Set on every tap that passes validation, whether or not a send started; cancelling
            // the dialog calls enableDeferredSend on the input view.
            LoadingDialogManager.getInstance().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mInputView.enableDeferredSend();
                }
            });
        }
    }

    private void findViews() {
        mPostContent = (EditText) findViewById(R.id.content);
        mPostTitle = (EditText) findViewById(R.id.title);
        mInputView = (CustomInputView) findViewById(R.id.circle_reply_post_view);
    }

    private void setListeners() {
        mInputView.setCallback(this);
        mPostTitle.setOnFocusChangeListener(this);
        mPostContent.setOnFocusChangeListener(this);
        mPostTitle.setOnClickListener(this);
        mPostContent.setOnClickListener(this);
    }

    private void initData() {
    }

    private void setData() {
        mInputView.switchToRecordImageFaceCategory();
        mInputView.setTopicId(mCircleID);
        // The 500 ms delay lets the title take focus and the text input open after the screen is
        // set up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPostTitle.requestFocus();
                mInputView.showTextInput();
            }
        },500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled ones fall through untouched.
        if (resultCode == RESULT_OK) {
            String filePath;
            Bundle extras;
            ArrayList<ImageItem> result;
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    filePath = TextHelper.getTakenPhotoPath();
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.show(this, R.string.take_photo_fail);
                    } else {
                        mInputView.addImage(filePath);
                    }
                    break;
                case REQUEST_CODE_PHOTO_PICKED_WITH_DATA:
                    if(data != null) {
                        extras = data.getExtras();
                        // The picker hands back the whole selection as a list under this key,
                        // given to setImages, while the camera case adds one path with addImage.
                        result = (ArrayList<ImageItem>) extras.getSerializable("bundle_fragment_search_circle_history");
                        mInputView.setImages(result);
                    }
                    break;
                case TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL:
                    // returned from the topic detail opened after posting
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onInputFocusChanged(boolean focused) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused) {
            // Focus in the input view is moved to the body field and the keyboard is shown
            // implicitly; losing focus does nothing.
            mPostContent.requestFocus();
            imm.showSoftInput(mPostContent, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onTextInputChanged(String content){
        // Text from the input view, such as an emoji code, goes only into the body and only while
        // the body has focus.
        if(mPostContent.hasFocus()){
            addEditText(mContext,mPostContent,content);
        }
    }

    public static void addEditText(Context context, EditText mInput, String emoji) {
        // 获取用户插入表情的位置,光标位置
        int index = mInput.getSelectionEnd();
        Editable editable = mInput.getText();
        // FaceView turns the emoji code into a Spannable so it is inserted at the cursor as one
        // piece.
        Spannable spannable = FaceView.buildSpannable(context, emoji);
        // 将表情插入到EditText
        editable.insert(index, spannable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.content) {
            // If the input view is still switching, clearPanels is deferred by 100 ms; otherwise
            // text input opens and tools are enabled for the body.
            if(!mInputView.isSwitching()){
                mInputView.showTextInput();
                mInputView.enableTools();
            }else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInputView.clearPanels();
                    }
                },100);
            }
        } else if (id == R.id.title) {
            // Tools are disabled for the title, so emoji and media go only into the body.
            mInputView.disableTools();
            mInputView.showTextInput();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInputDone(CommentInput customInputModel) {
        mCustomInputModel = customInputModel;
        // Title and body are read untrimmed here, though validation checked trimmed values.
        mTitle = mPostTitle.getText().toString();
        mContent = mPostContent.getText().toString();
        mTagID = mCustomInputModel.getTagId();
        mAudioUrl = mCustomInputModel.getRecordVoicePath();
        mImageUrl = mCustomInputModel.getImageFilePaths();
        mAudioTime = mCustomInputModel.getVoiceDuration();
        // The access token is read at send time, so the current login is used.
        String token = AccountManager.INSTANCE.getAccessToken();
        CircleTopicApi.addTopic(mCircleID, mTitle, mContent, mTagID, mAudioUrl, mAudioTime, mImageUrl, token, new HSAPICallback<TopicResult>() {
            @Override
            public void onRequestSuccess(TopicResult data, int resultCode) {
                LoadingDialogManager.getInstance().forceDismiss();
                ToastUtils.show(CircleCreateNewPostActivity.this, getString(R.string.send_success));
                // The caller gets a TopicInfo built locally from the new ID and the sent fields,
                // plus the tag ID, so it can show the post without fetching it.
                setResult(RESULT_OK, new Intent().putExtra("topic_info", buildTopic(data.getTopicInfo().getId())).putExtra("tag_id", mTagID));
                // Opens the new topic for result and then finishes this screen.
                TopicDetailActivity.startForResult(CircleCreateNewPostActivity.this, data.getTopicInfo().getId(), TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL, true, "post_topic");
                finish();
            }
            @Override
            public boolean onRequestFail(TopicResult data, int resultCode) {
                super.onRequestFail(data, resultCode);
                return true;
            }
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // Clearing the sending state on finish lets a later tap of the action button send
                // again after a failure.
                mInputView.resetSending();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    /**
     * Builds the TopicInfo from the current account and the fields saved in onInputDone. The same
     * image paths serve as both images and thumbnails. The last reply time is the current time
     * converted by TimeUtils.toServerTime and cut to whole seconds, e.g. 5,123 ms becomes 5.
     */
    private TopicInfo buildTopic(long topicId) {
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.setId(topicId);
        BaseCircleUserInfo poster = new BaseCircleUserInfo();
        UserInfo user = AccountManager.INSTANCE.getUserInfo();
        poster.setName(user.getUserName());
        poster.setId(user.getUserId());
        poster.setAvatarUrl(user.getAvatar());
        topicInfo.setPoster(poster);
        topicInfo.setAudioPath(mAudioUrl);
        topicInfo.setImages(mImageUrl);
        topicInfo.setLastReplyTime(TimeUnit.MILLISECONDS.toSeconds(
                TimeUtils.toServerTime(System.currentTimeMillis())));
        topicInfo.setThumbImages(mImageUrl);
        topicInfo.setTitle(mTitle);
        topicInfo.setContent(mContent);
        return topicInfo;
    }


    @Override
    public void onUploadMediaStart() {
        // May show the loading dialog that onActionClicked already showed.
        LoadingDialogManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String msg) {
        // Resets sending and drops the dialog, so the user can tap send again.
        mInputView.resetSending();
        LoadingDialogManager.getInstance().forceDismiss();
    }

    @Override
    public void onSendCancel() {
        ToastUtils.show(this, R.string.cancel_send);
    }

    @Override
    public void onDelete() {
        // Deletion from the input view acts on the body field through EditTextHelper.
        EditTextHelper.deleteEmojiTag(mPostContent);
    }

    /**
     * Starts the screen for a result in a circle. If the app config requires phone binding to
     * create topics, the binding dialog is shown first, and the screen opens when it is dismissed,
     * whatever resultCode it reports; otherwise it opens at once. CLEAR_TOP with SINGLE_TOP reuses
     * an instance already on top.
     */
    public static void startForResult(final Activity activity,final long topicId,final int requestCode){
        if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isCreateTopic()){
            BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(activity, new BindPhoneDialogListener() {
                @Override
                public void onDismiss(int resultCode) {
                    Intent intent = new Intent(activity, CircleCreateNewPostActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("bundle_new_post_topic_id", topicId);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        }else {
            Intent intent = new Intent(activity, CircleCreateNewPostActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("bundle_new_post_topic_id", topicId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tools are enabled on every focus change, then disabled again when the title gains focus;
        // losing focus leaves them enabled.
        mInputView.enableTools();
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.content) {
                mInputView.clearPanels();
            } else if (id == R.id.title) {
                mInputView.disableTools();
                mInputView.clearPanels();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, then asks for confirmation if anything has been
        // entered, and only otherwise finishes.
        if(mInputView.isPanelOpen()){
            mInputView.clearPanels();
        }else if(!isContentNull()){
            CommonAlertDialog dialog = new CommonAlertDialog(this);
            dialog.setTitle(R.string.forums_cancel_send);
            dialog.setRightButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleCreateNewPostActivity.this.finish();
                }
            });
            dialog.show();
        }else{
            finish();
        }
    }

    private boolean isContentNull(){
        // True only when title and body are empty and the input view is empty; whitespace counts
        // as content because nothing is trimmed.
        return TextUtils.isEmpty(mPostTitle.getText().toString()) && TextUtils.isEmpty(mPostContent.getText().toString()) && mInputView.isEmpty();
    }

    @Override
    protected void swipeRight() {
        // A right swipe is ignored while any panel of the input view is open.
        if(!mInputView.isAnyPanelOpen()){
            super.swipeRight();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mInputView is only set once onCreateBody has run, hence the null check here and in
        // onPause.
        if(mInputView != null) {
            mInputView.stopSound();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mInputView != null) {
            mInputView.stopSound();
        }
    }


    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave a method that declares none; the
        // object thrown is the one passed in.
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CircleCreateNewPostActivity.java", CircleCreateNewPostActivity.class);
        // Describes the execution of onCreate, taking a Bundle named arg0 and returning void, as
        // the static part used by makeJP in onCreate.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.CircleCreateNewPostActivity", "android.os.Bundle", "arg0", "", "void"), 72);
    }
}
