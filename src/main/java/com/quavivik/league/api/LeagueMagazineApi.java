/*
 * Sends GET requests for recommended circles, circle tags and magazine content to the society host
 * rather than the default host. Paths containing %s get a circle or magazine id filled in through
 * String.format. Paging uses start and limit, and some methods let getRequestType(start) pick the
 * cache policy. Each call hands its request, result class and callback to
 * HSHttpHammer.instance.execute, so results arrive only through the callback and no state is kept.
 */
package com.quavivik.league.api;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.league.api.model.circle.CircleTagListResult;
import com.quavivik.league.api.model.circle.RecommendCircleListResult;
import com.quavivik.league.api.model.magazine.MagazineItemListResult;
import com.quavivik.league.api.model.magazine.SubMagazineListResult;
import com.quavivik.league.api.model.magazine.SubMagazinePageModel;

import static com.quavivik.league.api.LeagueApiHelper.getAccountToken;
import static com.quavivik.league.api.LeagueApiHelper.getRequestType;
import static com.quavivik.league.api.LeagueApiHelper.getSocietyHost;

/**
 * Repeats several key and header constants from CircleTopicApi with the same values, so both
 * classes send matching parameter names.
 */
public class LeagueMagazineApi {
    public static final String SUB_MAGAZINE_PATH = "/v1/magazine/%s/submagazine";
    public static final String MAGAZINE_PAGE_PATH = "/v1/magazine/%s/page";

    public final static String PRAGMA_UUID_HEADER = "pragma-uuid";

    public final static String PRAGMA_TOKEN_HEADER = "pragma-token";

    public final static String ORDER_KEY = "order";

    public final static int DEFAULT_PAGE_SIZE = 10;
    public final static String LIMIT_KEY = "limit";
    public final static String START_KEY = "start";

    private static final String RECOMMEND_CIRCLE_PATH = "/v1/league/recommend";


    /**
     * This short overload always passes CACHE_AND_NET, whatever start is.
     */
    public static void getRecommendCircles(int start, int limit, String token, HSAPICallback<RecommendCircleListResult> callback) {
        getRecommendCircles(start, limit, token, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    public static void getRecommendCircles(int start, int limit, String token, HSAPICallback<RecommendCircleListResult> callback, HSAPIGetRequest.RequestType requestType) {
        // Uses the caller's token instead of getAccountToken(). The start-derived type is set
        // first and the given requestType after it.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getSocietyHost(), RECOMMEND_CIRCLE_PATH, token).
                setRequestType(getRequestType(start)).setRequestType(requestType).
                addParam(START_KEY, start).
                addParam(LIMIT_KEY, limit), RecommendCircleListResult.class, callback);
    }


    private static final String BOARD_PATH = "/v1/league/%s/board";
    private static final String TYPE_KEY = "type";

    /**
     * 获取圈子标签
     *
     * @param circleId
     * @param type     标签类型
     * @param callback
     */
    public static void getCircleTags(long circleId, int type, HSAPICallback<CircleTagListResult> callback) {
        // circleId replaces %s in the path, so 42 gives /v1/league/42/board, and the tag type is
        // the only query parameter.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getSocietyHost(), String.format(BOARD_PATH, circleId), getAccountToken()).addParam(TYPE_KEY, type), CircleTagListResult.class, callback);
    }

    private static final String MAGAZINE_PATH = "/v1/league/%s/magazine";

    /**
     * 杂志首页
     *
     * @param circleId circleId
     * @param start
     * @param limit    limit
     * @param callback
     */
    public static void getMagazineItems(long circleId, int start, int limit, HSAPICallback<MagazineItemListResult> callback) {
        // The path is built the same way, so circleId 42 gives /v1/league/42/magazine, and start
        // picks the cache policy.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getSocietyHost(), String.format(MAGAZINE_PATH, circleId), getAccountToken())
                .setRequestType(getRequestType(start))
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit), MagazineItemListResult.class, callback);
    }

    /**
     * 获取子杂志列表
     *
     * @param magazineId 杂志ID
     * @param order      排序
     * @param start
     * @param limit
     * @param callback
     */
    public static void getSubMagazines(Context context, long magazineId, int order, int start, int limit,
                                       HSAPICallback<SubMagazineListResult> callback, HSAPIGetRequest.RequestType cacheAndNet) {
        // magazineId fills the path, for example 7 gives /v1/magazine/7/submagazine. order, start
        // and limit go out as query parameters.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getSocietyHost(), String.format(SUB_MAGAZINE_PATH, magazineId), getAccountToken())
                .setRequestType(getRequestType(start))
                .addParam(ORDER_KEY, order)
                .addParam(START_KEY, start)
                .addParam(LIMIT_KEY, limit), SubMagazineListResult.class, callback);
    }

    /**
     * The key is all lower case, unlike the camel-case keys in CircleTopicApi.
     */
    private static final String SUB_MAGAZINE_ID_KEY = "submagazineid";


    /**
     * 子杂志页数列表
     *
     * @param magazineId 主杂志id
     * @param page
     * @param limit      每页条数
     * @param callback
     */
    public static void getSubMagazinePages(Context context, String token, long magazineId, long subMagazineId,
                                           int page, int limit, HSAPICallback<SubMagazinePageModel> callback) {

        // Always NET_ONLY. magazineId fills the page path and subMagazineId is sent as
        // submagazineid.
        HSHttpHammer.instance.execute(new HSAPIGetRequest(getSocietyHost(), String.format(MAGAZINE_PAGE_PATH, magazineId), getAccountToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
                .addParam(SUB_MAGAZINE_ID_KEY, subMagazineId)
                .addParam(LIMIT_KEY, limit)
                .addParam(ORDER_KEY, page), SubMagazinePageModel.class, callback);
    }

}
