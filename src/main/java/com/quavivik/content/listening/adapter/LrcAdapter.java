/*
 * Binds timed text lines to a RecyclerView list. Each row shows the original line in a
 * WordSearchTextView, and shows the translation below it when showTranslation is on and the line
 * has one. Two index fields drive row colours: highlightPosition, moved by selectPrevious,
 * selectNext, findHeaderView and clearSelection, and markedPosition, set by findFooterView.
 * Changes that need a repaint call notifyDataSetChanged, which rebinds visible rows through
 * onBindContentItemViewHolder. The adapter also receives word-selection events from its rows,
 * keeps the last shown popup so dismissPopup can close it, and reports selection and dismissal to
 * an optional ScrollCallback as scrolling true and false.
 */
package com.quavivik.content.listening.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.content.listening.helper.WordSearchTextViewLanguageHelper;
import com.quavivik.content.listening.model.HSListenLRCContent;
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter;
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter.BaseRecyclerViewHolder;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsview.textview.wordselect.WordSearchActionCallback;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;

import java.util.List;

public class LrcAdapter extends BaseRecyclerViewAdapter<HSListenLRCContent> implements WordSearchTextView.SelectionListener {

    /**
     * Sentinel for no row. Both position fields start here, and isAtStart treats any highlight at
     * or below it as the start.
     */
    private static final int NO_POSITION = -1;

    /**
     * Read on every bind. Change it through toggleTranslation so that visible rows are rebound;
     * assigning it directly repaints nothing.
     */
    public boolean showTranslation = false;
    /**
     * Compared case-insensitively during bind to choose selectability and the language code. Null
     * or an unmatched value turns selection off and sets no code.
     */
    private String language;
    private ScrollCallback listener;
    /**
     * Last popup reported by onPopupShown. It is cleared only when dismissPopup closes it.
     */
    private PopupWindow popupWindow;
    private int markedPosition = NO_POSITION;
    private int highlightPosition = NO_POSITION;

    public LrcAdapter(List<? extends HSListenLRCContent> list) {
        super(list);
    }

    /**
     * Returns 0 when CollectionUtils reports the items empty, and otherwise getContentItemCount().
     */
    public int getDisplayCount() {
        return CollectionUtils.isEmpty(getItems()) ? 0 : getContentItemCount();
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
        // A new LrcViewHolder wraps the holder on each bind, so the findViewById lookups are
        // repeated on each bind.
        final LrcViewHolder tempViewHolder = new LrcViewHolder(holder);
        HSListenLRCContent data = getItemData(position);
        tempViewHolder.searchTextView.setText(data.getOriginal());
        //翻译
        if (!TextUtils.isEmpty(data.getTranslation()) && showTranslation) {
            tempViewHolder.translateTextView.setVisibility(View.VISIBLE);
            tempViewHolder.translateTextView.setText(data.getTranslation());
        } else {
            tempViewHolder.translateTextView.setVisibility(View.GONE);
        }
        //加入填充view
        tempViewHolder.bottomView.setVisibility(position == getContentItemCount() - 1 ? View.VISIBLE : View.GONE);
        tempViewHolder.searchTextView.setSelected(true);
        // Each row sends its selection events to this adapter, which forwards them to the
        // ScrollCallback.
        tempViewHolder.searchTextView.setSelectionListener(this);
        tempViewHolder.searchTextView.setFocusableInTouchMode(true);
        // A new action-mode callback is created on each bind and tied to this row's text view.
        WordSearchActionCallback callback = new WordSearchActionCallback();
        callback.setTextView(tempViewHolder.searchTextView);
        tempViewHolder.searchTextView.setCustomSelectionActionModeCallback(callback);
        // English and Japanese lines allow word selection. Korean sets a language code but keeps
        // selection off. Any other value, including null, turns selection off without setting a
        // code.
        if (WordSearchTextViewLanguageHelper.Companion.getENGLISH().equalsIgnoreCase(language)) {
            tempViewHolder.searchTextView.setSelectable(true);
            tempViewHolder.searchTextView.setLanguage("en");
        } else if (WordSearchTextViewLanguageHelper.Companion.getJAPAN().equalsIgnoreCase(language)) {
            tempViewHolder.searchTextView.setSelectable(true);
            tempViewHolder.searchTextView.setLanguage("jp");
        } else if (WordSearchTextViewLanguageHelper.Companion.getKOREAN().equalsIgnoreCase(language)) {
            tempViewHolder.searchTextView.setSelectable(false);
            tempViewHolder.searchTextView.setLanguage("kr");
        } else {
            tempViewHolder.searchTextView.setSelectable(false);
        }
        updateTextColor(holder, position == markedPosition);

        // 需要高亮的文字变色
        if (position == highlightPosition) {
            tempViewHolder.searchTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_highlight_color));
            tempViewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_highlight_color));
        } else {
            tempViewHolder.searchTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_default_color));
            tempViewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_default_color));
        }
    }

    /**
     * 设置标记文字颜色，高亮的行不变
     *
     * @param holder
     * @param marked
     */
    private void updateTextColor(BaseRecyclerViewHolder holder, boolean marked) {
        final LrcViewHolder tmpViewHolder = new LrcViewHolder(holder);
        // The decision is based on the resolved colour int of the original text. When it already
        // equals the highlight colour, neither text is touched.
        if (tmpViewHolder.searchTextView.getCurrentTextColor() != holder.itemView.getContext().getResources().getColor(R.color.lrc_highlight_color)) {
            if (marked) {
                tmpViewHolder.searchTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_mark_color));
                tmpViewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_mark_color));
            } else {
                tmpViewHolder.searchTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_default_color));
                tmpViewHolder.translateTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.lrc_default_color));
            }
        }

    }

    public void toggleTranslation() {
        // The rebind makes translation views appear or disappear on all visible rows at once.
        showTranslation = !showTranslation;
        notifyDataSetChanged();
    }

    /**
     * 设置语言
     *
     * @param language
     */
    public void setLanguage(final String language) {
        this.language = language;
        // The rebind makes each visible row apply its selectability and language code again.
        notifyDataSetChanged();
    }

    /**
     * A plain bundle of one row's views, looked up from the holder's itemView each time one is
     * built.
     */
    private class LrcViewHolder {
        private WordSearchTextView searchTextView;
        private TextView translateTextView;
        private View translateView;
        private View bottomView;

        public LrcViewHolder(BaseRecyclerViewHolder holder) {
            // The cast expects original_text_view in the row layout to be a WordSearchTextView.
            // Any other view type there throws ClassCastException.
            searchTextView = (WordSearchTextView) holder.itemView.findViewById(R.id.original_text_view);
            translateTextView = holder.getTextView(R.id.translate_text_view);
            translateView = holder.itemView.findViewById(R.id.translate_view);
            bottomView = holder.itemView.findViewById(R.id.bottom_view);
        }
    }

    public void setScrollCallback(ScrollCallback listener) {
        this.listener = listener;
    }

    /**
     * 选择上一句
     *
     * @return true if selecting previous item, otherwise false.
     */
    public boolean selectPrevious() {
        boolean selected = false;
        // At row 0, isAtStart is false, so the decrement to -1 is clamped back to 0 by max and the
        // call still returns true. With no highlight (-1) or an empty list, it returns false.
        if (!isAtStart()) {
            highlightPosition--;
            highlightPosition = Math.max(highlightPosition, 0);
            notifyDataSetChanged();
            selected = true;
        }

        return selected;
    }

    /**
     * 选择下一句
     *
     * @return true if selecting next item, otherwise false.
     */
    public boolean selectNext() {
        boolean selected = false;
        // From no highlight (-1), the first call moves to row 0. With 5 lines, a call at row 3
        // moves to row 4; after that isAtEnd is true and later calls return false. The min keeps
        // the index within the last row.
        if (isAtEnd()) {
            // Do nothing.
        } else {
            highlightPosition++;
            highlightPosition = Math.min(highlightPosition, getContentItemCount() - 1);
            notifyDataSetChanged();
            selected = true;
        }

        return selected;
    }

    /**
     * An empty list counts as both the start and the end, so neither select method moves.
     */
    public boolean isAtStart() {
        return getContentItemCount() == 0 || highlightPosition <= NO_POSITION;
    }

    public boolean isAtEnd() {
        return getContentItemCount() == 0 || highlightPosition >= getContentItemCount() - 1;
    }

    /**
     * Returns -1 when no row is highlighted.
     */
    public int getSelectedPosition() {
        return highlightPosition;
    }

    /**
     * 设置高亮位置并刷新列表
     *
     * @param position
     */
    public void findHeaderView(int position) {
        // There is no range check. A value outside 0..count-1 is stored and matches no row, so
        // nothing is highlighted.
        highlightPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 设置标记位置，只有清除标记时才刷新列表
     *
     * @param position
     */
    public void findFooterView(int position) {
        markedPosition = position;
        // Setting a real row does not rebind, so colours change only at the next bind or through
        // setItemMarked for that row. Clearing to -1 rebinds every row.
        if (markedPosition == NO_POSITION) {
            notifyDataSetChanged();
        }
    }

    /**
     * Recolours one bound row directly, without a rebind. Null and holders of another type are
     * ignored. Rows already in the highlight colour stay unchanged, as decided in updateTextColor.
     */
    public void setItemMarked(RecyclerView.ViewHolder viewHolder, boolean marked) {
        if (viewHolder != null && viewHolder instanceof BaseRecyclerViewHolder) {
            BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
            updateTextColor(holder, marked);
        }
    }

    public void clearSelection() {
        // After this, isAtStart is true and selectNext starts again from row 0.
        highlightPosition = NO_POSITION;
        notifyDataSetChanged();
    }

    public interface ScrollCallback {
        /**
         * Scroll state callback of listening fragment.
         *
         * @param scrolling Is scrolled or not.
         */
        void onScrollStateChanged(boolean scrolling);
    }

    @Override
    public void onDismissed() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onScrollStateChanged(false);
        }
    }

    @Override
    public void onWordSelected(int startPosition, int endPosition) {
        if (listener != null) {
            listener.onScrollStateChanged(true);
        }
    }

    @Override
    public void onPopupShown(PopupWindow popupWindow) {
        // Stored so dismissPopup can close it later. A newer popup replaces this reference.
        this.popupWindow = popupWindow;
    }

    /**
     * Dismiss the popup window showing word.
     */
    public void dismissPopup() {
        // Only a popup that is showing is dismissed and forgotten. A popup that is no longer
        // showing stays referenced until the next onPopupShown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every row uses the same layout, whatever the view type.
        return R.layout.list_item_lrc_layout;
    }

}
