/*
 * Wraps the user endpoints for favorites, likes, circle membership, topic and reply lists, circle
 * messages and circle status. The methods share no mutable state, because every field is a static
 * final constant, so they can be called in any order. Reads go out as HSAPIGetRequest; the paged
 * ones take their request type from start through LeagueApiHelper.getRequestType and send start
 * and limit. Writes go out as PatchRequest and are parsed into BooleanRequestData. No method
 * returns anything, so the callback is the only way a caller learns the outcome.
 */
package com.quavivik.league.api;

import com.quavivik.hsinterface.common.http.PatchRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.FavoriteListResult;
import com.quavivik.league.api.model.circle.CircleHotListResult;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleMessageResult;
import com.quavivik.league.api.model.circle.CircleStatusResult;
import com.quavivik.league.api.model.circle.MyCircleRelationResult;
import com.quavivik.league.api.model.circle.TopicListResult;

/**
 * Static wrappers for the user endpoints. Each call builds one request against
 * LeagueApiHelper.getDefaultHost(), labels it with the caller's tag, and hands it to
 * HSHttpHammer.INSTANCE.execute. Results reach the callback parsed as the given result class.
 */
public class UserApi {
    /**
     * Parameter names sent to the server. KEY_TOP carries TOP_COUNT in getHotCircles,
     * KEY_RELATION_ID is sent only by addFavorite, and KEY_CIRCLE_ID and KEY_REASON are used only
     * by the circle join and leave calls.
     */
    private static final String KEY_CIRCLE_ID = "circleId";
    private static final String KEY_REASON = "reason";
    private static final String KEY_RELATION_ID = "relationId";
    private static final String KEY_TOP = "top";

    /**
     * Fixed value sent as the top parameter of every getHotCircles call, whatever limit the caller
     * passes. For example, start 0 and limit 10 send start=0, top=9 and limit=10.
     */
    public static final int TOP_COUNT = 9;
    // 圈子相关
    public static final String NEWS_TYPE = "news";

    // 请求头
    public static final String HEADER_UUID = "pragma-uuid";
    public static final String HEADER_TOKEN = "pragma-token";


    public static final String ORDER_KEY = "order";
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * START_KEY and LIMIT_KEY are the paging parameters that every paged read in this class sends.
     * The same start value also picks that request's type.
     */
    public static final String LIMIT_KEY = "limit";
    public static final String START_KEY = "start";


    /**
     * Paths are relative to LeagueApiHelper.getDefaultHost(). The add/remove paths, Circle/Add,
     * Circle/Remove and Message/Consume are sent as PatchRequest; all the others are sent as
     * HSAPIGetRequest.
     */
    private static final String PATH_FAVORITE_ADD = "/User/Favorite/add";
    private static final String PATH_FAVORITE_REMOVE = "/User/Favorite/remove";

    private static final String PATH_LIKE_ADD = "/User/Like/add";
    private static final String PATH_LIKE_REMOVE = "/User/Like/remove";

    private static final String PATH_CIRCLES = "/User/Circles";
    private static final String PATH_CIRCLES_HOT = "/User/Circles/Hot";
    private static final String PATH_CIRCLE_ADD = "/User/Circle/Add";
    private static final String PATH_CIRCLE_REMOVE = "/User/Circle/Remove";
    private static final String PATH_TOPIC = "/User/Topic";
    private static final String PATH_REPLY = "/User/Reply";
    private static final String PATH_FAVORITE = "/User/Favorite";
    private static final String PATH_REPLY_TO_ME = "/User/ReplyToMe";
    private static final String PATH_AT_TOPIC = "/User/AtTopic";



    private static final String PATH_CIRCLE_MESSAGE = "/User/Circle/Message";
    private static final String PATH_CIRCLE_MESSAGE_CONSUME = "/User/Circle/Message/Consume";

    private static final String PATH_CIRCLE_PROPERTY = "/User/Circle/Property";



    //请求参数
    private static final String KEY_ITEM_ID = "itemId";
    /**
     * Shared by the favorite, like and message-consume calls. It carries the caller's type string
     * in the first two and the integer msgType in consumeCircleMessage.
     */
    private static final String KEY_TYPE = "type";

    /**
     * 获取收藏列表
     *
     * @param start 开始索引
     * @param limit 个数
     * @param tag
     * @param callback
     */
    public static void getFavorites(final int start, final int limit, final String type, String tag,
                                    HSAPICallback<FavoriteListResult> callback) {
        // The request type depends only on start, through LeagueApiHelper.getRequestType, so two
        // calls with the same start get the same type. Type, start and limit are sent exactly as
        // given, with no range check here.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_FAVORITE, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(KEY_TYPE, type)
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        // The result class handed to execute must match the callback's type parameter. Here that
        // is FavoriteListResult, whose items are FavoriteInfo.
        HSHttpHammer.INSTANCE.execute(request, FavoriteListResult.class, callback);
    }

    /**
     * 增加收藏
     *
     * @param itenId
     * @param relationId
     * @param tag
     * @param callback
     */
    public static void addFavorite(long itenId, long relationId, final String type, String tag,
                                   HSAPICallback<BooleanRequestData> callback) {
        // Sends both the item id and the relation id. The matching removeFavorite identifies the
        // entry by item id and type only.
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_FAVORITE_ADD, tag)
                .addParam(KEY_ITEM_ID, itenId)
                .addParam(KEY_RELATION_ID, relationId)
                .addParam(KEY_TYPE, type);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }


    /**
     * 取消收藏
     *
     * @param itmId
     * @param tag
     * @param callback
     */
    public static void removeFavorite(long itmId, final String type, String tag,
                                      HSAPICallback<BooleanRequestData> callback) {
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_FAVORITE_REMOVE, tag)
                .addParam(KEY_ITEM_ID, itmId)
                .addParam(KEY_TYPE, type);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 增加点赞
     *
     * @param itenId
     * @param tag
     * @param callback
     */
    public static void addLike(long itenId, final String type, String tag,
                               HSAPICallback<BooleanRequestData> callback) {
        // Like and unlike send the same two parameters as removeFavorite, so only the path
        // constant tells these operations apart; swapping one changes the action with no other
        // visible difference.
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_LIKE_ADD, tag)
                .addParam(KEY_ITEM_ID, itenId)
                .addParam(KEY_TYPE, type);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }


    /**
     * 取消点赞
     *
     * @param itmId
     * @param tag
     * @param callback
     */
    public static void removeLike(long itmId, final String type, String tag,
                                  HSAPICallback<BooleanRequestData> callback) {
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_LIKE_REMOVE, tag)
                .addParam(KEY_ITEM_ID, itmId)
                .addParam(KEY_TYPE, type);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 获取我加入的圈子
     *
     * @param start
     * @param limit
     * @param tag
     * @param callback
     */
    public static void getCircles(final int start, final int limit,
                                  String tag, HSAPICallback<CircleListResult> callback) {
        // Same paging scheme as getFavorites, but without a type filter.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLES, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.INSTANCE.execute(request, CircleListResult.class, callback);
    }

    /**
     * 获取热门圈子
     *
     * @param start
     * @param limit
     * @param tag
     * @param callback
     */
    public static void getHotCircles(final int start, final int limit,
                                     String tag, HSAPICallback<CircleHotListResult> callback) {
        // top is always TOP_COUNT here, and callers cannot change it through this method.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLES_HOT, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(KEY_TOP, TOP_COUNT)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.INSTANCE.execute(request, CircleHotListResult.class, callback);
    }

    /**
     * 加入圈子
     *
     * @param cirId
     * @param desc
     * @param tag
     * @param callback
     */
    public static void addCircle(long cirId, String desc, String tag,
                                 HSAPICallback<BooleanRequestData> callback) {
        // The free-text desc is sent under the reason key.
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLE_ADD, tag)
                .addParam(KEY_CIRCLE_ID, cirId)
                .addParam(KEY_REASON, desc);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 移除圈子
     *
     * @param cirId
     * @param tag
     * @param callback
     */
    public static void removeCircle(long cirId, String tag,
                                    HSAPICallback<BooleanRequestData> callback) {
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLE_REMOVE, tag)
                .addParam(KEY_CIRCLE_ID, cirId);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }


    /**
     * 获取用户参与的话题列表
     *
     * @param tag
     * @param start
     * @param limit
     * @param callback
     */
    public static void getTopics(String tag, final int start, final int limit,
                                 HSAPICallback<TopicListResult> callback) {
        // From here through getAtTopics, tag is the first parameter instead of following limit as
        // it does in getFavorites and getCircles. Positional callers must keep that order.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_TOPIC, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.INSTANCE.execute(request, TopicListResult.class, callback);
    }

    /**
     * 获取我的回复
     *
     * @param tag
     * @param start
     * @param limit
     * @param callback
     */
    public static void getReplies(String tag, final int start, final int limit,
                                  HSAPICallback<MyCircleRelationResult> callback) {
        // getReplies, getRepliesToMe and getAtTopics send identical parameters and parse into
        // MyCircleRelationResult. They differ only in path.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_REPLY, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.INSTANCE.execute(request, MyCircleRelationResult.class, callback);
    }

    /**
     * 获取收到的回复
     *
     * @param tag
     * @param start
     * @param limit
     * @param callback
     */
    public static void getRepliesToMe(String tag, final int start, final int limit,
                                      HSAPICallback<MyCircleRelationResult> callback) {
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_REPLY_TO_ME, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.INSTANCE.execute(request, MyCircleRelationResult.class, callback);
    }

    /**
     * 用户回复
     *
     * @param tag
     * @param start
     * @param limit
     * @param callback
     */
    public static void getAtTopics(String tag, final int start, final int limit,
                                   HSAPICallback<MyCircleRelationResult> callback) {
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_AT_TOPIC, tag)
                .setRequestType(LeagueApiHelper.getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit);
        HSHttpHammer.INSTANCE.execute(request, MyCircleRelationResult.class, callback);
    }

    /**
     * 获取消息
     *
     * @param callback
     */
    public static void getCircleMessages(String tag,
                                         HSAPICallback<CircleMessageResult> callback) {
        // There are no paging parameters and no setRequestType call, so the request keeps whatever
        // type HSAPIGetRequest starts with.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLE_MESSAGE, tag);
        HSHttpHammer.INSTANCE.execute(request, CircleMessageResult.class, callback);
    }

    /**
     * 有小红点 未读消息的时候通知后台消费
     *
     * @param msgType
     * @param callback
     */
    public static void consumeCircleMessage(int msgType, String tag,
                                            HSAPICallback<BooleanRequestData> callback) {
        // msgType is sent as an integer under the same type key that the favorite and like calls
        // use for their string type.
        PatchRequest request = new PatchRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLE_MESSAGE_CONSUME, tag)
                .addParam(KEY_TYPE, msgType);
        HSHttpHammer.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 获取圈子状态
     *
     * @param callback
     */
    public static void getCircleProperty(String tag,
                                         HSAPICallback<CircleStatusResult> callback, HSAPIGetRequest.RequestType type) {
        // Unlike the paged reads, the caller supplies the request type directly. It is the last
        // parameter, after the callback.
        HSAPIGetRequest request = new HSAPIGetRequest(LeagueApiHelper.getDefaultHost(), PATH_CIRCLE_PROPERTY, tag)
                .setRequestType(type);
        HSHttpHammer.INSTANCE.execute(request, CircleStatusResult.class, callback);
    }
}
