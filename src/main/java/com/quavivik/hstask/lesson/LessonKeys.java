/*
 * Declares the string keys that the lesson module's pages report for tracking: event names such as
 * test_quit, purchase_success and group_video_finish, and parameter names such as type, subtaskid,
 * groupid, url and position. The class holds only public static final Strings grouped by page
 * level, with no state or methods. The values are the literal strings that get recorded, so
 * editing one changes what is recorded under that key.
 */
package com.quavivik.hstask.lesson;

import com.quavivik.hsview.textview.wordselect.constants.CommonKeys;

/**
 * Extending CommonKeys lets callers reach both the inherited keys and these lesson keys through
 * the one name LessonKeys. These are compile-time constants, so Java copies their values into the
 * classes that use them, and a changed value reaches a caller only after that caller is
 * recompiled.
 */
public class LessonKeys extends CommonKeys {
    /*******************************************  lesson module 页面埋点key ********************************************/
    /**********************************一级页面相关key**********************************/

    /****************************  TYPE：进入测试页面的方式（除类型切换0，视频内外切换1，测试页面不会再有别的进入方式）****************************/
    public static final String TYPE = "type";

    /****************************  subtask_id  ****************************/
    public static final String SUBTASK_ID = "subtaskid";

    /**
     * Parameter keys such as groupid, subtaskid, returncode and tabname are one lowercase word
     * with no underscore, while event keys use snake_case; each must match its consumer character
     * for character.
     */
    public static final String GROUP_ID = "groupid";

    /****************************  test_getscore/test_quit(CLICK)  ****************************/
    /**测试提交 **/
    public static final String TEST_GET_SCORE = "test_get_score";
    /** 测试退出 **/
    public static final String TEST_QUIT = "test_quit";

    /**********************************一级页面相关key**********************************/

    /**********************************二级页面相关key**********************************/
    public static final String GROUP_PURCHASE_CLICK = "group_purchase_click";
    public static final String PURCHASE_CONFIRM = "purchase_confirm";
    /** 开课成功 **/
    public static final String PURCHASE_SUCCESS = "purchase_success";
    /**
     * Counterpart of PURCHASE_SUCCESS, so a purchase attempt can be recorded under either outcome
     * key.
     */
    public static final String PURCHASE_FAIL = "purchase_fail";

    /**********************************二级页面相关key END**********************************/

    /**********************************三级页面相关key**********************************/
    /**********************************测试完成页面**********************************/

    /****************************  TYPE：进入测试完成页面的方式（第一次测试，第二次测试）****************************/
    public static final String ALL = "all";
    /**
     * ALL and SINGLE are the two values given for the test-complete page's entry type in the
     * heading above; they are values to pass with TYPE, not key names, and nothing here fixes
     * which entry mode each one denotes.
     */
    public static final String SINGLE = "single";

    /****************************  RETURN_CODE：进入测试完成页面返回码****************************/
    public static final String RETURN_CODE2 = "returncode";

    /****************************  test_quit_confirm/test_quit_cancel(CLICK)  ****************************/
    public static final String TEST_QUIT_CONFIRM = "test_quit_confirm";
    /**
     * TEST_QUIT_CONFIRM and TEST_QUIT_CANCEL are the two answers that can follow TEST_QUIT.
     */
    public static final String TEST_QUIT_CANCEL = "test_quit_cancel";
    /**********************************测试完成页面 END**********************************/
    /**********************************SHARE**********************************/
    public static final String COMMENT_SHARE_PAGE = "comment_share_page";

    /**
     * Unlike every other value in this class, this one is a Chinese phrase rather than a
     * snake_case word, so anything matching on it must use exactly that text.
     */
    public static final String PRAISE_GUIDE_SHARE = "好评引导分享";
    /**********************************SHARE END**********************************/
    /**********************************三级页面相关key END**********************************/

    /**********************************章节总页面key**********************************/
    /****************************  group_unit_map(CLICK)  ****************************/
    /** 章节总页面 **/
    public static final String GROUP_UNIT_MAP = "group_unit_map";
    public static final String GROUP_UNIT_MAP_CONFIRM = "group_unit_map_confirm";
    /** 原页面上卡片的更新**/
    public static final String GROUP_SUBTASK_UPDATE = "group_subtask_update";
    /** 原页面上卡片的点击**/
    public static final String GROUP_LISTEN_SUBTASK = "group_listen_subtask";
    /**
     * The card-click keys from GROUP_LISTEN_SUBTASK to GROUP_GRAMMAR_SUBTASK each name one subtask
     * kind in the form group_<kind>_subtask.
     */
    public static final String GROUP_READING_SUBTASK = "group_reading_subtask";
    public static final String GROUP_PPT_SUBTASK = "group_ppt_subtask";
    public static final String GROUP_WORD_SUBTASK = "group_word_subtask";
    public static final String GROUP_LISTEN_WRITING_SUBTASK = "group_listen_writing_subtask";
    public static final String GROUP_TEST_SUBTASK = "group_test_subtask";
    public static final String GROUP_GRAMMAR_SUBTASK = "group_grammar_subtask";

    //END原页面上卡片的点击
    /** 原页面上各种课程卡片的点击最后都会跳转（discuss上） **/
    public static final String GROUP_DISCUSS_ENTER = "group_discuss_enter";
    /**原页面开始视频**/
    public static final String GROUP_VIDEO_STUDY = "group_video_study";
    /**原页面完成视频**/
    public static final String GROUP_VIDEO_FINISH = "group_video_finish";
    /**原页面开始链接**/
    public static final String GROUP_LINK_STUDY = "group_link_study";
    /**原页面完成链接**/
    public static final String GROUP_LINK_FINISH = "group_link_finish";
    /**
     * Finished and again keys come in pairs, one pair for PPT subtasks and one for subtasks in
     * general.
     */
    public static final String PPT_STUDY_FINISHED = "ppt_study_finished";
    public static final String PPT_STUDY_AGAIN = "ppt_study_again";
    public static final String SUBTASK_STUDY_FINISHED = "subtask_study_finished";
    public static final String SUBTASK_STUDY_AGAIN = "subtask_study_again";
    public static final String SUBTASK_STUDY_DETAIL = "subtask_study_detail";
    public static final String TOAST_COMMENT = "toast_comment";
    public static final String TEACHER_PERSONAL_SHOW = "teacher_personal_show";
    public static final String GROUP_TAB = "group_tab";
    /**********************************章节总页面key END**********************************/

    /********************************** 页面跳转相关key **********************************/
    /**
     * 切换卡片版本名
     */
    public static final String TAB_NAME = "tabname";

    /**
     * 跳转跳转url路径
     */
    public static final String URL = "url";

    /**
     * Like TAB_NAME and URL, this is an unprefixed lowercase word, so it is sent exactly as
     * position.
     */
    public static final String POSITION = "position";
    /********************************** 页面跳转相关key END **********************************/
}
