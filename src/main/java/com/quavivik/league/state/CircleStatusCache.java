package com.quavivik.league.state;

import android.support.v4.util.LongSparseArray;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.CircleStatusResult;

import java.util.List;

/**
 * 当前用户在各个圈子里的状态 (未加入 / 已加入 / 审核中, 签到), keyed by circle id.
 * loadStatus asks /User/Circle/Property for the statuses of all of the user's circles, replaces
 * the cache with them and reports the one circle asked for. A circle the list does not hold reads
 * as {@link CircleStatus#STATUS_NO_ADD}; a guest always reads so, without a request.
 */
public class CircleStatusCache {

    private static CircleStatusCache sInstance;

    private final LongSparseArray<CircleStatus> mStatusMap = new LongSparseArray<CircleStatus>();

    public static synchronized CircleStatusCache getInstance() {
        if (sInstance == null) {
            sInstance = new CircleStatusCache();
        }
        return sInstance;
    }

    private CircleStatusCache() {
    }

    /**
     * The cached status of the circle, or a new not-added status when none is cached.
     */
    public CircleStatus getStatus(long circleId) {
        CircleStatus status = mStatusMap.get(circleId);
        return status != null ? status : new CircleStatus(CircleStatus.STATUS_NO_ADD);
    }

    public void putStatus(long circleId, CircleStatus status) {
        mStatusMap.put(circleId, status);
    }

    public LongSparseArray<CircleStatus> getStatusMap() {
        return mStatusMap;
    }

    /**
     * Cached answer first when there is one, then the network answer: the callback may be called
     * twice, the first time with fromCache true.
     */
    public void loadStatus(long circleId, StatusCallback callback) {
        loadStatus(circleId, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    public void loadStatus(final long circleId, final StatusCallback callback, HSAPIGetRequest.RequestType type) {
        if (!Boolean.TRUE.equals(AccountManager.INSTANCE.isLogin())) {
            mStatusMap.clear();
            if (callback != null) {
                callback.onStatusLoaded(getStatus(circleId), false);
            }
            return;
        }
        UserApi.getCircleProperty(AccountManager.INSTANCE.getToken(), new HSAPICallback<CircleStatusResult>() {
            @Override
            public void onRequestSuccessFromCache(CircleStatusResult data, int httpStatus, boolean fromCache) {
                List<CircleStatus> statuses = data != null ? data.getCircleStatuses() : null;
                if (statuses != null) {
                    mStatusMap.clear();
                    for (CircleStatus status : statuses) {
                        if (status != null) {
                            mStatusMap.put(status.getCircleID(), status);
                        }
                    }
                }
                if (callback != null) {
                    callback.onStatusLoaded(getStatus(circleId), fromCache);
                }
            }

            @Override
            public boolean onRequestFail(CircleStatusResult data, int httpStatus) {
                boolean handled = super.onRequestFail(data, httpStatus);
                // The request failed: what the cache already holds is all there is.
                if (callback != null) {
                    callback.onStatusLoaded(getStatus(circleId), true);
                }
                return handled;
            }
        }, type);
    }

    public interface StatusCallback {
        void onStatusLoaded(CircleStatus status, boolean fromCache);
    }
}
