package com.quavivik.league.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import com.quavivik.common.util.MetaDataUtils;

/**
 * 圈子链接生成工具
 */
public class SchemeUrlBuilder
{
    public static final String SCHEME = "quavivik";

    private static final String SCHEME_ACTIVITY = "SchemeActivity";
    // 首页
    private static final String PATH_MAIN = "main";

    // 登录
    private static final String PATH_LOGIN = "login";
    private static final String PATH_CARDSTORE = "cardstore";
    // 新闻首页
    private static final String PATH_NEWSMENU = "newsmenu";
    // 杂志首页
    private static final String PATH_MAGAZINEMENU = "magazinemenu";
    // 新闻详情页
    private static final String PATH_NEWSDETAIL = "newsdetail";
    // 社区首页
    private static final String PATH_CIRCLE = "circle";
    private static final String PATH_PLAZA = "plaza";

    // 圈子详情
    private static final String PATH_CIRCLEINTRO = "circleintro";

    // 帖子详情页
    private static final String PATH_TOPICDETAIL = "topicdetail";

    // 杂志目录页
    private static final String PATH_MAGAZINEMENU_ALIAS = "magazinemenu";

    // 杂志详情页
    private static final String PATH_MAGAZINEDETAIL = "magazineetail";

    // 单个评论详情页
    private static final String PATH_COMMENTDETAIL = "commentdetail";

    // 搜索页
    private static final String PATH_SEARCH = "search";

    // 消息中心
    private static final String PATH_MESSAGECENTER = "messagecenter";

    // 普通打开网页
    private static final String PATH_WEB = "web";

    // 每日一句
    private static final String PATH_DAILYSENTENCE = "dailysentence";

    /**
     * Empty means not yet read; while the meta-data lookup yields an empty or null value, the
     * lookup is repeated on each call.
     */
    public static String packageName = "";

    /**
     * The links' host: the manifest's APP_SCHEME_HOST, the one SchemeActivity accepts (read once)
     */
    public static String getAppPackage(Context context)
    {
        if (TextUtils.isEmpty(packageName))
        {
            packageName = MetaDataUtils.getMetaData(context, "APP_SCHEME_HOST");
        }

        return packageName;
    }

    /**
     * 帖子详情页
     */
    public static String buildTopicDetailUrl(Context context, long topicId)
    {
        StringBuffer url = new StringBuffer(SCHEME);
        url.append("://").append(getAppPackage(context)).append("/").append(PATH_TOPICDETAIL)
               .append("?").append("topicid").append("=").append(topicId);

        return url.toString();
    }

    /**
     * 评论详情页
     */
    public static String buildCommentDetailUrl(Context context, long topicId, long commentId)
    {
        StringBuffer url = new StringBuffer(SCHEME);
        url.append("://").append(getAppPackage(context)).append("/").append(PATH_COMMENTDETAIL)
               .append("?").append("topicid").append("=").append(topicId).append("&")
               .append("commentid").append("=").append(commentId);

        return url.toString();
    }

    /**
     * 杂志目录页
     */
    public static String buildMagazineMenuUrl(Context context, String bookRefStr)
    {
        StringBuffer url = new StringBuffer(SCHEME);
        url.append("://").append(getAppPackage(context)).append("/").append(PATH_MAGAZINEMENU)
               .append("?").append("cardId".toLowerCase(Locale.ROOT)).append("=")
               .append(bookRefStr);

        return url.toString();
    }
}
