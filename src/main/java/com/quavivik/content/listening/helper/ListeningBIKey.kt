/*
 * Holds event-name strings for taps on the listening screen, shared through the companion object
 * so callers need no instance.
 */
package com.quavivik.content.listening.helper

/**
 * The values are plain vals rather than const, so they are read through getters and not inlined.
 */
class ListeningBIKey {

    companion object {

        //todo 待确定事件名

        //点击翻译
        val TASK_LISTEN_TRANS = "task_listen_trans"

        //点击循环
        val TASK_LISTEN_RECYCLE = "task_listen_recycle"

        //点击小王子滑块快进
        val LISTENING_LRC_TASK_LISTEN_SLIDE_PLAY = "task_listen_slide_play"

        //点击下一句
        val TASK_LISTEN_NEXT_SENTENCE = "task_listen_next_sentence"

        //点击上一句
        val TASK_LISTEN_LAST_SENTENCE = "task_listen_last_sentence"

        //查词点击
        val LISTENING_LRC_DICT_CLICK_TRANSLATE = "dict_click_translate"
    }
}
