/*
 * Runs a listening dictation exercise made of sentences with blanks. setData loads the sentences
 * and then shows the audio panel. When its slide-in animation ends, the panel plays the current
 * sentence's time range and lays out that sentence's candidate words as buttons. Tapping a word
 * fills the blank the sentence view last reported through onWordSelected(int). When every blank of
 * a sentence is filled, the view plays a right or wrong sound and shows the next button, which
 * either reveals one more row or, on the last sentence, scores all answers and passes them to the
 * RecordListener. The sentences list is shared with the adapter, so answers written here are what
 * the rows draw, and currentIndex selects both the audio range and the word buttons.
 */
package com.quavivik.content.exerciselistener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.content.exerciselistener.time.TimeUtils;
import com.quavivik.content.exerciselistener.model.ContentEntity;
import com.quavivik.content.exerciselistener.model.ExerciseListeningCmsData;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsibusiness.setting.SettingHammer;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsutils.KCommonUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.SoundPoolManager;
import com.quavivik.hsview.HJFlowViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ExerciseListeningView extends FrameLayout implements View.OnClickListener, ExerciseCallback {

    private static final int ZERO = 0;

    /** 音频面板动画时长 */
    private static final int DELAY_MS = 300;

    private String titleText;
    private ExerciseListeningCmsData cmsData;
    private long startOffset;
    private long endOffset;

    private int currentIndex;   // 当前句子的位置
    private long startTime;     // 开始时间
    private long elapsedTime;   // 用时

    private boolean isAnswerLocked;

    private SoundPoolManager soundPlayer; //音效播放器

    private boolean isRetrying;
    private boolean isUploading;
    private boolean isLastSentence;

    private boolean isInitialized;

    private HeaderFooterRecyclerView recyclerView;

    private ExerciseListeningAdapter adapter;
    /**
     * After bindData this is the same list object the adapter holds, so writes to user words here
     * show up when rows are rebound.
     */
    private List<ContentEntity> sentences = new ArrayList<>();

    private HJFlowViewGroup flowLayout;

    /**
     * Index of the blank that the next tapped word fills; the sentence view sets it through
     * onWordSelected(int), and it goes back to 0 when a sentence is complete or the next one
     * starts.
     */
    private int selectedWordIndex = 0;

    /**
     * 翻译结果
     */
    private CheckBox translateCheckBox;

    private TextView nextSentenceText;
    private ImageView nextSentenceImage;
    private ImageView bottomAudioView;
    private TextView progressText;

    private ExerciseAudioView audioView;
    private View audioViewLayout;
    private View nextSentenceLayout;
    private View closeAudioView;
    private View backView;

    private View nextSentenceWrapLayout;

    private String userAnswerText;
    private String scoreText;
    private RecordListener resultListener;

    private TextView titleView;

    private ScrollHighlighter guideHelper;

    /**
     * Time of the last accepted word tap, used to drop taps that come less than 50 ms apart.
     */
    private long lastClickTime;

    public ExerciseListeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ExerciseListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The sound pool exists only while the view is attached, so the answer sounds in
     * onWordSelected can play only during that time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        soundPlayer = new SoundPoolManager(getContext(), R.raw.exercise_all_right, R.raw.exercise_has_error);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        soundPlayer.release();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_exercise_listening, this);
        findViews();
    }

    public void setData(String title, ExerciseListeningCmsData data) {
        this.titleText = title;
        this.cmsData = data;
        bindData();
    }

    /**
     * Order matters here: user words are reset before refreshUi rebinds rows that read them, and
     * the audio item is bound before startExercise animates the panel whose end starts playback.
     */
    private void bindData() {
        // 初始化数据结构
        if (cmsData.getContent() != null) {
            this.sentences = cmsData.getContent();
            normalizeWords();
        }

        resetUserWords();
        refreshUi();
        prepareAudio();

        initFlowLayout();

        startExercise();

        PlayControl.getInstance().registeAudioInfoPlayChangeListener(audioView);

        isInitialized = true;

        guideHelper = new ScrollHighlighter(getContext(), recyclerView, adapter, backView);

        playDelayed(false, 0);
    }

    /**
     * Does nothing unless animation is true. Otherwise, after one second, it overwrites every
     * sentence's answers and finishes the exercise. Blanks are counted over the shorter of each
     * sentence's select and correct word lists, and the first percent of them, in sentence order,
     * get the correct word while the rest get the select word at the same index.
     */
    public void playDelayed(boolean animation, final int percent) {
        if (animation) {
            audioView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    int totalCount = 0;
                    int randomCount = 0;
                    for (ContentEntity entity : sentences) {
                        for (int i = 0; i < entity.getSelectWords().size() && i < entity.getCorrectWords().size(); i++) {
                            totalCount++;
                        }
                    }
                    // The count is truncated toward zero: 30 percent of 7 blanks gives 2.1, so 2
                    // blanks are answered correctly.
                    randomCount = (int) (percent * totalCount / 100.0);

                    int index = 0;
                    for (ContentEntity entity : sentences) {
                        entity.getUserWords().clear();
                        for (int i = 0; i < entity.getSelectWords().size() && i < entity.getCorrectWords().size(); i++) {
                            if (index < randomCount) {
                                entity.getUserWords().add(entity.getCorrectWords().get(i));
                            } else {
                                entity.getUserWords().add(entity.getSelectWords().get(i));
                            }
                            index++;
                        }
                    }

                    finishExercise();
                }
            }, 1000);
        }

    }

    /**
     * Each word list is trimmed so that later exact string comparisons between user, select and
     * correct words are not affected by surrounding whitespace.
     */
    private void normalizeWords() {
        if (sentences != null) {
            for (ContentEntity entity : sentences) {
                KCommonUtils.INSTANCE.trimList(entity.getCorrectWords());
                KCommonUtils.INSTANCE.trimList(entity.getSelectWords());
                KCommonUtils.INSTANCE.trimList(entity.getUserWords());
            }
        }
    }

    /**
     * 开始练习
     */
    private void startExercise() {
        // Stops anything already playing before the panel starts this exercise's audio.
        PlayControl.getInstance().stop();

        showAudioPanel(DELAY_MS, 0);
        updateProgress();
    }

    /**
     * 加载语音数据
     */
    private void prepareAudio() {
        // A null audio URL leaves the local path unset; otherwise the trimmed URL gets a fixed
        // query suffix.
        AudioItemModel audio = new AudioItemModel();
        audio.setOnline(false);
        if (cmsData.getAudioUrl() != null) {
            audio.setLocalPath(cmsData.getAudioUrl().trim() + "?flag=ex");
        }
        audio.setEnabled(false);
        audioView.bindItem(audio);
    }

    /**
     * 记录时间开始
     */
    private void updateProgress() {
        startTime = System.currentTimeMillis();
        progressText.setText(String.format("%s/%s", currentIndex + 1, sentences.size()));
    }

    /**
     * 重置用户答案
     */
    private void resetUserWords() {
        // Each sentence gets one empty string per correct word; isAllAnswered treats empty strings
        // as unfilled blanks, and computeResult pairs user and correct words by position.
        currentIndex = 0;
        selectedWordIndex = 0;
        if (sentences != null) {
            for (ContentEntity entity : sentences) {
                if (entity.getUserWords() == null) {
                    entity.setUserWords(new ArrayList<String>());
                }
                entity.getUserWords().clear();
                for (int i = 0; i < entity.getCorrectWords().size(); i++) {
                    entity.getUserWords().add("");
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        backView = findViewById(R.id.backView);
        nextSentenceText = (TextView) findViewById(R.id.next_sentence);

        nextSentenceLayout = findViewById(R.id.next_sentence_layout);
        nextSentenceWrapLayout = findViewById(R.id.next_sentence_wrap_layout);
        nextSentenceImage = (ImageView) findViewById(R.id.next_sentence_image);
        bottomAudioView = (ImageView) findViewById(R.id.exercise_bottom_audio_view);
        progressText = (TextView) findViewById(R.id.exercise_bottom_progress_text);
        audioView = (ExerciseAudioView) findViewById(R.id.exercise_audio_view);
        audioViewLayout = findViewById(R.id.exercise_audio_view_layout);
        closeAudioView = findViewById(R.id.close_audio);

        nextSentenceWrapLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.exercise_bottom_audio_view).setOnClickListener(this);
        findViewById(R.id.bottom_layout).setOnClickListener(this);
        findViewById(R.id.close_audio).setOnClickListener(this);

        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.recycler_view);
        // Item animations are turned off, so row changes from the adapter's notify calls are not
        // animated.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_exercise_listening_header, recyclerView, false);
        titleView = (TextView) headerView.findViewById(R.id.title);
        recyclerView.addHeaderView(headerView);
        // The adapter starts with the list that is still empty; refreshUi passes it the loaded
        // sentences later.
        adapter = new ExerciseListeningAdapter(sentences, this);
        recyclerView.setAdapter(adapter);

        translateCheckBox = (CheckBox) findViewById(R.id.translate);
        translateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null) {
                    adapter.setShowTranslation(isChecked);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        translateCheckBox.setVisibility(GONE);

        nextSentenceLayout.setVisibility(INVISIBLE);
        nextSentenceImage.setVisibility(GONE);
    }

    /**
     * 重新刷新ui
     */
    private void refreshUi() {
        adapter.setSentences(sentences);
        isLastSentence = false;
        translateCheckBox.setVisibility(GONE);
        nextSentenceText.setText(R.string.next_sentence);
        setNextButtonState(true);
        nextSentenceLayout.setVisibility(INVISIBLE);
        nextSentenceImage.setVisibility(GONE);
        progressText.setText(String.format("%s/%s", currentIndex + 1, sentences.size()));
        // Only the first sentence row is shown at first; nextSentence adds one row at a time
        // through incrementMaxCount.
        adapter.setMaxCount(1);
        adapter.findFooterView(currentIndex);
        adapter.setCurrentPosition(currentIndex);
        // Keeps the new row's sentence text hidden while its audio plays; closeAudio clears this
        // flag.
        adapter.setShowAllWords(true);
        adapter.setShowTranslation(false);
        adapter.notifyDataSetChanged();


        // Starts the timer that computeResult measures from; moving to the next sentence does not
        // reset it, so elapsedTime covers the whole run.
        startTime = System.currentTimeMillis();

        titleView.setText(titleText);
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }

    private void initFlowLayout() {
        flowLayout = (HJFlowViewGroup) findViewById(R.id.flow_layout);
        flowLayout.setHorizontalSpacing(DensityUtils.dip2px(getContext(), 12.0F));
        flowLayout.setVerticalSpacing(DensityUtils.dip2px(getContext(), 8.0F));
        flowLayout.setHorizontalPadding(DensityUtils.dip2px(getContext(), 8.0F));
        flowLayout.setVerticalPadding(DensityUtils.dip2px(getContext(), 8.0F));
    }

    /**
     * 显示底部控件
     */
    private void showWordButtons() {
        // Rebuilds the buttons from scratch. The sort reorders the sentence's own select-word
        // list, since the list is sorted in place.
        if (currentIndex < sentences.size()) {
            flowLayout.removeAllViews();
            List<String> words = sentences.get(currentIndex).getSelectWords();
            Collections.sort(words, wordComparator);

            for (String word : words) {
                addWordView(word);
            }
        }
    }

    private Comparator<? super String> wordComparator = new CaseInsensitiveComparator();

    /**
     * 生成底部控件
     */
    private void addWordView(final String word) {
        final TextView wordView = (TextView) View.inflate(getContext(), R.layout.view_exercise_listening_words, null);
        wordView.setText(word);
        flowLayout.addView(wordView);

        // A button starts disabled if its word already fills any blank, so rebuilding the buttons
        // keeps words that were already used unavailable.
        for (String wordAdded : sentences.get(currentIndex).getUserWords()) {
            if (word.equals(wordAdded) && wordView.isEnabled()) {
                wordView.setEnabled(false);
                break;
            }
        }

        wordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // A tap less than 50 ms after the previously accepted tap is ignored, and so is
                // any tap after the last sentence index.
                if (!(currentTime - lastClickTime < 50) && currentIndex < sentences.size()) {
                    if (selectedWordIndex < 0) {
                        selectedWordIndex = 0;
                    }

                    wordView.setEnabled(false);

                    onWordSelected(word);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * 选择了一个单词
     */
    private void onWordSelected(final String word) {
        // getItemCount includes the header, so this scrolls to the end of the list.
        recyclerView.smoothScrollToPosition(adapter.getItemCount());

        // Overwrites the blank at selectedWordIndex. Any word already there is simply replaced,
        // and its button is not enabled again here.
        sentences.get(currentIndex).getUserWords().set(selectedWordIndex, word);

        if (isAllAnswered()) {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                flowLayout.getChildAt(i).setEnabled(false);
            }

            selectedWordIndex = 0;

            if (currentIndex >= (sentences.size() - 1)) {
                isLastSentence = true;

                /** 最后一句 */
                adapter.setCurrentPosition(currentIndex + 1);
                adapter.findFooterView(-1);
            }

            setNextButtonState(false);

            showNextButton();
            if (SettingHammer.instance.getExerciseSoundSwitch()) {
                if (ExerciseUtils.isAnswerCorrect(sentences.get(currentIndex))) {
                    soundPlayer.play(R.raw.exercise_all_right);
                } else {
                    soundPlayer.play(R.raw.exercise_has_error);
                }
            }
        }
        // Rebinds the current row after every tap so the new word appears, whether or not the
        // sentence is complete.
        adapter.findHeaderView(currentIndex);
    }

    /**
     * 显示下一句按钮
     */
    private void showNextButton() {
        nextSentenceLayout.setVisibility(VISIBLE);

        // Jumps the layout down by the bottom audio height with no animation, then slides it back
        // up over 500 ms.
        nextSentenceLayout.animate().translationY(getResources().getDimensionPixelSize(R.dimen.exercise_bottom_audio_height))
                .setDuration(0).start();
        nextSentenceLayout.animate().translationY(0)
                .setDuration(500)
                .start();

        if (isLastSentence) {
            nextSentenceText.setText(R.string.exercise_show_result);
        } else {
            nextSentenceText.setText(R.string.next_sentence);
        }
    }

    /**
     * 计算结果
     */
    private void computeResult() {
        // Pairs each user word with the correct word at the same index in every sentence. For
        // example, 5 blanks with 4 matches give the answer string "w1,w2,w3,w4,w5" and the score
        // text "0.80".
        int answerSize = 0;
        int answerRight = 0;
        StringBuilder builder = new StringBuilder();

        for (ContentEntity entity : sentences) {
            int j = 0;
            for (String answerWord : entity.getUserWords()) {
                builder.append("," + answerWord);
                if (answerWord.equals(entity.getCorrectWords().get(j++))) {
                    answerRight++;
                }
                answerSize++;
            }
        }

        // Each word is appended with a leading comma, so dropping the first character leaves a
        // comma-separated list.
        userAnswerText = builder.substring(1);
        elapsedTime = System.currentTimeMillis() - startTime;

        /** 计算建议分数 */
        double score = answerRight * 1.0 / answerSize;
        // Locale.US keeps the decimal point a dot whatever the device language is.
        scoreText = String.format(Locale.US, "%.2f", score);
        Logger.debug(String.format("answerRight=%s, answerSize=%s, mExerciseResultScore=%s", answerRight, answerSize, scoreText));
    }

    /**
     * 提交练习成绩
     */
    private void submitResult() {
        // isUploading blocks a second submission until onUploadFinished clears it.
        if (!isUploading) {
            isUploading = true;
            showUploading();
            if (resultListener != null) {
                resultListener.onResult(userAnswerText, elapsedTime, scoreText);
            }
        }
    }

    /**
     * 获取交卷结果
     *
     * @param isOk    是否成功
     * @param message 失败信息
     */
    public void onUploadFinished(boolean isOk, String message) {
        // On failure the button goes back to its show-result text while isLastSentence stays true,
        // so another tap calls finishExercise and submits again.
        isUploading = false;
        if (isOk) {
            nextSentenceText.setText(R.string.exercise_result_upload_succeed);
            nextSentenceImage.setImageResource(R.drawable.exercise_upload_succeed);
        } else {
            nextSentenceText.setText(R.string.exercise_show_result);
            nextSentenceImage.setVisibility(GONE);
        }
        // Enables the button again; onClick disabled it before calling finishExercise.
        nextSentenceWrapLayout.setEnabled(true);
    }

    private void showUploading() {
        nextSentenceText.setText(R.string.exercise_result_uploading);
        nextSentenceImage.setVisibility(VISIBLE);

        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white);
        nextSentenceImage.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * 判断填空是否全部完成
     */
    private boolean isAllAnswered() {
        // Checks only the current sentence; a null or empty entry counts as an unfilled blank.
        for (String s : sentences.get(currentIndex).getUserWords()) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 使底部单词可用
     */
    private void resetWordView(String word) {
        // Enables only the first disabled button whose text matches, so with duplicate words a
        // single removal frees a single button.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView view = (TextView) flowLayout.getChildAt(i);
            if (word.equals(view.getText().toString())) {
                if (!view.isEnabled()) {
                    view.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * 交互
     *
     * @param index 当前填空位置
     */
    @Override
    public void onWordSelected(int index) {
        this.selectedWordIndex = index;
        Logger.debug("exercise======" + this.selectedWordIndex);
    }

    @Override
    public void onWordInput(int index, String word) {
        // Called when the sentence view reports a word for a blank, which makes that word's button
        // tappable again.
        resetWordView(word);
    }

    @Override
    public void onHighlightMoved(Rect from, Rect to) {
        Logger.debug(from.toString() + "===>" + to.toString());
    }

    /**
     * 设置底部按钮状态
     */
    private void setNextButtonState(boolean enable) {
        // Changes only the bottom audio button: a white horn on a green background when enabled,
        // and a green horn with no background when disabled.
        if (enable) {
            bottomAudioView.setImageResource(R.drawable.play_horn_white);
            bottomAudioView.setBackgroundResource(R.drawable.top_round_green_bg);
        } else {
            bottomAudioView.setImageResource(R.drawable.play_horn_green);
            bottomAudioView.setBackgroundResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_sentence_wrap_layout) {
            // Disabled at once so a second tap cannot act again before the step finishes; on the
            // last sentence it is enabled again by onUploadFinished.
            nextSentenceWrapLayout.setEnabled(false);
            if (isLastSentence) {
                finishExercise();
            } else {
                nextSentence();
                nextSentenceWrapLayout.setEnabled(true);
            }
        } else if (id == R.id.back) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (id == R.id.exercise_bottom_audio_view) {
            if (cmsData != null) {
                playCurrentAudio();
            }
        } else if (id == R.id.close_audio) {
            closeAudio();
        }
    }

    /**
     * 重新开始
     */
    private void restart() {
        isRetrying = true;

        resetUserWords();
        refreshUi();

        playCurrentAudio();
    }

    private void onDestroyState() {
    }

    /**
     * 下一页
     */
    private void nextSentence() {
        selectedWordIndex = 0;
        currentIndex++;
        // Plays the audio panel after currentIndex has been incremented, so the offsets and word
        // buttons refer to the new sentence when its animation ends.
        playCurrentAudio();

        setNextButtonState(true);

        // A non-negative selected position turns the last row's highlight back on for the new
        // sentence.
        adapter.findFooterView(currentIndex);

        adapter.setShowAllWords(true);

        if (currentIndex > 0) {
        }

        adapter.setCurrentPosition(currentIndex);
        // Shows one more row, which is the new current sentence; its text stays hidden because
        // showAllWords is set.
        adapter.incrementMaxCount();

        guideHelper.scrollToLastItem();

        progressText.setText(String.format("%s/%s", currentIndex + 1, sentences.size()));
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
        nextSentenceLayout.setVisibility(INVISIBLE);
    }

    /**
     * 完成练习
     */
    private void finishExercise() {
        computeResult();
        submitResult();
    }

    /**
     * 播放当前语音
     */
    private void playCurrentAudio() {
        showAudioPanel(DELAY_MS, DELAY_MS);
    }

    /**
     * 显示底部面板
     */
    private void showAudioPanel(int duration, int delay) {
        // The close control stays disabled until the slide-in ends and playback has started.
        closeAudioView.setEnabled(false);
        audioView.getProgressBar().setProgress(0);
        audioViewLayout.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_bottom_in);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The range is read when the animation ends, so it uses the currentIndex of that
                // moment.
                audioView.setRange(getStartOffset(), getEndOffset());
                audioView.playRange();
                // A new listener is set on every play, so only the latest range's completion
                // closes the panel.
                audioView.setPlayerListener(new AudioPlayerAdapter() {
                    @Override
                    public void onCompleteAB(int startTime, int endTime) {
                        // The end of the played range closes the panel and reveals the
                        // sentence row.
                        super.onCompleteAB(startTime, endTime);
                        closeAudio();
                    }
                });

                // Word buttons are created only after audio has started, so the sentence is heard
                // before the choices appear.
                showWordButtons();
                closeAudioView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        audioViewLayout.startAnimation(animation);
    }

    /**
     * 收起底部面板
     */
    private void hideAudioPanel() {
        hideAudioPanel(DELAY_MS);
    }

    /**
     * 收起底部面板
     */
    private void hideAudioPanel(int duration) {
        // Only a visible panel is hidden. Playback stops right away while the slide-out animation
        // continues.
        if (audioViewLayout.getVisibility() == VISIBLE) {
            closeAudioView.setEnabled(false);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.exercise_bottom_out);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    closeAudioView.setEnabled(true);
                    audioViewLayout.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            audioViewLayout.startAnimation(animation);
            audioView.stopPlayback();
        }
    }

    /**
     * 关闭音频播放
     */
    private void closeAudio() {
        if (adapter != null) {
            // Clearing showAllWords and rebinding the current row makes its sentence text visible
            // as the panel slides away.
            adapter.setShowAllWords(false);
            adapter.findHeaderView(currentIndex);
            hideAudioPanel();
        }
    }

    public long getEndOffset() {
        // A sentence ends where the next one starts. With 3 sentences and currentIndex 1 the range
        // ends at sentence 2's time tag, and for the last sentence it ends at the total audio
        // duration.
        if (currentIndex + 1 < sentences.size()) {
            endOffset = TimeUtils.parseDuration(sentences.get(currentIndex + 1).getTimeTag()) + ZERO;
        } else {
            endOffset = cmsData.getDuration();
        }
        return endOffset;
    }

    public long getStartOffset() {
        // The first sentence always starts at 0, whatever its time tag is; later sentences start
        // at their own time tag.
        if (currentIndex == 0) {
            startOffset = 0;
        } else {
            startOffset = TimeUtils.parseDuration(sentences.get(currentIndex).getTimeTag());
        }
        return startOffset;
    }

    public void setResultListener(RecordListener resultListener) {
        this.resultListener = resultListener;
    }

    public boolean isLastSentence() {
        return isLastSentence;
    }

    public ExerciseAudioView getAudioView() {
        return audioView;
    }

}
