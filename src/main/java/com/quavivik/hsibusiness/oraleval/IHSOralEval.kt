/*
 * Contract for scoring a recorded audio file against a sample text, with start, stop and cancel,
 * plus listener registration inherited from ListenerManager.
 */
package com.quavivik.hsibusiness.oraleval

import android.app.Activity
import com.quavivik.hsinterface.base.ListenerManager

interface IHSOralEval : ListenerManager<IHSOralAppraisalListener> {

    /**
     * 开始评测
     * activity:上下文
     * sample：评测文本
     * param audioPath: 录音文件
     */
    fun startScore(activity: Activity, audioPath: String, sample: String)

    fun stopScore()

    fun cancelScore()

}
