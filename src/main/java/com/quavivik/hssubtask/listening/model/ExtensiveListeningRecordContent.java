package com.quavivik.hssubtask.listening.model;

/**
 * Content of an extensive listening record. It has the same fields as ExerciseData and exists as a
 * distinct type for extensive records, as IntensiveListeningRecordContent does for intensive ones.
 */
public class ExtensiveListeningRecordContent extends ExerciseData {
}
