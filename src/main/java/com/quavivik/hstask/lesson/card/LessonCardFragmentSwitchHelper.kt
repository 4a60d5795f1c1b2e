/*
 * Swaps the fragments shown in the lesson card's content area through the given FragmentManager
 * and records the last one shown in currentFragment. showDefaultContent adds the first fragment.
 * switchContentWithAnim then hides the outgoing fragment and adds or shows the incoming one, so
 * hidden fragments stay attached, while replaceContent swaps the container's contents outright.
 * Custom enter and exit animations apply only when useAnimRes is true.
 */
package com.quavivik.hstask.lesson.card

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import com.quavivik.hstask.R
import com.quavivik.hsutils.select

/**
 *
 * Switches the fragments of the lesson card content.
 */
class LessonCardFragmentSwitchHelper {

    constructor(contentResId: Int, fragmentManager: FragmentManager) {
        this.contentResId = contentResId
        this.fragmentManager = fragmentManager
    }

    var contentResId: Int = 0
    var fragmentManager: FragmentManager
    /**
     * Every showing method updates this field; switchContentWithAnim skips a switch to the
     * fragment already recorded here.
     */
    var currentFragment: Fragment? = null

    fun getTransactionCustomAnimations(enterAnimRes: Int, exitAnimRes: Int): FragmentTransaction {
        return fragmentManager.beginTransaction().setCustomAnimations(enterAnimRes, exitAnimRes)
    }

    /**
     *
     * Replace content view.
     */
    fun replaceContent(f: Fragment?, enterAnimRes: Int = -1, exitAnimRes: Int = -1, useAnimRes: Boolean = false) {
        if (f != null) {
            // Both candidate transactions are begun before select runs, because Kotlin evaluates
            // arguments eagerly; only the returned one is committed. This call targets
            // R.id.lesson_card_container, not contentResId.
            select(useAnimRes, getTransactionCustomAnimations(enterAnimRes, exitAnimRes), fragmentManager.beginTransaction()).replace(R.id.lesson_card_container, f).commitAllowingStateLoss()
            currentFragment = f
        }
    }

    /**
     *
     * Show first content view.
     */
    fun showDefaultContent(f: Fragment?) {
        f?.let {
            currentFragment = f
            // Plain commit() throws if the state is already saved, unlike the
            // commitAllowingStateLoss used by the other methods.
            fragmentManager.beginTransaction()
                    .add(contentResId, f).commit()
        }
    }

    /**
     *
     * The method to switch content view.
     */
    fun switchContent(from: Fragment?, to: Fragment?) {
        // A null on either side does nothing; otherwise the switch is made with the default
        // arguments, so no custom animations are used.
        if (from != null && to != null) {
            switchContentWithAnim(from, to)
        }
    }

    /**
     * Hides [from] and shows [to], adding it first if needed; the animations are used only when [useAnimRes] is set.
     */
    fun switchContentWithAnim(from: Fragment?, to: Fragment?, enterAnimRes: Int = -1, exitAnimRes: Int = -1, useAnimRes: Boolean = false) {
        // currentFragment is set before the commit, so a repeated call with the same target
        // returns at once.
        if (from != null && to != null && currentFragment != to) {
            currentFragment = to
            val transaction = select(useAnimRes, getTransactionCustomAnimations(enterAnimRes, exitAnimRes), fragmentManager.beginTransaction())
            // isAdded decides whether the target is added to contentResId on first use or simply
            // shown again with its state intact.
            if (!to.isAdded) {
                transaction.hide(from).add(contentResId, to).commitAllowingStateLoss()
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss()
            }
        }
    }
}
