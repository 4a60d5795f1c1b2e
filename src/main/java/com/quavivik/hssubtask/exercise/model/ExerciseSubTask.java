/*
 * A SubTask carrying ExerciseCmsData, plus one enableRandom flag with a plain getter and setter
 * that stays false until set.
 */
package com.quavivik.hssubtask.exercise.model;

import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.hstask.api.model.SubTask;

public class ExerciseSubTask extends SubTask<ExerciseCmsData> {
    private boolean enableRandom;

    public boolean isEnableRandom() {
        return enableRandom;
    }

    public void setEnableRandom(boolean enableRandom) {
        this.enableRandom = enableRandom;
    }
}
