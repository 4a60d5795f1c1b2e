/*
 * Callbacks that deliver listening data, a reset or a load failure.
 */
package com.quavivik.content.listening.view

import com.quavivik.content.listening.model.HSListenDataProvider

interface IListenDataUpdateListener {

    fun reset()

    fun setListenDataData(dataProvider: HSListenDataProvider)

    fun onDataFail(failedMessage: String?)
}
