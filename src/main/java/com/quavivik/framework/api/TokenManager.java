/*
 * Process-wide singleton that coordinates recovery from expired tokens. Requests rejected for
 * their token are handed to addTokenInvalidRequest, which queues them and asks the TokenListener
 * to refresh only once; the app then reports back through onRefreshTokenSuccess or
 * onRefreshTokenFail. On success each queued request gets the new token as a query parameter and
 * an Access-Token header and is sent again. On failure the queue is dropped and the
 * token-exception path runs. Two flags keep refresh and exception notices from repeating until a
 * refresh outcome arrives or resetProcessTokenExceptionStatus is called.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.common.annotation.PublicApi;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.request.BaseAPIRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Token管理器
 */
@Deprecated
public final class TokenManager implements TokenListener {

    private static String TAG = TokenManager.class.getSimpleName();

    private static TokenManager INSTANCE = new TokenManager();

    /**
     * Starts as a no-op listener, and setTokenListener ignores null, so tokenListener is never
     * null.
     */
    private TokenListener tokenListener = new EmptyTokenListener();
    /**
     * 是否正在处理TOKEN异常
     */
    private boolean processingTokenException = false;

    /**
     * 是否已经在刷新TOKEN了
     */
    private boolean refreshingToken = false;

    /**
     * 等待heders里塞新的这个token过期的请求列表
     */
    private Map<Integer, ApiRequestParams> pendingRequests = new HashMap<Integer, ApiRequestParams>();

    /**
     * 获取TokenManager实例
     *
     * @return TokenManager实例
     */
    public static TokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设置TOKEN状态监听器
     *
     * @param listener TOKEN状态监听器 TokenListener实例
     */
    public void setTokenListener(TokenListener listener) {
        // A null listener is ignored and the previous one is kept.
        if (listener != null)
            tokenListener = listener;
    }

    /**
     * 处理TOKEN状态异常，处理完毕前只通知一次
     */
    @Override
    public void onProcessTokenException() {
        if (!processingTokenException) {
            processingTokenException = true;
            Logger.info(TAG, "onProcessTokenException");
            tokenListener.onProcessTokenException();
        }
    }

    /**
     * 通知进行TOKEN刷新
     */
    @Override
    public void onRefreshToken() {
        Logger.info(TAG, "onRefreshToken");
        tokenListener.onRefreshToken();
    }

    /**
     * 由用户重置，表示之前的TOKEN处理异常状态已经处理完毕并且这次可以继续处理新的TOKEN异常状态
     */
    public void resetProcessTokenExceptionStatus() {
        Logger.info(TAG, "resetProcessTokenExceptionStatus");
        processingTokenException = false;
    }

    /**
     * 刷新完成通知，收到此通知后处理等待的请求
     *
     * @param accessToken 新的token
     */
    @PublicApi
    public void onRefreshTokenSuccess(String accessToken, String refreshToken, long expireTime) {
        Logger.info(TAG, "onRefreshTokenSuccess");
        // Cleared before the resend, so any later addTokenInvalidRequest starts a new refresh.
        refreshingToken = false;
        if (!pendingRequests.isEmpty()) {
            for (Integer id : pendingRequests.keySet()) {
                ApiRequestParams param = pendingRequests.get(id);
                BaseAPIRequest request = param.request;
                // The new token replaces the query parameter under the request's existing token
                // key and is also set as the Access-Token header. The request is then passed to
                // the get of the client it was queued with, together with its original context,
                // result class and callback.
                request.setToken(request.getTokenKey(), accessToken);
                request.addHeader("Access-Token", accessToken);
                param.client.get(param.context, request, param.responseClass, param.callback);
            }
            // Emptied after the loop rather than inside it, because removing entries while
            // iterating over keySet would break the iteration.
            pendingRequests.clear();
        }
    }

    /**
     * 刷新失败通知
     */
    @PublicApi
    public void onRefreshTokenFail() {
        Logger.info(TAG, "onRefreshTokenFail");
        // Queued requests are discarded without calling their callbacks.
        refreshingToken = false;
        pendingRequests.clear();
        // Reaches the listener only if no token exception is already being processed; otherwise
        // the failure is just logged.
        onProcessTokenException();
    }

    /**
     * 请求因为TOKEN不正确而添加到这里的请求将等待TOKEN刷新后重新执行，如果已经有正在刷新的调用则不重新刷新
     *
     * @param client        请求关联客户端
     * @param context       请求上下文
     * @param request       请求
     * @param responseClass 内容结果类型
     * @param callback      请求回调
     */
    void addTokenInvalidRequest(ApiClient client, Context context, BaseAPIRequest request,
                                Class responseClass, ResponseCallback callback) {

        // A call missing its request, result class or callback is ignored entirely and starts no
        // refresh.
        if (request != null && responseClass != null && callback != null) {
            // Each waiting request gets its own key, so only a request equal in content to one
            // already waiting with the same callback is not queued a second time.
            boolean alreadyPending = false;
            for (ApiRequestParams param : pendingRequests.values()) {
                // A match needs the very same callback instance and request.equals, so the same
                // request object queued again with its callback is skipped.
                if (param.callback == callback && param.request.equals(request)) {
                    alreadyPending = true;
                }
            }
            if (!alreadyPending) {
                // The current size serves as the key. Entries leave only all together through
                // clear(), so keys run 0, 1, 2 and never collide; with two requests waiting, the
                // next one gets key 2.
                int pid = pendingRequests.size();
                pendingRequests.put(pid, new ApiRequestParams(client, context, request, responseClass, callback));
                Logger.info(TAG, "addTokenInvalidRequest success");
            }
            // Only the first request queued since the last refresh outcome triggers
            // onRefreshToken; later ones wait for that same refresh.
            if (!refreshingToken) {
                refreshingToken = true;
                onRefreshToken();
            }
        }
    }

}
