/*
 * Static checks comparing a ContentEntity's user-entered words with its correct words, plus a
 * millisecond-to-clock formatter for durations.
 */
package com.quavivik.content.exerciselistener;

import android.text.TextUtils;

import com.quavivik.content.exerciselistener.model.ContentEntity;
import com.quavivik.hsutils.CollectionUtils;

public class ExerciseUtils {

    /**
     * True only for a non-empty user word list with no null or empty entry; null data or an empty
     * list gives false.
     */
    public static boolean allWordsFilled(ContentEntity data) {
        if (data == null || CollectionUtils.isEmpty(data.getUserWords())) {
            return false;
        }
        for (String word : data.getUserWords()) {
            if (TextUtils.isEmpty(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both lists must be non-empty, of equal size and equal position by position, using
     * case-sensitive equals; a null correct entry counts as wrong.
     */
    public static boolean isAnswerCorrect(ContentEntity data) {
        if(data==null||CollectionUtils.isEmpty(data.getUserWords())||CollectionUtils.isEmpty(data.getCorrectWords())||data.getUserWords().size()!=data.getCorrectWords().size()){
            return false;
        }
        for(int i=0;i<data.getCorrectWords().size();i++){
            String word=data.getCorrectWords().get(i);
            if(word==null||!word.equals(data.getUserWords().get(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Durations under an hour give mm:ss, e.g. 65,000 gives 01:05; 3,725,000 gives 1 h, 2 min, 5
     * s, i.e. 01:02:05; a day or more is clamped to 23:59:59.
     */
    public static String formatDuration(long duration) {

        if (duration >= 86400000) {
            return "23:59:59";
        }
        int hours = (int) (duration / (60 * 60 * 1000));
        // Because of the clamp above, hours stays below 24, which keeps hours * 3600000 within int
        // range.
        int minutes = (int) ((duration - hours * (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) (duration / 1000 % 60L);

        StringBuilder builder = new StringBuilder(10);
        if (hours > 0) {
            builder.append(padTwoDigits(hours)).append(":");
        }
        builder.append(padTwoDigits(minutes)).append(":").append(padTwoDigits(seconds));
        return builder.toString();
    }

    private static String padTwoDigits(int digit) {
        return padWithZeros(2, digit);
    }

    private static String padWithZeros(int length, int digit) {
        return String.format("%0" + length + "d", digit);
    }

}
