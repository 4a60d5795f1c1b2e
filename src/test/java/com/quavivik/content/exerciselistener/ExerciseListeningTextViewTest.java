/*
 * Checks how ExerciseListeningTextView fills underscore gaps, and where ExerciseListeningAdapter
 * inserts a row when a sentence is added below a header.
 */
package com.quavivik.content.exerciselistener;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;

import com.quavivik.content.exerciselistener.model.ContentEntity;
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A dictation sentence puts the user's words into its gaps and leaves a blank where none is put;
 * the sentence list places an added sentence's row after the rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExerciseListeningTextViewTest {

    @Test
    public void theGapsShowTheUsersWordsOrABlank() {
        ExerciseListeningTextView view = new ExerciseListeningTextView(RuntimeEnvironment.getApplication());

        // Gaps of three and of four underscores are both replaced: the first by the user's went,
        // the second, whose user word is empty, by PLACEHOLDER.
        view.setSentence("I ___ to ____.", new ArrayList<>(Arrays.asList("went", "")),
                Arrays.asList("went", "school"), true);

        assertEquals("I went to " + ExerciseListeningTextView.PLACEHOLDER + ".", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        // Each gap carries one ExerciseSpan, the blank one included, so two gaps give two spans.
        assertEquals(2, text.getSpans(0, text.length(), ExerciseSpan.class).length);
    }

    @Test
    public void anAddedSentenceIsInsertedAfterTheShownRows() {
        // Two sentences plus one header view make three adapter positions before the addition.
        ExerciseListeningAdapter adapter = new ExerciseListeningAdapter(new ArrayList<>(Arrays.asList(new ContentEntity(), new ContentEntity())));
        adapter.setHeaders(Collections.singletonList(new HeaderFooterRecyclerViewAdapter.ViewEntry(0, new View(RuntimeEnvironment.getApplication()))));
        // Starts at -2 so that a missing insert notification cannot pass as any real position.
        int[] inserted = {-2};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });

        // addSentence must send an item-range insert notification; otherwise the observer never
        // fires and the value stays -2.
        adapter.addSentence(new ContentEntity());

        // After the header and the two sentences.
        assertEquals(3, inserted[0]);
        // Four rows: the header and now three sentences.
        assertEquals(4, adapter.getItemCount());
    }
}
