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

    public static synchronized UnreadCounter getInstance() {
        if (sInstance == null) {
            sInstance = new UnreadCounter();
        }
        return sInstance;
    }

    private UnreadCounter() {
    }

    public int getAtMeCount2() {
        return mAtMeCount;
    }

    public int getReplyMeCount2() {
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
        UserApi.getCircleMessages(AccountManager.INSTANCE.getToken(), new HSAPICallback<CircleMessageResult>() {
            @Override
            public void onRequestSuccess(CircleMessageResult data, int httpStatus) {
                CircleMessage message = data.getCircleMessage();
                mAtMeCount = message != null ? message.getAtMeCount() : 0;
                mReplyMeCount = message != null ? message.getReplyMeCount() : 0;
                notifyChanged(listener);
            }
        });
    }

    public void clearAtMe() {
        int count = mAtMeCount;
        mAtMeCount = 0;
        if (count > 0) {
            consume(Type.Message.TYPE_AT_ME);
        }
        notifyCleared();
    }

    public void clearReplyMe() {
        int count = mReplyMeCount;
        mReplyMeCount = 0;
        if (count > 0) {
            consume(Type.Message.TYPE_REPLY_ME);
        }
        notifyCleared();
    }

    private void consume(int msgType) {
        if (Boolean.TRUE.equals(AccountManager.INSTANCE.isLogin())) {
            UserApi.consumeCircleMessage(msgType, AccountManager.INSTANCE.getToken(),
                    new HSAPICallback<BooleanRequestData>() {
                    });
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
