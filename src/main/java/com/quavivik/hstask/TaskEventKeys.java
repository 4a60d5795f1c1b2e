/*
 * Event-name strings and their parameter keys and values for task, lesson, exercise, listening,
 * search and gratuity screens. Several values repeat strings defined elsewhere, so constants from
 * different classes can name the same key.
 */
package com.quavivik.hstask;

import com.quavivik.hsview.textview.wordselect.constants.CommonKeys;

/**
 * Extending CommonKeys makes its static constants reachable through this class. Any constant here
 * with the same name hides the inherited one when accessed as TaskEventKeys.NAME.
 */
public class TaskEventKeys extends CommonKeys {

    public static final String EVENT_TASK_TEST_START = "task_test_start";
    //试题开始
    public static final String EVENT_TASK_EXERCISE_START = "task_exercise_start";
    //试题结束页面，重新开始
    public static final String EVENT_TASK_EXERCISE_RESULT_RESTART = "task_exercise_result_restart";
    //试题结束页面，跳过
    public static final String EVENT_TASK_EXERCISE_RESULT_GOON = "task_exercise_result_goon";

    public static final String EVENT_TASK_LESSON_LISTEN_PAGE_STAY = "task_lesson_listen_page_stay";
    public static final String EVENT_TASK_WRITING_LISTEN_START = "task_writing_listen_start";
    public static final String EVENT_TASK_WRITING_LISTEN_COMPLETE = "task_writing_listen_complete";
    public static final String EVENT_TASK_LISTEN_WRITING_START = "task_listen_writing_start";
    //写听问题任务页时长
    public static final String EVENT_TASK_WRITING_LISTEN_PAGE_STAY = "task_writing_listen_page_stay";

    //写听问题任务列表页，重播
    public static final String EVENT_TASK_WRITING_LISTEN_REPEAT = "task_writing_listen_repeat";
    //写听问题任务列表，完成
    public static final String EVENT_TASK_WRITING_LISTEN_FINISH = "task_writing_listen_finish";
    //写听问题任务列表，再听一次
    public static final String EVENT_TASK_WRITING_LISTEN_AGAIN = "task_writing_listen_again";

    public static final String TASKLIST = "tasklist";

    public static final String TYPE_LISTENING = "listening";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_PAGE = "page";

    public static final String EVENT_MAIN_TASK_FILTER = "main_task_filter";				//任务页筛选

    public static final String EVENT_PLAN_TO_TASK = "plan_to_task";						//计划任务统计
    public static final String EVENT_PLAN_TASK_ADD = "plan_task_add";						//新计划

    public static final String EVENT_GROUP_TEST_SUBTASK = "group_test_subtask";

    public static final String EVENT_TASK_FINISHED_CANCEL = "task_finished_cancel";

    /**
     * Same values as TaskAppConstants.MODE_ONE through MODE_THREE, declared here out of numeric
     * order.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;

    public static final int MODE_TWO = 2;

    /**
     * Same string as KEY_SUBTASK_ID below and TaskExtraKeys.EXTRA_SUBTASK_ID, so all three name
     * one key.
     */
    public static final String KEY_SUBTASK_ID_ALT = "subtaskid";
    /**
     * 幻灯片退出
     */
    public static final String EVENT_PPT_SLIDE_QUIT = "ppt_slide_quit";

    /**
     * Uppercase "ID". String keys are case-sensitive, so this differs from any lowercase "id" key.
     */
    public static final String EXTRA_ID = "ID";

    public static final String EXTRA_PAGE_ID = "pageid";

    public static final String EXTRA_LESSONMENU_STATE = "lessonmenu_state";

    public static final String EXTRA_STATE = "state";

    public static final String EVENT_GRATUITY_SLIDE = "gratuity_slide";

    public static final String EVENT_GRATUITY_TEACHER_PERSONAL = "gratuity_teacher_personal";
    public static final String EXTRA_GRATUITY_TEACHER_ID = "gratuity_teacher_id";

    public static final String EVENT_TOP_MAIN = "top_mian";
    public static final String EVENT_TOP_TASK = "top_task";
    public static final String EVENT_SEARCH_TO_TASK = "search_to_task";
    public static final String EVENT_SEARCH_HOT = "search_hot";
    public static final String EVENT_SEARCH_HISTORY = "search_history";

    public static final String TYPE_WORD = "word";	//单词
    public static final String EVENT_DS_DETAIL_SHARE = "ds_detail_share";

    /**
     * Same string as KEY_TASK_ID below and TaskExtraKeys.EXTRA_TASK_ID.
     */
    public static final String KEY_TASK_ID_ALT = "taskid";
    public static final String KEY_TEACHER_ID = "teacherID";
    /**
     * The switch states are the strings "1" and "0", so they must be compared with equals, not
     * against the integers 1 and 0.
     */
    public static final String STATUS_ON = "1";//开关打开
    public static final String STATUS_OFF = "0";//开关关闭

    public static final String SOURCE_HJAPP = "hjapp";

    public static final String EVENT_CENTRE_TASK = "centre_task";

    public static final String EVENT_SEARCH_TASK_CLICK = "search_task_click";
    public static final String EVENT_TASKLIST_TASK_DELETE = "tasklist_task_delete";
    public static final String EVENT_TASKLIST_TASK_INFO = "tasklist_task_info";

    public static final String EVENT_MAIN_TASK_CLICK = "main_task_click";
    public static final String EVENT_TASK_LESSON_TOO_FAST = "task_lesson_toofast";
    public static final String EVENT_TASK_LESSON_FINISHED = "task_lesson_finished";

    /**
     * "subtask" contains "task", so contains or endsWith checks would match both values; only
     * exact equality separates TYPE_SUBTASK from TYPE_TASK.
     */
    public static final String TYPE_SUBTASK = "subtask";
    public static final String TYPE_TASK = "task";
    public static final String EVENT_TASK_LESSON_LISTEN_START = "task_lesson_listen_start";
    /**
     * Foreground and background listening durations use separate event names, so each can be
     * reported on its own.
     */
    public static final String EVENT_LESSON_LISTEN_DURATION_FOREGROUND = "task_lesson_listen_duration_foreground";
    public static final String EVENT_LESSON_LISTEN_DURATION_BACKGROUND = "task_lesson_listen_duration_background";

    public static final String EVENT_TASK_LESSON_LISTEN_COMPLETE = "task_lesson_listen_complete";

    /**
     * The key is used exactly as written, double underscores included, and differs from a plain
     * "duration" key.
     */
    public static final String KEY_DURATION = "__duration__";
    public static final String KEY_SUBTASK_ID = "subtaskid";
    public static final String KEY_TASK_ID = "taskid";
    /**
     * Same string as TaskExtraKeys.EXTRA_TASK_SECTION_ID, so either constant addresses the same
     * key.
     */
    public static final String KEY_TASK_SECTION_ID = "task_section_id";

    public static final String EVENT_TASK_LESSON_BACK_TO_TASK = "task_lesson_backtotask";
    public static final String EVENT_TASK_LESSON_RECOMMEND = "task_lesson_recommend";

    /**
     * Old and new task lists get distinct values, so they can be reported separately.
     */
    public static final String TASKLIST_OLD = "tasklist_old";
    public static final String TASKLIST_NEW = "tasklist_new";
}
