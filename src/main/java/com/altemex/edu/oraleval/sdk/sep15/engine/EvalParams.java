package com.altemex.edu.oraleval.sdk.sep15.engine;

/**
 * What one evaluation scores: the reference text in a language.
 */
public class EvalParams {
    public final String text;
    public final String language;

    public EvalParams(String text, String language) {
        this.text = text;
        this.language = language;
    }
}
