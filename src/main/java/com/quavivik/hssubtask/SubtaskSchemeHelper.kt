package com.quavivik.hssubtask

import com.quavivik.hsibusiness.app.AppHarmmer
import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity
import com.quavivik.hssubtask.listening.IntensiveListeningActivity
import com.quavivik.hssubtask.news.NewsDetailActivity
import com.quavivik.hssubtask.slide.LessonSlideActivity

class SubtaskSchemeHelper {

    companion object {
        private val newsDetailKey = "newsdetail"

        private val newsKey = "news"

        private val postExerciseKey = "post_exercise"

        private val extensiveListeningKey = "extensive_listening"

        private val extensiveListening2Key = "extensive_listening2"

        private val intensiveListeningKey = "intensive_listening"

        private val slideKey = "slide"

        private val exerciseKey = "exercise"

        /**
         * Lazy, so AppHarmmer is asked only on first access and that value is kept for the life of
         * the process.
         */
        val NORMANDY_SCHEME_TAG: String by lazy {
            AppHarmmer.getScheme()
        }

        val NORMANDY_HOST: String by lazy {
            AppHarmmer.getSchemeHost()
        }

        /**
         * Keyed by the path segment after the host; newsdetail, news, post_exercise and
         * extensive_listening all resolve to NewsDetailActivity.
         */
        private val sSchemeMaps = HashMap<String, Class<*>>()

        init {
            sSchemeMaps[newsDetailKey] = NewsDetailActivity::class.java
            sSchemeMaps[newsKey] = NewsDetailActivity::class.java
            sSchemeMaps[postExerciseKey] = NewsDetailActivity::class.java
            sSchemeMaps[extensiveListeningKey] = NewsDetailActivity::class.java
            sSchemeMaps[extensiveListening2Key] = ExtensiveListeningActivity::class.java
            sSchemeMaps[intensiveListeningKey] = IntensiveListeningActivity::class.java
            sSchemeMaps[slideKey] = LessonSlideActivity::class.java
            sSchemeMaps[exerciseKey] = ExerciseChoiceActivity::class.java
        }

        /**
         * Hands out the live map rather than a copy, so a caller that adds or removes entries
         * changes lookups for every other caller.
         */
        fun getSubtaskSchemeMaps(): HashMap<String, Class<*>> {
            return sSchemeMaps
        }

        fun getNewsDetailScheme(
                taskID: String,
                subtaskID: String): String {

            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://")
                    .append(NORMANDY_HOST)
                    .append("/")
                    .append(newsDetailKey)
                    .append("?").append("taskid").append("=").append(taskID).append("&")
                    .append("subtaskid").append("=").append(subtaskID).toString()
        }

        /**
         * 生成泛听二段scheme
         */
        fun getExtensiveListeningDetailScheme(
                taskID: String,
                subtaskID: String,
                sectionId: String,
                from: String,
                isNotify: Boolean = false
        ): String {
            // Booleans are written as "true" or "false", and isscheme is always true. For example,
            // ("1", "2", "3", "x") gives
            // "…/extensive_listening2?taskid=1&subtaskid=2&sectionid=3&from=x&from_notify=false&isscheme=true".
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://")
                    .append(NORMANDY_HOST)
                    .append("/")
                    .append(extensiveListening2Key)
                    .append("?").append("taskid").append("=").append(taskID).append("&")
                    .append("subtaskid").append("=").append(subtaskID).append("&")
                    .append("sectionid").append("=").append(sectionId).append("&")
                    .append("from").append("=").append(from).append("&")
                    .append("from_notify").append("=").append(isNotify).append("&")
                    .append("isscheme").append("=").append(true)
                    .toString()
        }

        /**
         * 生成精听scheme
         */
        fun getIntensiveListeningDetailScheme(
                taskID: String,
                subtaskID: String)
                : String {
            // Same shape as the news-detail link, but under the intensive_listening key, which the
            // map resolves to IntensiveListeningActivity.
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://")
                    .append(NORMANDY_HOST)
                    .append("/")
                    .append(intensiveListeningKey)
                    .append("?").append("taskid").append("=").append(taskID).append("&")
                    .append("subtaskid").append("=").append(subtaskID).toString()
        }

        /**
         * Writes the post_exercise key, so the map resolves this link to NewsDetailActivity.
         */
        fun getCet46DetailScheme(taskID: String, subtaskID: String): String {
            return StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://")
                    .append(NORMANDY_HOST)
                    .append("/")
                    .append(postExerciseKey)
                    .append("?").append("taskid").append("=").append(taskID).append("&")
                    .append("subtaskid").append("=").append(subtaskID).toString()
        }

    }

}
