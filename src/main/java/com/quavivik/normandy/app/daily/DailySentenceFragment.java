/*
 * Shows one day's sentence. The fragment reads a publish date, language and scope from its
 * arguments, asks the server for that day's item, and fills the sentence, translation, comment,
 * cover image, audio controller and share button from the result. onCreateView binds the views
 * before requestData runs, and requestData does nothing unless bindViews found an eight-character
 * date. The loaded dailyItem is the shared state: the request callbacks set it, bindSentence and
 * loadAudio render it, and the share click and the failure handling check it. A language change or
 * a tap on the loading view starts the request again.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsibusiness.share.ShareListener;
import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.lang.LanguageManager;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.textview.AutoResizeTextView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.daily.model.DailyDetailResult;
import com.quavivik.normandy.app.daily.model.DailyItem;

/**
 * 指定Fragment显示Daily Sentence
 */
public class DailySentenceFragment extends HSBaseFragment implements View.OnClickListener,
        LanguageManager.LanguageChangeListener, OnLoadingViewClickListener {

    private TextView titleText;

    private TextView dateText;

    private AutoResizeTextView sentenceText;

    private AutoResizeTextView translateText;

    private TextView commentText;

    private DataRequestView loadingView;

    private HJDailyAudioController audioController;

    private View commentLayout;

    /**
     * Eight characters when valid; bindSentence and the share click slice it by position at 0–4,
     * 4–6 and 6–8.
     */
    private String pubDate;

    private TextView dayText;

    /**
     * Last result whose sentence was non-empty; it stays null until the first such success, and
     * whether it is null decides if loading and error states are shown.
     */
    private DailyItem dailyItem;

    private ImageView shareButton;

    /**
     * Used only when the fragment has no arguments; with arguments present, a missing key reads as
     * 0 through Bundle.getInt.
     */
    private int language = 3;

    /**
     * Above zero selects the scope request, and zero or below falls back to the language request;
     * onLangChanged overwrites it.
     */
    private int scope = 6;

    private View sentenceLayout;

    /**
     * The arguments are stored under the keys that bindViews reads back: "date", "lang" and
     * "scope".
     */
    public static DailySentenceFragment newInstance(String pubDate, int language, int scope) {
        DailySentenceFragment fragment = new DailySentenceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", pubDate);
        bundle.putInt("lang", language);
        bundle.putInt("scope", scope);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_sentence, container, false);
        // Order matters: requestData needs loadingView, which bindViews sets only for a valid
        // date.
        bindViews(view);
        requestData();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        // Without arguments pubDate stays null, so the length check below fails and only the toast
        // is shown.
        if (getArguments() != null) {
            pubDate = getArguments().getString("date");
            language = getArguments().getInt("lang");
            scope = getArguments().getInt("scope");
        }

        // The view fields are looked up only for an eight-character date; otherwise they all stay
        // null and requestData returns early.
        if (pubDate != null && pubDate.length() == 8) {
            loadingView = (DataRequestView) view.findViewById(R.id.data_request_view);
            dayText = (TextView) view.findViewById(R.id.day);
            titleText = (TextView) view.findViewById(R.id.sentence_title);
            dateText = (TextView) view.findViewById(R.id.date);
            sentenceText = (AutoResizeTextView) view.findViewById(R.id.sentence);
            translateText = (AutoResizeTextView) view.findViewById(R.id.translate);
            commentText = (TextView) view.findViewById(R.id.comment);
            sentenceLayout = view.findViewById(R.id.sentence_layout);
            commentLayout = view.findViewById(R.id.comment_layout);
            shareButton = (ImageView) view.findViewById(R.id.share);
            audioController = (HJDailyAudioController) view.findViewById(R.id.play_controller);
            shareButton.setOnClickListener(this);
            loadingView.setBackgroundResource(R.drawable.bg_daily_sentence);
            loadingView.setOnLoadingViewClickListener(this);

            // Auto-resizing text may shrink to no less than 20sp, converted to pixels for this
            // screen.
            sentenceText.setMinTextSize(DensityUtils.spToPx(getActivity(), 20.0F));
            translateText.setMinTextSize(DensityUtils.spToPx(getActivity(), 20.0F));

            // Audio, share and comment are made INVISIBLE, which keeps their space in the layout,
            // until bindSentence has an item.
            setContentVisible(false);

            // The controller calls this listener before it handles playback, so each play tap is
            // tracked even if the play service fails to bind.
            audioController.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.INSTANCE.start(getActivity(), "ds_detail_play").commitEvent();
                }
            });

            // When the share switch is off the button is GONE; setContentVisible repeats the same
            // check so showing the content never brings it back.
            shareButton.setVisibility(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE) ? View.VISIBLE : View.GONE);
        } else {
            com.quavivik.hsutils.ShowToastKt.showToast("pubdate format error");
        }
    }

    /**
     * Re-binds an item that is already loaded and does nothing while dailyItem is still null.
     */
    @Override
    protected void lazyLoad() {
        bindSentence();
    }

    public void requestData() {
        // Without the loading view (bindViews found none) nothing is asked, as every callback
        // below shows its state there.
        if (loadingView == null) {
            return;
        }
        HSAPICallback callback = new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData requestData, int requestTaskId) {
                // The cast matches DailyDetailResult, the class that DailySentenceRequests passes
                // to HSHttpHammer.
                return handleFailure((DailyDetailResult) requestData, requestTaskId);
            }

            @Override
            public void onRequestSuccess(AbsRequestData requestData, int requestTaskId) {
                handleSuccess((DailyDetailResult) requestData, requestTaskId);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();

                // The spinner appears only while nothing is bound, so a retry or a language change
                // keeps the current sentence on screen.
                if (dailyItem == null) {
                    Logger.debug("onRequestStart");
                    loadingView.showStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSuccess(DailyDetailResult requestData, int requestTaskId) {
                // A response that arrives after the fragment has left its activity is dropped,
                // because getString and the activity cast in bindSentence need it.
                if (getActivity() == null) {
                    return;
                }

                super.onRequestSuccess(requestData, requestTaskId);

                // A result without data, or with an empty sentence, counts as no data: the error
                // state is shown and any earlier dailyItem is kept.
                if (requestData.getData() != null && !TextUtils.isEmpty(requestData.getData().getSentence())) {
                    dailyItem = requestData.getData();
                    bindSentence();
                    loadingView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    loadingView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, getString(R.string.daily_sentence_no_data));
                }
            }

            public boolean handleFailure(DailyDetailResult requestData, int requestTaskId) {
                if (getActivity() == null) {
                    return true;
                }

                // With an item already bound, the failure is hidden and the content stays. Only
                // with nothing shown does the base handler run and the error appear, using the
                // server message, or the no-data text when that message is empty.
                if (dailyItem != null) {
                    loadingView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    super.onRequestFail(requestData, requestTaskId);
                    String error = TextUtils.isEmpty(requestData.getMessage()) ? getString(R.string.daily_sentence_no_data) : requestData.getMessage();
                    loadingView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, error);
                }

                return true;
            }
        };

        // A positive scope always wins; language is used only when scope is zero or negative, for
        // example with arguments that give scope 0.
        if (scope > 0) {
            DailySentenceRequests.requestByScope(getActivity(), pubDate, scope, callback);
        } else {
            DailySentenceRequests.requestByLanguage(getActivity(), pubDate, language, callback);
        }
    }

    /**
     * Hidden content is INVISIBLE, never GONE, except the share button, which is GONE whenever the
     * config switch is off.
     */
    private void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        audioController.setVisibility(visibility);
        shareButton.setVisibility(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE) ? visibility : View.GONE);
        commentLayout.setVisibility(visibility);
    }

    private void bindSentence() {
        // Needs both a loaded item and an attached activity; the host must be a
        // DailySentenceActivity, or the cast throws ClassCastException.
        if (dailyItem == null || getActivity() == null) {
            return;
        }
        ((DailySentenceActivity) getActivity()).refreshTitle(dailyItem.getTitle());
        loadAudio();
        setContentVisible(true);

        // The pieces are cut by position from the eight-character pubDate: dayText gets characters
        // 6–7, and dateText gets characters 0–3, a dash, then 4–5.
        final String curMonth = pubDate.substring(6, 8);
        final String curDate = pubDate.substring(0, 4);
        final String curYear = pubDate.substring(4, 6);
        dayText.setText(curMonth);
        titleText.setText(dailyItem.getTitle());
        dateText.setText(curDate + "-" + curYear);

        sentenceText.setAutoResizeText(TextFormatter.cleanSentence(dailyItem.getSentence()));
        translateText.setAutoResizeText(TextFormatter.cleanSentence(dailyItem.getTranslate()));

        // When the comment begins with the fixed prefix, its first three characters are cut, one
        // more than the prefix itself. The item is changed in place, so a later bindSentence, for
        // example from lazyLoad, checks the text that was already cut.
        if (dailyItem.getComment() != null && dailyItem.getComment().startsWith("注释")) {
            dailyItem.setComment(dailyItem.getComment().substring(3, dailyItem.getComment().length()));
        }
        // A null, empty or whitespace-only comment hides the whole comment block.
        if (!TextUtils.isEmpty(dailyItem.getComment()) && !dailyItem.getComment().trim().isEmpty()) {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setText(TextFormatter.normalizeNewlines(dailyItem.getComment()));
        } else {
            commentLayout.setVisibility(View.GONE);
            commentText.setText(R.string.daily_sentence_no_data);
        }

        // This uses the same blank-path test as loadAudio, so the disabled button shows exactly
        // when loadAudio has bound no audio.
        if (!TextUtils.isEmpty(dailyItem.getAudioPath()) && !dailyItem.getAudioPath().trim().isEmpty()) {
            audioController.setPlayEnabled(true);
        } else {
            audioController.setPlayEnabled(false);
        }

        // Without a share link the button is disabled, and a disabled view gets no clicks, so
        // onClick never shares an item that has no link.
        if (!TextUtils.isEmpty(dailyItem.getShareLink())) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }

        HJImageLoaderListener option = new HJImageLoaderListener() {

            // On failure the layout keeps its current background.
            @Override
            public void onLoadingFailed(String requestUrl, View itemView, HJImageLoaderError error) {

            }

            @Override
            public void onLoadingComplete(String requestUrl, View itemView, Bitmap contentBitmap, HJImageLoadedFrom from) {
                // The activity check stops getResources from running on a fragment that detached
                // while the image was loading.
                if (contentBitmap != null && getActivity() != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), contentBitmap);
                    sentenceLayout.setBackgroundDrawable(bitmapDrawable);
                }
            }
        };
        HJImageLoaderHammer.instance.loadImage(getActivity(), dailyItem.getCoverImageUrl(), option);
    }

    private void loadAudio() {
        if (dailyItem == null || getActivity() == null || TextUtils.isEmpty(dailyItem.getAudioPath()) || dailyItem.getAudioPath().trim().isEmpty()) {
            return;
        }

        // The audio is played from a local path, trimmed the same way the blank check above trims
        // it.
        AudioItemModel model = new AudioItemModel();
        model.setOnline(false);
        model.setLocalPath(dailyItem.getAudioPath().trim());
        audioController.bindItem(model);
        // If the player's current item is a different one, the controller is reset to INIT so it
        // does not show that item's playing or paused state; a matching item keeps its state.
        if (!model.matches(PlayControl.getInstance().getCurrentAudioItem())) {
            audioController.onPlayStateChanged(IHJAudioPlayerControl.PlayState.INIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                if (dailyItem == null) {
                    return;
                }

                // Month and day are parsed from offsets 4–6 and 6–8; a non-digit there throws
                // NumberFormatException.
                final int day = Integer.parseInt(pubDate.substring(6, 8));
                final int month = Integer.parseInt(pubDate.substring(4, 6));
                String title = getString(R.string.daily_sentence_share_title, month, day, dailyItem.getTitle());

                // The listener is set on the shared HSShareHammer instance at every tap and
                // captures this tap's month and day.
                HSShareHammer.instance.setShareListener(new ShareListener() {
                    @Override
                    public void onBeforeShare(HSShareModel model, HSShareChannel channel) {
                        super.onBeforeShare(model, channel);

                        // CHANNEL_WX_CIRCLE gets the long text, which includes the sentence, as
                        // its title, and CHANNEL_SINA_WEIBO gets it as its description; every
                        // other channel keeps the title built above.
                        if (channel == HSShareChannel.CHANNEL_WX_CIRCLE) {
                            model.setShareTitle(getString(R.string.daily_sentence_share_title_weixin,
                                    month, day, dailyItem.getTitle(), sentenceText.getText().toString()));
                        } else if (channel == HSShareChannel.CHANNEL_SINA_WEIBO) {
                            model.setDescription(getString(R.string.daily_sentence_share_title_weixin,
                                    month, day, dailyItem.getTitle(), sentenceText.getText().toString()));
                        }
                    }
                });
                // A present cover URL is trimmed, and a null one is passed on as null.
                String coverUrl = dailyItem.getCoverImageUrl() == null ? null : dailyItem.getCoverImageUrl().trim();
                HSShareHammer.instance.shareText(getActivity(), "0", "ds_detail_share", title, sentenceText.getText().toString(), coverUrl, dailyItem.getShareLink());
                break;
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        requestData();
    }

    @Override
    public void onStop() {
        // The null check covers a fragment whose pubDate was invalid, where no views were bound.
        if (audioController != null) {
            audioController.pausePlaying();
        }

        super.onStop();
    }

    /**
     * Gives the host the same pause that onStop applies.
     */
    public void stopAudio() {
        if (audioController != null) {
            audioController.pausePlaying();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with removal in onDetach, so a detached fragment gets no language
        // callbacks.
        LanguageManager.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LanguageManager.getInstance().removeListener(this);
    }

    @Override
    public void onLangChanged(LanguageModel newlang, boolean isInited) {
        // The new language's id goes into scope, not language, so the next request goes by scope
        // whenever that id is above zero.
        scope = newlang.getId();
        requestData();
    }
}
