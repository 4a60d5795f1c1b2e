/*
 * Gives intensive listening record content the exercise data shape, adding no fields.
 */
package com.quavivik.hssubtask.listening.model;

public class IntensiveListeningRecordContent extends ExerciseData {
}
