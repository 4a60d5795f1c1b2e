/*
 * Runnable wrapper that invokes a lambda, behaving the same as ActionRunnable.
 */
package com.quavivik.hsbase.mvp

internal class DelayedActionRunnable(private val action: () -> Unit): Runnable {
    override fun run() {
        action.invoke()
    }
}
