package com.quavivik.normandy.app.guide

/**
 * The guide's pages, in order: language, interests, lessons. currentStep is the page on screen.
 */
enum class GuideStep {
    LANGUAGE, INTEREST, TASK;

    companion object {
        var currentStep = LANGUAGE
    }
}
