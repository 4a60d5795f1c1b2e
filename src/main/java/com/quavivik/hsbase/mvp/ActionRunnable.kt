/*
 * Wraps a Kotlin lambda as a Runnable so handlers can post it.
 */
package com.quavivik.hsbase.mvp

internal class ActionRunnable(private val action: () -> Unit): Runnable {
    override fun run() {
        action.invoke()
    }
}
