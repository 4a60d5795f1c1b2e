/*
 * Declares callbacks for a view's creation with arguments and an optional callback, its visibility
 * changes, and its destruction.
 */
package com.quavivik.cshelf

import android.os.Bundle
import com.quavivik.cshelf.view.listener.ICShelfViewCallback

interface CShelfViewLifeCycleCallback {

    fun onViewCreate(arguments: Bundle, viewCallback: ICShelfViewCallback?)

    fun onViewVisibleChange(visible: Boolean)

    fun onViewDestroy()
}
