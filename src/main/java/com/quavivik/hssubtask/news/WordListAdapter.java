/*
 * Adapter that turns a list of WordInfo into rows showing word, note and phonetic text. Each row
 * caches its child views in a ViewHolder stored as its tag, and bindView reads that holder back to
 * fill the row. The generic bindView casts each item to WordInfo and forwards to the typed
 * overload.
 */
package com.quavivik.hssubtask.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.content.news.model.WordInfo;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.hssubtask.R;
import com.quavivik.hsutils.FontUtils;
import com.quavivik.hsview.GifMovieView;

import java.util.List;

/**
 * 词汇对应的注释列表适配器
 */
public class WordListAdapter extends BaseDropDownAdapter {

    /**
     * Taken from an unparameterised List, so non-WordInfo elements would only fail at the cast in
     * bindView.
     */
    private List<WordInfo> words;

    private Context context;
    public WordListAdapter(Context context, List words) {
        super(context);
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        // words must be non-null; its size is the row count.
        return words.size();
    }

    public WordInfo getWordInfo(int position) {
        return words.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getWordInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    protected View createViewForPosition(LayoutInflater layoutInflater, int position, ViewGroup parent) {
        // Inflated with no parent, so the layout params from the row's root element are not
        // applied.
        View view = layoutInflater.inflate(R.layout.list_item_news_article_comments, null);
        // The holder is created once per inflated row; bindView relies on the tag being a
        // ViewHolder.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    protected void bindView(View view, Object o, int position, ViewGroup parent) {
        // Bridges the untyped base callback to the typed overload below.
        bindView(view, (WordInfo) o, position, parent);
    }

    protected void bindView(View view, final WordInfo itemData, int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.wordView.setText(itemData.getWord());
        holder.commentView.setText(itemData.getComment());
        holder.pronounceView.setText(itemData.getPhonetic());

        // The phonetic line gets the font from FontUtils when one is available and keeps its
        // default face otherwise.
        if (FontUtils.getTypeface(context) != null) {
            holder.pronounceView.setTypeface(FontUtils.getTypeface(context));
        }

        // The speaker GIF is loaded on every bind but starts out hidden.
        holder.speakerGifView.setMovieResource(R.drawable.icon_speaker_gif);
        holder.speakerGifView.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Caches the child lookups for one row so that binding does not search the view tree again.
     */
    private class ViewHolder {
        private TextView wordView;
        private TextView commentView;
        private TextView pronounceView;
        private ImageView speakerView;
        private GifMovieView speakerGifView;

        public ViewHolder(View v) {
            wordView = (TextView) v.findViewById(R.id.word);
            commentView = (TextView) v.findViewById(R.id.comment);
            pronounceView = (TextView) v.findViewById(R.id.pronounce);
            speakerView = (ImageView) v.findViewById(R.id.speaker);
            speakerGifView = (GifMovieView) v.findViewById(R.id.speaker_gif);
        }
    }

}
