package com.quavivik.league.state;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.Type;
import com.quavivik.league.api.model.circle.CircleMessage;
import com.quavivik.league.api.model.circle.CircleMessageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子未读消息数: "@我" and "回复我". refresh asks /User/Circle/Message for both counts; clearing
 * one tells the server it has been read (/User/Circle/Message/Consume) and sets it to 0 here.
 * A count answer sets a count only if its request was sent after the server had that tab's last
 * read (a cached answer only if the tab was not read since the start), whatever order answers come in.
 * Observers hear of every change; the listener given to refresh hears of that refresh too.
 */
public class UnreadCounter {

    public interface CountListener {
        void onCountsChanged(int atMeCount, int replyMeCount);

        void onCountsCleared(int atMeCount, int replyMeCount);
    }

    private static UnreadCounter sInstance;

    private final List<CountListener> mObservers = new ArrayList<CountListener>();

    private int mAtMeCount;

    private int mReplyMeCount;

    private int mRefreshesSent;

    /** By message type (1 "@我", 2 "回复我"): the refreshes sent when the server had that tab's last read. */
    private final int[] mReadAt = {-1, -1, -1};

    public static synchronized UnreadCounter getInstance() {
        if (sInstance == null) {
            sInstance = new UnreadCounter();
        }
        return sInstance;
    }

    private UnreadCounter() {
    }

    public int getAtMeCount() {
        return mAtMeCount;
    }

    public int getReplyMeCount() {
        return mReplyMeCount;
    }

    public void addObserver(CountListener listener) {
        if (listener != null && !mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    public void removeObserver(CountListener listener) {
        mObservers.remove(listener);
    }

    /**
     * A guest has no messages: both counts go to 0 without a request.
     */
    public void refresh(final CountListener listener) {
        if (!Boolean.TRUE.equals(AccountManager.INSTANCE.isLogin())) {
            mAtMeCount = 0;
            mReplyMeCount = 0;
            notifyChanged(listener);
            return;
        }
        final int sent = ++mRefreshesSent;
        UserApi.getCircleMessages(AccountManager.INSTANCE.getToken(), new HSAPICallback<CircleMessageResult>() {
            @Override
            public void onRequestSuccessFromCache(CircleMessageResult data, int httpStatus, boolean fromCache) {
                CircleMessage message = data.getCircleMessage();
                int asked = fromCache ? 0 : sent;
                if (asked > mReadAt[Type.Message.TYPE_AT_ME]) {
                    mAtMeCount = message != null ? message.getAtMeCount() : 0;
                }
                if (asked > mReadAt[Type.Message.TYPE_REPLY_ME]) {
                    mReplyMeCount = message != null ? message.getReplyMeCount() : 0;
                }
                notifyChanged(listener);
            }
        });
    }

    public void clearAtMe() {
        mAtMeCount = 0;
        consume(Type.Message.TYPE_AT_ME);
        notifyCleared();
    }

    public void clearReplyMe() {
        mReplyMeCount = 0;
        consume(Type.Message.TYPE_REPLY_ME);
        notifyCleared();
    }

    /**
     * No count answer sets the tab's count until the server has answered this (a guest sends none);
     * counts asked meanwhile are asked again then.
     */
    private void consume(final int msgType) {
        final int sent = mRefreshesSent;
        if (Boolean.TRUE.equals(AccountManager.INSTANCE.isLogin())) {
            mReadAt[msgType] = Integer.MAX_VALUE;
            UserApi.consumeCircleMessage(msgType, AccountManager.INSTANCE.getToken(),
                    new HSAPICallback<BooleanRequestData>() {
                        @Override
                        public void onRequestFinish() {
                            mReadAt[msgType] = mRefreshesSent;
                            if (mRefreshesSent > sent) {
                                refresh(null);
                            }
                        }
                    });
        } else {
            mReadAt[msgType] = sent;
        }
    }

    private void notifyChanged(CountListener listener) {
        if (listener != null && !mObservers.contains(listener)) {
            listener.onCountsChanged(mAtMeCount, mReplyMeCount);
        }
        for (CountListener observer : new ArrayList<CountListener>(mObservers)) {
            observer.onCountsChanged(mAtMeCount, mReplyMeCount);
        }
    }

    private void notifyCleared() {
        for (CountListener observer : new ArrayList<CountListener>(mObservers)) {
            observer.onCountsCleared(mAtMeCount, mReplyMeCount);
        }
    }
}
