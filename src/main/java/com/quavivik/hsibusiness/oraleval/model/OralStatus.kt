package com.quavivik.hsibusiness.oraleval.model

/**
 * The state of the scorer.
 */
enum class OralStatus {
    Idle, Scoring, Canceling
}
