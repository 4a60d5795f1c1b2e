/*
 * Weibo storage keys plus the authorization-failure code and message. The failure code 30001 has
 * the same value as ErrorCodes.CODE_30001.
 */
package com.quavivik.account.constants;

public class WeiboConstants {

    /** * 微博access token key */
    public static final String WEIBO_ACCESS_TOKEN_KEY = "weibo_access_token";
    /** * 微博uid key */
    public static final String WEIBO_UID_KEY = "weibo_uid";
    /** * 微博授权失败返回码 */
    public static final int WEIBO_AUTH_FAILED_CODE = 30001;
    /** * 微博授权失败 */
    public static final String WEIBO_AUTH_FAILED_MESSAGE = "授权失败";
}
