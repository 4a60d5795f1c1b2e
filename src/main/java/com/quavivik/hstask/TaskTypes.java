/*
 * String type codes grouped by where they apply: link types of task cards, card types on the task
 * page, and task categories. Several codes repeat across TaskLinkTypes and TaskPageTypes with
 * equal strings, so one value matches a constant in each group and a String comparison cannot tell
 * which group it came from.
 */
package com.quavivik.hstask;

public class TaskTypes {

    /**
     * 任务卡片类型定义
     */
    public static class TaskLinkTypes {
        public static final String TYPE_NEWS = "news"; //新闻
        /**
         * The same "topic" value is used in TaskPageTypes.
         */
        public static final String TYPE_TOPIC = "topic"; //话题/沙龙
        public static final String TYPE_EXTENSIVE_LISTENING = "extensive_listening";
        public static final String TYPE_EXTENSIVE_LISTENING2 = "extensive_listening2";
        public static final String TYPE_INTENSIVE_LISTENING = "intensive_listening";
        public static final String TYPE_CLASS = "class";
        /**
         * "web_view" and TYPE_WEBVIEW's "webview" are different strings, so they are separate link
         * types. TaskPageTypes uses "web" instead.
         */
        public static final String TYPE_WEB_VIEW = "web_view";
        public static final String TYPE_SLIDE = "slide";//课件
        public static final String TYPE_EXERCISE = "exercise"; //试题
        public static final String TYPE_WORDS = "words";
        //语法
        public static final String TYPE_GRAMMAR = "grammar";
        public static final String TYPE_DICTATION = "dictation";
        public static final String TYPE_EXTENSIVE = "extensive";
        public static final String TYPE_WEBVIEW = "webview";
        /**
         * TYPE_SIRI_EXERCISE starts with this value, so a startsWith check on "siri" would match
         * both codes.
         */
        public static final String TYPE_SIRI = "siri";
        public static final String TYPE_SIRI_EXERCISE = "siri_exercise";

        public static final String TYPE_SCHEME = "scheme";

        public static final String TYPE_SIMPLE_VIDEO = "simple_video"; //简单视频

        /**
         * Distinct from "webview" and "web_view", so it needs its own match.
         */
        public static final String TYPE_NNWEBVIEW = "nnwebview";
    }

    /**
     * 任务页面卡片专用的类型
     */
    public static class TaskPageTypes {
        public static final String TYPE_NEWS = "news"; //新闻
        public static final String TYPE_TOPIC = "topic"; //话题/沙龙
        public static final String TYPE_EXTENSIVE_LISTENING = "extensive_listening";
        public static final String TYPE_EXTENSIVE_LISTENING2 = "extensive_listening2";
        public static final String TYPE_INTENSIVE_LISTENING = "intensive_listening";
        public static final String TYPE_CLASS = "class";
        public static final String TYPE_WEB = "web";
        public static final String TYPE_SLIDE = "slide"; //课件
        /**
         * Exercise cards on the task page have three codes (pre, post and plain), while
         * TaskLinkTypes has only "exercise".
         */
        public static final String TYPE_PRE_EXERCISE = "pre_exercise"; //预习试题
        public static final String TYPE_POST_EXERCISE = "post_exercise"; //课件试题
        public static final String TYPE_EXERCISE = "exercise"; //试题
        public static final String TYPE_WORDS = "words";
        //语法
        public static final String TYPE_GRAMMAR = "grammar";

        public static final String TYPE_SIMPLE_VIDEO = "simple_video"; //简单视频

        public static final String TYPE_SCHEME = "scheme";
    }

    /**
     * 任务类型定义
     */
    public static class TaskCategories {
        /**
         * Category codes are separate from the card type codes above; none of them equals a value
         * in TaskLinkTypes or TaskPageTypes.
         */
        public static final String STANDARD_TASK = "standard_task"; //系统任务
        public static final String CET_TASK = "cet_task"; //四六级任务
        public static final String GROUP_TASK = "group_task"; //组任务
    }
}
