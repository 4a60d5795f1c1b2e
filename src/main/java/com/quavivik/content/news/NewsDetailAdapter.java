/*
 * Shows a news article as a list of paragraphs, each one original text, a translation, a picture
 * or an audio clip. Audio rows use their own layout and get their player item from the caller's
 * callback. The other three kinds share one layout whose ViewHolder switches which child is
 * visible. Original text supports word selection with a popup, and the selection listener
 * callbacks feed back into this adapter. Links in both text kinds use one shared
 * NewsLinkMovementMethod. toggleTranslation and onDismissed rebind every row through
 * notifyDataSetChanged.
 */
package com.quavivik.content.news;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.content.news.link.LinkRouter;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.content.news.model.WordInfo;
import com.quavivik.content.news.view.NewsSimpleAudioPanel;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ImageUrlUtils;
import com.quavivik.hsview.textview.wordselect.LinkableWordSearchTextView;
import com.quavivik.hsview.textview.wordselect.WordSearchActionCallback;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.hsview.util.WordSearchCharUtils;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailAdapter extends BaseDropDownAdapter implements
        WordSearchTextView.SelectionListener {

    /**
     * Passed to setTextSize(float), which reads it as scaled pixels.
     */
    private final int textSize = 16;
    /**
     * Only affects translation rows; flipped by toggleTranslation.
     */
    private boolean translationVisible = false;
    private Context context;
    private String language;

    private NewsLinkMovementMethod linkMovementMethod;

    private List<ParagraphInfo> paragraphs;
    private List<WordInfo> words;
    private IAudioBindItemViewCallback audioCallback;

    /**
     * Linear scan; two translations among five paragraphs returns 2. A null list throws.
     */
    public static int countParagraphsOfType(int type,
                                            List<ParagraphInfo> paragraphs) {
        int count = 0;
        for (ParagraphInfo info : paragraphs) {
            if (info.getType() == type) {
                count++;
            }
        }
        return count;
    }

    public NewsDetailAdapter(Context context, String language,
                             List<ParagraphInfo> paragraphs, List<WordInfo> words, IAudioBindItemViewCallback audioBindItemViewCallback) {
        super(context);
        this.context = context;
        this.language = language;
        this.paragraphs = paragraphs;
        this.words = words;
        this.audioCallback = audioBindItemViewCallback;

        // One instance serves every row. The listener opens the tapped URL through LinkRouter and
        // returns true, which stops NewsLinkMovementMethod from also running the span's own
        // onClick.
        linkMovementMethod  = new NewsLinkMovementMethod();
        linkMovementMethod.setListener(new NewsLinkMovementMethod.OnLinkLongPressListener() {
            @Override
            public boolean onLinkLongPress(String url) {
                LinkRouter.open(context, url);
                return true;
            }
        });
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return paragraphs == null ? 0 : paragraphs.size();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each view type to be below this count; only 1 and 4 are returned, and
        // both fit.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Every kind other than audio, including pictures and translations, shares type 1 and
        // therefore the same recycled layout.
        int type = 1;

        switch ((int) getParagraph(position).getType()) {
            case ParagraphInfo.TYPE_AUDIO:
                type = 4;
                break;
            default:
                type = 1;
                break;
        }

        return type;
    }

    @Override
    public Object getItem(int position) {
        return getParagraph(position);
    }

    /**
     * No bounds or null checks; callers pass positions below getCount.
     */
    public ParagraphInfo getParagraph(int position) {
        return paragraphs.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    protected View createViewForPosition(LayoutInflater inflater, int position, ViewGroup parent) {
        View view;
        // Only text-layout rows get a ViewHolder tag. bindTextView relies on that tag, and
        // bindParagraph never sends audio rows there.
        if (getItemViewType(position) == 4) {
            view = inflater.inflate(R.layout.item_news_detail_audio, null);
        } else {
            view = inflater.inflate(R.layout.list_item_news_detail, null);
            view.setTag(new ViewHolder(view));
        }
        return view;
    }

    @Override
    protected void bindView(View view, Object item, int position, ViewGroup parent) {
        bindParagraph(view, (ParagraphInfo) item, position, parent);
    }

    /**
     * Pictures go through bindTextView because the text layout also holds the picture view.
     * Unknown types bind nothing, so a recycled row keeps its previous contents.
     */
    protected void bindParagraph(View view, ParagraphInfo paragraph, int position, ViewGroup parent) {
        switch ((int) paragraph.getType()) {
            case ParagraphInfo.TYPE_ORIGINAL:
            case ParagraphInfo.TYPE_TRANSLATE:
            case ParagraphInfo.TYPE_PICTURE:
                bindTextView(view, paragraph, position, parent);
                break;
            case ParagraphInfo.TYPE_AUDIO:
                bindAudioView(view, paragraph, position, parent);
                break;
            default:
                break;
        }
    }

    protected void bindAudioView(View view, ParagraphInfo paragraph, int position, ViewGroup parent) {
        NewsSimpleAudioPanel au = (NewsSimpleAudioPanel) com.quavivik.hsview.ViewHolder.get(view, R.id.audio_view);
        // The callback decides which player item belongs to this paragraph, and the panel then
        // binds it.
        AudioItemModel item = audioCallback.onAudioBindItemView(paragraph);
        au.bindItem(item);
    }

    protected void bindTextView(View view, final ParagraphInfo paragraph,
                                int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Replaces null content in the model itself, so Html.fromHtml and the image URL builder
        // never receive null.
        if (paragraph.getContent() == null) {
            paragraph.setContent("");
        }
        switch ((int) paragraph.getType()) {
            case ParagraphInfo.TYPE_ORIGINAL:
                holder.originalTextView.setVisibility(View.VISIBLE);
                holder.pictureView.setVisibility(View.GONE);
                holder.translateTextView.setVisibility(View.GONE);

                String content = paragraph.getContent();
                holder.originalTextView.setTextSize(textSize);
                // Listener and a fresh action-mode callback are set on every bind because the view
                // may be recycled from another paragraph.
                holder.originalTextView.setSelected(true);
                holder.originalTextView.setSelectionListener(this);
                holder.originalTextView.setFocusableInTouchMode(true);
                WordSearchActionCallback callback = new WordSearchActionCallback();
                callback.setTextView(holder.originalTextView);
                holder.originalTextView.setCustomSelectionActionModeCallback(callback);

                holder.originalTextView.setText(Html.fromHtml(content));
                holder.originalTextView.setMovementMethod(linkMovementMethod);
                break;
            case ParagraphInfo.TYPE_TRANSLATE:
                holder.originalTextView.setVisibility(View.GONE);
                holder.pictureView.setVisibility(View.GONE);
                // Hidden translation rows stay in the list as GONE views, so toggling needs only a
                // rebind and no data change.
                holder.translateTextView
                        .setVisibility(translationVisible ? View.VISIBLE : View.GONE);
                holder.translateTextView.setText(Html.fromHtml(paragraph.getContent()));
                holder.translateTextView.setMovementMethod(linkMovementMethod);
                holder.translateTextView.setTextSize(textSize);
                break;
            case ParagraphInfo.TYPE_PICTURE:
                holder.originalTextView.setVisibility(View.GONE);
                holder.pictureView.setVisibility(View.VISIBLE);
                holder.translateTextView.setVisibility(View.GONE);
                // Requests the image sized to the screen width in pixels.
                HJImageLoaderHammer.instance.displayImage(
                        ImageUrlUtils.withWidth(paragraph.getContent(), DensityUtils.getScreenSize(context).x),
                        holder.pictureView);
                break;
            default:
                break;
        }
        // Counted over all paragraphs on every bind. English or Japanese text is selectable only
        // when the article has at least one translation paragraph; Korean and any other language
        // are never selectable.
        int countEnglishParagraphs = countParagraphsOfType(ParagraphInfo.TYPE_TRANSLATE, paragraphs);
        if ("en".equalsIgnoreCase(language)) {
            holder.originalTextView.setSelectable(countEnglishParagraphs > 0);
            holder.originalTextView.setLanguage("en");
        } else if ("jp".equalsIgnoreCase(language)) {
            holder.originalTextView.setSelectable(countEnglishParagraphs > 0);
            holder.originalTextView.setLanguage("jp");
        } else if ("kr".equalsIgnoreCase(language)) {
            holder.originalTextView.setSelectable(false);
            holder.originalTextView.setLanguage("kr");
        } else {
            holder.originalTextView.setSelectable(false);
        }

        // Set on every row but acts only for pictures: it gathers all picture URLs in paragraph
        // order and opens the zoom viewer at this one's index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paragraph.getType() == ParagraphInfo.TYPE_PICTURE) {
                    ArrayList<ZoomImage> images = collectImages(paragraphs);
                    int index = indexOfImage(paragraph.getContent(), images);
                    ZoomImageActivity.start(context, images, index, true);
                }
            }
        });
    }

    private SpannableString highlightWords(String content) {
        SpannableString spannableString = new SpannableString(content);

        for (int i = 0; i < words.size(); i++) {
            int index = content.indexOf(words.get(i).getWord());
            if (index >= 0) {
                boolean firstEdge = index > 0
                        && WordSearchCharUtils.getCharType(content.charAt(index - 1)) != WordSearchCharUtils.CharType.LETTER
                        || index == 0;

                int indexEnd = index + words.get(i).getWord().length();
                boolean secondEdge = indexEnd < content.length()
                        && WordSearchCharUtils.getCharType(content.charAt(indexEnd)) != WordSearchCharUtils.CharType.LETTER
                        || indexEnd >= content.length();
                if (firstEdge && secondEdge) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                            index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    /**
     * Returns the first exact match, so duplicate URLs open at the earliest copy; with no match
     * the viewer opens at 0.
     */
    private int indexOfImage(String url, ArrayList<ZoomImage> images) {
        for (int i = 0; i < images.size(); i++) {

            if (TextUtils.equals(images.get(i).getUrl(), url)) {
                return i;
            }
        }
        return 0;
    }

    private ArrayList<ZoomImage> collectImages(List<ParagraphInfo> paragraphs) {
        ArrayList<ZoomImage> list = new ArrayList<>();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getType() == ParagraphInfo.TYPE_PICTURE) {
                ZoomImage image = new ZoomImage();
                image.setUrl(paragraphs.get(i).getContent());
                list.add(image);
            }
        }
        return list;
    }

    /**
     * Rebinds every row once the selection popup closes.
     */
    @Override
    public void onDismissed() {
        notifyDataSetChanged();
    }

    @Override
    public void onWordSelected(int start, int end) {
        EventTracker.getInstance().start(getContext(), "dict_click_translate")
                .commitEvent();
    }

    /**
     * Keeps the latest popup so dismissPopup can close it later.
     */
    @Override
    public void onPopupShown(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    private PopupWindow popupWindow;

    /**
     * Does nothing if no popup was recorded or it is no longer showing; the reference is dropped
     * after dismissing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void toggleTranslation() {
        translationVisible = !translationVisible;
        notifyDataSetChanged();
    }

    /**
     * Caches the three children of the shared text layout, of which each bind leaves at most one
     * visible.
     */
    private class ViewHolder {
        private WordSearchTextView originalTextView;
        private TextView translateTextView;
        private ImageView pictureView;

        public ViewHolder(View view) {
            // The layout's original view must be a LinkableWordSearchTextView, or this cast
            // throws.
            originalTextView = (LinkableWordSearchTextView) view
                    .findViewById(R.id.original_text_view);
            translateTextView = (TextView) view.findViewById(R.id.translate_text_view);
            pictureView = (ImageView) view.findViewById(R.id.picture_image_view);
        }
    }
}
