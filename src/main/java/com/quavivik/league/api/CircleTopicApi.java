/*
 * Builds and sends the HTTP calls for circles, topics and topic comments. Reads use an
 * HSAPIGetRequest and writes use a PatchRequest, both aimed at the default host from
 * LeagueApiHelper. Each public static method adds its parameters and hands the request, a result
 * class and the caller's callback to HSHttpHammer.instance, so results arrive only through the
 * callback. Most paged reads take start and limit and let getRequestType(start) choose the cache
 * policy. The topic and comment posts share joinImageUrls and buildAudioUrl to turn attachments
 * into comma-separated strings, and the class keeps no mutable state.
 */
package com.quavivik.league.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.StringUtils;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.hsinterface.common.http.PatchRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.BannerResult;
import com.quavivik.league.api.model.circle.CheckInResult;
import com.quavivik.league.api.model.circle.CircleBoardListResult;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleResult;
import com.quavivik.league.api.model.circle.CircleSearchResult;
import com.quavivik.league.api.model.circle.CircleTopicListResult;
import com.quavivik.league.api.model.circle.CircleUserResult;
import com.quavivik.league.api.model.circle.RecommendTopic;
import com.quavivik.league.api.model.circle.TopicCommentListResult;
import com.quavivik.league.api.model.circle.TopicCommentResult;
import com.quavivik.league.api.model.circle.TopicListResult;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.circle.TopicUGCResult;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.api.model.comment.CommentListResult;

import java.util.ArrayList;

import static com.quavivik.league.api.LeagueApiHelper.getAccountToken;
import static com.quavivik.league.api.LeagueApiHelper.getDefaultHost;
import static com.quavivik.league.api.LeagueApiHelper.getRequestType;

/**
 * Only static methods and string constants live here. Several key constants are declared below the
 * methods that use them, which Java allows because static fields are resolved by name inside
 * method bodies.
 */
public class CircleTopicApi {
    private static final String KEYWORD_KEY = "keyword";
    private static final String TYPE_KEY = "type";
    private static final String CIRCLE_ID_KEY = "circleId";
    /**
     * The same comma joins image URLs in joinImageUrls and separates the audio path from its
     * duration in buildAudioUrl.
     */
    private static final String LIST_SEPARATOR = ",";// 图片的分割处理
    private static final String BOARD_LIST_PATH = "/Circle/BoardList";
    private static final String BOARD_CIRCLE_LIST_PATH = "/Circle/BoardCircleList";
    private static final String BOARD_ID_KEY = "boardId";
    private static final String CIRCLE_TOPIC_LIST_PATH = "/Circle/TopicList";
    private static final String REPORT_TOPIC_PATH = "/Circle/Topic/Report";
    private static final String ADD_TOPIC_COMMENT_PATH = "/User/Topic/Comment/add";
    private static final String TOPIC_UGC_PATH = "/Circle/Topic/UGC";
    private static final String COMMENT_ID_KEY = "commentID";
    private static final String CONTENT_ID_KEY = "contentID";

    /**
     * Callers can pass this as limit; no method here applies it on its own.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    public final static String PRAGMA_UUID_HEADER = "pragma-uuid";

    /**
     * Despite its header-style name, addTopic, getTopicReplyStatus, getBanner and getTopicUgc send
     * it through addParam, the same way as the other request parameters.
     */
    public final static String PRAGMA_TOKEN_HEADER = "pragma-token";

    public final static String ORDER_KEY = "order";

    public final static String LIMIT_KEY = "limit";

    public final static String START_KEY = "start";

    /**
     * 获取圈子分组列表
     *
     * @param callback
     */
    public static void getBoardList(HSAPICallback<CircleBoardListResult> callback) {
        // There is no paging and no explicit request type, so the request keeps whatever default
        // HSAPIGetRequest has.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), BOARD_LIST_PATH, getAccountToken()), CircleBoardListResult.class, callback);
    }

    /**
     * 获取圈子分组下的圈子列表
     *
     * @param boardId  页签ID
     * @param start
     * @param callback
     */
    public static void getBoardCircleList(long boardId, int start, int limit, HSAPICallback<CircleListResult> callback) {
        // Besides paging, start picks the cache policy: start 0 gives CACHE_AND_NET for the first
        // page, while start 10 with limit 10 gives NET_ONLY.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), BOARD_CIRCLE_LIST_PATH, getAccountToken()).
                setRequestType(getRequestType(start)).
                addParam(BOARD_ID_KEY, boardId).
                addParam(START_KEY, start).
                addParam(LIMIT_KEY, limit), CircleListResult.class, callback);
    }

    private static final String CIRCLE_DETAIL_PATH = "/Circle/Detail";

    /**
     * 圈子详情
     *
     * @param circleId
     * @param callback
     */
    public static void getCircleDetail(long circleId, HSAPICallback<CircleResult> callback) {
        // Reads a single circle keyed by circleId, with no paging and no explicit request type.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), CIRCLE_DETAIL_PATH, getAccountToken()).addParam(CIRCLE_ID_KEY, circleId), CircleResult.class, callback);
    }

    /**
     * 圈子动态列表
     *
     * @param circleId
     * @param start
     * @param limit
     * @param callback
     */
    public static void getCircleTopicList(long circleId, int action, int start, int limit, HSAPICallback<CircleTopicListResult> callback) {
        // The action argument goes out under the key tagID, next to circleId and the paging pair.
        final String ACTION = "tagID";
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), CIRCLE_TOPIC_LIST_PATH, getAccountToken())
                .setRequestType(getRequestType(start))
                .addParam(CIRCLE_ID_KEY, circleId)
                .addParam(ACTION, action)
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit), CircleTopicListResult.class, callback);
    }

    private static final String SQUARE_TOPIC_LIST_PATH = "/Circle/SquareTopicList";

    /**
     * 广场动态列表
     *
     * @param start
     * @param limit
     * @param callback
     */
    public static void getSquareTopicList(int start, int limit, HSAPICallback<TopicListResult> callback) {
        // Unlike getCircleTopicList, no circle or tag is sent, only start and limit, with the
        // cache policy taken from start.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), SQUARE_TOPIC_LIST_PATH, getAccountToken())
                .setRequestType(getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit), TopicListResult.class, callback);
    }

    private static final String USER_CIRCLE_TOPIC_PATH = "/User/Circle/Topic";

    /**
     * 我的动态列表
     *
     * @param start
     * @param limit
     * @param callback
     */
    public static void getUserTopicList(int start, int limit, HSAPICallback<TopicListResult> callback) {
        // No user id parameter is sent, so only the account token given to the request ties the
        // list to the current user.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), USER_CIRCLE_TOPIC_PATH, getAccountToken())
                .setRequestType(getRequestType(start)).addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit), TopicListResult.class, callback);
    }

    /**
     * Builds the same request as the three-argument overload. The start-derived type is set first
     * and the caller's requestType is set after it on the same builder.
     */
    public static void getUserTopicList(int start, int limit, HSAPICallback<TopicListResult> callback, HSAPIGetRequest.RequestType requestType) {
        HSAPIGetRequest hsapiGetRequest = new HSAPIGetRequest(getDefaultHost(), USER_CIRCLE_TOPIC_PATH, getAccountToken())
                .setRequestType(getRequestType(start)).setRequestType(requestType)
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.instance.execute(hsapiGetRequest, TopicListResult.class, callback);
    }

    private static final String CIRCLE_SEARCH_PATH = "/Circle/Search";
    private static final String CIRCLE_USER_PATH = "/Circle/User";

    /**
     * 圈子搜索
     *
     * @param keyword  keyword
     * @param type     搜索类型
     * @param start
     * @param limit
     * @param callback
     */
    public static void searchCircles(String keyword, int type, int start, int limit, HSAPICallback<CircleSearchResult> callback) {
        // NET_ONLY is fixed whatever start is, so even the first page of search results goes to
        // the network.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), CIRCLE_SEARCH_PATH, getAccountToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
                .addParam(KEYWORD_KEY, keyword)
                .addParam(TYPE_KEY, type)
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit), CircleSearchResult.class, callback);
    }

    /**
     * 获取圈子中的用户信息
     *
     * @param callback
     */
    public static void getCircleUser(String circleId, HSAPICallback<CircleUserResult> callback) {
        // Here circleId is a String, and it is passed unchanged under the same circleId key that
        // the long-based methods use.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), CIRCLE_USER_PATH, getAccountToken()).addParam(CIRCLE_ID_KEY, circleId), CircleUserResult.class, callback);
    }

    private static final String TOPIC_DETAIL_PATH = "/Circle/Topic/Detail";

    /**
     * 动态详情
     *
     * @param context
     * @param topicId
     * @param callback
     */
    public static void getTopicDetail(Context context, long topicId, HSAPICallback<TopicResult> callback) {
        // Defaults to CACHE_AND_NET, the same policy getRequestType gives a first page.
        getTopicDetail(context, topicId, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    public static void getTopicDetail(Context context, long topicId, HSAPICallback<TopicResult> callback, HSAPIGetRequest.RequestType requestType) {
        HSAPIGetRequest hsapiGetRequest = new HSAPIGetRequest(getDefaultHost(), TOPIC_DETAIL_PATH, getAccountToken())
                .setRequestType(requestType)
                .addParam("topicId", topicId);
        // Goes through executeWithTag with the caller's Context and
        // HttpConnectOptions.Companion.createSimple() instead of plain execute;
        // getTopicCommentList and getTopicUgc take the same path.
        HSHttpHammer.instance.executeWithTag(context, HttpConnectOptions.Companion.createSimple(), hsapiGetRequest, TopicResult.class, callback);
    }

    private static final String TOPIC_COMMENT_LIST_PATH = "/Circle/Topic/CommentList";
    private static final String GRADE_COMMENT_LIST_PATH = "/Circle/Topic/GradeCommentList";

    /**
     * 评论列表
     *
     * @param start
     * @param limit
     * @param topicId
     * @param action
     * @param order
     * @param callback
     */
    public static void getTopicCommentList(Context context, int start, int limit, long topicId, int action, int order,
                                           HSAPICallback<TopicCommentListResult> callback) {
        // The request type follows start: CACHE_AND_NET for the first page, NET_ONLY after it.
        getTopicCommentList(context, start, limit, topicId, action, order, callback,
                getRequestType(start));
    }

    /**
     * action is sent as gradeLimit and order as orderType. The caller's type is used as is, so
     * passing NET_ONLY sends even start 0 to the network.
     */
    public static void getTopicCommentList(Context context, int start, int limit, long topicId, int action, int order,
                                           HSAPICallback<TopicCommentListResult> callback, HSAPIGetRequest.RequestType type) {
        HSAPIGetRequest hsapiGetRequest = new HSAPIGetRequest(getDefaultHost(), TOPIC_COMMENT_LIST_PATH, getAccountToken())
                .setRequestType(type)
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit)
                .addParam("topicId", topicId)
                .addParam("orderType", order)
                .addParam("gradeLimit", action);
        HSHttpHammer.instance.executeWithTag(context, HttpConnectOptions.Companion.createSimple(), hsapiGetRequest, TopicCommentListResult.class, callback);
    }

    /**
     * Pages the comments for topicId and parentId through plain execute with no Context, and start
     * picks the cache policy as in the other paged reads.
     */
    public static void getGradeCommentList(int start, int limit, long topicId, long parentId, long commentId, HSAPICallback<CommentListResult> callback) {
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), GRADE_COMMENT_LIST_PATH, getAccountToken())
                .setRequestType(getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit)
                .addParam("topicId", topicId)
                .addParam("parentId", parentId)
                .addParam("circleId", commentId), CommentListResult.class, callback);
    }

    private static final String ADD_TOPIC_PATH = "/Circle/Topic/Add";

    /**
     * 添加动态
     *
     * @param imgUrls
     * @param callback
     */
    public static void addTopic(long circleId, String title, String content, int tagId, String filePath, int duration, ArrayList<String> imgUrls, String token,
                                HSAPICallback<TopicResult> callback) {
        // These locals shadow the class constants with the same names and hold the same strings,
        // so addTopic and postTopicComment send identical keys.
        final String CIRCLE_ID_KEY = "circleId";
        final String TITLE_KEY = "title";
        final String CONTENT_KEY = "content";
        final String TAG_ID_KEY = "tagID";
        final String AUDIO_URL_KEY = "audioUrl";
        final String IMAGE_URL_KEY = "imageUrl";
        // An empty or null filePath gives an empty audioUrl. Otherwise the path a.mp3 with
        // duration 12 becomes a.mp3,12.
        String audiourl = buildAudioUrl(filePath, duration);
        String image_url = joinImageUrls(imgUrls);
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), ADD_TOPIC_PATH, token);
        patchRequest.addParam(CIRCLE_ID_KEY, circleId).
                addParam(TITLE_KEY, title).
                addParam(CONTENT_KEY, content).
                addParam(TAG_ID_KEY, tagId).
                addParam(AUDIO_URL_KEY, audiourl).
                addParam(PRAGMA_TOKEN_HEADER, token).
                addParam(IMAGE_URL_KEY, image_url);

        HSHttpHammer.instance.execute(patchRequest, TopicResult.class, callback);
    }

    /**
     * @param id
     * @param topicId
     * @param parentId
     * @param content
     * @param filePath
     * @param duration
     * @param imgUrls
     * @param token
     * @param callback
     */
    public static void addTopicComment(long id, long topicId, long parentId, String content, String filePath, int duration, ArrayList<String> imgUrls, String token, boolean isNightMode, HSAPICallback<CommentInfoResult> callback) {
        // Attachments are flattened the same way as in addTopic before the shared postTopicComment
        // builds the request.
        String audiourl = buildAudioUrl(filePath, duration);
        String image_url = joinImageUrls(imgUrls);
        // Watch the argument order: in postTopicComment's signature the callback comes before
        // audioUrl and image_url.
        postTopicComment(id, topicId, parentId, content, token, isNightMode, callback, audiourl, image_url);
    }

    private static void postTopicComment(long id, long topicId, long parentId, String content, String token, boolean isNightMode, HSAPICallback<CommentInfoResult> hsapiCallback, String audioUrl, String image_url) {
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), ADD_TOPIC_COMMENT_PATH, token);
        patchRequest.addParam(COMMENT_ID_KEY, id).
                addParam(TOPIC_ID_KEY, topicId).
                addParam(PARENT_ID_KEY, parentId).
                addParam(CONTENT_KEY, content).
                addParam(AUDIO_URL_KEY, audioUrl).
                addParam(VISIBILITY_KEY, isNightMode).
                addParam(IMAGE_URL_KEY, image_url);
        HSHttpHammer.instance.execute(patchRequest, CommentInfoResult.class, hsapiCallback);
    }

    /**
     * A null list and an empty list both give an empty string rather than null. For example, [u1,
     * u2] becomes u1,u2.
     */
    private static String joinImageUrls(ArrayList<String> imgUrls) {
        String image_url = "";
        if (imgUrls == null || imgUrls.size() == 0) {
            image_url = "";
        } else {
            image_url = StringUtils.join(imgUrls, LIST_SEPARATOR);
        }
        return image_url;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one drops duration entirely. A
     * non-empty path gets the separator and the duration appended, e.g. v.amr with 0 gives
     * v.amr,0.
     */
    private static String buildAudioUrl(String filePath, int duration) {
        String audiourl = "";
        if (TextUtils.isEmpty(filePath)) {
            audiourl = "";
        } else {
            audiourl = filePath + LIST_SEPARATOR + String.valueOf(duration);
        }
        return audiourl;
    }

    private static final String REMOVE_TOPIC_COMMENT_PATH = "/User/Topic/Comment/remove";

    /**
     * 删除评论
     *
     * @param contentId  要删除的内容的编号
     * @param type       要删除的类型的标识
     * @param token
     * @param callback
     */
    public static void removeTopicComment(long contentId, int type, String token, HSAPICallback<BooleanRequestData>
            callback) {
        // contentId goes out under the commentID key, and the request carries the caller's token
        // instead of getAccountToken().
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), REMOVE_TOPIC_COMMENT_PATH, token);
        patchRequest.addParam(COMMENT_ID_KEY, contentId).
                addParam(TYPE_KEY, type);
        HSHttpHammer.instance.execute(patchRequest, BooleanRequestData.class, callback);
    }

    private static final String REMOVE_TOPIC_PATH = "/Circle/Topic/Remove";

    /**
     * 删除动态
     *
     * @param topicId
     * @param token
     * @param callback
     */
    public static void removeTopic(long topicId, String token, HSAPICallback<BooleanRequestData> callback) {
        // Only topicId is sent, and the request carries the caller's token.
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), REMOVE_TOPIC_PATH, token);
        patchRequest.addParam(TOPIC_ID_KEY, topicId);
        HSHttpHammer.instance.execute(patchRequest, BooleanRequestData.class, callback);
    }

    /**
     * @param contentType 举报的内容
     * @param reportType  举报的类型
     * @param reason
     * @param callback
     */
    public static void reportTopic(String contentType, int reportType, String reason, long contentId, HSAPICallback<BooleanRequestData> callback) {
        // This local holds the same string as the class field REPORT_TYPE_KEY. contentType is a
        // String here and is sent under type, while contentId is sent under contentID.
        final String REPORT_TYPE_KEY = "reportType";

        // Reports use the current account token from getAccountToken() rather than a token
        // argument.
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), REPORT_TOPIC_PATH, getAccountToken());
        patchRequest.addParam(REPORT_TYPE_KEY, reportType).
                addParam(TYPE_KEY, contentType).
                addParam(REASON_KEY, reason).
                addParam(CONTENT_ID_KEY, contentId);
        HSHttpHammer.instance.execute(patchRequest, BooleanRequestData.class, callback);
    }

    private static final String REPORT_TOPIC_COMMENT_PATH = "/Circle/Topic/Comment/Report";
    private static final String REPORT_TYPE_KEY = "reportType";

    public static void reportTopicComment(int reportType, String reason, long commentId, HSAPICallback<BooleanRequestData> callback) {
        // Unlike reportTopic, no content type is sent, and the comment id goes under commentID
        // instead of contentID.
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), REPORT_TOPIC_COMMENT_PATH, getAccountToken());
        patchRequest.addParam(REPORT_TYPE_KEY, reportType).
                addParam(REASON_KEY, reason).
                addParam(COMMENT_ID_KEY, commentId);
        HSHttpHammer.instance.execute(patchRequest, BooleanRequestData.class, callback);
    }

    private static final String TOPIC_REPLY_STATUS_PATH = "/Circle/Topic/Reply/Status";

    /**
     * 用户可否发表动态接口
     *
     * @param topicId
     * @param callback
     */
    @Deprecated
    public static void getTopicReplyStatus(long topicId, HSAPICallback<BooleanRequestData> callback) {
        HSAPIGetRequest hsapiGetRequest = new HSAPIGetRequest(getDefaultHost(), TOPIC_REPLY_STATUS_PATH, getAccountToken()).addParam(TOPIC_ID_KEY, topicId).addParam(PRAGMA_TOKEN_HEADER, getAccountToken());
        HSHttpHammer.instance.execute(hsapiGetRequest, BooleanRequestData.class, callback);
    }

    private static final String BANNER_PATH = "/Circle/Banner";

    /**
     * 动态页幻灯片
     *
     * @param callback
     */
    public static void getBanner(HSAPICallback<BannerResult> callback) {
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getDefaultHost(), BANNER_PATH, getAccountToken()).addParam(PRAGMA_TOKEN_HEADER, getAccountToken()), BannerResult.class, callback);
    }

    private static final String RECOMMEND_TOPIC_PATH = "/Topic/Recommend";

    public static void getRecommendTopics(int start, int limit, HSAPICallback<RecommendTopic> callback) {
        // Paged like the other lists, with start choosing between CACHE_AND_NET and NET_ONLY.
        HSAPIGetRequest request = new HSAPIGetRequest(getDefaultHost(), RECOMMEND_TOPIC_PATH, getAccountToken()).
                setRequestType(getRequestType(start)).
                addParam(START_KEY, start).
                addParam(LIMIT_KEY, limit);
        HSHttpHammer.instance.execute(request, RecommendTopic.class, callback);
    }


    private static final String IMAGE_URL_KEY = "imageUrl";
    private static final String AUDIO_URL_KEY = "audioUrl";

    private static final String PARENT_ID_KEY = "parentId";
    private static final String VISIBILITY_KEY = "visibility";
    private static final String REASON_KEY = "reason";

    private static final String CONTENT_KEY = "content";
    private static final String TITLE_KEY = "title";

    private static final String TOPIC_COMMENT_DETAIL_PATH = "/Circle/Topic/Comment/Detail";
    private static final String TAG_ID_KEY = "tagID";
    private static final String GRADE_LIMIT_KEY = "gradeLimit";
    private static final String ORDER_TYPE_KEY = "orderType";
    private static final String TOPIC_ID_KEY = "topicId";
    private static final String SCOPE_KEY = "scope";

    /**
     * 评论详情
     *
     * @param commentId
     * @param topicId
     * @param type
     * @param hsapiCallback
     */
    public static void getTopicComment(long commentId, long topicId, int type, HSAPICallback<TopicCommentResult> hsapiCallback) {
        // type is sent under gradeLimit, the same key getTopicCommentList fills from action. No
        // request type is set.
        HSAPIGetRequest request = new HSAPIGetRequest(getDefaultHost(), TOPIC_COMMENT_DETAIL_PATH, getAccountToken()).
                addParam(TOPIC_ID_KEY, topicId).
                addParam(COMMENT_ID_KEY, commentId).
                addParam(GRADE_LIMIT_KEY, type);
        HSHttpHammer.instance.execute(request, TopicCommentResult.class, hsapiCallback);
    }


    private static final String CHECKIN_PATH = "/V2/User/Circle/Checkin";


    public static void checkIn(long circleId, final HSAPICallback<CheckInResult> callback) {
        // This write uses a PatchRequest with the account token and sends only circleId.
        PatchRequest patchRequest = new PatchRequest(getDefaultHost(), CHECKIN_PATH, getAccountToken());
        patchRequest.addParam(CIRCLE_ID_KEY, circleId);
        HSHttpHammer.instance.execute(patchRequest, CheckInResult.class, callback);
    }


    public static void getTopicUgc(Context context, long topicId, final HSAPICallback<TopicUGCResult> callback, HSAPIGetRequest.RequestType cacheAndNet) {
        final
        HSAPIGetRequest getRequest = new HSAPIGetRequest(getDefaultHost(), TOPIC_UGC_PATH, getAccountToken())
                .setRequestType(cacheAndNet)
                .addParam(TOPIC_ID_KEY, topicId)
                .addParam(PRAGMA_TOKEN_HEADER, getAccountToken());
        HSHttpHammer.instance.executeWithTag(context, HttpConnectOptions.Companion.createSimple(), getRequest, TopicUGCResult.class, callback);
    }

}
