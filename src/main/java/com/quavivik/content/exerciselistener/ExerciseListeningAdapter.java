/*
 * Feeds a RecyclerView with one row per sentence, and can cap how many rows are shown so sentences
 * appear one at a time. The hosting view drives it through setters, which only store flags
 * (maxCount, currentPosition, the selected position, showAllWords, showTranslation, resultState),
 * followed by notify calls. onBindContentItemViewHolder reads all of these flags together to
 * choose text colour, highlight and visibility for each row. Events from each row's sentence view
 * are relayed to the one ExerciseCallback given at construction. Each bound holder is also
 * recorded by position in viewHolders so callers can reach the live row views.
 */
package com.quavivik.content.exerciselistener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.content.exerciselistener.model.ContentEntity;
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Content rows are the sentences. getContentItemCount counts content rows only; the header and footer
 * are handled by HeaderFooterRecyclerViewAdapter.
 */
public class ExerciseListeningAdapter extends HeaderFooterRecyclerViewAdapter<ContentEntity> {

    /**
     * Values for resultState; only STATE_CHECKING and STATE_NONE are compared in binding, and any
     * state other than NONE hides the last row's wrapper.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CHECKING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Held by reference, so changes the owner makes to an entity's user words show up on the next
     * bind without a copy.
     */
    private List<ContentEntity> sentenceList;
    /**
     * <code>int maxCount</code>表示控制显示的句子个数;{@code maxCount >= 0}表示最多显示到第{@code maxCount}个
     */
    private int maxCount = -1;

    /**
     * Set through findFooterView; any value of 0 or more turns on the wrapper highlight for the
     * last row, and a negative value turns it off.
     */
    private int selectedPosition = -1;
    /**
     * The row drawn as the active sentence: dark text and the active flag passed to setSentence.
     */
    private int currentPosition = -1;

    private boolean showTranslation;

    private ExerciseCallback callback;
    /**
     * While true, the last visible row keeps its space but hides its sentence text.
     */
    private boolean showAllWords;
    private int resultState;

    /**
     * One slot per sentence, starting as null and filled as rows are bound; rows past its size are
     * not recorded.
     */
    private List<SentenceViewHolder> viewHolders = new ArrayList<>();

    public ExerciseListeningAdapter(List<ContentEntity> list) {

        this(list, null);
    }

    /**
     * A null list becomes an empty one, so the rest of the adapter never has to check sentenceList
     * for null.
     */
    public ExerciseListeningAdapter(List<ContentEntity> list, ExerciseCallback callback) {
        if (list == null) {
            list = new ArrayList<>(0);
        }
        this.sentenceList = list;
        this.callback = callback;
        for (int i = 0; i < sentenceList.size(); i++) {
            viewHolders.add(null);
        }
    }

    @Override
    public void onBindContentItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        SentenceViewHolder viewHolder = (SentenceViewHolder) holder;

        // The guard skips positions beyond the slots created in the constructor or in
        // setSentences, for example for sentences appended later by addSentence.
        if (position < viewHolders.size()) {
            viewHolders.set(position, viewHolder);
        }

        final ContentEntity entity = sentenceList.get(position);
        // A fresh relay is set on every bind, so a recycled holder forwards events only to this
        // adapter's callback and drops them when the callback is null.
        viewHolder.sentenceView.setListener(new ExerciseCallback() {

            @Override
            public void onWordSelected(int index) {
                if (callback != null) {
                    callback.onWordSelected(index);
                }
            }

            @Override
            public void onWordInput(int index, String word) {
                if (callback != null) {
                    callback.onWordInput(index, word);
                }
            }

            @Override
            public void onHighlightMoved(Rect rectF, Rect rectF1) {
                if (callback != null) {
                    callback.onHighlightMoved(rectF, rectF1);
                }
            }
        });

        // Only the last visible row is hidden. With 3 rows shown, row 2 is invisible while
        // showAllWords is set and rows 0 and 1 stay visible.
        if (showAllWords && position == getContentItemCount() - 1) {
            viewHolder.sentenceView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.sentenceView.setVisibility(View.VISIBLE);
        }
        if (showTranslation) {
            viewHolder.translateView.setText(entity.getTranslation());
            viewHolder.translateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.translateView.setVisibility(View.GONE);
        }
        // Rows that still have blanks, and the current row, use the darker colour; a completed row
        // that is not current is drawn lighter. The paint colour is set as well as the text
        // colour, presumably because the custom view draws some content with its own paint.
        if (!ExerciseUtils.allWordsFilled(entity) || currentPosition == position) {
            viewHolder.sentenceView.setTextColor(viewHolder.sentenceView.getContext().getResources().getColor(R.color._333));
            viewHolder.sentenceView.getPaint().setColor(viewHolder.sentenceView.getContext().getResources().getColor(R.color._333));
        } else {
            viewHolder.sentenceView.setTextColor(viewHolder.sentenceView.getContext().getResources().getColor(R.color._666));
            viewHolder.sentenceView.getPaint().setColor(viewHolder.sentenceView.getContext().getResources().getColor(R.color._666));
        }
        // The second-to-last row is highlighted only while resultState is STATE_CHECKING, and the
        // last row whenever selectedPosition is 0 or more.
        if (selectedPosition >= 0 && ((position == getContentItemCount() - 2 && resultState == STATE_CHECKING) || position == getContentItemCount() - 1)) {

            viewHolder.wrapperView.setSelected(true);
        } else {
            viewHolder.wrapperView.setSelected(false);
        }
        // INVISIBLE instead of GONE keeps the row's height, so the list does not jump when the
        // wrapper is hidden.
        if (position == getContentItemCount() - 1 && resultState != STATE_NONE) {
            viewHolder.wrapperView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.wrapperView.setVisibility(View.VISIBLE);
        }
        // setSentence runs last, after colours and visibility are already set on the view.
        viewHolder.sentenceView.setSentence(entity.getQuestion(), entity.getUserWords(), entity.getCorrectWords(), currentPosition == position);

    }

    @Override
    public int getContentItemCount() {
        // A non-negative cap limits the count. For example, 5 sentences with maxCount 2 give 2
        // rows, while maxCount 7 gives all 5; the default of -1 shows every sentence.
        if (maxCount >= 0 && sentenceList.size() >= maxCount) {
            return maxCount;
        }

        return sentenceList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_listening, parent, false);
        return new SentenceViewHolder(itemView);
    }

    public void addSentence(ContentEntity bean) {

        // The new sentence's index in the list, taken before the add.
        final int start = sentenceList.size();
        sentenceList.add(bean);
        // A sentence past maxCount adds no row.
        if (start < getContentItemCount()) {
            // Content indexes are shifted by the header count to get the adapter position the
            // RecyclerView uses.
            this.notifyItemInserted(getHeaderCount() + start);
        }
    }

    public void removeSentence(ContentEntity bean) {
        // Looks up the list index by equality, so the first entity equal to bean is removed.
        int position = sentenceList.indexOf(bean);
        sentenceList.remove(position);
        this.notifyItemRemoved(getHeaderCount() + position);
    }

    /**
     * Asks for a rebind of the content row at currentPosition, but only when it is one of the rows
     * now shown; out-of-range values are ignored.
     */
    public void findHeaderView(int currentPosition) {
        if (currentPosition >= 0 && currentPosition <= getContentItemCount() - 1) {
            notifyContentItemChanged(currentPosition);
        }
    }

    /**
     * Replaces the whole list and resets viewHolders to one null slot per sentence, so the bind
     * guard matches the new size before the full refresh.
     */
    public void setSentences(List<ContentEntity> entities) {
        if (entities == null) {
            entities = new ArrayList<>(0);
        }
        sentenceList = entities;
        // Cleared so that holders recorded for the old list are not reported as rows of the new
        // one.
        viewHolders.clear();
        for (int i = 0; i < sentenceList.size(); i++) {
            viewHolders.add(null);
        }
        notifyDataSetChanged();
    }

    public void findFooterView(int position) {
        this.selectedPosition = position;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Shows one more row. It has no effect on the count while maxCount is -1, and it does not
     * notify, so the caller triggers the refresh.
     */
    public void incrementMaxCount() {
        maxCount++;
    }

    public List<SentenceViewHolder> getViewHolders() {
        return viewHolders;
    }

    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;
    }

    public void setShowAllWords(boolean showAllWords) {
        this.showAllWords = showAllWords;
    }

    /**
     * Both bind rules that depend on resultState affect only the last two rows, so those rows are
     * rebound explicitly after the full refresh.
     */
    public void setResultState(int resultState) {
        this.resultState = resultState;
        notifyDataSetChanged();
        // The size checks keep the indexes at 0 or more when fewer than two rows are shown.
        if (getContentItemCount() >= 2) {
            notifyContentItemChanged(getContentItemCount() - 2);
        }
        if (getContentItemCount() >= 1) {
            notifyContentItemChanged(getContentItemCount() - 1);
        }
    }

    /**
     * Holds the row's child views, which are looked up once when the row is created and reused on
     * every bind.
     */
    public static class SentenceViewHolder extends RecyclerView.ViewHolder {

        public ExerciseListeningTextView sentenceView;
        public TextView translateView;
        public ImageView allRightView;
        public View wrapperView;
        public View rootView;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            sentenceView = (ExerciseListeningTextView) itemView.findViewById(R.id.sentence);
            wrapperView = itemView.findViewById(R.id.sentence_wrapper);
            rootView = itemView.findViewById(R.id.item_root_view);
            translateView = (TextView) itemView.findViewById(R.id.translate);
            allRightView = (ImageView) itemView.findViewById(R.id.all_right);
        }
    }

}
