/*
 * Implements a comment input bar: an EditText plus voice, image, emoticon, tag and anonymity
 * panels, where opening one panel hides the others. Panel changes all go through switchState;
 * togglePanel reveals the chosen panel only after a 200 ms delay, and the switchingPanel flag
 * makes further toggles do nothing until that delayed step runs. On send, the chosen images and
 * the recorded audio are uploaded one at a time through UploadRequest. The returned URLs, the
 * trimmed text, the tag id and the anonymity flag are then packed into a CommentInput and handed
 * to the InputCallback. The host sets the callback, picks a mode with a switchTo method, and feeds
 * camera or gallery results back through setImages or addImage, because the photo dialog starts
 * those activities on the hosting Activity.
 */
package com.quavivik.comment.input.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.comment.TopicTagApi;
import com.quavivik.comment.UploadRequest;
import com.quavivik.comment.input.SelectImagesActivity;
import com.quavivik.comment.input.images.FaceTextHelper;
import com.quavivik.comment.input.model.AudioItem;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.model.TagInfoListResult;
import com.quavivik.comment.input.model.UploadData;
import com.quavivik.comment.input.model.UploadResult;
import com.quavivik.comment.input.view.face.FaceView;
import com.quavivik.comment.input.view.face.FaceViewFragment;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.imageselector.util.ImageUtils;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.hsview.dialog.CommonAlertDialog;

import java.util.ArrayList;

public class CustomInputView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, AutoWrapLinearLayout.OnTagSelectedListener, InputCollectionView.CollectionListener,
        SelectImagesView.ImageListListener, SoundRecordView.RecordCallback, FaceViewFragment.FaceSelectListener {

    /**
     * Message code for the handler below; on receipt it pushes imageList into selectImagesView
     * again.
     */
    private static final int MSG_REFRESH_IMAGES = 10001;

    public static final String TAG = CustomInputView.class.getSimpleName();
    /**
     * Read only by resetIconBackgrounds, so enabling or disabling tools changes the icons at the
     * next reset, not at once.
     */
    private boolean toolsEnabled = true;

    private AutoWrapLinearLayout categoryLayout;
    private InputCollectionView collectionView;
    private SelectImagesView selectImagesView;
    private SoundRecordView soundRecordView;
    private FaceView faceView;
    private EditText contentEdit;
    private TextView sendButton;
    private TextView categoryText;
    private View soundButtonView, faceTextView, picButtonView, collectionButtonView;
    private View categoryView, soundButtonBigView, faceBigView, picButtonBigView, collectionButtonBigView;
    private View soundRedDot, picRedDot, collectionRedDot;
    private TextView picNumberText;

    /**
     * hasPhotos and hasAudio only drive the collection red dot. isSending blocks a second send and
     * stays true after delivery until resetSending, cancelSend or the deferred branch of
     * uploadNextMedia clears it.
     */
    private boolean hasPhotos, hasAudio, isSending;
    /**
     * True from animatePanel until its delayed runnable runs; while true, togglePanel and the TEXT
     * state skip their work.
     */
    private boolean switchingPanel;

    /**
     * Created on first use in showPhotoDialog and reused afterwards.
     */
    private Dialog chooseDialog;
    /**
     * Output location for the camera intent, made just before the camera starts.
     */
    private Uri photoUri;

    /**
     * applyInputType is not called at construction, so until a switchTo method runs, the
     * visibilities come from the layout even though the mode reads ALL.
     */
    private InputType inputType = InputType.ALL; // default
    /**
     * Passed to TopicTagApi when setTopicId loads the tag list.
     */
    private long topicId = 0;
    private Context context;
    /**
     * Tag id from onTagSelected, copied into CommentInput as the tag id; reset puts it back to 0.
     */
    private int categoryId;
    /**
     * audioPath is set by onRecordFinished and cleared by onReset or onError. contentText is
     * re-read from the edit right before each delivery.
     */
    private String audioPath, contentText;

    /**
     * Set by onLockChanged and sent as the anonymous flag of the CommentInput.
     */
    private boolean collectionChecked;
    private InputCallback callback;

    /**
     * Position in uploadList of the item being uploaded; it moves forward only after a successful
     * upload.
     */
    private int uploadIndex = 0;
    /**
     * Rebuilt on each send: images in imageList order, then the audio item last, which submitReply
     * relies on.
     */
    private ArrayList<UploadData> uploadList = new ArrayList<>();
    /**
     * Holds the same list object passed to setImages, so reset clears the caller's list too.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();

    /**
     * Bundle keys: the parent class state and the raw edit text are saved side by side.
     */
    private static final String STATE_KEY_INSTANCE = "instance_status";
    private static final String STATE_KEY_TEXT = "status_text";

    /**
     * Public so the host Activity can match these codes in its activity-result handling.
     */
    public static final int REQUEST_TAKE_PHOTO = 1101;
    public static final int REQUEST_SELECT_IMAGES = 1102;

    private boolean deferSend = false; // when set, sending is cancelled instead of delivering the input

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view. animatePanel
     * also uses it for its delayed reveal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_IMAGES:
                    selectImagesView.setImages(imageList);
                    break;
            }

        }
    };

    public CustomInputView(Context context) {
        this(context, null);
    }

    public CustomInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so all child views exist and have listeners before any public
     * method runs.
     */
    public CustomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this LinearLayout, which is why the findViewById calls below search this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_view, this);

        // inflate views
        soundButtonView = findViewById(R.id.bbs_sound);
        picButtonView = findViewById(R.id.bbs_pic);
        faceTextView = findViewById(R.id.face_text_view);
        collectionButtonView = findViewById(R.id.collection_button_view);
        categoryText = (TextView) findViewById(R.id.bbs_category);
        categoryView = findViewById(R.id.category_view);
        soundButtonBigView = findViewById(R.id.sound_button_big_view);
        picButtonBigView = findViewById(R.id.pic_button_big_view);
        faceBigView = findViewById(R.id.face_big_view);
        collectionButtonBigView = findViewById(R.id.collection_button_big_view);
        soundRedDot = findViewById(R.id.sound_red_dot);
        picRedDot = findViewById(R.id.pic_red_dot);
        collectionRedDot = findViewById(R.id.collection_red_dot);
        contentEdit = (EditText) findViewById(R.id.content);

        // The edit does not save its own text; onSaveInstanceState saves it instead, and
        // onRestoreInstanceState puts it back through FaceTextHelper so emoticon text is handled
        // on restore.
        contentEdit.setSaveEnabled(false);

        picNumberText = (TextView) findViewById(R.id.pic_number_txt);
        soundRecordView = (SoundRecordView) findViewById(R.id.sound_record_view);
        selectImagesView = (SelectImagesView) findViewById(R.id.photo_select_view);
        faceView = (FaceView) findViewById(R.id.face_view);
        collectionView = (InputCollectionView) findViewById(R.id.collection_view);
        categoryLayout = (AutoWrapLinearLayout) findViewById(R.id.auto_wrap_categray_view);
        sendButton = (TextView) findViewById(R.id.send_replay);

        // on click
        contentEdit.setOnClickListener(this);
        faceBigView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        picButtonBigView.setOnClickListener(this);
        soundButtonBigView.setOnClickListener(this);
        collectionButtonBigView.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Only the content edit gets the focus listener; the tool buttons are handled through
        // clicks.
        contentEdit.setOnFocusChangeListener(this);
        soundRecordView.setListener(this);
        selectImagesView.setListener(this);
        categoryLayout.setListener(this);
        faceView.setListener(this);
        collectionView.setListener(this);

        // onTouch returns false, so this listener consumes nothing and touches keep their normal
        // handling.
        setOnTouchListener(this);

    }

    // callback

    public interface InputCallback {
        /**
         * Receives the finished input. Media URLs are set only when uploads took place; the
         * text-only path passes an empty voice URL, length 0 and a null image list.
         */
        void onInputDone(CommentInput input);

        void onUploadMediaStart();

        /**
         * Gets the upload result's message joined to an empty string, so a null message arrives as
         * the text "null".
         */
        void onUploadMediaFail(String msg);

        /**
         * Fired instead of onInputDone once enableDeferredSend has been called.
         */
        void onSendCancel();

        /**
         * Fired with true when the TEXT state is entered or a tag is chosen, and with false on
         * NONE.
         */
        void onInputFocusChanged(boolean hasFocus);

        /**
         * In this class it is called only from onEmoticonSelected, with the chosen emoticon text.
         */
        void onTextInputChanged(String text);

        void onDelete();

    }

    // upload images and audio, then post reply
    public void send() {
        // A send that is still in progress swallows repeated taps.
        if (isSending) {
            return;
        }
        // Only the RECORD_IMAGE_TEXT mode checks for empty input here; the other modes go ahead
        // even with no text or media.
        if (InputType.RECORD_IMAGE_TEXT == inputType && isEmptyFor(inputType)) {
            ToastUtils.show(context, context.getString(R.string.upload_no_resource_tip));
            return;
        }
        isSending = true;
        // Closes every panel and the keyboard, and tells the callback that focus was lost, before
        // any upload starts.
        switchState(InputState.NONE);
        // Each send restarts the upload loop from the first item.
        uploadIndex = 0;
        uploadList.clear();

        EventTracker.getInstance().start(context, "society_topic_reply_post").commitEvent();
        // The text-only path checks with TextUtils.isEmpty, so an empty audioPath counts as no
        // audio.
        if (imageList.size() <= 0 && TextUtils.isEmpty(audioPath)) {
            // no media to upload
            if (deferSend) {
                cancelSend();
            } else {
                // Trimmed, so text of only spaces is delivered as an empty string.
                contentText = contentEdit.getText().toString().trim();
                deliverInput("", contentText, categoryId, 0, null, collectionChecked, callback);
            }
        } else {
            // make up upload list
            uploadList = buildUploadList();
            // For example, two images plus audio give a list of three, uploaded as item 0, then 1,
            // then 2.
            if (uploadList.size() > 0) {
                // has media to upload
                if (callback != null) {
                    callback.onUploadMediaStart();
                }
                // Starts the chain; each upload success calls uploadNextMedia again for the next
                // item.
                uploadNextMedia();
            }
        }
    }

    /**
     * Ends a deferred send: the host is told, and the send lock is released so send can run again.
     */
    private void cancelSend() {
        if (callback != null) {
            callback.onSendCancel();
        }
        isSending = false;
    }

    /**
     * Images come first and the audio goes last, so the voice URL can later be read from the final
     * entry.
     */
    private ArrayList<UploadData> buildUploadList() {
        ArrayList<UploadData> uploadList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            uploadList.add(imageList.get(i));
        }
        // Checked only for null here, unlike the isEmpty check in send.
        if (audioPath != null) {
            AudioItem audioItem = new AudioItem();
            audioItem.originPath = audioPath;
            uploadList.add(audioItem);
        }
        return uploadList;
    }

    /**
     * Checked before every item, so enabling deferral during an upload stops the chain before the
     * next file. If no callback is set, this branch does nothing.
     */
    private void uploadNextMedia() {
        if (deferSend && callback != null) {
            callback.onSendCancel();
            isSending = false;
        } else {
            // The check against the list size keeps uploadCurrentMedia from reading past the last
            // item.
            if (uploadIndex < uploadList.size()) {
                // upload current picture/audio, and loop until last media uploaded
                uploadCurrentMedia();
            }
        }
    }

    private void uploadCurrentMedia() {

        // compress images before upload
        if (uploadList.get(uploadIndex).type == 1) {
            // Only items whose type is 1 get a compressed copy; if compressPath stays empty, the
            // upload below falls back to originPath.
            uploadList.get(uploadIndex).compressPath = ImageUtils.compress(uploadList.get(uploadIndex).originPath);
        }

        // The item type is passed along, and the callback is bound to the current uploadIndex,
        // which does not change until this upload succeeds.
        UploadRequest.upload(TextUtils.isEmpty(uploadList.get(uploadIndex).compressPath) ?
                uploadList.get(uploadIndex).originPath : uploadList.get(uploadIndex).compressPath, uploadList.get
                (uploadIndex).type, new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                // Both request results are cast to UploadResult, so the request must return that
                // type.
                return this.onUploadFailure((UploadResult) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                this.onUploadSuccess((UploadResult) data, httpCode);
            }

            public void onUploadSuccess(UploadResult uploadResult, int httpCode) {
                // The URL is saved on the UploadData item itself; collectImageUrls and submitReply
                // read it from there later.
                uploadList.get(uploadIndex).onlineUrl = uploadResult.getUploadInfo().getUrl();
                // With three items, indexes 0 and 1 move on to the next item, and index 2 triggers
                // submitReply.
                if (uploadIndex < uploadList.size() - 1) {
                    // loop upload
                    uploadIndex++;
                    uploadNextMedia();
                } else {
                    // all of the pictures is uploaded, post reply
                    submitReply();
                }
            }

            public boolean onUploadFailure(UploadResult uploadResult, int httpCode) {
                // The base callback's failure handling runs before the host is told. The index
                // does not move, and isSending is left as it is.
                super.onRequestFail(uploadResult, httpCode);
                if (callback != null) {
                    callback.onUploadMediaFail("" + uploadResult.getMessage());
                }
                return true;
            }
        });
    }

    /**
     * Deferral is checked one last time, so a deferral set during the final upload still cancels
     * the delivery.
     */
    private void submitReply() {
        if (deferSend) {
            cancelSend();
        } else {
            contentText = contentEdit.getText().toString().trim();
            // The voice URL is the last entry's URL because buildUploadList adds the audio last.
            // The length expression rounds a positive duration up to whole thousands: 2500 gives
            // 3, 2000 gives 2, 1 gives 1, and 0 gives 1, since Java turns -1/1000 into 0.
            deliverInput(TextUtils.isEmpty(audioPath) ? "" : uploadList.get(uploadList.size() - 1).onlineUrl,
                    contentText, categoryId, (soundRecordView.getDuration() - 1) / 1000 + 1, collectImageUrls
                            (uploadList), collectionChecked, callback);
        }
    }

    /**
     * Builds the CommentInput and hands it to the callback. It does not clear isSending; the host
     * does that through resetSending.
     */
    private void deliverInput(String voiceUrl, String content, int categoryId, int voiceLength,
                              ArrayList<String> imageUrls, boolean collectionChecked, InputCallback callback) {
        // create comment input
        CommentInput commentInput = new CommentInput();
        commentInput.setInputText(content);
        commentInput.setRecordVoicePath(voiceUrl);
        commentInput.setTagId(categoryId);
        commentInput.setVoiceSize(voiceLength);
        commentInput.setImageFilePaths(imageUrls);
        // The anonymity option from the collection panel goes out as the anonymous flag.
        commentInput.setAnonymous(collectionChecked);

        if (callback != null) {
            callback.onInputDone(commentInput);
        }
    }

    /**
     * Keeps only the items that report isImage, so the audio entry is left out and the image order
     * is kept.
     */
    private ArrayList<String> collectImageUrls(ArrayList<UploadData> uploadList) {
        ArrayList<String> onlineUrls = new ArrayList<>();
        for (int i = 0; i < uploadList.size(); i++) {
            if (uploadList.get(i).isImage()) {
                onlineUrls.add(uploadList.get(i).onlineUrl);
            }
        }
        return onlineUrls;
    }

    // API for operating

    public void setImages(ArrayList<ImageItem> imageItems) {
        // Stores the caller's list object itself, with no copy, so later add, clear and send calls
        // work on that same list.
        imageList = imageItems;
        selectImagesView.setImages(imageList);
    }

    public void addImage(String path) {

        // Recreates the list if setImages was given null.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        ImageItem imageItem = new ImageItem();
        imageItem.originPath = path;
        imageList.add(imageItem);
        selectImagesView.setImages(imageList);
    }

    /**
     * Gaining focus is handled as a tap on the matching view; onClick acts only on the ids it
     * checks.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.content) {
                onClick(contentEdit);
            } else if (id == R.id.bbs_sound) {
                onClick(soundButtonView);
            } else if (id == R.id.bbs_pic) {
                onClick(picButtonView);
            } else if (id == R.id.bbs_category) {
                onClick(categoryText);
            } else if (id == R.id.face_text_view) {
                onClick(faceTextView);
            }
        }
    }

    /**
     * The red dot set here is also what isEmptyFor and the collection options use to tell whether
     * audio exists.
     */
    @Override
    public void onRecordFinished(String path) {
        hasAudio = true;
        audioPath = path;
        soundRedDot.setVisibility(VISIBLE);
        updateCollectionVisibility();
    }

    /**
     * Called back by the sound view after a reset, including the confirmed re-record below.
     */
    @Override
    public void onReset() {
        hasAudio = false;
        audioPath = null;
        soundRedDot.setVisibility(INVISIBLE);
        updateCollectionVisibility();
    }

    /**
     * Asks before re-recording. Only the right button resets the recorder.
     */
    @Override
    public void onResetClicked() {
        // re-record voice confirm
        final CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.setTitle(R.string.record_again_will_be_delete_tip);
        dialog.setRightButton(R.string.forums_rerecorde, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRecordView.reset();
                dialog.dismiss();
            }
        });
        // Cancelable, so the back key closes the dialog without resetting the recording.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The event name depends on the mode: RECORD_IMAGE_FACE_CATEGORY uses the post names, and
     * every other mode uses the society names. The handlers below follow the same rule.
     */
    @Override
    public void onRecordStart() {
        EventTracker.getInstance().start(context, inputType == InputType
                .RECORD_IMAGE_FACE_CATEGORY ?
                "post_record_start" : "society_topic_record_start").commitEvent();
    }

    @Override
    public void onRecordStop() {
        EventTracker.getInstance().start(context, inputType == InputType
                .RECORD_IMAGE_FACE_CATEGORY ?
                "post_add_record_done" : "society_reply_record_done").commitEvent();
    }

    /**
     * Clearing the path means a later send uploads no audio, and hiding the dot makes isEmpty
     * treat the input as having no audio.
     */
    @Override
    public void onError(int what, String msg) {
        audioPath = null;
        soundRedDot.setVisibility(INVISIBLE);
    }

    /**
     * The result is cast to TagInfoListResult in both branches.
     */
    private void loadTagInfos() {
        TopicTagApi.getTagList(topicId, new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                return onTagListFailure((TagInfoListResult) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                onTagListSuccess((TagInfoListResult) data, httpCode);
            }

            public void onTagListSuccess(TagInfoListResult tagInfoListResult, int httpCode) {
                // Old tag views are removed before the new ones go in, so reloading for another
                // topic does not stack them.
                categoryLayout.removeAllViews();
                categoryLayout.addTags(tagInfoListResult.getTagInfos());
            }

            public boolean onTagListFailure(TagInfoListResult tagInfoListResult, int httpCode) {
                // On failure, tag views that are already there stay, because removeAllViews is not
                // called; an empty list is added.
                super.onRequestFail(tagInfoListResult, httpCode);
                // no tags on failure
                categoryLayout.addTags(new ArrayList<>());
                return true;
            }
        });
    }

    /**
     * Opens the gallery/camera chooser and logs an event named by mode.
     */
    @Override
    public void onAddClicked() {
        showPhotoDialog();
        EventTracker.getInstance().start(context, inputType == InputType
                .RECORD_IMAGE_FACE_CATEGORY ?
                "post_add_picture_add" : "society_topic_reply_picture_add").commitEvent();
    }

    /**
     * Image count reported by the select view. It sets only visibility; the number text itself is
     * not written here.
     */
    @Override
    public void onCountChanged(int count) {
        hasPhotos = count > 0;
        updateCollectionVisibility();
        if (count > 0) {
            picRedDot.setVisibility(VISIBLE);
            picNumberText.setVisibility(VISIBLE);
        } else {
            picRedDot.setVisibility(INVISIBLE);
            picNumberText.setVisibility(INVISIBLE);
        }
    }

    /**
     * The dot uses GONE, unlike the other red dots, which use INVISIBLE; this is the only place
     * that sets its visibility.
     */
    private void updateCollectionVisibility() {
        collectionRedDot.setVisibility((hasAudio || hasPhotos || collectionChecked) ? VISIBLE : GONE);
    }

    /**
     * Marks the removed item as unselected, so an image list passed back to the gallery picker
     * does not show it as chosen.
     */
    @Override
    public void onImageRemoved(ImageItem imageItem) {
        // deselect the removed image
        imageItem.isSelected = false;
    }

    /**
     * Closes all panels and the keyboard and reports focus lost.
     */
    public void clearPanels() {
        switchState(InputState.NONE);
    }

    // category selected
    @Override
    public void onTagSelected(int tagId, String tagName) {
        // The chosen tag is stored for the next send and shown in the category label.
        categoryId = tagId;
        categoryText.setText(tagName);
        switchState(InputState.TEXT);
        // Calls the callback without a null check, so a host must set a callback before any tag
        // can be chosen.
        callback.onInputFocusChanged(true);
    }

    /**
     * Which panel or input has focus: one per panel, TEXT for keyboard entry, NONE for everything
     * closed.
     */
    private enum InputState {
        RECORD, IMAGE, TEXT, CATEGORY, FACE, COLLECTION, NONE
    }

    /**
     * Every state change goes through here. Panel states toggle through togglePanel, and
     * notifyStateChanged always runs last, even when a pending animation made the change do
     * nothing.
     */
    private void switchState(InputState state) {
        switch (state) {
            // The panel states differ only in the panel view, the button whose icon flips to the
            // keyboard icon, and the icon to restore.
            case RECORD:
                togglePanel(soundRecordView, soundButtonView, switchingPanel, R.drawable.icon_record);
                break;
            case IMAGE:
                togglePanel(selectImagesView, picButtonView, switchingPanel, R.drawable.icon_addpic);
                break;
            // No button is passed, so no icon changes for the category panel.
            case CATEGORY:
                togglePanel(categoryLayout, null, switchingPanel, R.drawable.icon_addmore);
                break;
            case FACE:
                togglePanel(faceView, faceTextView, switchingPanel, R.drawable.icon_emote);
                break;
            case COLLECTION:
                togglePanel(collectionView, collectionButtonView, switchingPanel, R.drawable.icon_addmore);
                // Runs even while a switch is pending. The panel is told whether audio exists (via
                // the red dot), how many images there are, and whether anonymity is on.
                collectionView.setOptions(soundRedDot.getVisibility() == VISIBLE,
                        selectImagesView.getImages().size(), collectionChecked);
                break;
            case TEXT:
                // Skipped during the 200 ms switch window; a panel toggle calls this state itself,
                // before switchingPanel is set.
                if (!switchingPanel) {
                    toggleKeyboard(true);
                    contentEdit.requestFocus();
                    resetIconBackgrounds();
                    setViewsVisible(false, categoryLayout, selectImagesView, soundRecordView, faceView, collectionView);
                }
                break;
            // Runs whatever the switch flag says: it hides every panel and the keyboard and clears
            // focus from the tool buttons.
            case NONE:
                setViewsVisible(false, categoryLayout, selectImagesView, soundRecordView, faceView, collectionView);
                toggleKeyboard(false);
                picButtonView.clearFocus();
                soundButtonView.clearFocus();
                resetIconBackgrounds();
                break;
        }
        // Only TEXT and NONE reach the callback; panel states are not reported.
        notifyStateChanged(state);
    }

    /**
     * Toggles one panel. If it is showing, it goes back to TEXT, which opens the keyboard and
     * hides all panels. If it is hidden, the keyboard closes, the other panels hide, and the
     * target appears after the delay.
     */
    private void togglePanel(View panelView, View buttonView, boolean switchingPanel, int iconBgRes) {
        View[] views = new View[] {
                categoryLayout, selectImagesView, soundRecordView, faceView, collectionView
        };
        // A call made while an earlier switch is still pending does nothing at all, so fast
        // repeated taps are dropped.
        if (!switchingPanel) {
            // The visibility is read before anything changes; the rest of the method depends on
            // this value.
            boolean showing = panelView.getVisibility() == VISIBLE;
            if (showing) {
                // 显示表情 照片 声音任何一种面板
                switchState(InputState.TEXT);
            } else {
                // 当前面板没有显示
                toggleKeyboard(false);
                // Icons go back to their defaults before the chosen button switches to the
                // keyboard icon below.
                resetIconBackgrounds();
                for (View view : views) {
                    if (view != panelView) {
                        setViewsVisible(false, view);
                    }
                }
            }
            // With showing=true, the runnable later sets the panel GONE; otherwise it makes the
            // panel VISIBLE after 200 ms.
            animatePanel(showing, panelView);
            if (buttonView != null) {
                // An open panel shows the keyboard icon, so the same button leads back to text
                // entry; closing it restores the tool's own icon.
                buttonView.setBackgroundResource((showing ? iconBgRes : R.drawable.icon_keyboard));
            }
        }
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    private void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the switch flag at once and clears it in the delayed runnable, so togglePanel and the
     * TEXT state ignore calls during the 200 ms window.
     */
    private void animatePanel(final boolean showing, final View target) {
        switchingPanel = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchingPanel = false;
                // The panel becomes visible only once the delay has passed after the keyboard-hide
                // request in togglePanel.
                target.setVisibility(showing ? GONE : VISIBLE);
            }
        }, 200);
    }

    private void resetIconBackgrounds() {
        soundButtonView.setBackgroundResource((toolsEnabled ? R.drawable.icon_record : R.drawable.icon_record_disable));
        picButtonView.setBackgroundResource((toolsEnabled ? R.drawable.icon_addpic : R.drawable.icon_addpic_disable));
        faceTextView.setBackgroundResource((toolsEnabled ? R.drawable.icon_emote : R.drawable.icon_emote_disable));
        // The collection icon is the same whether tools are enabled or not.
        collectionButtonView.setBackgroundResource(R.drawable.icon_addmore);
    }

    /**
     * Uses the content edit for both calls: it is the view the keyboard is shown for, and its
     * window token is used to hide it.
     */
    private void toggleKeyboard(boolean opened) {
        InputMethodManager im = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (opened) {
            im.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            im.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Turns states into focus callbacks: TEXT means true, NONE means false, and other states send
     * nothing.
     */
    private void notifyStateChanged(InputState state) {
        switch (state) {
            case TEXT:
                if (callback != null) {
                    callback.onInputFocusChanged(true);
                }
                break;
            case NONE:
                if (callback != null) {
                    callback.onInputFocusChanged(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses which controls applyInputType shows, which emptiness rule applies, whether emoticons
     * go into the local edit, and which tracking names are used.
     */
    private enum InputType {
        TEXT_FACE, // 文本+表情
        RECORD_IMAGE_FACE, // 语音+图片+表情
        RECORD_IMAGE_TEXT, // 语音+图片+文本
        RECORD_IMAGE_FACE_CATEGORY, // 语音+图片+表情+分类
        ALL
    }

    /**
     * Tests emptiness by the rule of the current mode.
     */
    public boolean isEmpty() {
        return isEmptyFor(inputType);
    }

    /**
     * Audio presence is read from the sound red dot, and the image count comes from the select
     * view. RECORD_IMAGE_FACE and RECORD_IMAGE_FACE_CATEGORY ignore the text, TEXT_FACE ignores
     * media, and RECORD_IMAGE_TEXT and ALL need all three to be empty.
     */
    private boolean isEmptyFor(InputType type) {
        switch (type) {
            case TEXT_FACE:
                return TextUtils.isEmpty(contentEdit.getText().toString().trim());
            case RECORD_IMAGE_FACE:
                return selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != VISIBLE;

            case RECORD_IMAGE_TEXT:
                return selectImagesView.getImages().size() == 0 &&
                        soundRedDot.getVisibility() != VISIBLE &&
                        TextUtils.isEmpty(contentEdit.getText().toString().trim());

            case RECORD_IMAGE_FACE_CATEGORY:
                return selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != VISIBLE;

            case ALL:
                return selectImagesView.getImages().size() == 0 &&
                        soundRedDot.getVisibility() != VISIBLE &&
                        TextUtils.isEmpty(contentEdit.getText().toString().trim());
            default:
                return false;
        }
    }

    /**
     * Looks only at the image, sound and category panels; isAnyPanelOpen also counts the emoticon
     * and collection panels.
     */
    public boolean isPanelOpen() {
        return selectImagesView.getVisibility() == VISIBLE ||
                soundRecordView.getVisibility() == VISIBLE ||
                categoryLayout.getVisibility() == VISIBLE;
    }

    // choose a photo from the gallery or the camera
    private void showPhotoDialog() {
        // Built once and reused, so the listeners below are attached only on the first call.
        if (chooseDialog == null) {
            View dialogContainer = LayoutInflater.from(context).inflate(R.layout.hj_account_widget_dialog_choose_photo, null);
            chooseDialog = new Dialog(context);
            chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the inflated layout give the dialog its look.
            chooseDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            chooseDialog.setContentView(dialogContainer);
            dialogContainer.findViewById(R.id.choose_from_gallery).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    // The context must be an Activity, because of this cast; the selection result
                    // goes to that Activity under REQUEST_SELECT_IMAGES.
                    SelectImagesActivity.startForResult((Activity) context, REQUEST_SELECT_IMAGES, imageList);
                }
            });
            dialogContainer.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no photo URI can be made, the dialog just closes with no message.
                    photoUri = TextHelper.createPhotoUri(context);
                    if (photoUri != null) {
                        Intent intent = TextHelper.createCameraIntent(photoUri);
                        // Checks that some app can take the camera intent before starting it;
                        // otherwise a no-camera toast is shown.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            ((Activity) context).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        } else {
                            ToastUtils.show(context, R.string.no_camera);
                        }
                    }
                    chooseDialog.dismiss();
                }
            });
        }
        // Shown on every call, whether the dialog was just built or reused.
        chooseDialog.show();
    }

    /**
     * True if any of the five panels is visible.
     */
    public boolean isAnyPanelOpen() {
        return soundRecordView.getVisibility() == VISIBLE ||
                selectImagesView.getVisibility() == VISIBLE ||
                faceView.getVisibility() == VISIBLE ||
                collectionView.getVisibility() == VISIBLE ||
                categoryLayout.getVisibility() == VISIBLE;
    }

    @Override
    public void onEmoticonSelected(String text) {
        // In RECORD_IMAGE_FACE_CATEGORY mode the emoticon is not inserted locally, but it is still
        // forwarded below.
        if (contentEdit != null && inputType != InputType.RECORD_IMAGE_FACE_CATEGORY) {
            FaceTextHelper.insertFace(context, contentEdit, text);
        }
        // The callback gets only the emoticon text that was chosen, not the whole contents of the
        // edit.
        if (callback != null && contentEdit != null) {
            callback.onTextInputChanged(text);
        }
    }

    @Override
    public void onDeleteClicked() {
        // Deleting follows the same mode rule as inserting; the callback is notified in every
        // mode.
        if (inputType != InputType.RECORD_IMAGE_FACE_CATEGORY) {
            FaceTextHelper.deleteFaceOrChar(contentEdit);
        }
        if (callback != null && contentEdit != null) {
            callback.onDelete();
        }
    }

    /**
     * Each tool button leads to its state, and the toggle logic decides whether that opens or
     * closes the panel; the send id starts send.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.content) {
            switchState(InputState.TEXT);
        } else if (id == R.id.sound_button_big_view) {
            switchState(InputState.RECORD);
            EventTracker.getInstance().start(context, inputType == InputType
                    .RECORD_IMAGE_FACE_CATEGORY ? "post_add_record" : "society_topic_reply_record").commitEvent();
        } else if (id == R.id.pic_button_big_view) {
            // click photo
            EventTracker.getInstance().start(context, inputType == InputType
                    .RECORD_IMAGE_FACE_CATEGORY ? "post_add_picture" : "society_topic_reply_picture").commitEvent();
            switchState(InputState.IMAGE);
        } else if (id == R.id.category_view) {
            // click category
            EventTracker.getInstance().start(context, "post_add_tab").commitEvent();
            switchState(InputState.CATEGORY);
        } else if (id == R.id.send_replay) {
            // click send button
            send();
        } else if (id == R.id.face_big_view) {
            switchState(InputState.FACE);
        } else if (id == R.id.collection_button_big_view) {
            switchState(InputState.COLLECTION);
        }
    }

    /**
     * Each case sets only some views. For example, RECORD_IMAGE_FACE and ALL leave the collection
     * button as the previous mode left it.
     */
    private void applyInputType(InputType type) {
        inputType = type;
        switch (type) {
            case TEXT_FACE:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(VISIBLE);
                sendButton.setVisibility(VISIBLE);
                categoryView.setVisibility(GONE);
                soundButtonBigView.setVisibility(GONE);
                picButtonBigView.setVisibility(GONE);
                collectionButtonBigView.setVisibility(GONE);
                break;

            case RECORD_IMAGE_FACE:
                // INVISIBLE, not GONE, so the hidden edit keeps its layout space.
                contentEdit.setHint("");
                contentEdit.setVisibility(INVISIBLE);
                sendButton.setVisibility(GONE);
                soundButtonBigView.setVisibility(VISIBLE);
                picButtonBigView.setVisibility(VISIBLE);
                categoryView.setVisibility(GONE);
                break;

            case RECORD_IMAGE_TEXT:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(VISIBLE);
                sendButton.setVisibility(VISIBLE);
                categoryView.setVisibility(GONE);
                soundButtonBigView.setVisibility(GONE);
                picButtonBigView.setVisibility(GONE);
                collectionButtonBigView.setVisibility(VISIBLE);
                break;

            case RECORD_IMAGE_FACE_CATEGORY:
                contentEdit.setHint("");
                contentEdit.setVisibility(INVISIBLE);
                sendButton.setVisibility(GONE);
                soundButtonBigView.setVisibility(VISIBLE);
                picButtonBigView.setVisibility(VISIBLE);
                categoryView.setVisibility(VISIBLE);
                collectionButtonBigView.setVisibility(GONE);
                break;

            case ALL:
                // ALL shows the edit, the send button and the voice, image and category buttons;
                // the emoticon button is not changed by any mode.
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(VISIBLE);
                sendButton.setVisibility(VISIBLE);
                soundButtonBigView.setVisibility(VISIBLE);
                picButtonBigView.setVisibility(VISIBLE);
                categoryView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Setting a topic loads its tags at once, which replaces any tags from an earlier topic when
     * the request succeeds.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
        loadTagInfos();
    }

    public void switchToRecordImageFace() {
        applyInputType(InputType.RECORD_IMAGE_FACE);
    }

    public void switchToTextFace() {
        applyInputType(InputType.TEXT_FACE);
    }

    public void switchToAll() {
        applyInputType(InputType.ALL);
    }

    public void switchToRecordImageFaceCategory() {
        applyInputType(InputType.RECORD_IMAGE_FACE_CATEGORY);
    }

    public void switchToRecordImageText() {
        applyInputType(InputType.RECORD_IMAGE_TEXT);
    }

    // set content
    public void setContentText(CharSequence content) {
        // content must not be null, because its length is used next.
        contentEdit.setText(content);
        // The cursor goes to the end of the new text.
        contentEdit.setSelection(content.length());
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets the host unlock sending once it has handled onInputDone or an upload failure.
     */
    public void resetSending() {
        isSending = false;
    }

    public boolean isSending() {
        return isSending;
    }

    /**
     * Replaces every filter on the edit with a single length filter.
     */
    public void setMaxLength(int maxLength) {
        contentEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
        });
    }

    /**
     * Removes every input filter, including any set outside this class.
     */
    public void clearMaxLength() {
        contentEdit.setFilters(new InputFilter[] {});
    }

    public void stopSound() {
        if (soundRecordView != null) {
            soundRecordView.stopPlayback();
        }
    }

    /**
     * Clears text, images, recording, anonymity and the tag id. The category label text, isSending
     * and deferSend are left unchanged.
     */
    public void reset() {
        if (contentEdit != null) {
            contentEdit.setText("");
        }
        if (imageList != null) {
            // Cleared in place, so the list passed to setImages is emptied as well.
            imageList.clear();
            selectImagesView.setImages(imageList);
        }
        if (soundRecordView != null) {
            soundRecordView.reset();
        }
        if (collectionView != null) {
            // The anonymity flag is reset only when the collection view exists, and the red dot is
            // updated to match.
            collectionChecked = false;
            collectionView.refreshPages();
            updateCollectionVisibility();
        }
        categoryId = 0;
    }

    // cancel the next send instead of delivering the input
    public void enableDeferredSend() {
        // Once set, nothing in this class turns it back off; every later send ends in
        // onSendCancel.
        deferSend = true;
    }

    /**
     * Behaves like tapping the content field: it opens the keyboard and closes panels, unless a
     * switch is pending.
     */
    public void showTextInput() {
        switchState(InputState.TEXT);
    }

    public void enableTools() {
        faceBigView.setEnabled(true);
        soundButtonBigView.setEnabled(true);
        picButtonBigView.setEnabled(true);
        // The new icons show only on the next resetIconBackgrounds.
        toolsEnabled = true;
    }

    public void disableTools() {
        faceBigView.setEnabled(false);
        soundButtonBigView.setEnabled(false);
        picButtonBigView.setEnabled(false);
        toolsEnabled = false;
    }

    /**
     * Collection panel shortcut: it forwards to onClick with the sound button view, which opens
     * the RECORD state.
     */
    @Override
    public void onPhotoClicked() {
        onClick(soundButtonBigView);
    }

    @Override
    public void onVoiceClicked() {
        // Forwards to onClick with the image button view, which opens the IMAGE state.
        onClick(picButtonBigView);
    }

    @Override
    public void onLockChanged(boolean isLock) {
        // The lock state becomes the anonymity flag for the next send.
        collectionChecked = isLock;
        updateCollectionVisibility();
    }

    /**
     * Lets the host see whether a panel switch is pending and wait for it.
     */
    public boolean isSwitching() {
        return switchingPanel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch stage asks the parent not to intercept, so gestures stay with the panels.
        // This needs the view to be attached, because getParent is used.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes nothing, so touches go on through normal handling.
        return false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent class state is wrapped in a Bundle next to the plain text.
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_KEY_INSTANCE, super.onSaveInstanceState());
        bundle.putString(STATE_KEY_TEXT, contentEdit.getText().toString());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Anything that is not a Bundle goes to the parent class unchanged.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            String state = bundle.getString(STATE_KEY_TEXT);
            if (!TextUtils.isEmpty(state)) {
                // The edit is emptied first, then the saved text is put back through
                // FaceTextHelper; empty saved text is skipped.
                contentEdit.setText("");
                FaceTextHelper.insertFace(context, contentEdit, state);
            }
            // The parent class receives the state it saved itself, not this Bundle.
            parcelable = bundle.getParcelable(STATE_KEY_INSTANCE);
        }
        super.onRestoreInstanceState(parcelable);
    }

}
