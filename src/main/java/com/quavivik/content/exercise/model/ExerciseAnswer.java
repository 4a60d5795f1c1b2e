package com.quavivik.content.exercise.model;

import java.io.Serializable;

/**
 * One answered question as it is posted with the quiz result: the question, the chosen option
 * (choice questions) or the score (spoken questions), and whether it was right.
 */
public class ExerciseAnswer implements Serializable {
    private final int itemID;
    private final int optionID;
    private final float score;
    private final boolean isCorrect;

    public ExerciseAnswer(int itemID, int optionID, float score, boolean isCorrect) {
        this.itemID = itemID;
        this.optionID = optionID;
        this.score = score;
        this.isCorrect = isCorrect;
    }
}
