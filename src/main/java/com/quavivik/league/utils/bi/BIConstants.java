/*
 * Only string constants, with no behaviour: six key names and the two outcome values success and
 * fail, which callers can place in the string parameter maps that LeagueBIUtils passes to
 * StatsManager.
 */
package com.quavivik.league.utils.bi;

public class BIConstants {

    /** 结果 */
    public static final String RESULT_KEY = "result";

    /** 状态 */
    public static final String STATUS_KEY = "status";

    /** 来源 */
    public static final String SOURCE_KEY = "source";

    /** 当前用户登录状态 */
    public static final String MAIN_LOGIN_KEY = "main_login";

    /** 类型 */
    public static final String TYPE_KEY = "type";

    /** 成功*/
    public static final String SUCCESS = "success";

    /** 失败*/
    public static final String FAIL = "fail";

    /** return code*/
    public static final String RETURN_CODE_KEY = "return_code";

}
