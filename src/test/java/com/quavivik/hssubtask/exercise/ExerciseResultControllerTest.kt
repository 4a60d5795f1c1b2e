/*
 * Adds one listener to the shared ExerciseResultController object, fires each page action once and
 * checks that every callback is recorded in order. tearDown removes the listener so it does not
 * hear actions from other tests.
 */
package com.quavivik.hssubtask.exercise

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The score page's actions (finish, try again, analysis, page closed) reach the registered result
 * listener as the matching callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExerciseResultControllerTest {

    private val heard = mutableListOf<String>()

    private val listener = object : ExerciseResultListener {
        override fun exerciseAccomplete() {
            heard.add("accomplete")
        }

        override fun exerciseAgain() {
            heard.add("again")
        }

        override fun exerciseAnalysis() {
            heard.add("analysis")
        }

        override fun exercisePageDestroy() {
            heard.add("destroy")
        }
    }

    @After
    fun tearDown() {
        ExerciseResultController.removeListener(listener)
    }

    @Test
    fun eachPageActionReachesItsOwnCallback() {
        ExerciseResultController.addListener(listener)

        // Fired in an order unlike the interface's, so two swapped callbacks would show as a wrong
        // list.
        ExerciseResultController.exerciseAgain()
        ExerciseResultController.exerciseAnalysis()
        ExerciseResultController.exerciseAccomplete()
        ExerciseResultController.exercisePageDestroy()

        assertEquals(listOf("again", "analysis", "accomplete", "destroy"), heard)
    }
}
