/*
 * Turns a TextView into a tap-to-look-up widget: a short tap while selectable finds the word under
 * the finger, highlights it, gathers neighbouring words as context and requests a dictionary entry
 * over HTTP. A loading popup is placed above or below the tapped line. When the JSON reply
 * arrives, a result popup is shown invisible and after a delay revealed in its place with a scale
 * animation; it pages through sub-entries with dots, a phonetic line, a speaker button and a
 * "more" button that opens an external dictionary app or offers to install it. The two popups, the
 * loading tip view and the latest request URL are static, so every instance shares them, and
 * onDetachedFromWindow releases them when the owning activity finishes. showLoadingPopup must run
 * before showResult or showPopups(false), since it inflates the result layout and stores the
 * subviews they use; the context is cast to Activity throughout, so the view must live in one.
 */
package com.quavivik.hsview.textview.wordselect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.JsonParser;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.DeviceUtils;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.FontUtils;
import com.quavivik.hsutils.ViewUtils;
import com.quavivik.hsview.GifMovieView;
import com.quavivik.hsview.WrapContentHeightViewPager;
import com.quavivik.hsview.textview.wordselect.model.Definition;
import com.quavivik.hsview.textview.wordselect.model.Explanation;
import com.quavivik.hsview.textview.wordselect.model.ListItem;
import com.quavivik.hsview.textview.wordselect.model.SearchResponse;
import com.quavivik.hsview.textview.wordselect.model.SubEntry;
import com.quavivik.hsview.util.WordSearchCharUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements the pager listener itself so that swiping pages in the result popup updates the
 * header and the dots.
 */
public class WordSearchTextView extends TextView implements ViewPager.OnPageChangeListener {
    private GifMovieView speakerGif;
    private Context context;
    private View popupLayout;
    /**
     * Package and activity launched by openDictActivity when the deep link cannot be handled; they
     * are public so callers can point the fallback elsewhere.
     */
    public String dictPackage = "com.quavivik.dict";
    public String dictActivity = "com.quavivik.dict.MainTabActivity";
    private AsyncHttpClient httpClient;
    private RequestHandle requestHandle;

    public static final String LANG_EN = "en";
    public static final String LANG_JP = "jp";
    public static final String LANG_CN = "cn";
    public static final String LANG_KR = "kr";
    /**
     * The what code of the message that moreHandler turns into opening the current word in the
     * external dictionary.
     */
    public static final int MSG_SHOW_MORE = 100001;

    /**
     * URL of the most recent lookup from any instance; a response is shown only if its URL still
     * matches, so a late reply to an earlier tap is dropped.
     */
    private static String currentSearchUrl;
    /**
     * Deep-link format that openDictWord fills with the word and the language code.
     */
    private static final String SCHEME_URL_FORMAT = "hjdict://dict.example/word_detail?word=%s&type=%s";

    private LinearLayout dotsContainer;

    private WrapContentHeightViewPager pager;

    /**
     * Up and down timestamps are compared to tell a tap from a long press.
     */
    private long touchUpTime;

    private long touchDownTime;

    /**
     * Word that the more button opens; it starts as the searched keyword and follows the visible
     * pager page through updateWordView.
     */
    private String queryWord;

    /**
     * Prefix to which search appends language, target language and keyword; it is read once, when
     * the view is constructed.
     */
    private String apiBaseUrl = HSHttpHammer.INSTANCE.getApiUrl("dict");
    private String language;
    private String targetLanguage;
    private TextView wordView;
    private ImageView dot;
    private ImageView[] dots;
    private ImageView speakerView;
    private TextView phoneticView;
    private View moreView;
    /**
     * Index of the visible sub-entry; search resets it to 0 and onPageSelected sets it. It picks
     * the word, phonetic and audio URL that are shown.
     */
    private int currentPage;
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Last result of computeSelection: word start, word end, context start, context end.
     */
    private int[] selectionRange;
    /**
     * Off by default; while it is off, every touch is consumed without reaching TextView.
     */
    private boolean selectable = false;
    private List<ListItem> wordList = new ArrayList<ListItem>();
    private List<SubEntry> subEntries = new ArrayList<SubEntry>();
    private SearchResponse searchResult = new SearchResponse();
    private String searchWord;
    /**
     * Shared by all instances and kept between lookups; its dismiss listener sets it back to null,
     * so the next lookup rebuilds it.
     */
    private static PopupWindow loadingPopup;
    /**
     * Text view inside the loading popup that shows the loading, no-network and not-found
     * messages.
     */
    private static TextView tipTextView;
    private SelectionListener listener;
    private View contentView;
    /**
     * True while the result popup is replacing the loading popup, so the loading popup's dismissal
     * is not treated as the end of the lookup.
     */
    private boolean pendingDismiss;
    /**
     * Shared by all instances like loadingPopup, but inflated anew for every lookup.
     */
    private static PopupWindow resultPopup;
    private int[] highlightRange;
    public Object highlightSpan;
    private View popupContentView;
    private boolean actionModeVisible;
    private String text;

    public WordSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WordSearchTextView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Treats an up event that comes within the long-press timeout of its down as a tap and starts
     * a lookup. The custom selection callback must be a WordSearchActionCallback, since it is cast
     * here and queried on each down. Returning false on a rejected tap skips the TextView's own
     * handling of that up event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super keeps TextView from handling any touch while
        // selection is off.
        if (!selectable)
            return true;

        WordSearchActionCallback actionCallback = (WordSearchActionCallback) getCustomSelectionActionModeCallback();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                touchDownTime = System.currentTimeMillis();
                actionModeVisible = actionCallback.isActive();

                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                // The non-negative check excludes an up time earlier than the down time.
                if (touchUpTime - touchDownTime < ViewConfiguration.getLongPressTimeout() && touchUpTime - touchDownTime >= 0) {
                    text = getText().toString();
                    // getOffsetAt yields -1 before layout; computeSelection then returns all
                    // zeros, which the next check rejects.
                    selectionRange = computeSelection(text, getOffsetAt(this, touchX, touchY), getMaxWordCount(language));
                    Logger.debug(selectionRange[2] + "," + selectionRange[0] + "," + selectionRange[1] + ","
                            + selectionRange[3]);
                    // A tap on a space or punctuation comes back with start equal to end, and an
                    // out-of-range touch comes back as zeros, so both end here without a lookup.
                    if (selectionRange[0] < 0 || selectionRange[0] >= selectionRange[1] || selectionRange[1] > text.length())
                        return false;
                    searchWord = text.substring(selectionRange[0], selectionRange[1]).trim();
                    // A selection that spans a line break, or that holds only whitespace, is not
                    // looked up.
                    if (searchWord.contains("\n") || TextUtils.isEmpty(searchWord)) {
                        return false;
                    }
                    // The highlight and the listener callback happen before the request, so the
                    // host sees the selection even if the lookup fails.
                    highlight(selectionRange[0], selectionRange[1]);
                    if (listener != null) {
                        listener.onWordSelected(selectionRange[0], selectionRange[1]);
                    }
                    search(searchWord.trim(), getSelectedText(selectionRange));
                } else if (System.currentTimeMillis() - touchUpTime <= ViewConfiguration.getDoubleTapTimeout()) {

                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * For English, joins the context words before the word, the word itself and the context words
     * after it with '+'; other languages get the raw context substring. Example: in "the quick
     * brown fox jumps", tapping "brown" gives {10, 15, 0, 25}, so prev is "the+quick", next is
     * "fox+jumps" and the result is "the+quick+brown+fox+jumps".
     */
    private String getSelectedText(int[] selection) {
        String selectText = text.substring(selection[2], selection[3]);
        if (TextUtils.equals(language, LANG_EN)) {
            String prev = "";
            String next = "";
            // The character just before the word is the separator that ended it, so selection[0] -
            // 1 leaves it out; selection[1] + 1 below likewise skips the separator after the word.
            if (selection[0] > 0) {
                prev = joinWords(text.substring(selection[2], selection[0] - 1));
            }

            if (selection[1] < text.length()) {
                next = joinWords(text.substring(selection[1] + 1, selection[3]));
            }
            String start = text.substring(selection[0], selection[1]);

            // A '+' is added only next to a non-empty side, so a word at the very start gives
            // "brown+fox+jumps" with no leading '+'.
            selectText = prev + (TextUtils.isEmpty(prev) ? "" : "+") + start + (TextUtils.isEmpty(next) ? "" : "+") + next;
        } else if (TextUtils.equals(language, LANG_JP)) {
            selectText = text.substring(selection[2], selection[3]);
        }
        return selectText;
    }

    /**
     * Collapses each run of whitespace into a single '+': " the  quick " becomes "the+quick". A
     * blank string yields an empty result, because splitting "" gives one empty element.
     */
    private String joinWords(String words) {
        String[] array = words.trim().split("\\s+");
        String result = "";
        for (int i = 0; i < array.length; i++) {
            result += array[i];
            if (i < array.length - 1) {
                result += "+";
            }
        }
        return result;
    }

    /**
     * Separator budget for computeSelection: 5 for Japanese, 2 for English and for any other or
     * unset language.
     */
    private int getMaxWordCount(String language) {
        if (TextUtils.equals(language, LANG_EN)) {
            return 2;
        } else if (TextUtils.equals(language, LANG_JP)) {
            return 5;
        }
        return 2;
    }

    /**
     * Stores the default languages (English to Chinese) when none were set, then builds the lookup
     * URL and starts the request. It is public, so callers can also look up a word directly.
     */
    public void search(final String keyword, final String contextWord) {
        try {
            searchWord = keyword;
            queryWord = keyword;
            language = TextUtils.isEmpty(language) ? LANG_EN : language;
            targetLanguage = TextUtils.isEmpty(targetLanguage) ? LANG_CN : targetLanguage;
            // The timestamp makes every URL unique, which lets the response handler compare
            // against currentSearchUrl to find the latest lookup. URLEncoder turns the '+' joiners
            // of the context into %2B.
            String url = apiBaseUrl + language + "/" + targetLanguage + "/" + URLEncoder.encode(keyword, "UTF-8") + "?format=json" + (TextUtils.isEmpty(contextWord) ? "" : "&context=" + URLEncoder.encode(contextWord)) + "&timestamp=" + System.currentTimeMillis();
            Logger.debug("keyword-->" + keyword + ",contextWord-->" + contextWord + ",search_word_url-->" + url);

            currentSearchUrl = url;
            startRequest(url);
            // The page is reset after startRequest returns; the request is asynchronous, so no
            // response can be handled before this line runs.
            currentPage = 0;
        } catch (Exception e) {
            showResult(context.getString(R.string.can_not_find_word));
            e.printStackTrace();
        }
    }

    /**
     * Opens the external dictionary for queryWord, which follows the visible page, rather than for
     * the originally searched word. The handler is created at construction and uses that thread's
     * looper.
     */
    public Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MORE:
                    if (!TextUtils.isEmpty(searchWord)) {
                        openDictWord(context, queryWord, language);
                    }

                    break;
            }
        }
    };
    /**
     * Runs the delayed swap from the loading popup to the result popup.
     */
    private Handler uiHandler = new Handler();

    /**
     * Shows and positions the loading popup first, so the user gets feedback even offline; without
     * a network the tip changes to the no-network text and no request is sent.
     */
    public void startRequest(String url) {
        showLoadingPopup();
        showPopups(true);
        if (NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            requestWord(url);
        } else {
            tipTextView.setText(R.string.no_network);
        }
    }

    /**
     * Prepares a new result layout for each lookup and stores its subviews in fields for
     * showResult, updateWordView and the click binders. The loading popup is built once and
     * reused. The dismissals here are only posted, so the old popups close after this method
     * returns.
     */
    public void showLoadingPopup() {
        dismissPopup(loadingPopup);
        dismissPopup(resultPopup);
        if (loadingPopup == null) {
            View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.popup_word_search_loading_window, null);
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tipTextView = (TextView) loadingView.findViewById(R.id.tip_text_view);
            loadingPopup = createPopup(loadingView);
        }
        popupLayout = LayoutInflater.from(context).inflate(R.layout.popup_word_search_window, null);
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultPopup = createPopup(popupLayout);
        // Listeners are attached only after both popups exist, because setDismissListeners skips a
        // null popup.
        setDismissListeners();
        if (listener != null) {
            listener.onPopupShown(resultPopup);
        }
        popupContentView = resultPopup.getContentView();
        contentView = popupContentView.findViewById(R.id.content_view);

        phoneticView = (TextView) popupContentView.findViewById(R.id.phonetic_text_view);
        wordView = (TextView) popupContentView.findViewById(R.id.word);
        speakerView = (ImageView) popupContentView.findViewById(R.id.speaker_image_view);
        speakerGif = (GifMovieView) popupContentView.findViewById(R.id.speaker_gif);
        moreView = popupContentView.findViewById(R.id.dict_text_view);
        pager = (WrapContentHeightViewPager) popupContentView.findViewById(R.id.pager);
        dotsContainer = (LinearLayout) popupContentView.findViewById(R.id.switch_dot_view);

        // The animated speaker stays hidden until audio is prepared.
        speakerGif.setMovieResource(R.drawable.icon_speaker_gif);
        speakerGif.setVisibility(GONE);
        tipTextView.setText(context.getString(R.string.dict_loading_trans_detail));
    }

    /**
     * Both popups are focusable and outside-touchable with a transparent background, so a touch
     * outside closes them and fires the dismiss listeners.
     */
    private PopupWindow createPopup(final View view) {
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * Builds the HTTP client once per view, with a device-id header and the app user agent, and
     * cancels this view's previous request before issuing a new one.
     */
    private void requestWord(final String url) {

        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.addHeader("pragma-uuid", DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().getApplication()));
            httpClient.setUserAgent(AppEnvironment.getInstance().getUserAgent());
        }
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = httpClient.get(WordSearchTextView.this.getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int requestCode, Header[] headers, byte[] body) {
                // Replies are dropped once the activity is finishing, or when a newer search has
                // replaced currentSearchUrl, so only the latest tap reaches the popup.
                if (context != null && !((Activity) context).isFinishing() && TextUtils.equals(url, currentSearchUrl)) {
                    String result = new String(body);
                    Logger.debug("request_word_result: " + result);
                    searchResult = JsonParser.fromJson(result, SearchResponse.class);
                    // The redirection notice is merged into the parsed response before it is
                    // displayed.
                    attachExplanations(searchResult);

                    showResult("");
                }
            }

            @Override
            public void onFailure(int requestCode, Header[] headers, byte[] body, Throwable error) {
                if (context != null && !((Activity) context).isFinishing()) {
                    searchResult = null;
                    attachExplanations(searchResult);
                    // A status of 0 means no HTTP response arrived, so the request-error text is
                    // shown; any HTTP error status is reported as word not found.
                    showResult(requestCode == 0 ? context.getString(R.string.tips_request_error) : context.getString(R.string.can_not_find_word));
                }
            }

        });
    }

    /**
     * With at least one explanation, fills the result popup (header, one pager page per sub-entry,
     * dots, speaker and more buttons) and swaps it in. Otherwise the tip in the loading popup
     * shows the given message, or the not-found text when tip is empty.
     */
    public void showResult(String tip) {
        try {
            if (null != searchResult && null != searchResult.getExplanations() && searchResult.getExplanations().size() != 0) {

                contentView.setVisibility(View.VISIBLE);
                wordList = new ArrayList<ListItem>();
                wordList = ListItem.fromResponse(searchResult);

                subEntries = searchResult.getData().getSubEntries();
                updateWordView();
                final WordCommentFragmentPagerAdapter adapter = new WordCommentFragmentPagerAdapter(context, subEntries);
                pager.setAdapter(adapter);
                pager.setOnPageChangeListener(this);
                // Keeps every sub-entry page alive, so that swiping between pages does not rebuild
                // them.
                pager.setOffscreenPageLimit(subEntries.size() - 1);
                // The pager has a height only after layout, so the adapter receives it in a posted
                // runnable.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItemHeight(pager.getHeight());
                    }
                });

                // Dots appear only when there is more than one sub-entry to page through.
                dotsContainer.setVisibility(subEntries.size() > 1 ? VISIBLE : GONE);
                buildDots(subEntries.size());
                bindSpeakerClick();
                bindMoreClick();
                showPopups(false);
            } else {
                tipTextView.setText(TextUtils.isEmpty(tip) ? context.getString(R.string.can_not_find_word) : tip);
                showPopups(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tipTextView != null) {
                tipTextView.setText(context.getString(R.string.can_not_find_word));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Rows of a list detach while the activity lives on; the shared popups are let go only
        // when the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            return;
        }
        // Only popups inflated with this view's context are released, so popups that another
        // activity holds in the shared static fields stay in place; the tip view is released with
        // the loading popup that contains it.
        if (loadingPopup != null && loadingPopup.getContentView() != null
                && loadingPopup.getContentView().getContext() == getContext()) {
            loadingPopup = null;
            tipTextView = null;
        }
        if (resultPopup != null && resultPopup.getContentView() != null
                && resultPopup.getContentView().getContext() == getContext()) {
            resultPopup = null;
        }
    }

    /**
     * Shows the current page's word and phonetic, toggles the speaker depending on whether the
     * entry has a pronunciation URL, and sets queryWord so that the more button opens the word on
     * screen.
     */
    public void updateWordView() {
        String newWord = subEntries.get(currentPage).getQueryWord();
        wordView.setText(newWord);
        if (currentPage < subEntries.size()) {
            SubEntry entry = searchResult.getData().getSubEntries().get(currentPage);
            String url = SubEntry.getPronounceUrl(entry, language);
            String newPhonetic = SubEntry.getPhonetic(subEntries.get(currentPage), language);
            phoneticView.setText(TextUtils.isEmpty(newPhonetic) ? "" : newPhonetic);
            // An empty phonetic hides its view entirely instead of leaving a blank line.
            phoneticView.setVisibility(TextUtils.isEmpty(newPhonetic) ? View.GONE : View.VISIBLE);
            if (null != FontUtils.getPhoneticTypeface(context)) {
                phoneticView.setTypeface(FontUtils.getPhoneticTypeface(context));
            }
            speakerGif.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            speakerView.setVisibility(!TextUtils.isEmpty(url) ? View.VISIBLE : View.GONE);
            queryWord = newWord;
        }
    }

    /**
     * Sends the click through moreHandler as MSG_SHOW_MORE and records a tracking event.
     */
    public void bindMoreClick() {
        moreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = MSG_SHOW_MORE;
                moreHandler.sendMessage(msg);
                EventTracker.getInstance().start(context, "dict_translate_more").commitEvent();
            }
        });
    }

    /**
     * Does nothing for a missing or hidden popup, or once the activity is finishing. Otherwise the
     * dismissal is posted to the current thread's looper, so it runs after the work in progress;
     * errors from dismiss are only printed.
     */
    public void dismissPopup(final PopupWindow popup) {
        if (popup == null || !popup.isShowing() || context == null || ((Activity) context).isFinishing())
            return;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    popup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Ties the end of a lookup to popup dismissal: closing either popup clears the highlight and
     * calls onDismissed, except while a result popup is taking over from the loading popup.
     */
    public void setDismissListeners() {
        if (resultPopup != null) {
            resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the static field lets the delayed runnable in showPopups see that
                    // the result popup is gone.
                    resultPopup = null;
                    clearHighlight();
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
        }
        if (loadingPopup != null) {
            loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loadingPopup = null;
                    // When pendingDismiss is set and a result popup exists, the loading popup is
                    // closing only because the result replaces it, so the highlight stays.
                    if (!pendingDismiss || resultPopup == null) {
                        clearHighlight();
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the current page's pronunciation. While it plays, the animated speaker replaces the
     * icon, which is made INVISIBLE so the layout keeps its space, and both swap back on
     * completion. Offline, only a toast is shown.
     */
    public void bindSpeakerClick() {
        speakerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                    SubEntry entry = searchResult.getData().getSubEntries().get(currentPage);
                    String url = SubEntry.getPronounceUrl(entry, language);
                    Logger.debug("pronounceUrl-->" + url);
                    com.quavivik.common.media.AudioPlayer.getInstance(context).play(url, new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            speakerGif.setVisibility(View.VISIBLE);
                            speakerView.setVisibility(View.INVISIBLE);
                        }
                    }, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            speakerGif.setVisibility(View.GONE);
                            speakerView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.no_network);
                }
            }
        });
    }

    /**
     * When the response lists redirections, builds one extra explanation with one line per
     * redirection (search word, redirection type and target) and installs it on the first
     * sub-entry, ahead of the response's own explanations. Example: two redirections give one
     * explanation with two definitions, followed by the original ones. A null response, or one
     * without redirections, is returned untouched; otherwise the same object is changed and
     * returned.
     */
    private SearchResponse attachExplanations(SearchResponse response) {
        List<Definition> definitions = new ArrayList<Definition>();
        if (null != response && 0 < response.getData().getRedirections().size()) {
            Explanation explain = new Explanation();
            explain.mTypeOfString = context.getString(R.string.comment_for_search);
            for (int i = 0; i < response.getData().getRedirections().size(); i++) {
                Definition d = new Definition();
                d.mValue = context.getString(R.string.comment_redirection_type, searchWord, response.getData().getRedirectionType(), response.getData()
                        .getRedirections().get(i));
                definitions.add(d);
            }
            explain.mDefinitions = definitions;
            List<Explanation> exs = new ArrayList<Explanation>();
            exs.add(explain);
            for (int i = 0; i < response.getExplanations().size(); i++) {
                exs.add(response.getExplanations().get(i));
            }
            List<SubEntry> subEntities = response.getData().getSubEntries();
            if (subEntities.size() > 0)
                subEntities.get(0).setExplanations(exs);
        }
        return response;
    }

    /**
     * Copies the current text with its spans, adds a new background-colour span over start to end
     * and sets the copy back; an error from setSpan is ignored and the copy is still set.
     */
    private void highlight(int start, int end) {
        highlightRange = new int[]{start, end};
        highlightSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.transparent_news_theme_color));

        SpannableStringBuilder sb = new SpannableStringBuilder(getText());
        try {
            sb.setSpan(highlightSpan, highlightRange[0], highlightRange[1], 1);
        } catch (Exception e) {

        }
        setText(sb);
    }

    /**
     * Resets the text to a plain string, which drops every span, not only the highlight; nothing
     * happens until a highlight has been made.
     */
    private void clearHighlight() {
        if (highlightRange != null) {
            setText(getText().toString());
        }
    }

    /**
     * Shows the loading popup, or shows the result popup hidden and reveals it in place of the loading
     * popup after a short delay.
     */
    public synchronized void showPopups(boolean showLoading) {
        // Records, for the loading popup's dismiss listener, whether its next dismissal is part of
        // a swap.
        pendingDismiss = !showLoading;
        // The touch point in view coordinates becomes the popup's horizontal centre and selects
        // the line the popup sits against.
        int offsetX = Float.valueOf(touchX).intValue();
        int offsetY = Float.valueOf(touchY).intValue();

        int[] location = new int[2];
        getLocationOnScreen(location);

        int positonx = location[0];
        int positony = location[1];

        // The top and bottom of the tapped line are layout coordinates, added below to the view's
        // screen position.
        int top = lineTopAt(WordSearchTextView.this, offsetY);
        int bottom = lineBottomAt(WordSearchTextView.this, offsetY);
        if (showLoading) {
            dismissPopup(resultPopup);
            if (loadingPopup != null) {
                final View contentView = loadingPopup.getContentView();
                Logger.info(contentView.getLayoutParams().toString());
                ViewUtils.measureView(loadingPopup.getContentView());
                int width = contentView.getMeasuredWidth();
                int height = contentView.getMeasuredHeight();

                // The popup goes above the tapped line, overlapping it by 5dp, when the space
                // above is taller than the popup; otherwise it goes below. Example: view at screen
                // y 400, line top 60 and popup height 200 give 460 > 200, so the popup's top is
                // 400 + 60 - 200 + 5dp; at screen y 50 with line top 20, 70 <= 200 puts it at 50
                // plus the line bottom.
                if (positony + top > height) {
                    loadingPopup.showAtLocation(WordSearchTextView.this, Gravity.NO_GRAVITY, positonx + offsetX - width / 2, positony + top - height + DensityUtils.dpToPx(context, 5));
                } else {
                    loadingPopup.showAtLocation(WordSearchTextView.this, Gravity.NO_GRAVITY, positonx + offsetX - width / 2, positony + bottom);
                }
            }
        } else if (null != resultPopup && resultPopup.getContentView() != null) {

            final View popupContent = resultPopup.getContentView();
            ViewUtils.measureView(resultPopup.getContentView());

            int width = popupContent.getMeasuredWidth();
            int height = popupContent.getMeasuredHeight();

            Logger.debug("======" + width + ", " + height + ", " + resultPopup.getHeight());
            // The result popup goes on screen invisible and is made visible only in the delayed
            // runnable, so the loading popup remains the one seen until then.
            popupContent.setVisibility(View.INVISIBLE);
            if (positony + top > height) {
                resultPopup.showAtLocation(WordSearchTextView.this, Gravity.NO_GRAVITY, positonx + offsetX - width / 2, positony + top - height + DensityUtils.dpToPx(context, 5));
            } else {
                resultPopup.showAtLocation(WordSearchTextView.this, Gravity.NO_GRAVITY, positonx + offsetX - width / 2, positony + bottom);
            }

            // After 300 ms the loading popup starts its 100 ms exit animation but is dismissed
            // only when that animation ends, so isShowing is still true on the next line. If the
            // loading popup was closed in the meantime, for example by an outside touch, the
            // result popup is closed as well.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateDismiss(loadingPopup);
                    if (loadingPopup != null && loadingPopup.isShowing() && resultPopup != null) {

                        int width = popupContent.getMeasuredWidth();
                        int height = popupContent.getMeasuredHeight();

                        Logger.debug("======" + width + ", " + height + ", " + resultPopup.getHeight());
                        popupContent.setVisibility(View.VISIBLE);

                        if (positony + top > height) {
                            resultPopup.update(positonx + offsetX - width / 2, positony + top - height + DensityUtils.dpToPx(context, 5), width, height, true);
                            animateIn(popupContent, ViewUtils.getViewRect(loadingPopup.getContentView()),
                                    ViewUtils.getViewRect(popupContent), 150, true);
                        } else {
                            resultPopup.update(positonx + offsetX - width / 2, positony + bottom, width, height, true);
                            animateIn(popupContent, ViewUtils.getViewRect(loadingPopup.getContentView()),
                                    ViewUtils.getViewRect(popupContent), 150, false);
                        }
                    } else {
                        dismissPopup(resultPopup);
                    }
                }
            }, 300);
        }
    }

    /**
     * Grows the target from zero to full size over duration ms with deceleration. The pivot x is
     * the end rect's centre; the pivot y is half its width when up is set and half its height
     * otherwise. The start rect is only logged.
     */
    private void animateIn(View target, Rect start, Rect end, int duration, boolean up) {
        Logger.debug("=======" + start.toShortString() + ", " + end.toShortString());
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, end.centerX(), up ? 0 + end.width() / 2 : end.height() / 2);
        animation.setDuration(duration);

        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(duration);
        set.addAnimation(animation);
        target.startAnimation(set);
    }

    /**
     * Shrinks and fades a showing popup's content over 100 ms, then closes it through
     * dismissPopup, so the window disappears after the animation plus one posted step.
     */
    private void animateDismiss(final PopupWindow popup) {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        View contentView = popup.getContentView();
        if (contentView != null) {
            ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0);
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            AnimationSet set = new AnimationSet(true);
            set.setDuration(100);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissPopup(popup);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            set.addAnimation(animation);
            set.addAnimation(alpha);
            contentView.startAnimation(set);
        }
    }

    /**
     * Rebuilds one dot per sub-entry, with the first one selected to match the pager's start at
     * page 0. onPageSelected reads dots, so they must be built for the same count as the adapter.
     */
    private void buildDots(int size) {
        dotsContainer.removeAllViews();
        dots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(9, 0, 9, 0);

            dot = new ImageView(context);
            dot.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    DensityUtils.dpToPx(context, 6), DensityUtils
                    .dpToPx(context, 6)));
            dots[i] = dot;
            dots[i].setBackgroundResource(
                    i == 0 ? R.drawable.point_green_selected
                            : R.drawable.point_gray);
            dotsContainer.addView(dots[i], params);
        }
    }

    /**
     * Returns {wordStart, wordEnd, contextStart, contextEnd} for the word at curPos. The context range
     * reaches over up to maxWordCount neighbouring words on each side.
     */
    public int[] computeSelection(String input, int curPos, int maxWordCount) {
        // All zeros doubles as the "nothing selected" answer, because the caller rejects a start
        // equal to the end.
        int[] ret = {0, 0, 0, 0};

        if (curPos < 0 || curPos >= input.length()) {
            return ret;
        }

        char startChar = input.charAt(curPos);
        // A tap on a space or a listed punctuation mark gives an empty range at that position.
        if (startChar == ' ' || startChar == ',' || startChar == '.' || startChar == '!'
                || startChar == ';' || startChar == '。' || startChar == '，') {

            ret[0] = curPos;
            ret[1] = curPos;
            return ret;
        }

        // Scanning left, letters, hyphens and apostrophes belong to a word; every other character
        // is a separator and counts toward maxWordCount, so ", " uses two of the budget.
        int cursor = curPos;
        int wordcount = 0;
        int contextStart;
        char value;
        while (true) {
            cursor--;
            if (cursor < 0) {
                contextStart = 0;
                break;
            }
            value = input.charAt(cursor);
            if (WordSearchCharUtils.getCharType(value) == WordSearchCharUtils.CharType.LETTER || value == '-'
                    || value == '\''
                    || value == '‘') {
                continue;
            }
            contextStart = cursor + 1;
            // The first separator found marks the word's start; 0 also means "unset", which
            // matches a word that begins the text.
            if (ret[0] == 0) {
                ret[0] = contextStart;
            }
            wordcount++;
            // Stops at the (maxWordCount + 1)th separator, leaving contextStart just after it;
            // reaching index 0 first makes the context start at 0.
            if (wordcount > maxWordCount) {
                break;
            }
        }

        // The right scan mirrors the left one: the first separator is the word's end, and the
        // context end is the (maxWordCount + 1)th separator or the text length.
        cursor = curPos;
        wordcount = 0;
        while (true) {
            cursor++;
            Logger.debug("cursor-->" + cursor);
            if (cursor >= input.length()) {
                // A word that runs to the end of the text ends at its length.
                if (ret[1] == 0) {
                    ret[1] = input.length();
                }
                Logger.debug("cursor--end>" + cursor);
                cursor = input.length();
                break;
            }
            value = input.charAt(cursor);
            if (WordSearchCharUtils.getCharType(value) == WordSearchCharUtils.CharType.LETTER || value == '-'
                    || value == '\''
                    || value == '‘') {
                continue;
            }
            Logger.debug("checkType--end>" + cursor);
            if (ret[1] == 0) {
                ret[1] = cursor;
            }
            wordcount++;
            if (wordcount > maxWordCount) {
                break;
            }
        }

        // Example: for "the quick brown fox jumps" with curPos 12 and maxWordCount 2, the left
        // scan meets separators at 9 and 3 and then index -1, and the right scan meets 15 and 19
        // and then the end, so the result is {10, 15, 0, 25}.
        ret[2] = contextStart;
        ret[3] = cursor;
        return ret;
    }

    public interface SelectionActionCallback {
        void onActionReady();
    }

    /**
     * Maps a touch to a character offset using the line at touchY and the horizontal position on
     * that line; returns -1 before the text has a layout.
     */
    public int getOffsetAt(TextView view, float touchX, float touchY) {
        Layout layout = view.getLayout();
        return layout == null ? -1 : offsetForX(view, lineForY(view, touchY), touchX);
    }

    private int offsetForX(TextView view, int line, float touchX) {
        float clampedX = clampX(view, touchX);
        return view.getLayout().getOffsetForHorizontal(line, clampedX);
    }

    /**
     * Converts a view x to a layout x: the padding is subtracted, the result is clamped to the
     * text area and the scroll is added. Example: with total padding 10 on each side and width
     * 300, a touch at 5 maps to 0 and one at 400 maps to 289, plus scrollX.
     */
    private float clampX(TextView view, float touchX) {
        float localTouchX = Math.max(0, touchX - view.getTotalPaddingLeft());
        localTouchX = Math.min(view.getWidth() - view.getTotalPaddingRight() - 1,
                localTouchX);

        return localTouchX + view.getScrollX();
    }

    private int lineForY(TextView view, float touchY) {
        int line = 0;
        try {
            if (view != null) {
                float localTouchY = Math.max(0, touchY - view.getTotalPaddingTop());
                localTouchY = Math.min(view.getHeight() - view.getTotalPaddingBottom() - 1,
                        localTouchY);

                int y = (int) (localTouchY + view.getScrollY());
                line = view.getLayout().getLineForVertical(y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Bottom of the tapped line in layout pixels, or 0 if it cannot be read; showPopups uses it to
     * place a popup below the line.
     */
    public int lineBottomAt(TextView view, float touchY) {
        int bottom = 0;
        try {
            int line = lineForY(view, touchY);
            bottom = view.getLayout().getLineBottom(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bottom;
    }

    /**
     * Top of the tapped line in layout pixels, or 0 if it cannot be read; showPopups uses it to
     * decide between above and below.
     */
    public int lineTopAt(TextView view, float touchY) {
        int top = 0;
        try {
            int line = lineForY(view, touchY);
            top = view.getLayout().getLineTop(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    /**
     * Tries the dictionary deep link first. When no activity accepts it, startActivity throws and
     * the explicit launch is tried instead, with the language mapped to a numeric type.
     */
    public void openDictWord(Context context, String word, String language) {
        int type = WordSearchCharUtils.getLanguageType(language);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format(SCHEME_URL_FORMAT, word, language)));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("WordSearch Scheme", e.getMessage());
            openDictActivity(context, dictPackage, dictActivity, word, type);
        }
    }

    /**
     * Launches the named activity directly when the package is installed with a versionCode of at
     * least 17, passing word, type and caller name as extras; otherwise it offers the install
     * dialog. Returns false only when the launch throws, and true even when the dialog is shown.
     */
    public boolean openDictActivity(Context context, String packageName, String activityFullName, String word, int type) {
        boolean isInstalled = isPackageInstalled(context, packageName);
        if (isInstalled && getPackageVersion(context, packageName) >= 17) {
            String callFrom = DeviceUtils.getCallerName(context);

            Intent i = new Intent();
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK allows the launch from a context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(packageName, activityFullName));
            i.putExtra("whichActivity", 0);
            i.putExtra("word", word);
            i.putExtra("type", type);
            i.putExtra("callFrom", callFrom);
            try {
                context.startActivity(i);
            } catch (Exception e) {
                Log.w("WordSearch", e.getMessage());
                return false;
            }
        } else {
            showInstallDialog(context, isInstalled);
        }
        return true;
    }

    /**
     * Opens the URL in whatever handles ACTION_VIEW, and shows a toast if nothing does.
     */
    private void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.system_error_no_browser);
        }
    }

    /**
     * When isInstalled is true the message says the installed app is too old; otherwise it asks to
     * install the app. OK opens the download URL from resources, using this view's context rather
     * than the one passed in.
     */
    public void showInstallDialog(Context context, boolean isInstalled) {
        String message = isInstalled ? context.getString(R.string.low_version_to_download) : context.getString(R.string.is_sure_install_dict_apk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        openUrl(WordSearchTextView.this.context,
                                WordSearchTextView.this.context.getString(R.string.dict_apk_url));
                    }
                }).setNegativeButton(context.getString(R.string.cancel), null).create();
        builder.show();
    }

    /**
     * Scans every installed package in order; getPackageVersion repeats the same scan, so
     * openDictActivity queries the package manager twice.
     */
    private boolean isPackageInstalled(Context context, String packageName) {

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the matching package's versionCode, or -1 when the package is not installed.
     */
    private int getPackageVersion(Context context, String packageName) {

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    return packages.get(i).versionCode;
                }
            }
        }
        return -1;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        int length = dots.length;
        for (int i = 0; i < length; i++) {

            dots[i].setBackgroundResource(R.drawable.point_green_selected);
            if (position != i) {
                dots[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
        updateWordView();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private Drawable createOvalDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return drawable;
    }

    private int measureTextHeight(String str, int textSize, int mWidth) {
        TextView tv = new TextView(getContext());
        tv.setText(str);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        return tv.getMeasuredHeight();
    }

    /**
     * The language code drives the URL, the context budget and how the context is joined; an empty
     * value becomes English on the next search.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * While false, onTouchEvent consumes touches without starting lookups or passing them to
     * TextView.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * An empty value becomes Chinese on the next search.
     */
    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the host: onWordSelected gets the tapped word's range before the request
     * starts, onPopupShown gets each new result popup, and onDismissed fires when a lookup's
     * popups close.
     */
    public interface SelectionListener {
        void onDismissed();

        void onWordSelected(int wordStart, int wordEnd);

        void onPopupShown(PopupWindow popup);
    }
}
