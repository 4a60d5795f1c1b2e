package com.quavivik.hsibusiness.oraleval

import com.quavivik.hsibusiness.oraleval.model.OralError
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence

/**
 * Told how the scoring of one recording (audioId) goes: volume while recording, the result, an
 * error or a cancel.
 */
interface IHSOralAppraisalListener {
    fun onVolume(audioId: String?, volume: Int)

    fun onResult(audioId: String?, recognizeSentence: RecognizeSentence)

    fun onError(audioId: String?, error: OralError)

    fun onCancel(audioId: String?)
}
