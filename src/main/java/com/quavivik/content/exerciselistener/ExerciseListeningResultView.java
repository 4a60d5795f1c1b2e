package com.quavivik.content.exerciselistener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.content.exerciselistener.model.ContentEntity;
import com.quavivik.content.exerciselistener.model.ExerciseListeningResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored dictation result: the title, the share of right words, and every sentence with the
 * words the user put in, each shown right or struck through next to the expected word, with its
 * translation.
 */
public class ExerciseListeningResultView extends LinearLayout {

    private TextView titleView;
    private TextView scoreView;
    private ExerciseListeningAdapter adapter;

    public ExerciseListeningResultView(Context context) {
        this(context, null);
    }

    public ExerciseListeningResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        scoreView = new TextView(context);
        scoreView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(scoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RecyclerView sentenceList = new RecyclerView(context);
        sentenceList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ExerciseListeningAdapter(new ArrayList<ContentEntity>(), null);
        adapter.setShowTranslation(true);
        sentenceList.setAdapter(adapter);
        addView(sentenceList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * The results text holds the user's words of all sentences in order, joined by commas (as
     * ExerciseListeningView uploads them); they are handed back to the sentences gap by gap.
     */
    public void setResultData(String title, ExerciseListeningResultData data) {
        titleView.setText(title);
        scoreView.setText(getContext().getString(R.string.exercise_listening_result_score, Math.round(data.getScore() * 100)));

        List<ContentEntity> sentences = data.getContent() == null ? new ArrayList<ContentEntity>() : data.getContent();
        String[] answers = TextUtils.isEmpty(data.getResults()) ? new String[0] : data.getResults().split(",", -1);
        int next = 0;
        for (ContentEntity sentence : sentences) {
            List<String> userWords = new ArrayList<>();
            int gaps = sentence.getCorrectWords() == null ? 0 : sentence.getCorrectWords().size();
            for (int i = 0; i < gaps; i++) {
                userWords.add(next < answers.length ? answers[next] : "");
                next++;
            }
            sentence.setUserWords(userWords);
        }
        adapter.setSentences(sentences);
    }
}
