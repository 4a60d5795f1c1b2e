/*
 * Tracks started activities through weak references so that all of them can be finished at once.
 * Each activity is registered once, matched by identity. It is removed on destroy.
 * closeAllActivity finishes every tracked activity that has not yet been collected.
 */
package com.quavivik.zxing.bridge

import android.app.Activity
import android.util.Log
import java.lang.ref.WeakReference

object QRActivityStackManager {

    private const val TAG = "QRActivityStackManager"

    private val mActivityStartList: ArrayList<WeakReference<Activity>> = arrayListOf()

    fun onStartActivity(activity: Activity) {
        Log.d(TAG, "onStartActivity = $activity")
        for (ref in mActivityStartList) {
            if (ref.get() === activity) {
                return
            }
        }
        mActivityStartList.add(WeakReference(activity))
    }

    fun onDestroyActivity(activity: Activity) {
        Log.d(TAG, "onDestroyActivity = $activity")
        for (ref in mActivityStartList) {
            if (ref.get() === activity) {
                // The loop breaks straight after removal, so the iterator never advances over the
                // modified list.
                mActivityStartList.remove(ref)
                break
            }
        }
    }

    fun closeAllActivity() {
        // Finishing walks a copy, so changes to the tracked list during finishing don't disturb
        // the loop.
        val startList = ArrayList(mActivityStartList)
        invokeListIterator(startList) {
            it.finish()
        }
    }

    fun <T> invokeListIterator(list: ArrayList<WeakReference<T>>, block: (T) -> Unit) {
        val listIterator = list.listIterator()
        while (listIterator.hasNext()) {
            // References already cleared are skipped but stay in the list.
            listIterator.next().get()?.apply {
                block(this)
            }
        }
    }
}
